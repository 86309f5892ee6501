/*
 * Displays images on ImageViews. A bitmap still held in the soft-reference cache is shown at once;
 * otherwise a placeholder is shown and a load request is pushed onto a stack that a single
 * background loader thread drains, decoding each image with loadBitmap and caching it. Folder,
 * width, height and scale type come from the setters, so they should be set before display is
 * called.
 */
package cz.tellevia.audioguide.app;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cz.tellevia.audioguide.data.ArchiveReader;
import cz.tellevia.audioguide.znojmo.R;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Manažer zobrazení obrázků
 */
public final class ImageManager {
  /**
   * Keyed by file name alone and holding SoftReference values. It is synchronized because the
   * loader thread writes to it while the UI thread reads it.
   */
  Map cache = Collections.synchronizedMap(new HashMap());
  ImageRequestQueue queue = new ImageRequestQueue(this);
  /**
   * The thread is started lazily by the first enqueue.
   */
  private Thread loaderThread = new Thread(new ImageLoaderThread(this), "ImageManager-thread");
  
  private String folder;
  
  ImageView.ScaleType scaleType;
  
  private int height;
  private int width;
  
  private int placeholderId;
  
  /**
   * Vytvoří nový manažer zobrazení obrázků
   */
  public ImageManager() {
    // One step below normal priority so that decoding yields to the UI thread.
    loaderThread.setPriority(Thread.NORM_PRIORITY - 1);
    placeholderId = R.drawable.ic_launch;
  }
  
  final Bitmap loadBitmap(String fileName, String targetFolder) {
    Bitmap bitmap = null;
    // The archive path joins the two folders with a slash, e.g. "data" and "img" give "data/img".
    try {
      // Načti bitmapu
      bitmap = ArchiveReader.decodeEntryBitmap(targetFolder + "/" + folder, fileName, width, height, Bitmap.Config.RGB_565);
      // If decoding fails, the code collects garbage and retries at half size, e.g. 800x600
      // becomes 400x300. An IOException leaves the result null, which is then drawn as the
      // placeholder.
      if (bitmap == null) {
        System.gc();
        bitmap = ArchiveReader.decodeEntryBitmap(targetFolder + "/" + folder, fileName, width/2, height/2, Bitmap.Config.RGB_565);
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return bitmap;
  }

  private void enqueue(String fileName, String targetFolder, ImageView view) {
    // Zahoď stávající požadavky
    queue.removeRequestsFor(view);
    ImageRequest itemToDownload = new ImageRequest(this, fileName, targetFolder, view);
    // Pushing and notifying under the stack's monitor matches the loader's wait, so the loader
    // wakes up for this request.
    synchronized (queue.requests) {
      queue.requests.push(itemToDownload);
      queue.requests.notifyAll();
    }
    // Spusť vlákno načítající obrázky
    if (loaderThread.getState() == Thread.State.NEW) {
      // A thread can be started only once, so the state check keeps repeated calls from starting
      // it again.
      loaderThread.start();
    }
  }
  
  public final void setWidth(int width) {
    this.width = width;
  }
  
  public final void setScaleType(ImageView.ScaleType scaleType) {
    this.scaleType = scaleType;
  }
  
  public final void setFolder(String folder) {
    this.folder = folder;
  }
  
  /**
   * Zobrazí požadovaný obrázek
   * @param fileName Název souboru s požadovaným obrázkem
   * @param targetFolder Cesta k požadovanému souboru s obrázkem
   * @param imageView Zobrazení pro vykreslení obrázku
   */
  public final void display(String fileName, String targetFolder, ImageView imageView) {
    if (cache.containsKey(fileName)) {
      // The reference may already be cleared under memory pressure, in which case the image is
      // loaded again.
      Bitmap bitmap = (Bitmap) ((SoftReference) cache.get(fileName)).get();
      if (bitmap != null) {
        imageView.setImageBitmap(bitmap);
        imageView.setScaleType(scaleType);
      } else {
        enqueue(fileName, targetFolder, imageView);
        imageView.setImageResource(placeholderId);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
      }
    } else {
      enqueue(fileName, targetFolder, imageView);
      imageView.setImageResource(placeholderId);
      imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }
  }
  
  public final void setHeight(int height) {
    this.height = height;
  }
}
