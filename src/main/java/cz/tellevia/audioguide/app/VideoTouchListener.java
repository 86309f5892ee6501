/*
 * Each touch on the video toggles the media controller between shown and hidden; nothing happens
 * if no controller exists yet.
 */
package cz.tellevia.audioguide.app;

import android.view.MotionEvent;
import android.view.View;

final class VideoTouchListener implements View.OnTouchListener {
	
	final VideoPlayerActivity activity;

	VideoTouchListener(final VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (activity.mediaController != null) {
			
			if (activity.mediaController.isShown()) {
	            activity.mediaController.hide();
	        } else {
	        	activity.mediaController.show();
	        }
		}
		
		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}

}
