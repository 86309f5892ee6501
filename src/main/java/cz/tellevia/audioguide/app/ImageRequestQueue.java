package cz.tellevia.audioguide.app;

import android.widget.ImageView;

import java.util.Stack;

/**
 * Fronta požadavků na načtení obrázků
 */
final class ImageRequestQueue {
  final ImageManager manager;
  
  Stack requests;
  
  /**
   * Vytvoří novou frontu pro požadavky na načtení obrázků
   * @param manager Manažer řešící zobrazování obrázků
   */
  ImageRequestQueue(ImageManager manager) {
    this.manager = manager;
    this.requests = new Stack();
  }
  
  public final void removeRequestsFor(ImageView view) {
    // Odstraň všechny požadavky pro dané zobrazení
    int i = 0;
    // Under the stack's monitor, as the loader thread pops from it.
    synchronized (requests) {
      // Removing at i shifts later items left, so i advances only when nothing was removed.
      while (i < requests.size()) {
        ImageRequest queuedRequest = (ImageRequest) requests.get(i);
        // Compared by identity, so only requests for this exact view instance are dropped.
        if (queuedRequest.view == view) {
          requests.remove(i);
          continue;
        }
        i++;
      }
    }
  }
}
