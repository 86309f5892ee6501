/*
 * Click listener for a dialog button whose press should trigger nothing in the
 * AbstractDownloadActivity that it is constructed with.
 */
package cz.tellevia.audioguide.app;

import android.content.DialogInterface;

/**
 * A button listener with no action of its own; the click has no effect beyond the dialog's own
 * handling.
 */
final class DownloadErrorDialogListener implements DialogInterface.OnClickListener {
	
	final AbstractDownloadActivity activity;
	
	DownloadErrorDialogListener(final AbstractDownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		// nothing
	}

}
