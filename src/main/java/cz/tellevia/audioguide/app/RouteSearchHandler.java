/*
 * Message handler whose work depends only on the activity's state, never on the message content.
 * The navigator field must therefore be set, or left null, before the message is sent. It is
 * created with the no-argument Handler constructor, so it runs on the looper of the thread that
 * builds it; building it on the UI thread is what lets it touch views.
 */
package cz.tellevia.audioguide.app;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cz.tellevia.audioguide.navigation.TravelMode;
import cz.tellevia.audioguide.znojmo.R;

/**
 * Shows the navigation result: the distance and travel mode icon, or an unknown-route text when
 * there is no navigator, then ends the GPS progress and reports the point as ready.
 */
final class RouteSearchHandler extends Handler {
	
	final AbstractPointInfoActivity activity;
	
	RouteSearchHandler(final AbstractPointInfoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
    public final void handleMessage(final Message msg) {
    	final TextView distanceTextView = (TextView)activity.findViewById(R.id.distanceTextView);
    	// A null navigator takes the unknown-road branch, which leaves both travel-mode icons as
    	// they were.
    	if(activity.navigator != null){
	        distanceTextView.setText(activity.navigator.getDistance());
	        
	        ImageView walkImage = (ImageView)activity.findViewById(R.id.walkImage);
	        ImageView carImage = (ImageView)activity.findViewById(R.id.carImage);
	        
	        // Only driving and walking have icons; any other mode throws, which also skips hiding
	        // the progress bar and calling onPointReady.
	        if(activity.navigator.getMode() == TravelMode.DRIVING){
	        	carImage.setVisibility(View.VISIBLE);
	        	walkImage.setVisibility(View.INVISIBLE);
	        }
	        else if(activity.navigator.getMode() == TravelMode.WALKING){
	        	carImage.setVisibility(View.INVISIBLE);
	        	walkImage.setVisibility(View.VISIBLE);
	        }
	        else {
	        	throw new IllegalArgumentException("Uknown road mode " + activity.navigator.getMode());
	        }
    	}
    	else {
    		distanceTextView.setText(activity.getResources().getString(R.string.unknownRoad));
    	}
    	
        // The progress bar is hidden in both branches, before the distance text is made visible.
        final ProgressBar progressBar = (ProgressBar) activity.findViewById(R.id.gpsProgressBar);
        progressBar.setVisibility(View.GONE);
        // Turning off indeterminate mode stops the animation as well as hiding the bar.
        progressBar.setIndeterminate(false);

        distanceTextView.setVisibility(View.VISIBLE);
        
        // Called last, after every view has been updated.
        activity.onPointReady();
        
    }

}
