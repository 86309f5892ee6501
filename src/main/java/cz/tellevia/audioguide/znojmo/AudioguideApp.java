/*
 * Application-wide state for the guide, shared by all screens through the Application object.
 * Nothing is parsed up front; the guide XML path comes from the XmlPath preference. Each query
 * (whole data, current store or selected point) runs a fresh SAX pass with a handler built from
 * the current locale, action type, store id and point id. The matching setters must therefore be
 * called before a getter. The media player and the archive stream server are created lazily and
 * torn down by the release and stop methods.
 */
package cz.tellevia.audioguide.znojmo;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.ImageView;

import cz.tellevia.audioguide.app.ImageManager;
import cz.tellevia.audioguide.data.ArchiveDataSource;
import cz.tellevia.audioguide.data.Data;
import cz.tellevia.audioguide.data.DataHandler;
import cz.tellevia.audioguide.data.ParseStopException;
import cz.tellevia.audioguide.data.PointData;
import cz.tellevia.audioguide.data.PointHandler;
import cz.tellevia.audioguide.data.Store;
import cz.tellevia.audioguide.data.StoreXmlHandler;
import cz.tellevia.audioguide.data.SubPoint;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Locale;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.helpers.DefaultHandler;

/**
 * The application: the guide's folders and files, the parsed guide XML, the user's current
 * selection (action, store, point), images, the shared media player and the archive stream server.
 */
public class AudioguideApp extends Application {
	private static final String TAG = AudioguideApp.class.getSimpleName();

	/**
	 * Id of the guide: its folder name, the prefix of its XML files and the XML asked from the
	 * server.
	 */
	public static final String DATA_ID = "znojmo";

	/**
	 * Set only by initialize, and null until then.
	 */
	private String dataFolder;
	private String dataFileName;
	private String xmlFileName;
	private Data data;
	/**
	 * Cache flag for data; getData parses only while it is false.
	 */
	private boolean dataLoaded = false;
	private String actionType;
	private String poiType;
	private int storeId;
	private String currentPointId;
	private boolean containsVideos = false;
	private ImageManager imageManager;
	private MediaPlayer mediaPlayer;
	private ArchiveDataSource archiveDataSource;
	/**
	 * Set when stopBackgroundTasks shuts a running server down, and cleared by
	 * getArchiveDataSource.
	 */
	private boolean streamingActive = false;

	/**
	 * Chooses the guide's folder: the stored StoragePath, else the guide folder on external
	 * storage, or on internal storage without one.
	 */
	public void initialize() {
		String storagePath = PreferenceManager.getDefaultSharedPreferences(this).getString("StoragePath", null);
		// Without a stored path the default is <external or internal
		// storage>/TelleviaAudioguide/znojmo.
		if (storagePath == null) {
			File storage = isExternalStorageAvailable() ? Environment.getExternalStorageDirectory() : getFilesDir();
			storagePath = storage.getAbsolutePath() + "/TelleviaAudioguide/" + DATA_ID;
		}
		dataFolder = storagePath;
	}

	public String getDataFolder() {
		return dataFolder;
	}

	public void setDataFileName(String dataFileName) {
		this.dataFileName = dataFileName;
	}

	public String getDataFileName() {
		return dataFileName;
	}

	public String getGuideFolder() {
		return DATA_ID;
	}

	/**
	 * @return the file <storage>/TelleviaAudioguide/<dataId>/<name> on external storage, else on
	 *         internal storage, or null where it is on neither
	 */
	public File findDataFile(String name, String dataId) {
		// External storage is searched first, so a copy there hides one in internal storage. A
		// null entry stands for unmounted external storage and is skipped.
		File[] storages = { isExternalStorageAvailable() ? Environment.getExternalStorageDirectory() : null, getFilesDir() };
		for (File storage : storages) {
			if (storage != null) {
				File file = new File(storage, "TelleviaAudioguide/" + dataId + "/" + name);
				if (file.exists())
					return file;
			}
		}
		return null;
	}

	/**
	 * @return path of the opened data archive, which holds the store's map image
	 */
	public String getMapPath() {
		return PreferenceManager.getDefaultSharedPreferences(this).getString("StoragePath", null) + "/" + dataFileName;
	}

	public static boolean isExternalStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public void setXmlFileName(String xmlFileName) {
		this.xmlFileName = xmlFileName;
	}

	public void setDataLoaded(boolean dataLoaded) {
		this.dataLoaded = dataLoaded;
	}

	/**
	 * Parses the guide XML stored at XmlPath with the given handler.
	 * 
	 * @return false when there is no XML or it cannot be read
	 */
	private boolean parseXml(DefaultHandler handler) {
		String xmlPath = PreferenceManager.getDefaultSharedPreferences(this).getString("XmlPath", null);
		// A missing preference or file returns false at once, before any parser is built.
		if (xmlPath == null || !new File(xmlPath).exists())
			return false;
		// A handler may stop early by throwing ParseStopException, which counts as success. Any
		// other failure is logged and returns false.
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(new File(xmlPath), handler);
		} catch (ParseStopException e) {
			// the handler has what it was asked for
		} catch (Exception e) {
			Log.e(TAG, "Error parsing " + xmlPath, e);
			return false;
		}
		return true;
	}

	/**
	 * @return the guide XML's data, parsed once until setDataLoaded(false); null without an XML
	 */
	public Data getData() {
		if (!dataLoaded) {
			DataHandler handler = new DataHandler();
			data = parseXml(handler) ? handler.getData() : null;
			// A failed parse leaves the flag false, so the next call tries again.
			dataLoaded = data != null;
		}
		return data;
	}

	public String getLocale() {
		// Falls back to the device language, such as cs, when no LocalizationId is stored.
		return PreferenceManager.getDefaultSharedPreferences(this).getString("LocalizationId", Locale.getDefault().getLanguage());
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public void setPoiType(String poiType) {
		this.poiType = poiType;
	}

	public String getGuideType() {
		return poiType;
	}

	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}

	public void setCurrentPointId(String currentPointId) {
		this.currentPointId = currentPointId;
	}

	public void setContainsVideos(boolean containsVideos) {
		this.containsVideos = containsVideos;
	}

	public boolean isVideoEnabled() {
		return containsVideos;
	}

	/**
	 * Routes come from the directions service, so navigation needs a connection.
	 */
	public boolean isNavigationEnabled() {
		return isOnline();
	}

	/**
	 * @return the current store of the current action and locale, its points' texts read when
	 *         readText is set and cut to textLimit characters where that is above 0
	 */
	public Store getStore(boolean readText, int textLimit) {
		// Each call parses the XML again and nothing is cached, so a caller that needs the store
		// twice keeps the returned object.
		StoreXmlHandler handler = new StoreXmlHandler(getLocale(), actionType, storeId, readText, textLimit);
		return parseXml(handler) ? handler.getStore() : null;
	}

	/**
	 * Runs a screen's store loader at once, so the store is set before the screen resumes.
	 */
	public static void loadStore(Runnable loader, Activity activity) {
		loader.run();
	}

	public PointData getSelectedPoint() {
		PointHandler handler = new PointHandler(getLocale(), actionType, storeId, currentPointId);
		return parseXml(handler) ? handler.getPoint() : null;
	}

	/**
	 * @return the whole text of a point of the current store, or "" where it has none
	 */
	public String getPointText(String pointId) {
		// -1 turns off the text limit, so whole descriptions are read.
		Store store = getStore(true, -1);
		if (store != null && store.getPoints() != null) {
			for (Object item : store.getPoints()) {
				PointData point = (PointData) item;
				// A matching point with no description is passed over and the loop continues.
				if (point.getId().equals(pointId) && point.getDescription() != null)
					return point.getDescription();
			}
		}
		return "";
	}

	/**
	 * @return the text of a sub-point of the current point, or "" where it has none
	 */
	public String getSubPointText(String subPointId) {
		PointData point = getSelectedPoint();
		if (point != null && point.getSubPoints() != null) {
			for (SubPoint subPoint : point.getSubPoints()) {
				if (subPoint.getId().equals(subPointId) && subPoint.getDescription() != null)
					return subPoint.getDescription();
			}
		}
		return "";
	}

	/**
	 * @return an image manager reading images of the opened data archive
	 */
	public ImageManager createImageManager(int width, int height, ImageView.ScaleType scaleType) {
		// Each call replaces the shared manager, and setImageDisplay then configures the new one.
		imageManager = new ImageManager();
		imageManager.setFolder(dataFileName);
		setImageDisplay(width, height, scaleType);
		return imageManager;
	}

	/**
	 * Sets the display size and scale type for the images loaded next.
	 */
	public void setImageDisplay(int width, int height, ImageView.ScaleType scaleType) {
		// Before createImageManager has run, the call has no effect.
		if (imageManager != null) {
			imageManager.setWidth(width);
			imageManager.setHeight(height);
			imageManager.setScaleType(scaleType);
		}
	}

	/**
	 * @return the one media player the screens share
	 */
	public MediaPlayer getMediaPlayer() {
		// Created on first use, and again after releaseMediaPlayer clears it.
		if (mediaPlayer == null)
			mediaPlayer = new MediaPlayer();
		return mediaPlayer;
	}

	public void stopMediaPlayer() {
		if (mediaPlayer != null) {
			try {
				// stop throws IllegalStateException in states where it is not allowed, such as a
				// player never prepared. That exception is ignored so release can still follow.
				mediaPlayer.stop();
			} catch (IllegalStateException e) {
				// not started
			}
		}
	}

	public void releaseMediaPlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			// Cleared so that getMediaPlayer builds a new player instead of returning a released
			// one.
			mediaPlayer = null;
		}
	}

	/**
	 * @return the server that streams archive entries on 127.0.0.1, bound and started
	 */
	public ArchiveDataSource getArchiveDataSource() {
		if (archiveDataSource == null) {
			archiveDataSource = new ArchiveDataSource();
			// bind comes before start; both run only when the server is first made.
			archiveDataSource.bind();
			archiveDataSource.start();
		}
		// Every call clears the restart flag, whether or not a new server was made.
		streamingActive = false;
		return archiveDataSource;
	}

	/**
	 * @return true when streaming was stopped by stopBackgroundTasks and is to be started again
	 */
	public boolean isStreamingActive() {
		return streamingActive;
	}

	public void stopBackgroundTasks() {
		if (archiveDataSource != null) {
			archiveDataSource.stop();
			archiveDataSource = null;
			// Records that a server existed, so a screen can check isStreamingActive and call
			// getArchiveDataSource to start it again.
			streamingActive = true;
		}
	}

	public void releaseResources() {
		// Stopped before release, so playback ends first.
		stopMediaPlayer();
		releaseMediaPlayer();
	}

	public void onHomeKeyPressed() {
		stopBackgroundTasks();
		releaseResources();
	}

	/**
	 * Deletes the video copies (.dv) that the video player extracts from the archive.
	 */
	public void cleanUpVideos() {
		File[] folders = { getFilesDir(), new File(Environment.getExternalStorageDirectory(), "TelleviaAudioguide/" + getGuideFolder()) };
		for (File folder : folders) {
			// listFiles returns null for a missing folder, which is then skipped.
			File[] files = folder.listFiles();
			if (files != null) {
				for (File file : files) {
					if (file.getName().endsWith(".dv"))
						file.delete();
				}
			}
		}
	}

	public boolean isOnline() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null, which counts as offline.
		return info != null && info.isConnected();
	}

	public static ProgressDialog createProgressDialog(Activity activity) {
		// Indeterminate progress dialog with no title, shown at once; the caller is responsible
		// for dismissing it.
		return ProgressDialog.show(activity, null, activity.getResources().getString(R.string.Loading), true);
	}

	/**
	 * @return the size in megabytes, e.g. 1572864 bytes give "1.5 MB"
	 */
	public static String formatFileSize(long bytes) {
		// Divides by 1048576, which is 1024 squared. The # digits drop trailing zeros, so 1048576
		// bytes give "1 MB".
		return new DecimalFormat("#.##").format(bytes / 1048576.0) + " MB";
	}

	public static Double toDegrees(int micro) {
		// For example, 48855123 gives 48.855123.
		return micro / 1E6;
	}

	/**
	 * @return e.g. "48.855123° N" for latitude 48855123, "16.048765° E" for longitude 16048765
	 */
	public static String formatCoordinate(int micro, boolean isLatitude) {
		String hemisphere = isLatitude ? (micro >= 0 ? "N" : "S") : (micro >= 0 ? "E" : "W");
		// Locale.US keeps the decimal point a dot whatever the device language. The absolute value
		// is printed with its hemisphere letter, so -16048765 as a longitude gives "16.048765° W".
		return String.format(Locale.US, "%.6f° %s", Math.abs(micro) / 1E6, hemisphere);
	}

	/**
	 * @return the drawable resource of that name; throws where there is none
	 */
	public static int getDrawableId(String name) throws NoSuchFieldException, IllegalAccessException {
		// Looks the name up by reflection on the generated R.drawable class; an unknown name
		// throws NoSuchFieldException.
		return R.drawable.class.getField(name).getInt(null);
	}
}
