/*
 * Enables the activity's media controller and shows it; mediaController must already be set when
 * this runs.
 */
package cz.tellevia.audioguide.app;

final class VideoShowControlsRunnable implements Runnable {
	
	final VideoPlayerActivity activity;
	
	VideoShowControlsRunnable(final VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.mediaController.setEnabled(true);
        activity.mediaController.show();
	}
	
}
