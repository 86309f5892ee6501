/*
 * Exercises the tour's map screens under Robolectric: the offline image map, the Google map inside
 * the tour's tab screen, and the point and sub-point info screens, plus the directions error path.
 * touch gives a view a down, a move and an up event. fix pushes a GPS reading through the shadow
 * LocationManager and runs the main looper, so the screens have reacted before the asserts. pixels
 * takes integer microdegrees, so 48855500 is 48.8555°.
 */
package cz.tellevia.audioguide.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import cz.tellevia.audioguide.Guide;
import cz.tellevia.audioguide.customgui.TouchImageView;
import cz.tellevia.audioguide.data.BubbleOverlay;
import cz.tellevia.audioguide.data.PointOverlay;
import cz.tellevia.audioguide.exception.RoadNotFoundException;
import cz.tellevia.audioguide.navigation.DirectionsClient;
import cz.tellevia.audioguide.navigation.RouteOverlay;
import cz.tellevia.audioguide.znojmo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapsTest {

	/**
	 * The move and the up land on the end point, 50 and 100 ms after the down, so equal start and
	 * end points make a tap and different ones make a drag.
	 */
	static void touch(View view, float x, float y, float toX, float toY) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	static void fix(double lat, double lon) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setAccuracy(5);
		location.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) Guide.app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).simulateLocation(location);
		// Location callbacks may post work to the main thread; idling runs that work before the
		// caller checks buttons or overlays.
		ShadowLooper.idleMainLooper();
	}

	/** The tour's Google map, in its tab screen opened with these extras. */
	static PointGoogleMapActivity googleMap(Intent tabsIntent) throws Exception {
		return googleMapController(tabsIntent).get();
	}

	/**
	 * The archive and the tour are set up first. setParent comes before setup so that the map's
	 * create, start and resume already see the tab screen, whose intent carries the extras the map
	 * reads.
	 */
	static ActivityController<PointGoogleMapActivity> googleMapController(Intent tabsIntent) throws Exception {
		Guide.install("centre_en.dda");
		Guide.tapAction(Guide.home(), "Town walk");
		PoiTabActivity tabs = Guide.start(PoiTabActivity.class, tabsIntent);
		ActivityController<PointGoogleMapActivity> map = Robolectric.buildActivity(PointGoogleMapActivity.class);
		shadowOf(map.get()).setParent(tabs);
		return map.setup();
	}

	static Point pixels(MapView view, int lat, int lon) {
		return view.getProjection().toPixels(new GeoPoint(lat, lon), null);
	}

	@Test
	public void offlineMapShowsTheMapWithMarkersMovesAndOpensATappedPoint() throws Exception {
		Guide.install("trips_en.dda");
		Guide.tapAction(Guide.home(), "Trips");
		Guide.app().setStoreId(1);
		PointMapActivity map = Guide.start(PointMapActivity.class, new Intent(Guide.app(), PointMapActivity.class));
		TouchImageView image = (TouchImageView) map.findViewById(R.id.map);
		assertEquals(320, image.getDrawable().getIntrinsicWidth());
		// (70, 65) is a marker in image pixels. mapPoints rewrites the array in place into view
		// pixels, and x staying at 70 shows that the starting matrix leaves that column where it
		// is.
		float[] marker = { 70, 65 };
		image.getImageMatrix().mapPoints(marker);
		assertEquals(70f, marker[0], 0.5f);

		// A drag 30 px right and 20 px down makes the same image point map 30 px further right,
		// and it opens no screen.
		touch(image, marker[0], marker[1], marker[0] + 30, marker[1] + 20);
		float[] moved = { 70, 65 };
		image.getImageMatrix().mapPoints(moved);
		assertEquals(marker[0] + 30, moved[0], 0.5f);
		assertEquals(null, shadowOf(map).getNextStartedActivity());

		// Equal start and end points make this a tap on the moved marker, which selects point "1".
		touch(image, moved[0], moved[1], moved[0], moved[1]);
		assertEquals("1", image.getSelectedPointId());
		assertEquals(PointInfoActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Castle", Guide.app().getSelectedPoint().getTitle());
	}

	@Test
	public void googleMapShowsTheStoresPointsAndTheirBubbles() throws Exception {
		ActivityController<PointGoogleMapActivity> controller = googleMapController(new Intent(Guide.app(), PoiTabActivity.class));
		// After one pause and resume cycle there must still be exactly one PointOverlay, not a
		// second copy.
		controller.pause().resume();
		PointGoogleMapActivity map = controller.get();
		MapView view = map.mapView;
		assertEquals(1, view.getOverlays().stream().filter(overlay -> overlay instanceof PointOverlay).count());
		Point hall = pixels(view, 48855500, 16048800);
		Point rotunda = pixels(view, 48856900, 16046500);
		assertTrue(hall.x >= 0 && hall.x <= view.getWidth() && rotunda.y >= 0 && rotunda.y <= view.getHeight());

		// Tapping the hall puts a BubbleOverlay on top of the overlay list and recentres the map
		// on the hall, at half the view width within 1 px.
		touch(view, hall.x, hall.y, hall.x, hall.y);
		assertTrue(view.getOverlays().get(view.getOverlays().size() - 1) instanceof BubbleOverlay);
		Point centred = pixels(view, 48855500, 16048800);
		assertEquals(view.getWidth() / 2, centred.x, 1);
		// The bubble is hit 40 dp above the point; at density 1.5 that is 60 px.
		int bubbleY = centred.y - (int) (40 * map.getResources().getDisplayMetrics().density);
		touch(view, centred.x, bubbleY, centred.x, bubbleY);
		assertEquals(PointInfoActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
		assertEquals("1", Guide.app().getSelectedPoint().getId());

		// A tap in the corner, away from both points, closes the bubble.
		touch(view, 5, 5, 5, 5);
		assertFalse(view.getOverlays().get(view.getOverlays().size() - 1) instanceof BubbleOverlay);

		map.findViewById(R.id.centerBtn).performClick();
		// Called directly with a null view; afterwards the map shows satellite imagery.
		map.switchMapType(null);
		assertTrue(view.isSatellite());
	}

	@Test
	public void locationFixEnablesTheCentreButtonWhichTogglesBetweenMeAndThePoints() throws Exception {
		PointGoogleMapActivity map = googleMap(new Intent(Guide.app(), PoiTabActivity.class));
		View centre = map.findViewById(R.id.centerBtn);
		assertFalse(centre.isEnabled());
		fix(48.8531, 16.0551);
		assertTrue(centre.isEnabled());
		// 48856200, 16047650 is the midpoint of the hall (48855500, 16048800) and the rotunda
		// (48856900, 16046500); its pixel spot is kept to check the return.
		Point points = pixels(map.mapView, 48856200, 16047650);
		// The first click centres the map on the fix, which is 48853100, 16055100 in microdegrees.
		centre.performClick();
		Point me = pixels(map.mapView, 48853100, 16055100);
		assertEquals(map.mapView.getWidth() / 2, me.x, 1);
		// The second click restores the points' view exactly.
		centre.performClick();
		assertEquals(points, pixels(map.mapView, 48856200, 16047650));
	}

	@Test
	public void routeToTheChosenPointIsFetchedAndDrawnOnEachFix() throws Exception {
		PointGoogleMapActivity map = googleMap(new Intent(Guide.app(), PoiTabActivity.class)
				.putExtra("PointLatDec", 48.8555).putExtra("PointLonDec", 16.0488));
		fix(48.8531, 16.0551);
		// The route arrives later, so the test polls for it.
		assertTrue(Guide.await(() -> map.mapView.getOverlays().get(0) instanceof RouteOverlay));
		// Route points are stored longitude first: [0][1] is the fix's latitude and [1][0] is the
		// hall's longitude.
		assertEquals(2, map.route.getPoints().length);
		assertEquals(48.8531, map.route.getPoints()[0][1], 1e-5);
		assertEquals(16.0488, map.route.getPoints()[1][0], 1e-5);
		assertTrue(map.routeDisplayed);
	}

	@Test
	public void pointInfoShowsTheDistanceAndNavigatesOnFoot() throws Exception {
		Guide.install("centre_en.dda");
		Guide.tapAction(Guide.home(), "Town walk");
		Guide.app().setCurrentPointId("1");
		PointInfoActivity info = Guide.start(PointInfoActivity.class, new Intent(Guide.app(), PointInfoActivity.class));
		View navigate = info.findViewById(R.id.navigateBtn);
		assertFalse(navigate.isEnabled());
		fix(48.8531, 16.0551);
		TextView distance = (TextView) info.findViewById(R.id.distanceTextView);
		// 533 m is the route length from the fix to the hall at 48.8555, 16.0488; the text arrives
		// later, so the test polls for it.
		assertTrue(Guide.await(() -> "533 m".equals(distance.getText().toString())));
		assertEquals(View.VISIBLE, info.findViewById(R.id.walkImage).getVisibility());
		assertTrue(navigate.isEnabled());
		navigate.performClick();
		// The URI carries the hall's decimal coordinates and mode=w, walking, as 533 m is a short
		// route.
		assertEquals("google.navigation:q=48.8555,16.0488&mode=w", shadowOf(info).getNextStartedActivity().getData().toString());
	}

	@Test
	public void subPointInfoShowsTheDistanceToItsPoint() throws Exception {
		Guide.install("centre_en.dda");
		Guide.tapAction(Guide.home(), "Town walk");
		Guide.app().setCurrentPointId("1");
		Intent intent = new Intent(Guide.app(), SubPointInfoActivity.class)
				.putExtra("PointData", Guide.app().getSelectedPoint()).putExtra("SubPointDataId", "1a");
		SubPointInfoActivity info = Guide.start(SubPointInfoActivity.class, intent);
		fix(48.8531, 16.0551);
		TextView distance = (TextView) info.findViewById(R.id.distanceTextView);
		// A sub-point screen shows the distance to its parent point, the same 533 m.
		assertTrue(Guide.await(() -> "533 m".equals(distance.getText().toString())));
		assertTrue(info.findViewById(R.id.navigateBtn).isEnabled());
	}

	@Test
	public void aRouteTheServiceCannotFindIsReportedAsRoadNotFound() throws Exception {
		Guide.server();
		try {
			// Latitude 91.5 lies past the ±90° range, so no road can be found.
			DirectionsClient.fetchRouteSummary(91.5, 16.0, 48.8555, 16.0488);
			throw new AssertionError("a route was found");
		} catch (RoadNotFoundException e) {
			AbstractPointInfoActivity.showError(Guide.app(), Guide.app().getResources(), e);
			assertEquals(Guide.app().getString(R.string.roadNotFound), ShadowToast.getTextOfLatestToast());
		}
	}
}
