package cz.tellevia.audioguide.app;

import android.content.DialogInterface;

/**
 * A confirm click runs no code here, whatever id is; only the dialog's own dismissal happens.
 */
final class DownloadDialogConfirmListener implements DialogInterface.OnClickListener {
  final DownloadActivity activity;
  
  DownloadDialogConfirmListener(DownloadActivity activity) {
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
