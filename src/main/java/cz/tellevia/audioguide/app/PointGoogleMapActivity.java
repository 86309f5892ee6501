package cz.tellevia.audioguide.app;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

import cz.tellevia.audioguide.data.BubbleOverlay;
import cz.tellevia.audioguide.data.PointData;
import cz.tellevia.audioguide.data.PointOverlay;
import cz.tellevia.audioguide.data.Store;
import cz.tellevia.audioguide.navigation.Route;
import cz.tellevia.audioguide.navigation.RouteOverlay;
import cz.tellevia.audioguide.znojmo.AudioguideApp;
import cz.tellevia.audioguide.znojmo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Point map screen activity.
 * Display points on map.
 */
public class PointGoogleMapActivity extends MapActivity {
	static final String TAG = PointGoogleMapActivity.class.getSimpleName();
	Store store;
	MapView mapView;
	List overlays; //List of map overlays
	Thread routeThread; //Thread for route calculation
	/**
	 * My location overlay for current tracking of user location
	 */
	MyLocationOverlay overlay;
	/*
	 * Selected point coordinates
	 */
	Double pointLat;
	Double pointLon;
	Location locationFix = null; //Current device location for updating
	private boolean centeredOnLocation = false;
	
	BubbleOverlay bubbleOverlay;
	Route route; 
	RouteOverlay routeOverlay; 
	PointOverlay pointOverlay; //Markers of the store's points, replaced on each resume
	double startLat;
	double startLon;
	int screenSize; //Larger screen dimension in pixels
	/*
	 * Is true when route displayed on map.
	 */
	boolean routeDisplayed = false; 
	boolean normalMapType = true; //Normal display by default
	/**
	 * True until the map has been centered initially.
	 */
	boolean initialCenter = true; 
        /*
         * Minimal and maximal coordinates of all supplied points.
         * Used for zoom map to display all points on screen.
         */
	int minLat = Integer.MAX_VALUE;
	int maxLat = Integer.MIN_VALUE;
	int minLon = Integer.MAX_VALUE;
	int maxLon = Integer.MIN_VALUE;
	Handler handler = new RouteHandler(this);
	
	/**
	 * Estimates the precision of a location from the number of decimal digits
	 * of its latitude and longitude; fewer digits give a larger value.
	 */
	static int getLocationPrecision(Location location) {
		// Counts decimal digits in the decimal string of each coordinate. Both coordinates must
		// pass a threshold, so the shorter one decides. For example, 49.8556 and 16.04812345 give
		// 4 digits and return 10.
		String lat = String.valueOf(location.getLatitude());
		String lon = String.valueOf(location.getLongitude());
		String[] latParts = lat.split("\\.");
		String[] lonParts = lon.split("\\.");
		if (latParts.length > 1 && lonParts.length > 1) {
			if (latParts[1].length() > 5 && lonParts[1].length() > 5) {
				return 0;
			}
			if (latParts[1].length() > 4 && lonParts[1].length() > 4) {
				return 1;
			}
			if (latParts[1].length() > 3 && lonParts[1].length() > 3) {
				return 10;
			}
			if (latParts[1].length() > 2 && lonParts[1].length() > 2) {
				return 100;
			}
			if (latParts[1].length() > 1 && lonParts[1].length() > 1) {
				return 1000;
			}
			if (latParts[1].length() > 0 && lonParts[1].length() > 0) {
				return 10000;
			}
		}
		// Reached when either string has no dot, such as "NaN" or "Infinity".
		return Integer.MAX_VALUE;
	}
	
	/**
	 * Stores the route coordinates and starts the route calculation thread.
	 */
	static void startRouteCalculation(PointGoogleMapActivity activity, double lat, double lon, double destLat, double destLon) {
		// startLat/startLon get the start position and pointLat/pointLon get the destination.
		// They are assigned before start() so the new thread sees them.
		activity.startLat = lat;
		activity.startLon = lon;
		activity.pointLat = destLat;
		activity.pointLon = destLon;
		if (activity.pointLat != null && activity.pointLon != null) {
			activity.routeThread = new RouteThread(activity);
			activity.routeThread.start();
		}
	}
	
	/**
	 * Zoom map to bounds to display Top-Left and Bottom-Right coordinates
	 */
	final void zoomToBounds() {
		// Midpoint by integer division. For example, minLat 48850000 and maxLat 48860000 give
		// 48855000.
		GeoPoint center = new GeoPoint((maxLat + minLat) / 2,  (maxLon + minLon) / 2);
		MapController mapController = mapView.getController();
		mapController.zoomToSpan(maxLat - minLat, maxLon - minLon);
		mapController.animateTo(center);
	}
	
	/**
	 * Extends the bounds by the coordinates of all points of the store.
	 */
	static void computeBounds(PointGoogleMapActivity activity) {
		if (activity.store != null) {
			// Only widens the bounds and never resets them, so a second call keeps the extremes
			// from earlier points.
			for (PointData point : (ArrayList<PointData>) activity.store.getPoints()) {
				int lat = point.getLat();
				int lon = point.getLon();
				activity.minLat = activity.minLat > lat ? lat : activity.minLat;
				activity.maxLat = activity.maxLat < lat ? lat : activity.maxLat;
				activity.minLon = activity.minLon > lon ? lon : activity.minLon;
				activity.maxLon = activity.maxLon < lon ? lon : activity.maxLon;
			}
		}
	}
	
	final void initMapView() {
		//	update size of map when it is initialized
		screenSize = Math.max(getWindowManager().getDefaultDisplay().getWidth(), 
				      getWindowManager().getDefaultDisplay().getHeight());
		mapView = (MapView) findViewById(R.id.mapview);
		mapView.setBuiltInZoomControls(true);
		ImageButton centerBtn = (ImageButton) findViewById(R.id.centerBtn);
		centerBtn.setEnabled(false); //Disable button when GPS has no fix
	}
	
	static void addMyLocationOverlay(PointGoogleMapActivity activity) {
		// Requires mapView and overlays to be set already. postInvalidate lets the redraw be
		// requested from any thread.
		activity.overlay = new UserLocationOverlay(activity, activity, activity.mapView);
		activity.overlays.add(activity.overlay);
		activity.overlay.enableMyLocation();
		activity.mapView.postInvalidate();
	}
	
	/**
	 * Always returns false.
	 */
	static boolean clearInitialCenter(PointGoogleMapActivity activity) {
		activity.initialCenter = false;
		return false;
	}

	/**
	 * Extends the bounds by the points of the loaded store.
	 */
	final void updatePoints() {
		computeBounds(this);
	}

	/**
	 * Adds the location overlay once and enables the centre button when there is a fix. Without a
	 * displayed route, the next route is centred when it comes.
	 */
	final void updateControls() {
		if (overlay == null)
			addMyLocationOverlay(this);
		findViewById(R.id.centerBtn).setEnabled(overlay.getMyLocation() != null);
		if (!routeDisplayed)
			initialCenter = true;
	}

	/**
	 * Once a route is shown, later routes keep the map where the user put it.
	 */
	final void updateRouteControls() {
		clearInitialCenter(this);
		updateControls();
	}
	
	/**
	 * Center my location on map initially or map to center of control map.
	 */
	public void centerLocationOrCenterMap(View v) {
		ImageButton button = (ImageButton) v;
		MapController controller = mapView.getController();
		// The button toggles between the user's location and the overview of all points. Without a
		// location fix a press changes nothing.
		if (centeredOnLocation) {
			zoomToBounds();
			button.setImageResource(android.R.drawable.ic_menu_mylocation);
			centeredOnLocation = false;
		}
		else {
			GeoPoint mylocation = overlay.getMyLocation();
			if (mylocation != null) {
				controller.animateTo(mylocation);
				button.setImageResource(android.R.drawable.ic_menu_compass);
				centeredOnLocation = true;
			}
		}
	}	
	/**
	 * @return true if route on map is displayed
	 */
	protected boolean isRouteDisplayed() {
		return routeDisplayed;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poigooglemap);
		// Extras come from the parent activity's intent, so this screen expects to run inside a
		// parent activity.
		Bundle extras = getParent().getIntent().getExtras();
		if (extras != null) {
			double pLat = extras.getDouble("PointLatDec", -1);
			double pLon = extras.getDouble("PointLonDec", -1);
			// -1 marks a missing coordinate, and both must be present. A real coordinate of
			// exactly -1 would also be treated as missing.
			if (pLat != -1 && pLon != -1)  {
				pointLat = pLat;
				pointLon = pLon;	
			}	
		}
		
		AudioguideApp.loadStore( 
			new MapDataLoader(this),  this
		);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops location tracking while the screen is not visible. The overlay must already exist
		// by this point.
		overlay.disableMyLocation();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		initMapView();
		// onResume runs on the UI thread, so runOnUiThread executes the runnable right away,
		// before the store check below. store may still be null here.
		runOnUiThread(new MapUpdateRunnable(this, store));
		
		if (store != null)  {
	    //	Initialize offline source for marker drawing overlay
	    ArrayList points = store.getPoints();
	    overlays.remove(pointOverlay);
	    pointOverlay = new PointOverlay(points, screenSize, screenSize, pointLat, pointLon);
	    pointOverlay.setPointListener(new PointSelectionHandler(this));
	    pointOverlay.setTapHandler(new OverlayRemover(this));
	    
		overlays.add(pointOverlay);
		mapView.postInvalidate();
		
		}
		// Turns tracking back on after onPause disabled it.
		overlay.enableMyLocation();
	}
	
	public void switchMapType(View v) {
		if (normalMapType) {
			mapView.setSatellite(true);
			normalMapType = false;
		}
		else {
			mapView.setSatellite(false);
			normalMapType = true;
		}
	}
}
