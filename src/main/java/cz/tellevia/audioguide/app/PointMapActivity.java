package cz.tellevia.audioguide.app;

import android.app.Activity;
import android.os.Bundle;

import cz.tellevia.audioguide.customgui.TouchImageView;
import cz.tellevia.audioguide.data.Store;
import cz.tellevia.audioguide.znojmo.AudioguideApp;
import cz.tellevia.audioguide.znojmo.R;

/**
 * Point map screen activity.
 * Display points on map.
 */
public class PointMapActivity extends Activity {
	Store store;
	TouchImageView mapImage;
	Boolean mapReady = true;

	/**
	 * Path to the map image
	 */
	String mapPath;

	/**
	 * Sets up the map image view with the map image and its listeners.
	 */
	static void initMap(PointMapActivity activity) {
		// Needs a content view that contains R.id.map.
		activity.mapImage = (TouchImageView) activity.findViewById(R.id.map);
		// mapPath must be set before this call, because the view takes it here.
		activity.mapImage.setImagePath(activity.mapPath);
		activity.mapImage.setTapListener(new PointMapInfoClickListener(activity));
		activity.mapImage.setChangeListener(new PointMapImageLoader(activity));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AudioguideApp.loadStore(
				new PointMapLoader(this), this
		);

	}

}
