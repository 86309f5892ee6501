/*
 * Download tests for the guide XML and the section archives. They cover offering a newer XML
 * version, resuming or restarting a partial file, the error dialogs of the XML download, and the
 * data download screen. Each test starts the server through Guide, sets up the files in storage()
 * and reads the intents the home screen or the download screens start. Guide.await waits out the
 * background downloads.
 */
package cz.tellevia.audioguide.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import cz.tellevia.audioguide.Guide;
import cz.tellevia.audioguide.znojmo.R;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class GuideDownloadTest {

	/**
	 * Reads the message of the dialog's shadow, so the dialog must have a message.
	 */
	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	/**
	 * performClick returns true only if a click listener ran. A button without one therefore fails
	 * here, not later.
	 */
	private static void click(Activity screen, int id) {
		View view = screen.findViewById(id);
		assertTrue(view.performClick());
	}

	@Test
	public void newerVersionIsOfferedWithItsSizeDownloadedAndTheHomeScreenRebuiltFromIt() throws Exception {
		// Nothing is installed. The only local XML is an old version 1 file, while the server
		// offers version 3.
		File served = Guide.server();
		File old = new File(Guide.storage(), "znojmo_vr_1.xml");
		Files.write(old.toPath(), "<Data/>".getBytes());
		MainActivity home = Guide.home();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("New version available", shadowOf(offer).getTitle().toString());
		// The served XML is smaller than one megabyte, so its size shows as 0 MB.
		assertTrue(message(offer).contains("(0 MB)"));
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Turns the looper so the handler of the dialog's button runs and starts the download
		// screen.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent download = shadowOf(home).getNextStartedActivity();
		assertEquals(XmlDownloadActivity.class.getName(), download.getComponent().getClassName());
		assertEquals(3, download.getIntExtra("XmlVersion", 0));

		XmlDownloadActivity screen = Guide.start(XmlDownloadActivity.class, download);
		assertEquals("Size: 0 MB", ((TextView) screen.findViewById(R.id.sizeTextView)).getText().toString());
		// Points StoragePath at the folder of the old XML, so the download writes there and
		// removes the old file.
		PreferenceManager.getDefaultSharedPreferences(screen).edit().putString("StoragePath", old.getParent()).commit();
		click(screen, R.id.DownloadButton);
		assertTrue(Guide.await(screen::isFinishing));
		File xml = new File(Guide.storage(), Guide.XML);
		assertEquals(new File(served, Guide.XML).length(), xml.length());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(screen);
		assertEquals(3, prefs.getInt("XmlVersion", 0));
		assertEquals(xml.getPath(), prefs.getString("XmlPath", null));
		assertFalse(old.exists());

		// Sends home a cancelled result from the download. The home screen still rebuilds from the
		// new XML, with "Town walk" on button 1.
		shadowOf(home).receiveResult(download, Activity.RESULT_CANCELED, null);
		assertEquals("Town walk", ((Button) home.findViewById(1)).getText().toString());
	}

	@Test
	public void atTheSameVersionAShorterXmlResumesAndALongerOneIsFetchedAgain() throws Exception {
		Guide.install();
		File xml = new File(Guide.storage(), Guide.XML);
		long size = xml.length();
		// A file shorter than the size install() recorded at the same version makes the download
		// resume from its length: 100 here.
		try (RandomAccessFile file = new RandomAccessFile(xml, "rw")) {
			file.setLength(100);
		}
		Intent resume = shadowOf(Guide.home()).getNextStartedActivity();
		assertEquals(XmlDownloadActivity.class.getName(), resume.getComponent().getClassName());
		assertEquals(100L, resume.getLongExtra("DownloadFrom", -1));
		assertEquals(size, resume.getLongExtra("XmlFileSize", -1));

		try (RandomAccessFile file = new RandomAccessFile(xml, "rw")) {
			// A file longer than the recorded size cannot be resumed. It is deleted, and the
			// download starts again from 0.
			file.setLength(size + 10);
		}
		Intent again = shadowOf(Guide.home()).getNextStartedActivity();
		assertEquals(0L, again.getLongExtra("DownloadFrom", -1));
		assertFalse(xml.exists());
	}

	@Test
	public void xmlDownloadExplainsNoNetworkAMissingFileAndNoSpace() throws Exception {
		Guide.server();
		Intent intent = new Intent(Guide.app(), XmlDownloadActivity.class).putExtra("DataId", "znojmo")
				.putExtra("XmlVersion", 3).putExtra("XmlFileSize", -1L).putExtra("DownloadFrom", 0L);
		XmlDownloadActivity missing = Guide.start(XmlDownloadActivity.class, intent);
		click(missing, R.id.DownloadButton);
		assertEquals(Guide.app().getString(R.string.DataNotAvailable), message(ShadowAlertDialog.getLatestAlertDialog()));

		// The server has no version 4. The failure comes from the background download, so the test
		// waits for the failure dialog. Afterwards the file named by XmlPath does not exist, and
		// the button works again.
		XmlDownloadActivity refused = Guide.start(XmlDownloadActivity.class, new Intent(intent).putExtra("XmlVersion", 4).putExtra("XmlFileSize", 5000L));
		click(refused, R.id.DownloadButton);
		String failed = Guide.app().getString(R.string.downloadFailedTitle);
		assertTrue(Guide.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& failed.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString())));
		assertFalse(new File(PreferenceManager.getDefaultSharedPreferences(refused).getString("XmlPath", null)).exists());
		assertTrue(refused.findViewById(R.id.DownloadButton).isEnabled());

		// 100 blocks with none free or available, so a 5000-byte download is refused for lack of
		// space. putExtra changes the shared intent, so the offline screen also asks for 5000
		// bytes.
		ShadowStatFs.registerStats(Guide.app().getFilesDir(), 100, 0, 0);
		XmlDownloadActivity full = Guide.start(XmlDownloadActivity.class, intent.putExtra("XmlFileSize", 5000L));
		click(full, R.id.DownloadButton);
		assertEquals(Guide.app().getString(R.string.FreeYourSpace), message(ShadowAlertDialog.getLatestAlertDialog()));

		// Space is still zero here, yet the dialog reports no network. The network check therefore
		// comes before the space check.
		shadowOf((ConnectivityManager) Guide.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		XmlDownloadActivity offline = Guide.start(XmlDownloadActivity.class, intent);
		click(offline, R.id.DownloadButton);
		assertEquals(Guide.app().getString(R.string.NoInternetConnection), message(ShadowAlertDialog.getLatestAlertDialog()));
	}

	@Test
	public void aSectionOpensWhenItsArchiveIsCompleteAndResumesItsDownloadOtherwise() throws Exception {
		File served = Guide.server();
		Guide.install("trips_en.dda");
		Intent missing = Guide.tapAction(Guide.home(), "Town walk");
		assertEquals(DownloadActivity.class.getName(), missing.getComponent().getClassName());
		// Only Trips is installed, so Town walk opens the data download screen from byte 0. The
		// intent carries both archive names and the language.
		assertEquals(0L, missing.getLongExtra("DownloadFrom", -1));
		assertEquals("centre_en.dda", missing.getStringExtra("NormalFileName"));
		assertEquals("centre_video_en.dda", missing.getStringExtra("VideoFileName"));
		assertEquals("English", missing.getStringExtra("LanguageName"));

		byte[] part = new byte[1000];
		// 1000 zero bytes stand as a partial archive. The download resumes from its length and
		// drops the video archive name.
		Files.write(new File(Guide.storage(), "centre_en.dda").toPath(), part);
		Intent partial = Guide.tapAction(Guide.home(), "Town walk");
		assertEquals(1000L, partial.getLongExtra("DownloadFrom", -1));
		assertEquals(null, partial.getStringExtra("VideoFileName"));

		// The completed archive lets Town walk open its tabs and select centre_en.dda. Trips opens
		// the store list with its two stores in the extras.
		Guide.copy(new File(served, "centre_en.dda"));
		assertEquals(PoiTabActivity.class.getName(), Guide.tapAction(Guide.home(), "Town walk").getComponent().getClassName());
		assertEquals("centre_en.dda", Guide.app().getDataFileName());
		Intent stores = Guide.tapAction(Guide.home(), "Trips");
		assertEquals(StoresListActivity.class.getName(), stores.getComponent().getClassName());
		assertEquals(2, stores.getParcelableArrayListExtra("Stores").size());
	}

	@Test
	public void dataDownloadShowsSizeAndLanguageSwitchesToVideoAndOpensTheSection() throws Exception {
		File served = Guide.server();
		Guide.install();
		Intent intent = Guide.tapAction(Guide.home(), "Town walk");
		DownloadActivity screen = Guide.start(DownloadActivity.class, intent);
		TextView size = (TextView) screen.findViewById(R.id.sizeTextView);
		assertEquals("Size: 0.01 MB", size.getText().toString());
		assertEquals("Language: ENGLISH", ((TextView) screen.findViewById(R.id.languageTextView)).getText().toString());
		CheckBox video = (CheckBox) screen.findViewById(R.id.includeVideoCheckBox);
		assertEquals(View.VISIBLE, video.getVisibility());
		video.setChecked(true);
		// Ticking the video box switches the size shown to that of the video archive: 0.01 MB
		// becomes 0.03 MB.
		assertEquals("Size: 0.03 MB", size.getText().toString());

		click(screen, R.id.DownloadButton);
		assertTrue(Guide.await(screen::isFinishing));
		File archive = new File(Guide.storage(), "centre_video_en.dda");
		// Only the video archive is downloaded. It arrives at full length, video is enabled, and
		// the section's tabs open.
		assertEquals(new File(served, "centre_video_en.dda").length(), archive.length());
		assertTrue(Guide.app().isVideoEnabled());
		assertEquals(PoiTabActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aSectionOfferedOnlyWithVideosDownloadsItsVideoArchive() throws Exception {
		File served = Guide.server();
		Guide.install();
		Intent intent = Guide.tapAction(Guide.home(), "Town walk");
		// Without NormalFileName, only the video archive is offered, so its size shows from the
		// start.
		intent.removeExtra("NormalFileName");
		DownloadActivity screen = Guide.start(DownloadActivity.class, intent);
		assertEquals("Size: 0.03 MB", ((TextView) screen.findViewById(R.id.sizeTextView)).getText().toString());
		click(screen, R.id.DownloadButton);
		assertTrue(Guide.await(screen::isFinishing));
		assertEquals(new File(served, "centre_video_en.dda").length(), new File(Guide.storage(), "centre_video_en.dda").length());
		assertTrue(Guide.app().isVideoEnabled());
	}

	@Test
	public void launchOpensTheSectionAndAFileTheServerLacksIsExplained() throws Exception {
		Guide.install();
		MainActivity home = Guide.home();
		DownloadActivity screen = Guide.start(DownloadActivity.class, Guide.tapAction(home, "Trips"));
		// Trips was never downloaded, yet launching from its download screen still opens the store
		// list.
		screen.launchClick(null);
		assertEquals(StoresListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// The Czech localization relabels the buttons, and the server has no Czech Trips archive,
		// so downloading it is reported as not available.
		PreferenceManager.getDefaultSharedPreferences(home).edit().putString("LocalizationId", "cs").commit();
		DownloadActivity czech = Guide.start(DownloadActivity.class, Guide.tapAction(Guide.home(), "Výlety"));
		click(czech, R.id.DownloadButton);
		assertEquals(Guide.app().getString(R.string.DataNotAvailable), message(ShadowAlertDialog.getLatestAlertDialog()));
	}
}
