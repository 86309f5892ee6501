package cz.tellevia.audioguide.app;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cz.tellevia.audioguide.znojmo.R;

/**
 * Úloha zobrazit obrázek z bitmapy
 */
final class BitmapDisplayTask implements Runnable {
  final ImageManager manager;
  
  Bitmap bitmap;
  ImageView view;
  
  /**
   * Nová úloha zobrazit obrázek z bitmapy
   * @param manager Manažer řešící zobrazování obrázků
   * @param bitmap Bitmapa obsahující požadovaný obrázek
   * @param view Zobrazení pro vykreslení obrázku
   */
  public BitmapDisplayTask(ImageManager manager, Bitmap bitmap, ImageView view) {
    this.manager = manager;
    this.bitmap = bitmap;
    this.view = view;
  }
  
  @Override
  public final void run() {
    // A null bitmap means decoding failed. The launcher icon is then shown centered, the same
    // placeholder ImageManager shows while loading.
    if (bitmap != null) {
      // Vykresli načtený obrázek
      view.setImageBitmap(bitmap);
      // The scale type is read when the task runs, so a later setScaleType on the manager still
      // applies.
      view.setScaleType(manager.scaleType);
    } else {
      // Vykresli zástupný symbol pro nenačtený obrázek
      view.setImageResource(R.drawable.ic_launch);
      view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }
  }
}
