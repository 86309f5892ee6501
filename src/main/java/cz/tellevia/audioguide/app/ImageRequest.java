package cz.tellevia.audioguide.app;

import android.widget.ImageView;

/**
 * Požadavek na načtení obrázku
 */
final class ImageRequest {
  /**
   * fileName serves both as the cache key and as the value matched against the view's tag once
   * loading ends.
   */
  public String fileName;
  String folder;
  public ImageView view;
  
  final ImageManager manager;
  
  /**
   * Vytvoří nový požadavek na načtení obrázku
   * @param manager Manažer řešící zobrazování obrázků
   * @param fileName Název požadovaného obrázkového souboru
   * @param folder Cesta k požadovanému obrázkovému souboru
   * @param view Zobrazení pro vykreslení načteného obrázku
   */
  public ImageRequest(ImageManager manager, String fileName, String folder, ImageView view) {
    this.manager = manager;
    this.view = view;
    this.fileName = fileName;
    this.folder = folder;
  }
}
