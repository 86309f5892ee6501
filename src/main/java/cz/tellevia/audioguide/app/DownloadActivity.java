package cz.tellevia.audioguide.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cz.tellevia.audioguide.data.FileDownloadTask;
import cz.tellevia.audioguide.data.FileSizeFetcher;
import cz.tellevia.audioguide.data.StorageInfo;
import cz.tellevia.audioguide.data.Store;
import cz.tellevia.audioguide.exception.RemoteDataException;
import cz.tellevia.audioguide.znojmo.AudioguideApp;
import cz.tellevia.audioguide.znojmo.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Activity used to present download of data to the user with option to select
 * storage. After download, starts new activity with list of Stores or with
 * the POIs of a single store
 * 
 * 
 */
public class DownloadActivity extends AbstractDownloadActivity {
	/**
	 * Activity class name for use in error logs and messages
	 */
	static final String TAG = DownloadActivity.class.getSimpleName();

	/**
	 * Identifier of the data, used as folder name in storage
	 */
	String dataId;

	/**
	 * Name of the data file without videos
	 */
	private String normalFileName = null;

	/**
	 * Name of the alternative data file with videos included
	 */
	private String videoFileName = null;

	/**
	 * Stores to open after download
	 */
	private ArrayList stores = null;

	/**
	 * Name of the data language
	 */
	private String languageName;

	/**
	 * Size of data file containing videos
	 */
	long videoSize = 0;

	/**
	 * Size of normal data file
	 */
	long normalSize = 0;

	/**
	 * Number of bytes already downloaded
	 */
	private long downloadedBytes = 0;

	/**
	 * True if user has enough free space in storage for data to be downloaded
	 */
	private boolean hasSpace = false;

	/**
	 * List of storage options that are presented to user
	 */
	final ArrayList storageOptions = new ArrayList();

	/**
	 * True if user wants to download file with videos included
	 */
	boolean useVideo = false;

	/**
	 * Path to storage selected by user for data file placement
	 */
	String storagePath;

	/**
	 * Initialize activity.
	 */
	public DownloadActivity() {
		// The layout ID has to be known before AbstractDownloadActivity.onCreate calls
		// setContentView.
		super();

		// Provide the layout resource for this activity
		// (used in superclass' onCreate method).
		super.setLayoutId(R.layout.datadownload);

	}

	/**
	 * Delete old version of data file to save storage space
	 * 
	 * @param fileName
	 *            name of the current data file
	 */
	private void deleteOldFiles(final String fileName) {
		// Only names containing "_vr_" are cleaned up. Example: for "base_vr_v1_en", files
		// starting with "base" and ending with "en" are deleted, except the current file itself.
		if (fileName.contains("_vr_")) {
			final SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());

			final String path = pref.getString("StoragePath", null);

			if (path != null) {
				final File dir = new File(path);

				if (dir.exists()) {
					final File[] files = dir.listFiles(new DdaFileFilter(this));

					// get new data file base and version string
					final String[] fileNameParts = fileName.split("_vr_");

					// Anything other than exactly one "_vr_" marker leaves the directory
					// untouched.
					if (fileNameParts.length == 2) {
						final String nameBase = fileNameParts[0];
						String versionDate = fileNameParts[1];
						final String[] dateString = versionDate.split("_");
						// check if we have correct number
						if (dateString.length > 1) {
							// cut off the part before the first underscore
							versionDate = versionDate.substring(dateString[0]
									.length() + 1);
						}

						// compare old file names with current file name
						for (final File file : files) {
							final String oldFile = file.getName();

							if (oldFile.startsWith(nameBase)
									&& oldFile.endsWith(versionDate)
									&& oldFile.compareTo(fileName) != 0) {
								// delete files with different date than
								// currently selected data file
								file.delete();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Setup checkbox for including video - decide whether to include and set
	 * properties of checkbox
	 * 
	 * @param enabled
	 *            true if checkbox should be enabled
	 * @param checked
	 *            initial checked state of checkbox
	 */
	private void setupVideoCheckBox(final boolean enabled, final boolean checked) {
		// get checkbox component
		final CheckBox videoBox = (CheckBox) findViewById(R.id.includeVideoCheckBox);

		// A false value is not applied, so the checkbox keeps its existing state.
		if (checked) {
			videoBox.setChecked(checked);
		}

		videoBox.setEnabled(enabled);

		// check if button is not needed
		if (videoFileName == null || normalFileName == null) {
			// make checkbox invisible
			videoBox.setVisibility(View.GONE);
		}
		// The listener receives the enabled flag, so a locked checkbox stays locked.
		videoBox.setOnCheckedChangeListener(new SizeCheckedChangeListener(
				this, enabled));
	}

	/**
	 * Set entries of storage selector spinner and setup selection listener
	 * 
	 * @param enabled
	 *            true to enable selection of storage
	 * @param currentDataSize
	 *            size of the data to download
	 * @return true if at least one storage has enough free space
	 */
	boolean setupStorageSpinner(final boolean enabled,
			final long currentDataSize) {
		boolean result = false;

		if (storageOptions != null) {
			storageOptions.clear();
		}

		// External storage is added first, so it becomes the default selection at index 0 when it
		// has room.
		if (AudioguideApp.isExternalStorageAvailable()) {
			// check if external storage is available
			final StorageInfo externalStorage = new StorageInfo(
					Environment.getExternalStorageDirectory(),
					getResources().getString(R.string.ExternalStorage));

			// selection is possible only with enough space on storage
			if (externalStorage.getAvailableBytes() >= currentDataSize
					- downloadedBytes) {
				storageOptions.add(externalStorage);
			}
		}

		final StorageInfo internalStorage = new StorageInfo(getFilesDir(),
				getResources().getString(R.string.InternalStorage));

		// selection is possible only with enough space on storage
		if (internalStorage.getAvailableBytes() >= currentDataSize
				- downloadedBytes) {
			storageOptions.add(internalStorage);
		}

		// find spinner control and set it's data source
		final Spinner spinner = (Spinner) findViewById(R.id.storageSpinner);
		final DownloadStorageSpinnerAdapter dataAdapter = new DownloadStorageSpinnerAdapter(this, this,
				storageOptions);
		spinner.setAdapter(dataAdapter);
		spinner.setEnabled(enabled);

		// setup spinner selection listener
		spinner.setOnItemSelectedListener(null);
		spinner.setOnItemSelectedListener(new StorageSelectionListener(this));

		if (storageOptions.size() != 0) {
			// default selection is first item in spinner
			spinner.setSelection(0);

			// get path already used
			final SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());

			final String path = pref.getString("StoragePath", null);
			// reselect existing storage location if it is still available

			if (path != null) {
				for (int i = 0; i < this.storageOptions.size(); i++) {
					// build currently checked file path
					final String currentPath = ((StorageInfo) this.storageOptions.get(i))
							.getPath()
							+ "/TelleviaAudioguide/" + dataId;
					if (currentPath.compareTo(path) == 0) {
						spinner.setSelection(i);
						// update value of selected path
						storagePath = path;
					}
				}
			}
			// True as soon as any storage qualifies, even if the stored path was not found among
			// the options.
			result = true;
		}

		return result;
	}

	/**
	 * Open store list activity after download
	 */
	@Override
	protected final void openNextScreen() {
		final AudioguideApp app = (AudioguideApp) getApplicationContext();
		// With no stores in the extras, this does nothing and the activity stays open.
		if (this.stores != null) {
			// check if more than one POI stores
			if (stores.size() > 1) {
				final Intent myIntent = new Intent(this, StoresListActivity.class);
				myIntent.putParcelableArrayListExtra("Stores", stores);
				startActivity(myIntent);
				finish();
			} else {
				// pass individual data store to POI list
				final Store store = (Store) stores.get(0);
				app.setStoreId(store.getId());
				final Intent myIntent = new Intent(this, PoiTabActivity.class);
				myIntent.putExtra("Store", store);
				startActivity(myIntent);
				finish();
			}
		}
	}

	@Override
	protected final void cancelDownload() {
		if (downloadTask != null) {
			// Passing true interrupts the task if it is already running.
			downloadTask.cancel(true);
		}
	}

	/**
	 * Start task for downloading data file
	 * 
	 * @param view
	 *            UI button that started download
	 */
	public void downloadClick(final View view) {

		// check network availability first
		if (this.app.isOnline()) {
			long currentSize = normalSize;
			String fileName = this.normalFileName;
			// The video choice also changes the size that was checked and the file that is
			// downloaded.
			if (useVideo) {
				currentSize = videoSize;
				fileName = this.videoFileName;
			}

			final AudioguideApp app = (AudioguideApp) getApplicationContext();
			app.setContainsVideos(useVideo);
			// store file name and basic app parameters
			app.setDataFileName(fileName);

			// size is -1 if the server could not provide the file
			if (currentSize != -1) {
				// hasSpace was computed from the size that was the default when the screen opened.
				if (hasSpace) {
					// disable button to prevent re-starting download while it
					// is loading
					((Button) view).setEnabled(false);

					// store path
					final SharedPreferences pref = PreferenceManager
							.getDefaultSharedPreferences(getApplicationContext());

					final SharedPreferences.Editor edit = pref.edit();
					edit.putString("StoragePath", storagePath);
					// If storagePath is null, putString removes the key, so the read-back below
					// returns null and no task starts.
					edit.commit();

					final String path = pref.getString("StoragePath", null);

					if (path != null) {
						final File dir = new File(path);

						if (!dir.exists()) {
							dir.mkdirs();
						}
						// build selected storage location path
						final String filePath = path + "/" + fileName;
						// start task for data file download
						final String url = "http://downloads.example/download.aspx";
						// The bytes already downloaded are passed along with the target path.
						downloadTask = new FileDownloadTask(fileName, filePath,
								url, this.downloadedBytes);
						downloadTask.execute();
					}
					// force progress bar update by sending empty message
					handler.sendEmptyMessage(0);
				} else {
					// cannot start download, tell user
					// build alert dialog to ask user
					final AlertDialog dialog = new AlertDialog.Builder(this)
							.create();
					dialog.setTitle(getResources().getString(
							R.string.NotEnoughFreeSpace));
					dialog.setMessage(getResources().getString(
							R.string.FreeYourSpace));
					dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
							new DownloadDialogDismissListener(this));
					dialog.setIcon(android.R.drawable.ic_popup_disk_full);
					dialog.show();
				}
			} else {
				final AlertDialog dialog = new AlertDialog.Builder(this)
						.create();
				dialog.setTitle(getResources()
						.getString(R.string.ServerError));
				dialog.setMessage(getResources().getString(
						R.string.DataNotAvailable));
				dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
						new DownloadDialogCancelListener(this));
				dialog.setIcon(android.R.drawable.ic_dialog_info);
				dialog.show();
			}
		} else {
			// no internet connection
			// build alert dialog to ask user
			final AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setTitle(getResources().getString(R.string.NoInternet));
			dialog.setMessage(getResources().getString(
					R.string.NoInternetConnection));
			dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
					new DownloadDialogConfirmListener(this));
			dialog.setIcon(android.R.drawable.ic_dialog_info);
			dialog.show();
		}
	}

	/**
	 * Run activity for starting audioguide
	 * 
	 * @param view
	 *            UI button that started the audioguide
	 */
	public void launchClick(final View view) {
		openNextScreen();
	}

	/**
	 * Override to cancel downloads on pressing back button
	 */
	@Override
	public void onBackPressed() {
		this.cancelDownload();
		super.onBackPressed();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// set custom exception handler for logging and reporting errors
		Thread
				.setDefaultUncaughtExceptionHandler(new CrashHandler(
						getApplicationContext()));

		super.onCreate(savedInstanceState);

		final String actionTitle = getIntent().getExtras().getString(
				"ActionTitle");
		// Zero when the extra is missing. A nonzero value marks a download resumed from an earlier
		// run.
		downloadedBytes = getIntent().getExtras().getLong("DownloadFrom");
		dataId = getIntent().getExtras().getString("DataId");
		languageName = getIntent().getExtras().getString("LanguageName");

		if (getIntent().getExtras().containsKey("Stores")) {
			stores = getIntent().getExtras()
					.getParcelableArrayList("Stores");
		}

		if (getIntent().getExtras().containsKey("VideoFileName")) {
			videoFileName = getIntent().getExtras().getString("VideoFileName");
		}

		if (getIntent().getExtras().containsKey("NormalFileName")) {
			normalFileName = getIntent().getExtras().getString("NormalFileName");
		}

		// delete old versions of selected data file if we have old ones
		if (normalFileName != null) {
			deleteOldFiles(normalFileName);
		}
		if (videoFileName != null) {
			deleteOldFiles(videoFileName);
		}

		// check network availability first
		if (this.app.isOnline()) {
			try {
				// get file sizes from server
				if (videoFileName != null) {
					videoSize = FileSizeFetcher
							.fetchFileSize(videoFileName);
				}

				if (normalFileName != null) {
					normalSize = FileSizeFetcher
							.fetchFileSize(normalFileName);
				}
			} catch (final RemoteDataException e) {
				Toast.makeText(getApplicationContext(),
						e.getMessageResId(), Toast.LENGTH_LONG)
						.show();
			}
		}
		((TextView) findViewById(R.id.titleTextView)).setText(actionTitle);
		((TextView) findViewById(R.id.languageTextView)).setText(getResources()
				.getText(R.string.Language)
				+ ": "
				+ languageName.toUpperCase());

		// set default data size as normal size of data
		boolean defaultIncludeVideo = false;
		long currentDataSize = 0;

		// The normal file is preferred. The video file becomes the default only when no normal
		// size is known. A size of -1 counts as unknown here.
		if (normalSize > 0) {
			currentDataSize = normalSize;
		} else {
			if (videoSize > 0) {
				currentDataSize = videoSize;
				defaultIncludeVideo = true;
			}
		}

		final String size = AudioguideApp.formatFileSize(currentDataSize);
		final String text = getResources().getText(R.string.Size) + ": " + size;
		((TextView) findViewById(R.id.sizeTextView)).setText(text);
		progressBar = (ProgressBar) findViewById(R.id.downloadProgressBar);
		progressBar.setMax(100);

		int percent = 0;

		// set progress bar if network is available
		if (this.app.isOnline()) {
			// check for bigger downloaded value than current file size
			if (downloadedBytes > currentDataSize) {
				// A stored offset larger than the file cannot be resumed, so the download counts
				// from zero.
				downloadedBytes = 0;
			}
			if (currentDataSize > 0) {
				// The multiplication is done in long before dividing. Example: 500 of 2000 bytes
				// gives 25.
				percent = (int) ((downloadedBytes * 100) / currentDataSize);
			}
		}
		progressBar.setProgress(percent);

		// A partly finished download locks the storage and video choices to their defaults, so the
		// resume uses the same file.
		if (percent > 0) {
			// disable storage selector
			hasSpace = setupStorageSpinner(false, currentDataSize);

			// disable video checkbox
			this.useVideo = defaultIncludeVideo;
			setupVideoCheckBox(false, defaultIncludeVideo);
		} else {
			// initialize storage selector
			hasSpace = setupStorageSpinner(true, currentDataSize);
			this.useVideo = defaultIncludeVideo;
			setupVideoCheckBox(true, defaultIncludeVideo);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
