package cz.tellevia.audioguide.app;

import android.app.Activity;
import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

/**
 * Vlákno načítající obrázky
 */
final class ImageLoaderThread extends Thread {
  final ImageManager manager;
  
  /**
   * Vytvoří nové vlákno načítající obrázky
   * @param manager Manažer řešící zobrazování obrázků v aplikaci
   */
  ImageLoaderThread(ImageManager manager) {
    super();
    this.manager = manager;
  }

  @Override
  public final void run() {
    try {
      do {
        // Čekej při prázdné frontě požadavků
        synchronized (manager.queue.requests) {
          // Checked and waited on under the stack's monitor, which enqueue pushes and notifies
          // under, so no request is missed in between.
          if (manager.queue.requests.size() == 0)
            manager.queue.requests.wait();
        }
        if (manager.queue.requests.size() != 0) {
          ImageRequest request = null;
          synchronized (manager.queue.requests) {
            // The UI thread may have removed the requests since the check above.
            if (manager.queue.requests.size() == 0)
              continue;
            // Ber z fronty prvek podle úrovně zásobníku
            request = (ImageRequest) manager.queue.requests.pop();
          }
          Bitmap bitmap = manager.loadBitmap(request.fileName, request.folder);
          // Ulož obrázek do cache
          manager.cache.put(request.fileName, new SoftReference(bitmap));
          // Zobraz obrázek na odpovídajícím komponentě grafického rozhraní z pozice hlavního vlákna
          Object tag = request.view.getTag();
          // The view's tag must still equal the file name, so a view reassigned while loading is
          // left alone. The bitmap is cached either way.
          if (tag != null && ((String) tag).equals(request.fileName)) {
            BitmapDisplayTask bitmapDisplayTask = new BitmapDisplayTask(manager, bitmap, request.view);
            Activity hostActivity = (Activity) request.view.getContext();
            // The view is updated on the UI thread, and its context is taken to be an Activity.
            hostActivity.runOnUiThread(bitmapDisplayTask);
          }
        }
        // An interrupt ends the loop here, or through InterruptedException while waiting.
        if (Thread.interrupted())
          break;
      } while(true);
    } catch (InterruptedException e) {}
  }
}
