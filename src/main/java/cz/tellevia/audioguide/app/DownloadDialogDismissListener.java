package cz.tellevia.audioguide.app;

import android.content.DialogInterface;

/**
 * Every button press is ignored here, whatever id is; the dialog's own dismissal is the only
 * effect.
 */
final class DownloadDialogDismissListener implements DialogInterface.OnClickListener {
  final DownloadActivity activity;
  
  DownloadDialogDismissListener(DownloadActivity activity) {
    this.activity = activity;
  }
  
  /**
   * @param dialog Systémový dialog zobrazující daný posluchač
   * @param id ID vybrané akce dialogu
   */
  @Override
  public final void onClick(DialogInterface dialog, int id) {
    // Nic neprovedeme
  }
}
