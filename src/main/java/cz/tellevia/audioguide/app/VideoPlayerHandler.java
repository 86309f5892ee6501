/*
 * Turns messages from the video player into screen changes. A message with what 0 hides the info
 * text and loading bar, shows the video surface and sets up the player. copyFailedWhat and
 * noStorageWhat each show an alert whose OK button finishes the activity. Any other what value
 * changes nothing on screen.
 */
package cz.tellevia.audioguide.app;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cz.tellevia.audioguide.znojmo.R;

final class VideoPlayerHandler extends Handler {
	
	final VideoPlayerActivity activity;
	
	VideoPlayerHandler(final VideoPlayerActivity activity) {
		// The no-argument Handler constructor binds to the creating thread's looper, so the view
		// changes below run on that thread.
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		final AlertDialog alertDialog;
		alertDialog = new AlertDialog.Builder(activity).create();
		switch(msg.what){
			case 0:{
			
				// zobrazit video
			    final TextView infoTextView = (TextView)activity.findViewById(R.id.infoTextView);
			    infoTextView.setVisibility(View.GONE);
			    
			    final ProgressBar loadingProgressBar = (ProgressBar)activity.findViewById(R.id.loadingProgressBar);
			    loadingProgressBar.setVisibility(View.GONE);
			    
			    final SurfaceView surfaceView = (SurfaceView) activity.findViewById(R.id.surfaceView);
	            // A SurfaceView creates its surface only while visible, so it is made visible
	            // before setupPlayer is called.
	            surfaceView.setVisibility(View.VISIBLE);
	            
	            activity.setupPlayer();
			}
			break;
			case VideoPlayerActivity.copyFailedWhat:{
				//zobrazit chyby
				alertDialog.setTitle(activity.getResources().getString(R.string.VideoCannotBePlayedTitle));
				alertDialog.setMessage(activity.getResources().getString(R.string.VideoCannotBeLoaded));
				// Pressing OK finishes the activity through VideoErrorDialogListener.
				alertDialog.setButton("OK", new VideoErrorDialogListener(this));
				alertDialog.setIcon(android.R.drawable.ic_dialog_info);
				alertDialog.show();
			}
			break;
			case VideoPlayerActivity.noStorageWhat:{
				alertDialog.setTitle(activity.getResources().getString(R.string.VideoCannotBePlayedTitle));
				alertDialog.setMessage(activity.getResources().getString(R.string.NotEnoughCapacityForVideo));
				// Pressing OK finishes the activity through VideoCapacityDialogListener.
				alertDialog.setButton("OK", new VideoCapacityDialogListener(this));
				alertDialog.setIcon(android.R.drawable.ic_dialog_info);
				alertDialog.show();
			}
			break;
	   	}
	}
	
}
