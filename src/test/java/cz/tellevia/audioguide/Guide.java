/*
 * Static helpers that every screen test builds on. server() must run first: it starts GuideServer,
 * whose folder holds the sample guide, and gives internal storage free space. install() copies the
 * served XML and archives into storage(). It also writes the preferences the app reads to find
 * them, so home() can then build the home screen without a download. tapAction(), button() and
 * start() drive screens, and await() turns the main looper while background work finishes.
 */
package cz.tellevia.audioguide;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cz.tellevia.audioguide.app.MainActivity;
import cz.tellevia.audioguide.stubs.GuideServer;
import cz.tellevia.audioguide.znojmo.AudioguideApp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Test helpers: the stand-in server with the sample guide, a device with free space, and the
 * guide's files installed as a download leaves them.
 */
public final class Guide {

	/**
	 * Name of the guide XML as served and as installed. The app treats it as version 3, the
	 * version install() records.
	 */
	public static final String XML = "znojmo_vr_3.xml";

	public static AudioguideApp app() {
		return (AudioguideApp) RuntimeEnvironment.getApplication();
	}

	/** The served folder; the device's internal storage gets 1 GB free. */
	public static File server() throws Exception {
		File folder = GuideServer.start();
		// The three counts are total, free and available blocks for the files folder, so any size
		// check the app makes against that folder passes.
		ShadowStatFs.registerStats(app().getFilesDir(), 262144, 262144, 262144);
		return folder;
	}

	/** The guide's folder on internal storage, where downloads go. */
	public static File storage() {
		// Calls mkdirs on every call, so copy() and changeXml() can write into the folder even in
		// a fresh test. It does nothing when the folder already exists.
		File storage = new File(app().getFilesDir(), "TelleviaAudioguide/" + AudioguideApp.DATA_ID);
		storage.mkdirs();
		return storage;
	}

	/** Installs the served guide XML, and the named archives, as the downloads store them. */
	public static void install(String... archives) throws Exception {
		File served = server();
		File xml = copy(new File(served, XML));
		// Records the path, version 3 and the exact length of the installed XML. With these
		// matching the served file, the home screen neither offers a newer version nor resumes or
		// refetches the XML.
		PreferenceManager.getDefaultSharedPreferences(app()).edit()
				.putString("StoragePath", storage().getPath())
				.putString("XmlPath", xml.getPath())
				.putInt("XmlVersion", 3)
				.putLong("XmlSize", xml.length()).commit();
		// Each archive is copied whole, so the app sees it as complete. Archives not named stay
		// missing, and their sections open the download screen.
		for (String archive : archives)
			copy(new File(served, archive));
	}

	/** Replaces a text of the installed guide XML, kept as a version newer than the served one. */
	public static void changeXml(String text, String replacement) throws Exception {
		File xml = new File(storage(), XML);
		String changed = new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8).replace(text, replacement);
		Files.write(xml.toPath(), changed.getBytes(StandardCharsets.UTF_8));
		// Changing the text changes the file's length. At version 3 the home screen would then
		// resume or refetch the XML, as GuideDownloadTest shows. Version 4 makes it keep the
		// changed file.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putInt("XmlVersion", 4).commit();
	}

	/**
	 * Copies under the same name into storage(). REPLACE_EXISTING lets a test install the same
	 * file twice, or complete a partial archive.
	 */
	public static File copy(File file) throws Exception {
		File target = new File(storage(), file.getName());
		Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return target;
	}

	/** The home screen with the installed guide. */
	public static MainActivity home() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Taps the home screen's action button with that title; returns the screen it opens. */
	public static Intent tapAction(MainActivity home, String title) {
		button(home.getWindow().getDecorView(), title).performClick();
		// Returns the intent of the next activity the home screen started, and consumes it. The
		// result is null if the tap started nothing.
		return shadowOf(home).getNextStartedActivity();
	}

	/**
	 * Depth-first search in child order that returns the first Button whose text equals the given
	 * text exactly, or null if there is none.
	 */
	public static Button button(View view, String text) {
		if (view instanceof Button && text.contentEquals(((Button) view).getText()))
			return (Button) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button found = button(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Runs the main looper until the condition holds, 20 s at the most. */
	public static boolean await(BooleanSupplier condition) throws InterruptedException {
		// Runs at most 200 rounds. Each round advances the main looper by 100 ms, which makes 20 s
		// of looper time in all, and sleeps 20 ms of real time so background threads can progress.
		// The last check is returned so the caller can assert it.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		return condition.getAsBoolean();
	}

	/**
	 * setup() takes the activity through create, start and resume until it is visible, so its
	 * views exist and have been laid out.
	 */
	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
}
