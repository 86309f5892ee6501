package cz.tellevia.audioguide.app;

import android.content.DialogInterface;

/**
 * Posluchač událostí ze systémového dialogu
 */
final class PlayerDialogClickListener implements DialogInterface.OnClickListener {
  final AudioImagePlayerActivity activity;
  
  /**
   * Vytvoří nový posluchač událostí ze systémového dialogu
   * @param activity Instance aktivity, která spustila a řídí daný systémový dialog
   */
  PlayerDialogClickListener(AudioImagePlayerActivity activity) {
    this.activity = activity;
  }
  
  /**
   * Every dialog button ends here with the same no-op, whatever which is, so only the dialog's own
   * dismissal takes effect.
   */
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // Nic neprovedeme
  }
}
