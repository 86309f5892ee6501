package cz.tellevia.audioguide.app;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ProgressBar;

import cz.tellevia.audioguide.data.DownloadStatus;
import cz.tellevia.audioguide.data.FileDownloadTask;
import cz.tellevia.audioguide.znojmo.AudioguideApp;
import cz.tellevia.audioguide.znojmo.R;

import java.util.concurrent.ExecutionException;

/**
 * Abstract activity used for classes that need to display information about
 * data download in progress and perform data download. Includes UI elements and
 * code for download progress listening, setting text in UI and error handling.
 * 
 */
public abstract class AbstractDownloadActivity extends TelleviaActivity {

	/**
	 * Activity class name for use in error logs and messages
	 */
	private static final String TAG = AbstractDownloadActivity.class
			.getSimpleName();

	/**
	 * Data download task
	 */
	protected FileDownloadTask downloadTask;

	/**
	 * Progress bar displaying download progress
	 */
	protected ProgressBar progressBar;

	/**
	 * Handler for passing information about download progress to main activity
	 */
	protected Handler handler;

	/**
	 * Instance of custom Application object for use in application specific
	 * initialization
	 */
	protected AudioguideApp app;

	/**
	 * Layout resource ID of UI
	 */
	private int layoutId;

	/**
	 * Byte offset to resume the download from. Set and read only by subclasses.
	 */
	protected long downloadFrom = 0;

	/**
	 * Get result of resource download task. Catches all exceptions and shows
	 * an error dialog on failure
	 * 
	 * @param task
	 *            download task from which to get result
	 * @return result of download task
	 */
	protected final DownloadStatus getDownloadResult(
			final FileDownloadTask task) {
		// Returned unchanged if get() throws, so every failure path reports FAILED.
		DownloadStatus result = DownloadStatus.FAILED;

		try {
			// Blocks the calling thread until the task finishes or fails.
			result = (DownloadStatus) task.get();
		} catch (InterruptedException e) {
			Log.e(AbstractDownloadActivity.TAG, "Error downloading data file", e);
			showDownloadError(e);
		} catch (ExecutionException e) {
			Log.e(AbstractDownloadActivity.TAG, "Error downloading data file", e);
			// Unwraps the task's own error so the dialog shows its message rather than the
			// wrapper's.
			showDownloadError(e.getCause());
		} catch (Exception e) {
			Log.e(AbstractDownloadActivity.TAG, "Error downloading data file", e);
			showDownloadError(e);
		}

		return result;

	}

	/**
	 * Run activity for display next to this activity in workflow after
	 * download. Method is allowed to finish this activity.
	 */
	protected abstract void openNextScreen();

	/**
	 * Set resource ID of main UI layout
	 * 
	 * @param tLayoutId
	 *            resource ID of main UI layout
	 */
	public final void setLayoutId(final int tLayoutId) {
		layoutId = tLayoutId;
	}

	/**
	 * Display "Download failed" alert dialog
	 * 
	 * @param error
	 *            error to display
	 */
	protected final void showDownloadError(final Throwable error) {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle(getResources().getString(R.string.downloadFailedTitle));
		// The error's message fills the placeholder in the format string. A null message appears
		// as the text "null".
		final String msg = getResources().getString(
				R.string.downloadFailedMessage, error.getMessage());
		dialog.setMessage(msg);
		dialog.setButton("OK", new DownloadErrorDialogListener(this));
		dialog.setIcon(android.R.drawable.ic_dialog_info);
		dialog.show();
	}

	/**
	 * Cancel the running download
	 */
	protected abstract void cancelDownload();

	/**
	 * It is necessary to call from overridden versions of this method to setup
	 * the main layout
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// layoutId must be set before this runs, for example from the subclass constructor. This
		// call replaces the content view set by TelleviaActivity.
		setContentView(layoutId);
		progressBar = (ProgressBar) findViewById(R.id.downloadProgressBar);
		// The cast requires the manifest to declare AudioguideApp as the application class.
		app = (AudioguideApp) getApplicationContext();
		// create handler for custom message processing
		handler = new DownloadProgressHandler(this);
	}
}
