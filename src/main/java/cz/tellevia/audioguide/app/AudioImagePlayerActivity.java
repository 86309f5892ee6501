package cz.tellevia.audioguide.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;

import cz.tellevia.audioguide.customgui.TelleviaGallery;
import cz.tellevia.audioguide.data.ArchiveDataSource;
import cz.tellevia.audioguide.znojmo.AudioguideApp;
import cz.tellevia.audioguide.znojmo.R;

import java.util.ArrayList;

import org.acra.ACRA;

/**
 * Acts as its own MediaPlayerControl, so the MediaController calls the methods below. Those
 * methods swallow IllegalStateException because MediaPlayer throws it when called in the wrong
 * state, such as before preparation finishes.
 */
public class AudioImagePlayerActivity extends Activity implements
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
		MediaController.MediaPlayerControl {
	/**
	 * Class name for error logging
	 */
	private static final String TAG = AudioImagePlayerActivity.class
			.getSimpleName();

	/**
	 * Name of the audio file to play
	 */
	private String audioFile;

	/**
	 * Dialog for displaying status to user
	 */
	private ProgressDialog progressDialog;

	/**
	 * Handler for displaying player controls from main thread
	 */
	private final Handler uiHandler = new Handler();

	/**
	 * Instance of the media player
	 */
	private MediaPlayer player;

	/**
	 * Telephony manager for pausing audio during calls
	 */
	private TelephonyManager telephonyManager;

	/**
	 * Incoming phone call listener
	 */
	private PhoneStateListener phoneListener;

	/**
	 * Play flag
	 */
	private boolean playWhenReady = true;

	/**
	 * List of images for gallery adapter
	 */
	private ArrayList images;

	/**
	 * MediaPlayer controls
	 */
	MediaController controller;

	/**
	 * Image gallery widget
	 */
	private TelleviaGallery gallery;

	/**
	 * Audio data source providing the port used in audio file URLs
	 */
	private ArchiveDataSource audioData;

	/**
	 * Use streaming for audio file and method for starting playback
	 */
	private void startPlayback() {
		try {
			if (audioFile != null) {
				// The player instance is shared through the application object, not owned by this
				// activity.
				player = ((AudioguideApp) getApplicationContext()).getMediaPlayer();
				player.setOnBufferingUpdateListener(this);
				player.setOnCompletionListener(this);
				player.setOnPreparedListener(this);
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				player.setOnErrorListener(this);
				controller = new MediaController(this, false);
				gallery.setMediaController(controller);
				audioData = ((AudioguideApp) getApplicationContext()).getArchiveDataSource();
				// Returns the shared player to the Idle state. setDataSource would throw if the
				// player still held an earlier source.
				player.reset();

				final AudioguideApp app = (AudioguideApp) this
						.getApplicationContext();

				final SharedPreferences pref = PreferenceManager
						.getDefaultSharedPreferences(getApplicationContext());

				// Without a stored path nothing is prepared, so onPrepared never runs and the
				// controller is never shown.
				final String path = pref.getString("StoragePath", null);

				if (path != null) {
					final String format = "http://127.0.0.1:%d/%s:%s:%s";
					// add data file path, audio file name and mime type
					final String url = String.format(format,
							audioData.getPort(), path + "/" + app.getDataFileName(),
							audioFile, "audio/mp3");
					player.setDataSource(url);
					player.setAudioStreamType(AudioManager.STREAM_MUSIC);
					// Returns at once; playback continues in onPrepared, and failures arrive in
					// onError.
					player.prepareAsync();
				}

			}
		} catch (final Exception e) {
			// cancel wait dialog if it is active
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			ACRA.getErrorReporter().handleSilentException(e);
			Toast.makeText(this, R.string.audioplayerError,
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Stop all background tasks and threads of application
	 */
	private void stopBackgroundTasks() {
		final AudioguideApp app = (AudioguideApp) this.getApplicationContext();
		app.stopBackgroundTasks();
	}

	/**
	 * release resources of application
	 */
	private void releaseResources() {
		final AudioguideApp app = (AudioguideApp) this.getApplicationContext();
		app.releaseResources();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.MediaPlayerControl#canPause()
	 */
	@Override
	public boolean canPause() {
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.MediaPlayerControl#canSeekBackward()
	 */
	@Override
	public boolean canSeekBackward() {
		// Seeking is reported as unsupported in both directions, so the controller hides those
		// buttons.
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.MediaPlayerControl#canSeekForward()
	 */
	@Override
	public boolean canSeekForward() {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.MediaPlayerControl#getBufferPercentage()
	 */
	@Override
	public int getBufferPercentage() {
		// Buffering progress is not tracked; onBufferingUpdate ignores its value.
		return 0;
	}

	public int getAudioSessionId() {
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.MediaPlayerControl#getCurrentPosition()
	 */
	@Override
	public int getCurrentPosition() {
		try {
			if (player != null) {
				return player.getCurrentPosition();
			}
		} catch (final IllegalStateException e) {
			return 0;
		}
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.MediaPlayerControl#getDuration()
	 */
	@Override
	public int getDuration() {
		try {
			if (player != null) {
				return player.getDuration();
			}
		} catch (final IllegalStateException e) {
			e.printStackTrace();
			return 0;
		}

		return 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.MediaPlayerControl#isPlaying()
	 */
	@Override
	public boolean isPlaying() {
		try {
			if (player != null) {
				return player.isPlaying();
			}
		} catch (final IllegalStateException e) {
			return false;
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.media.MediaPlayer.OnBufferingUpdateListener#onBufferingUpdate(
	 * android.media.MediaPlayer, int)
	 */
	@Override
	public void onBufferingUpdate(final MediaPlayer mp, final int percent) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.media.MediaPlayer.OnCompletionListener#onCompletion(android.
	 * media.MediaPlayer)
	 */
	@Override
	public void onCompletion(final MediaPlayer mp) {

	}

	/**
	 * Recreate gallery adapter, keeping the selected image
	 */
	@Override
	public void onConfigurationChanged(final Configuration config) {
		// The gallery is rebuilt on rotation. The position is read first so the same image stays
		// selected.
		final int selectedPosition = gallery.getSelectedItemPosition();
		gallery.setAdapter(new PointGalleryAdapter(this, images));
		gallery.setSelection(selectedPosition);
		super.onConfigurationChanged(config);
	}

	/**
	 * Initialize player, prepare view and data
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pointaudioimage);

		this.progressDialog = AudioguideApp.createProgressDialog(this);
		// Extras must be present; a missing bundle throws here. A null image list leaves the
		// gallery without an adapter.
		images = getIntent().getExtras().getParcelableArrayList(
				"Images");
		audioFile = getIntent().getExtras().getString("AudioFile");
		gallery = (TelleviaGallery) findViewById(R.id.HorizontalGallery);

		if (images != null) {
			gallery.setAdapter(new PointGalleryAdapter(this, images));
		}

		try {
			startPlayback();

		} catch (final RuntimeException e) {
			Log.e(AudioImagePlayerActivity.TAG,
					"Error initializing player...", e);
			ACRA.getErrorReporter().handleSilentException(e);
		}

		// setup event handlers and services
		this.phoneListener = new PauseOnCallListener(this);
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Registered after playback starts and unregistered in onDestroy. Without the LISTEN_NONE
		// call there, the listener would outlive the activity.
		telephonyManager.listen(this.phoneListener,
				PhoneStateListener.LISTEN_CALL_STATE);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		telephonyManager.listen(this.phoneListener,
				PhoneStateListener.LISTEN_NONE);

		// Stops shared background tasks and releases shared resources, not just this activity's
		// player.
		this.stopBackgroundTasks();
		releaseResources();

		super.onDestroy();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.media.MediaPlayer.OnErrorListener#onError(android.media.MediaPlayer
	 * , int, int)
	 */
	@Override
	public boolean onError(final MediaPlayer mp, final int what, final int extra) {
		// cancel wait dialog if it is active
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle(R.string.audioplayerError);
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getText(
				android.R.string.ok), new PlayerDialogClickListener(this));
		dialog.show();

		// Returning false makes MediaPlayer also call onCompletion, which does nothing here.
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			final AudioguideApp tellevia = (AudioguideApp) getApplicationContext();
			tellevia.onHomeKeyPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Start playing audio file if recording was selected, show player view
	 */
	@Override
	public void onPrepared(final MediaPlayer mp) {

		try {
			// Starts only while playWhenReady is set; otherwise the player stays prepared but
			// paused.
			if (player != null && playWhenReady) {
				player.start();
			}
		} catch (final IllegalStateException e) {
		}

		// close wait dialog, show player view
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Cleared so later calls skip the dismiss.
			progressDialog = null;
		}

		// The controller is created in startPlayback, so this relies on that call having
		// succeeded.
		controller.setMediaPlayer(this);
		controller.setAnchorView(findViewById(R.id.HorizontalGallery));
		// Posted to the UI handler so the controller appears only after this callback returns.
		this.uiHandler.post(new ShowPlayerControlsTask(this));
	}

	/**
	 * Handle playback in background, restart streaming when the app is brought
	 * to foreground
	 */
	@Override
	public void onResume() {
		super.onResume();

		final AudioguideApp app = (AudioguideApp) getApplicationContext();

		// if streaming is active, restart it
		// because threads were stopped on exit
		if (app.isStreamingActive()) {
			// Playback is rebuilt from scratch because onUserLeaveHint stopped the background
			// tasks.
			startPlayback();
		}
		app.setImageDisplay(this.getWindowManager().getDefaultDisplay()
				.getWidth(), this.getWindowManager().getDefaultDisplay()
				.getHeight(), ImageView.ScaleType.FIT_CENTER);
	}

	/**
	 * Stop all background threads on exit by user
	 */
	@Override
	public void onUserLeaveHint() {
		// Runs when the user leaves by choice, for example with Home, so the tasks are not left
		// running in the background.
		stopBackgroundTasks();
		releaseResources();
		super.onUserLeaveHint();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.MediaPlayerControl#pause()
	 */
	@Override
	public void pause() {
		// Leaves playWhenReady set, so a later onPrepared will still start playback.
		this.playWhenReady = true;
		try {
			if (player != null) {
				player.pause();
			}
		} catch (final IllegalStateException e) {
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.MediaPlayerControl#seekTo(int)
	 */
	@Override
	public void seekTo(final int pos) {
		try {
			if (player != null) {
				player.seekTo(pos);
			}
		} catch (final IllegalStateException e) {

		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.MediaPlayerControl#start()
	 */
	@Override
	public void start() {
		try {
			if (player != null) {
				player.start();
			}
		} catch (final IllegalStateException e) {

		}

	}
}
