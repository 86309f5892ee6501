/*
 * Plays one video entry from the guide's data archive. onCreate starts run on a background thread,
 * which copies the entry to a temporary file in internal storage, or in external storage when
 * internal lacks room, and reports the outcome through errorHandler. setupPlayer, called from
 * onResume when the app reports being online, attaches the app-wide MediaPlayer to the surface
 * view. Once the surface exists, prepareMedia loads the temporary file, and onPrepared sizes the
 * surface, starts playback and attaches a MediaController that uses this activity as its control.
 * Leaving the screen, finishing or being destroyed stops the player, deletes the copy and releases
 * the player.
 */
package cz.tellevia.audioguide.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;

import cz.tellevia.audioguide.data.ArchiveReader;
import cz.tellevia.audioguide.data.StorageInfo;
import cz.tellevia.audioguide.znojmo.AudioguideApp;
import cz.tellevia.audioguide.znojmo.R;

import org.acra.ErrorReporter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class VideoPlayerActivity extends Activity implements
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener,
		SurfaceHolder.Callback, MediaController.MediaPlayerControl, Runnable {

	/**
	 * Fixed at 0, so a suspended video restarts from the beginning when it is prepared again.
	 */
	private final int startPosition = 0;
	MediaController mediaController;
	private MediaPlayer mediaPlayer;
	private PhoneStateListener phoneStateListener;
	private SurfaceHolder surfaceHolder;
	private TelephonyManager telephonyManager;

	/**
	 * Created on the main thread, so the controls runnable posted in onPrepared runs there.
	 */
	private final Handler mainHandler = new Handler();

	private String videoFile = "";
	/**
	 * Path of the extracted temporary copy, set by run. It is null until extraction succeeds, and
	 * deleteTempFile removes that file.
	 */
	private String videoPath = null;
	/**
	 * While true, position and duration read as 0 and pause and seekTo do nothing. onPrepared
	 * rewinds to startPosition and clears it.
	 */
	private boolean suspended = false;
	
	/**
	 * run sends copyFailedWhat when extraction throws and noStorageWhat when neither storage has
	 * room. In every case it then sends message 0. prepareMedia also sends copyFailedWhat on any
	 * exception.
	 */
	static final int copyFailedWhat = 101;
	static final int noStorageWhat = 102;
	private final Handler errorHandler = new VideoPlayerHandler(this);

	/**
	 * Needs the layout to be set already, and does nothing when no VideoFile extra was given. The
	 * MediaController is built with false, so it shows no fast-forward or rewind buttons.
	 */
	final void setupPlayer() {
		if (videoFile != null) {
			SurfaceView mPreview = (SurfaceView) findViewById(R.id.surfaceView);
			surfaceHolder = mPreview.getHolder();
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			mPreview.setOnTouchListener(new VideoTouchListener(this));

			// The player is owned by the application and shared with other screens. This activity
			// only attaches its listeners and stops or releases the player through app methods.
			mediaPlayer = ((AudioguideApp) getApplicationContext()).getMediaPlayer();
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnSeekCompleteListener(this);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaController = new MediaController(this, false);
		}
	}

	private boolean prepareMedia() {
		FileInputStream videoStream;
		try {
			// reset returns the shared player to its idle state, whatever it played before, so it
			// can accept a new data source.
			mediaPlayer.reset();
			// While the copy is still running, videoPath is null and the player stays reset with
			// nothing prepared.
			if (videoPath != null) {
				videoStream = new FileInputStream(videoPath);
				mediaPlayer.setDataSource(videoStream.getFD());
				// Closing the stream once setDataSource has taken the descriptor does not stop
				// playback.
				videoStream.close();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setDisplay(surfaceHolder);
				// Prepares synchronously on the calling thread, here the main thread from
				// surfaceCreated.
				mediaPlayer.prepare();
			}
		} catch (Exception e) {
			e.printStackTrace();
			errorHandler.sendEmptyMessage(copyFailedWhat);
		}
		return false;
	}

	/**
	 * The player is stopped before the file is deleted, so the copy is not in use. A failed delete
	 * is ignored.
	 */
	private void deleteTempFile() {
		((AudioguideApp) getApplicationContext()).stopMediaPlayer();
		if (videoPath != null) {
			File videoFileTmp = new File(videoPath);
			videoFileTmp.delete();
		}
	}

	private void releaseAppPlayer() {
		((AudioguideApp) getApplicationContext()).releaseMediaPlayer();
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.MediaController.MediaPlayerControl#canPause()
	 */
	public boolean canPause() {
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.MediaController.MediaPlayerControl#canSeekBackward()
	 */
	public boolean canSeekBackward() {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.MediaController.MediaPlayerControl#canSeekForward()
	 */
	public boolean canSeekForward() {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.MediaController.MediaPlayerControl#getBufferPercentage()
	 */
	public int getBufferPercentage() {
		return 0;
	}

	public int getAudioSessionId() {
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.MediaController.MediaPlayerControl#getCurrentPosition()
	 */
	public int getCurrentPosition() {
		// While suspended, the controller sees position 0 without touching the player. An
		// IllegalStateException also yields 0.
		if (suspended) {
			return 0;
		}
		try {
			if (mediaPlayer != null) {
				return mediaPlayer.getCurrentPosition();
			} else {
				return 0;
			}
		} catch (IllegalStateException e) {
			return 0;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.MediaController.MediaPlayerControl#getDuration()
	 */
	public int getDuration() {
		if (suspended) {
			return 0;
		}
		try {
			if (mediaPlayer != null) {
				return mediaPlayer.getDuration();
			} else {
				return 0;
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.MediaController.MediaPlayerControl#isPlaying()
	 */
	public boolean isPlaying() {
		try {
			if (mediaPlayer != null) {
				return mediaPlayer.isPlaying();
			} else {
				return false;
			}
		} catch (IllegalStateException e) {
			return false;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.media.MediaPlayer.OnBufferingUpdateListener#onBufferingUpdate(android.media.MediaPlayer, int)
	 */
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	/*
	 * (non-Javadoc)
	 * @see android.media.MediaPlayer.OnCompletionListener#onCompletion(android.media.MediaPlayer)
	 */
	public void onCompletion(MediaPlayer mp) {
		// Finishing leads to onDestroy, which deletes the temporary copy and releases the player.
		finish();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Fits the video inside the screen. Example: 640x360 video (1.78) on a 480x800 screen
		// (0.6) gives 480x270. A 4:3 video on 1280x720 gives 960x720. With an unknown 0x0 size the
		// ratio is NaN and the width becomes 0. Without a player yet (still copying, offline) there
		// is no video size to fit.
		if (mediaPlayer == null) {
			super.onConfigurationChanged(newConfig);
			return;
		}
		float videoProportion = (float) mediaPlayer.getVideoWidth() / (float) mediaPlayer.getVideoHeight();
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		int screenHeigth = getWindowManager().getDefaultDisplay().getHeight();
		SurfaceView surf = (SurfaceView) findViewById(R.id.surfaceView);
		ViewGroup.LayoutParams params = surf.getLayoutParams();
		if (videoProportion > (float) screenWidth / (float) screenHeigth) {
			params.width = screenWidth;
			params.height = (int) (((float) screenWidth) / videoProportion);
		} else {
			params.width = (int) (((float) screenHeigth) * videoProportion);
			params.height = screenHeigth;
		}
		surf.setLayoutParams(params);
		super.onConfigurationChanged(newConfig);
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pointvideo);

		// The intent must carry extras. A missing VideoFile key leaves videoFile null, and
		// setupPlayer then does nothing.
		videoFile = getIntent().getExtras().getString("VideoFile");
		// Copying a large entry runs off the main thread. Results come back only as errorHandler
		// messages.
		new Thread(this).start();

		phoneStateListener = new VideoPhoneStateListener(this);

		telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// The call-state listener registered here is removed in onDestroy with LISTEN_NONE.
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		deleteTempFile();
		releaseAppPlayer();
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (videoFile != null) {
			// The error is sent to the ACRA reporter with the entry name and both codes. Returning
			// false leaves it unhandled, so the player then calls onCompletion, which finishes the
			// activity.
			String message = "video file: " + videoFile + " error (" + String.valueOf(what) + ", " + String.valueOf(extra) + ")";
			Exception e = new Exception(message);
			ErrorReporter reporter = ErrorReporter.getInstance();
			if (reporter != null) {
				reporter.handleException(e);
			}

		}
		return false;
	}

	public boolean onKeyDown(int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			((AudioguideApp) getApplicationContext()).onHomeKeyPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		pause();
	}

	public void onPrepared(MediaPlayer mp) {
		// Uses the same fit-inside sizing as onConfigurationChanged. Example: a 360x640 video
		// (0.5625) on a 480x800 screen (0.6) is taller in proportion, so the height is 800 and the
		// width 800 × 0.5625 = 450.
		float videoProportion = (float) mediaPlayer.getVideoWidth() / (float) mediaPlayer.getVideoHeight();
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		int screenHeigth = getWindowManager().getDefaultDisplay().getHeight();
		SurfaceView surf = (SurfaceView) findViewById(R.id.surfaceView);
		ViewGroup.LayoutParams params = surf.getLayoutParams();
		if (videoProportion > (float) screenWidth / (float) screenHeigth) {
			params.width = screenWidth;
			params.height = (int) (((float) screenWidth) / videoProportion);
		} else {
			params.width = (int) (((float) screenHeigth) * videoProportion);
			params.height = screenHeigth;
		}
		surf.setLayoutParams(params);
		// A suspended player is rewound to startPosition before the flag is cleared and playback
		// starts.
		if (suspended)
			mediaPlayer.seekTo(startPosition);
		suspended = false;
		try {
			if (mediaPlayer != null) {
				if (!suspended) {
					mediaPlayer.start();
				}
			}
		} catch (IllegalStateException e) {
		}
		// The controller is bound to this activity and anchored to the surface. It is shown
		// through a runnable posted to the main handler.
		mediaController.setMediaPlayer(this);
		mediaController.setAnchorView(findViewById(R.id.surfaceView));
		mainHandler.post(new VideoShowControlsRunnable(this));
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The copy deleted when the user left is made again, and shown once ready, as at the start.
		if (videoPath != null && !new File(videoPath).exists()) {
			findViewById(R.id.surfaceView).setVisibility(View.GONE);
			new Thread(this).start();
		}
		// The player is wired up only when the app reports a connection. Without one, no surface
		// callback is registered, so nothing is prepared.
		boolean hasConnection = ((AudioguideApp) getApplicationContext()).isOnline();
		if (hasConnection) {
			setupPlayer();
		}
	}

	public void onSeekComplete(MediaPlayer mp) {
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onUserLeaveHint()
	 */
	@Override
	public void onUserLeaveHint() {
		// Runs when the user leaves, for example with Home. The copy is deleted and the player
		// released, and onResume extracts the file again because it is missing.
		deleteTempFile();
		releaseAppPlayer();
		super.onUserLeaveHint();
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.MediaController.MediaPlayerControl#pause()
	 */
	public void pause() {
		try {
			if (mediaPlayer != null) {
				// Pausing is skipped while suspended.
				if (!suspended) {
					mediaPlayer.pause();
				}
			}
		} catch (IllegalStateException e) {
		}
	}

	public void run() {
		String tempPath = null;
		AudioguideApp app = (AudioguideApp) getApplicationContext();
		String sdCardPath = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
				.getString("StoragePath", null);

		// An IOException leaves the size at 0. Then nothing is extracted and only message 0 is
		// sent.
		long entrySize = 0;
		try {
			entrySize = ArchiveReader.getEntrySize(sdCardPath + "/" + app.getDataFileName(), videoFile);
		} catch (IOException e) {
		}

		if (entrySize > 0) {
			StorageInfo intStorage = new StorageInfo(getFilesDir(), getResources().getString(
					R.string.InternalStorage));
			// Internal storage is used if its free bytes at least equal the entry size. Otherwise
			// external storage under TelleviaAudioguide/<guide folder> is used. Example: a 50 MB
			// entry with 30 MB free internally goes to external storage.
			if (intStorage.getAvailableBytes() >= entrySize) {
				tempPath = intStorage.getPath();
			}
			if (tempPath == null) {
				if (AudioguideApp.isExternalStorageAvailable()) {
					StorageInfo extStorage = new StorageInfo(Environment.getExternalStorageDirectory(),
							getResources().getString(R.string.ExternalStorage));
					if (extStorage.getAvailableBytes() >= entrySize) {
						tempPath = extStorage.getPath() + "/TelleviaAudioguide/" + app.getGuideFolder();
					}
				}
			}
			if (tempPath != null) {
				try {
					// The entry is extracted under tempPath with a ".dv" suffix, and the returned
					// path becomes videoPath, which prepareMedia and deleteTempFile use.
					videoPath = ArchiveReader.extractEntry(sdCardPath + "/" + app.getDataFileName(), videoFile, tempPath, ".dv");
				} catch (IOException e) {
					Message message = new Message();
					message.what = copyFailedWhat;
					errorHandler.sendMessage(message);
				}
			} else {
				Message message = new Message();
				message.what = noStorageWhat;
				errorHandler.sendMessage(message);
			}
		}
		// Sent last in every run, after any error message.
		errorHandler.sendEmptyMessage(0);
	}

	public void seekTo(int pos) {
		try {
			if (mediaPlayer != null) {
				if (!suspended) {
					// Seeking is ignored while suspended. The controller gets false from
					// canSeekForward and canSeekBackward.
					mediaPlayer.seekTo(pos);
				}
			}
		} catch (IllegalStateException e) {
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.MediaController.MediaPlayerControl#start()
	 */
	public void start() {
		try {
			if (mediaPlayer != null) {
				// Unlike pause and seekTo, start does not check the suspended flag.
				mediaPlayer.start();
			}
		} catch (IllegalStateException e) {
		}
	}

	public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int j, int k) {
	}

	public void surfaceCreated(SurfaceHolder surfaceholder) {
		// Preparation waits for the surface, since the player needs a display. If the copy is not
		// finished yet, prepareMedia only resets the player.
		prepareMedia();
	}

	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
	}

}
