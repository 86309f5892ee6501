/*
 * Tests audio and video playback under Robolectric. Audio is not copied: the player gets a URL on
 * a local HTTP server that the app runs over the installed archive, and get reads that URL back
 * over a raw socket. Video is instead copied out of the archive into a .dv file in the files
 * directory and played through a SurfaceView. The copy is deleted when the screen stops, and a
 * failed copy ends in a dialog. The @Before provider lets the shadow player accept every source.
 */
package cz.tellevia.audioguide.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Gallery;

import cz.tellevia.audioguide.Guide;
import cz.tellevia.audioguide.znojmo.R;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {

	@Before
	public void deviceDecodesAnything() {
		// Every source gets media info: 60000 ms long and prepared with a 0 ms delay, so playback
		// can start as soon as the main looper is idled.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	/**
	 * The reference bytes of an archive entry, compared with what is served or copied.
	 */
	static byte[] media(String name) throws Exception {
		return Files.readAllBytes(new File("stubs/guide/media/" + name).toPath());
	}

	/** GETs a URL of the archive stream server as a player does, the Range header second. */
	static byte[] get(URI url, String range) throws Exception {
		try (Socket socket = new Socket(url.getHost(), url.getPort())) {
			OutputStream out = socket.getOutputStream();
			// A range such as "100-" asks for the bytes from 100 to the end.
			out.write(("GET " + url.getRawPath() + " HTTP/1.1\r\n" + (range == null ? "" : "Range: bytes=" + range + "\r\n")
					+ "Host: 127.0.0.1\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
			out.flush();
			// readAllBytes returns only once the server closes the connection, so this expects one
			// response per connection.
			byte[] answer = socket.getInputStream().readAllBytes();
			// ISO-8859-1 maps each byte to one char, so the index of the blank line is a byte
			// offset; the +4 skips the blank line to reach the body.
			String text = new String(answer, StandardCharsets.ISO_8859_1);
			return Arrays.copyOfRange(answer, text.indexOf("\r\n\r\n") + 4, answer.length);
		}
	}

	/** The audio screen that the town hall's audio button opens. */
	static ActivityController<AudioImagePlayerActivity> audio() throws Exception {
		Guide.install("centre_en.dda");
		Guide.tapAction(Guide.home(), "Town walk");
		Guide.app().setCurrentPointId("1");
		PointInfoActivity info = Guide.start(PointInfoActivity.class, new Intent(Guide.app(), PointInfoActivity.class));
		// The audio button only starts an intent; the test builds the audio screen from that
		// intent.
		info.findViewById(R.id.audioBtn).performClick();
		Intent intent = shadowOf(info).getNextStartedActivity();
		return Robolectric.buildActivity(AudioImagePlayerActivity.class, intent).setup();
	}

	@Test
	public void audioPlaysTheEntryStreamedFromTheArchiveBesideItsImages() throws Exception {
		AudioImagePlayerActivity screen = audio().get();
		assertEquals(2, ((Gallery) screen.findViewById(R.id.HorizontalGallery)).getAdapter().getCount());
		MediaPlayer player = Guide.app().getMediaPlayer();
		// Idling delivers the prepared callback, after which the player is playing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.isPlaying());
		assertTrue(screen.controller.isShowing());

		// The port, then the storage directory, then the archive name, entry name and MIME type
		// joined by colons.
		String url = "http://127.0.0.1:" + Guide.app().getArchiveDataSource().getPort() + "/" + Guide.storage() + "/centre_en.dda:townhall.mp3:audio/mp3";
		assertEquals(DataSource.toDataSource(url), shadowOf(player).getDataSource());
		byte[] audio = media("townhall.mp3");
		assertArrayEquals(audio, get(URI.create(url), null));
		// A range of 100- returns the entry from byte 100 on.
		assertArrayEquals(Arrays.copyOfRange(audio, 100, audio.length), get(URI.create(url), "100-"));
	}

	@Test
	public void aRingingCallPausesAndAPlayerErrorIsShown() throws Exception {
		AudioImagePlayerActivity screen = audio().get();
		shadowOf(Looper.getMainLooper()).idle();
		MediaPlayer player = Guide.app().getMediaPlayer();
		assertTrue(player.isPlaying());
		shadowOf((TelephonyManager) Guide.app().getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(TelephonyManager.CALL_STATE_RINGING, "123");
		assertFalse(player.isPlaying());

		// An error with MEDIA_ERROR_UNKNOWN and extra 0 ends in a dialog titled audioplayerError.
		shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Guide.app().getString(R.string.audioplayerError), shadowOf(error).getTitle().toString());
	}

	@Test
	public void leavingTheAudioStopsTheStreamServerAndReleasesThePlayer() throws Exception {
		ActivityController<AudioImagePlayerActivity> controller = audio();
		shadowOf(Looper.getMainLooper()).idle();
		MediaPlayer player = Guide.app().getMediaPlayer();
		int port = Guide.app().getArchiveDataSource().getPort();
		controller.pause().stop().destroy();
		// END is the shadow player's state after release.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		// The server counts as stopped when the connect is refused or nothing comes back within
		// the 1 s timeout; any read that returns, even end of stream, fails the test.
		try (Socket socket = new Socket("127.0.0.1", port)) {
			socket.setSoTimeout(1000);
			socket.getOutputStream().write("GET /x:y HTTP/1.1\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			socket.getInputStream().read();
			throw new AssertionError("the stream server still answers");
		} catch (ConnectException | java.net.SocketTimeoutException e) {
			// stopped
		}
	}

	/** The video screen that the town hall's video button opens, with the video archive. */
	static ActivityController<VideoPlayerActivity> video() throws Exception {
		Guide.install("centre_video_en.dda");
		MainActivity home = Guide.home();
		Guide.tapAction(home, "Town walk");
		Guide.app().setCurrentPointId("1");
		PointInfoActivity info = Guide.start(PointInfoActivity.class, new Intent(Guide.app(), PointInfoActivity.class));
		assertTrue(info.findViewById(R.id.videoBtn).isEnabled());
		info.findViewById(R.id.videoBtn).performClick();
		return Robolectric.buildActivity(VideoPlayerActivity.class, shadowOf(info).getNextStartedActivity()).setup();
	}

	@Test
	public void videoIsCopiedOutOfTheArchivePlayedAndItsControlsToggledByTouch() throws Exception {
		ActivityController<VideoPlayerActivity> controller = video();
		VideoPlayerActivity screen = controller.get();
		File copy = new File(Guide.app().getFilesDir(), "townhall.dv");
		// The copy arrives over time; 29964 bytes is the whole townhall.mp4 entry, and its content
		// must match that entry byte for byte.
		assertTrue(Guide.await(() -> screen.mediaController != null && copy.length() == 29964));
		assertArrayEquals(media("townhall.mp4"), Files.readAllBytes(copy.toPath()));

		SurfaceView surface = (SurfaceView) screen.findViewById(R.id.surfaceView);
		SurfaceHolder holder = surface.getHolder();
		// Robolectric's fake holder never creates a surface by itself, so each registered callback
		// is told here before the player is checked.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(holder);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Guide.app().getMediaPlayer().isPlaying());
		assertTrue(screen.mediaController.isShowing());
		long now = SystemClock.uptimeMillis();
		// A touch down on the surface hides the showing controls.
		surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertFalse(screen.mediaController.isShowing());

		controller.pause().stop().destroy();
		// Destroying the screen deletes the copy.
		assertFalse(copy.exists());
	}

	@Test
	public void leavingTheVideoDeletesItsCopyAndComingBackCopiesAndPlaysItAgain() throws Exception {
		ActivityController<VideoPlayerActivity> controller = video();
		VideoPlayerActivity screen = controller.get();
		File copy = new File(Guide.app().getFilesDir(), "townhall.dv");
		SurfaceView surface = (SurfaceView) screen.findViewById(R.id.surfaceView);
		assertTrue(Guide.await(() -> surface.getVisibility() == View.VISIBLE && copy.length() == 29964));
		// The copy is already gone after stop, before any destroy.
		controller.userLeaving().pause().stop();
		assertFalse(copy.exists());

		// Coming back copies the entry again and plays it once the surface exists.
		controller.restart().start().resume();
		assertTrue(Guide.await(() -> surface.getVisibility() == View.VISIBLE && copy.length() == 29964));
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(surface.getHolder());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Guide.app().getMediaPlayer().isPlaying());
	}

	@Test
	public void turningTheDeviceOfflineWhileTheVideoIsCopiedKeepsTheScreen() throws Exception {
		Guide.install("centre_video_en.dda");
		// The archive is set directly, without the home screen, and no network is active.
		Guide.app().setDataFileName("centre_video_en.dda");
		shadowOf((ConnectivityManager) Guide.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class,
				new Intent(Guide.app(), VideoPlayerActivity.class).putExtra("VideoFile", "townhall.mp4")).create().start().resume();
		VideoPlayerActivity screen = controller.get();
		Configuration turned = new Configuration(screen.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// Robolectric keeps the same instance only when the activity handles the change itself, so
		// the screen survives turning even while offline and copying.
		controller.configurationChange(turned);
		assertSame(screen, controller.get());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void videoWithoutRoomForItsCopyExplainsAndCloses() throws Exception {
		Guide.install("centre_video_en.dda");
		// 100 blocks in total, 0 free and 0 available: no room at all for the copy.
		ShadowStatFs.registerStats(Guide.app().getFilesDir(), 100, 0, 0);
		Guide.app().setDataFileName("centre_video_en.dda");
		VideoPlayerActivity screen = Robolectric.buildActivity(VideoPlayerActivity.class,
				new Intent(Guide.app(), VideoPlayerActivity.class).putExtra("VideoFile", "townhall.mp4")).setup().get();
		assertTrue(Guide.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Guide.app().getString(R.string.NotEnoughCapacityForVideo), shadowOf(dialog).getMessage().toString());
		// Confirming the dialog closes the screen.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aVideoThatCannotBeCopiedExplainsAndLeftoverCopiesGoAtTheNextStart() throws Exception {
		Guide.install("centre_video_en.dda");
		File blocked = new File(Guide.app().getFilesDir(), "townhall.dv");
		// A directory where the copy file should go makes the copy fail, which is reported as
		// VideoCannotBeLoaded.
		blocked.mkdirs();
		Guide.app().setDataFileName("centre_video_en.dda");
		Robolectric.buildActivity(VideoPlayerActivity.class,
				new Intent(Guide.app(), VideoPlayerActivity.class).putExtra("VideoFile", "townhall.mp4")).setup();
		assertTrue(Guide.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		assertEquals(Guide.app().getString(R.string.VideoCannotBeLoaded), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		File leftover = new File(Guide.app().getFilesDir(), "castle.dv");
		// A one-byte .dv file left behind is deleted when the home screen starts.
		Files.write(leftover.toPath(), new byte[] { 1 });
		Guide.home();
		assertFalse(leftover.exists());
	}
}
