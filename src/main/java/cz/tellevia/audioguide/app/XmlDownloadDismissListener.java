/*
 * Dialog button listener for XmlDownloadActivity whose onClick body is empty, so a press triggers
 * nothing in this class.
 */
package cz.tellevia.audioguide.app;

import android.content.DialogInterface;

final class XmlDownloadDismissListener implements DialogInterface.OnClickListener {

	final XmlDownloadActivity activity;
	
	XmlDownloadDismissListener(final XmlDownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
	}

}
