/*
 * Shows the details of the point selected in the application and, for navigable outdoor points,
 * the distance to it from the device location. onCreate and onResume both read the point, then
 * updateNavigation registers for location updates and sets up the distance views, and
 * showPointDetails fills number, title, media buttons, notes and thumbnail, closing the screen
 * when there is no point. Location updates are removed on pause and registered again on resume.
 * The click handlers start other screens, passing the point's data as extras.
 */
package cz.tellevia.audioguide.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spannable;
import android.text.util.Linkify;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cz.tellevia.audioguide.data.ArchiveReader;
import cz.tellevia.audioguide.znojmo.AudioguideApp;
import cz.tellevia.audioguide.znojmo.R;

import java.io.IOException;
import java.util.ArrayList;

public class PointInfoActivity extends AbstractPointInfoActivity {
	private Button navigateButton;
	private LocationListener locationListener;
	private LocationManager locationManager;
	Location lastLocation = null;
	Double destLat;
	Double destLon;
	
	/**
	 * Estimates the precision of a location from the number of decimal digits
	 * of its latitude and longitude; fewer digits give a larger value.
	 */
	static int getLocationPrecision(Location location) {
		String lat = String.valueOf(location.getLatitude());
		String lon = String.valueOf(location.getLongitude());
		String[] latParts = lat.split("\\.");
		String[] lonParts = lon.split("\\.");
		// The result is set by the coordinate with fewer decimal digits: 48.855 and 16.04 give
		// fractions of 3 and 2 digits, the first check both pass is "> 1", so 1000. If either
		// string has no fraction part, Integer.MAX_VALUE is returned.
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
		return Integer.MAX_VALUE;
	}
	
	/**
	 * Runs on every create and resume. The navigate button starts disabled and is only enabled by
	 * onPointReady. Each call either registers for updates toward the point or stops updates and
	 * hides the distance views.
	 */
	private void updateNavigation() {
		navigateButton = (Button) findViewById(R.id.navigateBtn);
		navigateButton.setEnabled(false);
		ImageView imageViewW = (ImageView) findViewById(R.id.walkImage);
		ImageView imageViewC = (ImageView) findViewById(R.id.carImage);
		TextView distTextView = (TextView) findViewById(R.id.distanceTextView);
		ProgressBar gpsProgressBar = (ProgressBar) findViewById(R.id.gpsProgressBar);
		AudioguideApp app = (AudioguideApp) getApplicationContext();
		boolean showNavigation = false;
		// Navigation is shown only for an exact, case-sensitive "outdoor" guide type, with
		// navigation enabled and a navigable point; a missing point is handled below.
		if (app.isNavigationEnabled() && app.getGuideType().compareTo("outdoor") == 0 && (point == null || point.isNavigable()))
			showNavigation = true;
		if (showNavigation) {
			if (point != null) {
				// destLat and destLon keep the destination that navigateClick passes to
				// navigateTo; both are set to null whenever navigation is not shown.
				destLat = AudioguideApp.toDegrees(point.getLat());
				destLon = AudioguideApp.toDegrees(point.getLon());
				// Acquire a reference to the system Location Manager
				locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				// set criteria for location updates
				Criteria criteria = new Criteria();
				// getBestProvider with true picks only an enabled provider. The listener then gets
				// updates at most every 500 ms and every 100 m; with no provider, nothing is
				// registered.
				criteria.setAccuracy(Criteria.ACCURACY_FINE);
				// Define a listener that responds to location updates
				if (locationListener == null)
					locationListener = new PointInfoLocationListener(this);
				// get name of provider we're going to use
				String locationProvider = locationManager.getBestProvider(criteria, true);
				// Register the listener with the Location Manager to receive location updates
				if (locationProvider != null && locationListener != null)
					locationManager.requestLocationUpdates(locationProvider, 500, 100, locationListener);
				// The network provider's last fix gives a first distance before any update
				// arrives; setCoordinates takes start then destination.
				Location location =  locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (location != null)
					setCoordinates(location.getLatitude(), location.getLongitude(), destLat.doubleValue(), destLon.doubleValue());
				// The progress bar shows until the navigator has a non-empty distance text; after
				// that, the distance text is shown.
				if (navigator == null || navigator.getDistance() == null || navigator.getDistance().length() <= 0)
					gpsProgressBar.setVisibility(View.VISIBLE);
				else
					distTextView.setVisibility(View.VISIBLE);
			}
			else {
				// No point: destination cleared, updates stopped and both walk and car images
				// hidden.
				destLat = null;
				destLon = null;
				if (locationManager != null && locationListener != null)
					locationManager.removeUpdates(locationListener);
				imageViewW.setVisibility(View.GONE);
				imageViewC.setVisibility(View.GONE);
				distTextView.setVisibility(View.GONE);
				gpsProgressBar.setVisibility(View.GONE);
			}
		}
		else {
			destLat = null;
			destLon = null;
			if (locationManager != null && locationListener != null)
				locationManager.removeUpdates(locationListener);
			imageViewW.setVisibility(View.GONE);
			distTextView.setVisibility(View.GONE);
			gpsProgressBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Buttons here are only disabled when their content is missing; this method never enables the
	 * audio, video or text buttons.
	 */
	private void showPointDetails() {
		TextView textView = (TextView) findViewById(R.id.pointNrTextView);
		if (point != null) {
			textView.setText(point.getId());
			textView = (TextView) findViewById(R.id.pointTitleTextView);
			textView.setText(point.getTitle());
			
			// A null or empty audio file name counts as no audio; the button also gets the
			// unselected icon.
			if (point.getAudioFile() == null || point.getAudioFile().length() <= 0) {
				Button button = (Button) findViewById(R.id.audioBtn);
				button.setEnabled(false);
				button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_audio_unselected, 0, 0);
			}
			
			AudioguideApp app = (AudioguideApp) getApplicationContext();
			// Video also stays off when the application has video disabled, even if the point has
			// a video file.
			if (!app.isVideoEnabled() || point.getVideoFile() == null || point.getVideoFile().length() <= 0) {
				Button button = (Button) findViewById(R.id.videoBtn);
				button.setEnabled(false);
				button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_video_unselected, 0, 0);
			}
			
			if (point.getDescription() == null || point.getDescription().length() <= 0) {
				Button button = (Button) findViewById(R.id.textBtn);
				button.setEnabled(false);
				button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_text_unselected, 0, 0);
			}
			
			WebView wview = (WebView) findViewById(R.id.infoTextView);
			WebSettings settings = wview.getSettings();
			settings.setBuiltInZoomControls(true);
			settings.setSupportZoom(true);
			settings.setDefaultTextEncodingName("utf-8");
			String notes = point.getNotes();
			// Notes go through Html.fromHtml, Linkify turns web addresses, e-mail addresses, phone
			// numbers and map addresses into links, and Html.toHtml turns the result back into
			// HTML.
			if (notes != null) { // link handling
				String t = notes;
				Spannable spanText = (Spannable) Html.fromHtml(t);
				Linkify.addLinks(spanText, Linkify.ALL);
				String resultText = Html.toHtml(spanText);
				// loadData treats '%' as the start of a URL escape, so it is written as an entity.
				// For example, "50%" becomes "50&#37;".
				resultText = resultText.replace("%", "&#37;");
				wview.loadData(resultText, "text/html", null);
			}
			else 
				wview.loadData("", "text/html", null);
			
			// more info handling
			Button button = (Button) findViewById(R.id.moreInfoBtn);
			ArrayList subpoints = point.getSubPoints();
			// More info is enabled only when the point has at least one sub-point.
			if (subpoints != null && subpoints.size() > 0) {
				button.setEnabled(true);
			}
			else {
				button.setEnabled(false);
			}
			loadPointImage();
		}	
		else
			finish();// nothing to display
	}
	
	/**
	 * Decodes the point's thumbnail from the data archive under the "StoragePath" preference,
	 * scaled to the screen size, and sets a click listener on it. Returns false when no storage
	 * path is stored or reading the archive fails.
	 */
	private boolean loadPointImage() {
		String archive = ((AudioguideApp)getApplicationContext()).getDataFileName();
		String image = point.getThumbImage();
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			String selPath = prefs.getString("StoragePath", null);
	  	
	  		if(selPath != null) {
	  			// RGB_565 uses two bytes per pixel and no alpha, half the memory of ARGB_8888.
	  			Bitmap map = ArchiveReader.decodeEntryBitmap(selPath + "/" + archive, image, getWindowManager().getDefaultDisplay().getWidth(), 
							  getWindowManager().getDefaultDisplay().getHeight(), Bitmap.Config.RGB_565);		
				ImageView imageView = (ImageView) findViewById(R.id.pointImage);
				imageView.setImageBitmap(map);
				imageView.setOnClickListener(new PointImagesClickListener(this));
				return true;
			}
		}
		catch(IOException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	@Override
	public final void onPointReady() {
	    super.onPointReady();
		// Relies on updateNavigation having already assigned navigateButton, which onCreate does
		// first.
		navigateButton.setEnabled(true);
	}
	
	public void audioClick(View view) {
		//Go to audio and images play activity
		Intent intent = new Intent(view.getContext(), AudioImagePlayerActivity.class);
		intent.putParcelableArrayListExtra("Images", point.getMedia());
		intent.putExtra("AudioFile", point.getAudioFile());
		startActivity(intent);
		
	}
	
	public void moreInfoClick(View view) {
		Intent intent = new Intent(view.getContext(), SubPointListActivity.class);
		intent.putExtra("PointData", point);
		//Start new activity
		startActivity(intent);	
	}
	
	public void navigateClick(View view) { 
		navigateTo(destLat, destLon);	
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pointinfo);
		// The point comes from the application's current selection, not from the intent.
		point = ((AudioguideApp) getApplicationContext()).getSelectedPoint();

		updateNavigation();
		showPointDetails();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Updates stop while paused; onResume registers them again through updateNavigation.
		if (locationManager != null && locationListener != null)
			locationManager.removeUpdates(locationListener);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The point is only read again if it is still null, so a point set earlier is kept.
		if (point == null)
			point = ((AudioguideApp) getApplicationContext()).getSelectedPoint();
		updateNavigation();
		showPointDetails();
	}
	
	/**
	 * PointTextActivity looks up the text by "PointId", so only the id and title are passed.
	 */
	public void textClick(View view) { 
		Intent intent = new Intent(view.getContext(), PointTextActivity.class);
		intent.putExtra("PointTitle", point.getTitle());
		intent.putExtra("PointId", point.getId());
		startActivity(intent);
	}
	
	public void videoClick(View view) { 
		Intent intent = new Intent(view.getContext(), VideoPlayerActivity.class);
		intent.putExtra("VideoFile", point.getVideoFile());
		startActivity(intent);
	}
}
