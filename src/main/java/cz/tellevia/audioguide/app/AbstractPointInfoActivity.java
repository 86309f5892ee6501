package cz.tellevia.audioguide.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import cz.tellevia.audioguide.data.PointData;
import cz.tellevia.audioguide.exception.AudioguideException;
import cz.tellevia.audioguide.navigation.RouteSummary;
import cz.tellevia.audioguide.navigation.TravelMode;
import cz.tellevia.audioguide.znojmo.R;

/**
 * Abstract activity showing information about POI or waypoint and a button for
 * displaying route in Google Maps. Contains method for getting a route and
 * starting Google Maps.
 * 
 */
public class AbstractPointInfoActivity extends TelleviaActivity {

	/**
	 * Class name for use in error logs and messages
	 */
	static final String TAG = AbstractPointInfoActivity.class.getSimpleName();

	/**
	 * Handler for managing route search thread
	 */
	protected Handler handler = new RouteSearchHandler(this);

	/**
	 * Latitude of route start point
	 */
	protected double latitude;

	/**
	 * Longitude of route start point
	 */
	protected double longitude;

	/**
	 * Latitude of destination of desired route
	 */
	protected Double targetLatitude;

	/**
	 * Longitude of destination of desired route
	 */
	protected Double targetLongitude;

	/**
	 * Point to display
	 */
	protected PointData point;

	/**
	 * Play on start flag
	 */
	protected boolean playOnStart = true;

	/**
	 * Navigator for actual point
	 */
	protected RouteSummary navigator;

	/**
	 * Display error message
	 * 
	 * @param context
	 *            context for meesage
	 * @param r
	 *            resources for meesage
	 * @param e
	 *            error to display
	 */
	public static void showError(final Context context, final Resources r,
			final AudioguideException e) {
		String msg = "";

		// With a resource ID the message is that string alone. Without one it becomes the
		// roadNotFound text, followed by the custom message in parentheses when there is one.
		if (e.getMessageResId() != null) {
			// use resource for error message
			msg = r.getString(e.getMessageResId());
		} else {
			// use custom error message
			msg = r.getString(R.string.roadNotFound);

			if (e.getMessage() != null) {
				msg += " (" + e.getMessage() + ")";
			}
		}
		// Must run on the UI thread. Background callers go through showErrorOnUiThread.
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Callback run after activity UI is displayed. Override for actions done at
	 * this time
	 */
	public void onPointReady() {

	}

	/**
	 * Pass coordinates of route source and destination and run route search
	 * 
	 * @param lat
	 *            start point latitude
	 * @param lng
	 *            start point longitude
	 * @param targetLat
	 *            destination point latitude
	 * @param targetLng
	 *            destination point longitude
	 */
	protected final void setCoordinates(final double lat, final double lng,
			final double targetLat, final double targetLng) {
		// pass arguments tu fields
		latitude = lat;
		longitude = lng;
		targetLatitude = targetLat;
		targetLongitude = targetLng;

		// Both values have just been boxed from primitive doubles, so this check is always true
		// and a search always starts.
		if (targetLatitude != null && targetLongitude != null) {
			// start route search in a new thread
			final Thread thread = new RouteSearchThread(this);
			// Runs off the UI thread, so errors from the search have to be posted back through
			// showErrorOnUiThread.
			thread.start();
		}
	}

	/**
	 * Displays error message dialog in UI thread
	 * 
	 * @param context
	 *            context for meesage
	 * @param r
	 *            resources for meesage
	 * @param e
	 *            error to display
	 */
	protected final void showErrorOnUiThread(final Context context,
			final Resources r, final AudioguideException e) {
		// Toasts cannot be shown from the route search thread, so the display is posted to the UI
		// thread.
		final Runnable showErrorTask = new ErrorDisplayTask(this, context, r, e);
		runOnUiThread(showErrorTask);
	}

	/**
	 * Start Google Maps with route to given location
	 * 
	 * @param targetLat
	 *            latitude of destination
	 * @param targetLng
	 *            longitude of destination
	 */
	protected final void navigateTo(final Double targetLat, final Double targetLng) {
		// Google Maps intent url
		String navigationUrl = "google.navigation:q=" + targetLat + ","
				+ targetLng;

		// check if we have walking mode travel mode and add parameter
		if (navigator.getMode() == TravelMode.WALKING) {
			// Needs navigator to be non-null. Example URL: targetLat 48.85 and targetLng 16.05 in
			// walking mode give "google.navigation:q=48.85,16.05&mode=w".
			navigationUrl += "&mode=w";
		}

		// start Google Maps
		startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri
				.parse(navigationUrl)));
	}
}
