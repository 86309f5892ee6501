/*
 * Shows one sub-point of a guide point: it picks the sub-point out of the PointData passed in the
 * intent by its id, fills in number, title, media buttons, an HTML notes page and a display-sized
 * image, and opens the audio, video or text screen from the buttons. When the app has navigation
 * on, the guide type is "outdoor" and the sub-point is navigable, refreshNavigation requests
 * location updates toward the parent point's coordinates. Otherwise it hides every navigation
 * view. refreshNavigation runs in onCreate and again in each onResume, and onPause removes the
 * updates, so positions are requested only while the screen is in front.
 */
package cz.tellevia.audioguide.app;

import android.content.Intent;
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
import cz.tellevia.audioguide.data.PointData;
import cz.tellevia.audioguide.data.SubPoint;
import cz.tellevia.audioguide.znojmo.AudioguideApp;
import cz.tellevia.audioguide.znojmo.R;

import java.io.IOException;
import java.util.ArrayList;

public class SubPointInfoActivity extends AbstractPointInfoActivity {
	protected static final String logTag = SubPointInfoActivity.class.getSimpleName();

	SubPoint subPoint;
	/**
	 * Destination in degrees, converted from the parent point's coordinates. Both are null while
	 * navigation is off, and navigateClick passes them on as they are.
	 */
	Double destLatitude;
	Double destLongitude;
	Location currentLocation = null;

	private LocationManager locationManager;
	private LocationListener locationListener;

	private Button navigateButton;

	/*
	 * - odhad presnosti polohy podle poctu desetinnych mist obou souradnic
	 */
	static int estimateAccuracy(Location location) {
		// The bucket is chosen by the coordinate with fewer decimal digits, since both must pass
		// each test. Example: 49.12345678 and 16.123 fail the tests for more than 5, 4 and 3
		// digits because the longitude has only 3, then pass the test for more than 2, giving 100.
		// A text with no fraction part, such as NaN, gives Integer.MAX_VALUE.
		String latText = String.valueOf(location.getLatitude());
		String lonText = String.valueOf(location.getLongitude());
		String[] latParts = latText.split("\\.");
		String[] lonParts = lonText.split("\\.");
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

	/*
	 * - refreshuje GUI ohledne navigace (kde je a kam by se mel vydat) - pokud je navigace poddporovana a
	 * je zapnuta, zobrazi odkaz na stisknuti a spusti dotazovani GPS polohy - pokud je navigace zakazana,
	 * skryje vsechny prvky spojene s navigaci a ukonci periodicke dotazovani GPS polohy
	 */
	private void refreshNavigation() {
		// The button is looked up and disabled on every refresh. In this class only onPointReady
		// enables it again.
		navigateButton = ((Button) findViewById(R.id.navigateBtn));
		ImageView walkImage = (ImageView) findViewById(R.id.walkImage);
		ImageView carImage = (ImageView) findViewById(R.id.carImage);
		TextView distanceTextView = (TextView) findViewById(R.id.distanceTextView);
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.gpsProgressBar);

		navigateButton.setEnabled(false);

		AudioguideApp app = ((AudioguideApp) getApplicationContext());

		// All three conditions must hold. The guide type must equal "outdoor" exactly, since
		// compareTo is case-sensitive.
		boolean navigationSwitchedOn = app.isNavigationEnabled() && app.getGuideType().compareTo("outdoor") == 0
				&& subPoint.isNavigable();
		if (navigationSwitchedOn) {
			// The target is the parent point, not the sub-point.
			destLatitude = AudioguideApp.toDegrees(point.getLat());
			destLongitude = AudioguideApp.toDegrees(point.getLon());

			locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			// The listener is created once and reused. That way removeUpdates in onPause and in
			// the else branch removes the same object that was registered.
			if (locationListener == null) {
				locationListener = new SubPointInfoLocationListener(this);
			}
			String provider = locationManager.getBestProvider(criteria, true);
			if (provider != null && locationListener != null) {
				// Asks for updates at most every 500 ms and after 100 m of movement. If no
				// provider is enabled, nothing is requested, but the last known network fix below
				// is still used.
				locationManager.requestLocationUpdates(provider, 500, 100, locationListener);
			}
			// The last fix from the network provider gives a distance right away, whichever
			// provider was chosen above.
			Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location != null) {
				setCoordinates(location.getLatitude(), location.getLongitude(),
						destLatitude, destLongitude);
			}

			// The spinner shows until the navigator yields a non-empty distance text.
			if (navigator == null || navigator.getDistance() == null || navigator.getDistance().length() <= 0) {
				progressBar.setVisibility(View.VISIBLE);
			} else {
				distanceTextView.setVisibility(View.VISIBLE);
			}
		} else {
			destLatitude = null;
			destLongitude = null;

			if (locationManager != null && locationListener != null) {
				locationManager.removeUpdates(locationListener);
			}

			walkImage.setVisibility(View.GONE);
			carImage.setVisibility(View.GONE);
			distanceTextView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onPointReady() {
		// The button is enabled before the superclass runs its own handling.
		navigateButton.setEnabled(true);
		super.onPointReady();
	}

	public void audioClick(View view) {
		Intent intent = new Intent(view.getContext(), AudioImagePlayerActivity.class);
		intent.putParcelableArrayListExtra("Images", subPoint.getMedia());
		intent.putExtra("AudioFile", subPoint.getAudioFile());
		startActivity(intent);
	}

	public void navigateClick(View view) {
		navigateTo(destLatitude, destLongitude);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.subpointinfo);
		
		// The extras must hold a PointData and a sub-point id that matches one of its sub-points,
		// because later code reads subPoint without checks. The loop does not stop at the first
		// match, so with duplicate ids the last one wins.
		point = (PointData) getIntent().getExtras().getParcelable("PointData");
		String id = getIntent().getExtras().getString("SubPointDataId");
		for (SubPoint item : point.getSubPoints()) {
			if (item.getId().compareTo(id) == 0) {
				subPoint = item;
			}
		}

		// Must come after the sub-point lookup, because it reads subPoint.isNavigable().
		refreshNavigation();

		((TextView) findViewById(R.id.pointNrTextView)).setText(subPoint.getId());
		((TextView) findViewById(R.id.pointTitleTextView)).setText(subPoint.getTitle());

		// With no audio file name, the button is disabled and given the unselected icon. The video
		// and text buttons below follow the same pattern.
		if (subPoint.getAudioFile() == null || subPoint.getAudioFile().length() <= 0) {
			Button audioButton = (Button) findViewById(R.id.audioBtn);
			audioButton.setEnabled(false);
			audioButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_audio_unselected, 0, 0);
		}

		if (!((AudioguideApp) getApplicationContext()).isVideoEnabled() ||
				subPoint.getVideoFile() == null || subPoint.getVideoFile().length() <= 0) {
			Button videoButton = (Button) findViewById(R.id.videoBtn);
			videoButton.setEnabled(false);
			videoButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_video_unselected, 0, 0);
		}

		// The text button depends on getDescription being present.
		if (subPoint.getDescription() == null || subPoint.getDescription().length() <= 0) {
			Button textButton = (Button) findViewById(R.id.textBtn);
			textButton.setEnabled(false);
			textButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_text_unselected, 0, 0);
		}

		WebView webView = (WebView) findViewById(R.id.infoTextView);
		WebSettings ws = webView.getSettings();
		ws.setBuiltInZoomControls(true);
		ws.setSupportZoom(true);
		ws.setDefaultTextEncodingName("utf-8");
		// Page HTML comes from getNotes. Null gives an empty page.
		String htmlData = subPoint.getNotes();
		if (htmlData != null) {
			// Every occurrence of the exact GPS marker gets the parent point's formatted latitude
			// and longitude appended after it. Notes written with other markup for that heading
			// are left unchanged.
			htmlData =
					htmlData.replace("<p><b>GPS</b><br/>",
							"<p><b>GPS</b><br/>" + AudioguideApp.formatCoordinate(point.getLat(), true) +
									", " + AudioguideApp.formatCoordinate(point.getLon(), false));
			// The round trip through Html and Linkify turns plain web addresses, emails, phone
			// numbers and map addresses into links. Html.toHtml rebuilds the markup, so only what
			// Html.fromHtml understands survives.
			Spannable sp = (Spannable) Html.fromHtml(htmlData);
			Linkify.addLinks(sp, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS | Linkify.MAP_ADDRESSES);
			htmlData = Html.toHtml(sp);
			// WebView.loadData reads its data as URL-encoded, so a bare % would start an escape
			// sequence. The entity keeps it as a visible character.
			htmlData = htmlData.replace("%", "&#37;"); // fix for percents (%) in htms data
			webView.loadData(htmlData, "text/html", null);
		} else {
			webView.loadData("", "text/html", null);
		}

		loadPointImage();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops location updates while the screen is hidden. onResume registers them again through
		// refreshNavigation.
		if (locationManager != null && locationListener != null) {
			locationManager.removeUpdates(locationListener);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the navigation setting and re-registers updates removed in onPause.
		refreshNavigation();
	}

	/*
	 * - zobrazi obrazek bodu z archivu s daty aplikace
	 * - kresleny obrazek je roztazen na velikost displeje
	 */
	private boolean loadPointImage() {
		// The image entry name comes from getThumbImage. The image is decoded for the display
		// size in RGB_565. Returns false without a StoragePath preference or on IOException, and
		// onCreate ignores the result.
		String archive = ((AudioguideApp) getApplicationContext()).getDataFileName();
		String entryName = subPoint.getThumbImage();
		try {
			String sdCardPath =
					PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).
							getString("StoragePath", null);
			if (sdCardPath != null) {
				Bitmap point_image = ArchiveReader.decodeEntryBitmap(sdCardPath + "/" + archive,
						entryName, getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay()
								.getHeight(), Bitmap.Config.RGB_565);
				ImageView imageView = (ImageView) findViewById(R.id.pointImage);
				imageView.setImageBitmap(point_image);
				imageView.setOnClickListener(new SubPointInfoImagesClickListener(this));
				return true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	public void textClick(View view) {
		Intent intent = new Intent(view.getContext(), PointTextActivity.class);
		intent.putExtra("PointTitle", subPoint.getTitle());
		// Only the title and the id are passed, not the description text.
		intent.putExtra("SubPointId", subPoint.getId());
		startActivity(intent);
	}

	public void videoClick(View view) {
		Intent intent = new Intent(view.getContext(), VideoPlayerActivity.class);
		// Only the archive entry name is passed. VideoPlayerActivity extracts the file itself.
		intent.putExtra("VideoFile", subPoint.getVideoFile());
		startActivity(intent);
	}
}
