/*
 * Finishes the video player activity when the video-cannot-be-loaded dialog's button is pressed;
 * VideoPlayerHandler attaches it to that dialog.
 */
package cz.tellevia.audioguide.app;

import android.content.DialogInterface;

final class VideoErrorDialogListener implements DialogInterface.OnClickListener {
	
	final VideoPlayerHandler handler;
	
	VideoErrorDialogListener(final VideoPlayerHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		handler.activity.finish();
	}

}
