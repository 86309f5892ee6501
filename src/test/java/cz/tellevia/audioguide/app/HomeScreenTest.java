/*
 * Tests of the app's entry screens: the splash delay, the home screen's action buttons and
 * language spinner, the information text, and the title icon that leads back home. They also cover
 * the crash handler passing crashes on. Each home screen test installs the sample guide through
 * Guide first, so MainActivity builds its buttons from the local XML without offering a download.
 */
package cz.tellevia.audioguide.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.widget.Spinner;

import cz.tellevia.audioguide.Guide;
import cz.tellevia.audioguide.customgui.TelleviaButton;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	@Test
	public void splashHandsOverToTheHomeScreenAfterItsDelay() throws Exception {
		Guide.server();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The splash has started nothing after one second and has started home after two, so its
		// delay falls between the two.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void homeScreenStacksOneButtonPerActionUnderTheLanguageSpinner() throws Exception {
		Guide.install();
		MainActivity home = Guide.home();
		assertEquals("en", PreferenceManager.getDefaultSharedPreferences(home).getString("LocalizationId", null));
		// Action buttons get ids 1, 2, 3 in the order of the XML's actions. Index 2 of the
		// compound drawables is the right-hand icon.
		TelleviaButton walk = (TelleviaButton) home.findViewById(1);
		assertEquals("Town walk", walk.getText().toString());
		assertEquals("Trips", ((TelleviaButton) home.findViewById(2)).getText().toString());
		assertEquals("Information", ((TelleviaButton) home.findViewById(3)).getText().toString());
		assertNotNull(walk.getCompoundDrawables()[2]);
		Spinner spinner = (Spinner) home.findViewById(home.spinnerId);
		assertEquals(0, spinner.getSelectedItemPosition());
	}

	@Test
	public void anActionOfAnotherTypeGetsItsButtonWithoutAnIcon() throws Exception {
		Guide.install();
		// An added action with an id the app does not know gets the next id, 4, and no right-hand
		// icon.
		Guide.changeXml("<Action id=\"Information\" title=\"Information\"/>",
				"<Action id=\"Information\" title=\"Information\"/><Action id=\"Events\" title=\"Events\"/>");
		TelleviaButton events = (TelleviaButton) Guide.home().findViewById(4);
		assertEquals("Events", events.getText().toString());
		assertNull(events.getCompoundDrawables()[2]);
	}

	@Test
	public void anActionButtonDrawsItsTitleWithoutChangingItAndNarrowButtonsDraw() throws Exception {
		Guide.install();
		TelleviaButton walk = (TelleviaButton) Guide.home().findViewById(1);
		String title = "Town walk past the churches ".repeat(20).trim();
		walk.setText(title);
		Canvas canvas = new Canvas(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888));
		// The button is drawn wide and then at 40 px, disabled and pressed. The title must stay
		// unchanged, so drawing never rewrites the text.
		walk.layout(0, 0, 300, 50);
		walk.draw(canvas);
		walk.draw(canvas);
		assertEquals(title, walk.getText().toString());
		walk.layout(0, 0, 40, 50);
		walk.draw(canvas);
		walk.setEnabled(false);
		walk.draw(canvas);
		walk.setEnabled(true);
		walk.setPressed(true);
		walk.draw(canvas);
		assertEquals(title, walk.getText().toString());
	}

	@Test
	public void firstRunWithoutAMatchingDeviceLanguageStoresTheFirstLocalization() throws Exception {
		Locale device = Locale.getDefault();
		// The guide has no German localization. The first run falls back to the first
		// localization, en, and stores it. The default locale is global to the JVM, so finally
		// restores it.
		Locale.setDefault(Locale.GERMAN);
		try {
			Guide.install();
			Guide.home();
			assertEquals("en", PreferenceManager.getDefaultSharedPreferences(Guide.app()).getString("LocalizationId", null));
		} finally {
			Locale.setDefault(device);
		}
	}

	@Test
	public void choosingAnotherLanguageStoresItAndRelabelsTheButtons() throws Exception {
		Guide.install();
		MainActivity home = Guide.home();
		Spinner spinner = (Spinner) home.findViewById(home.spinnerId);
		spinner.setSelection(1);
		// The spinner reports its selection through the looper. Idling runs that, which stores
		// "cs" and relabels the buttons.
		ShadowLooper.idleMainLooper();
		assertEquals("cs", PreferenceManager.getDefaultSharedPreferences(home).getString("LocalizationId", null));
		assertEquals("Procházka městem", ((TelleviaButton) home.findViewById(1)).getText().toString());
		assertEquals("Informace", ((TelleviaButton) home.findViewById(3)).getText().toString());
	}

	@Test
	public void tappingTheLanguageTextOpensTheSpinner() throws Exception {
		Guide.install();
		MainActivity home = Guide.home();
		Spinner spinner = (Spinner) home.findViewById(home.spinnerId);
		android.widget.TextView text = (android.widget.TextView) spinner.getSelectedView().findViewById(cz.tellevia.audioguide.znojmo.R.id.languageText);
		assertEquals("English", text.getText().toString());
		assertTrue(text.performClick());
		ShadowLooper.idleMainLooper();
		// A spinner opens as a popup or a dialog depending on its mode, so either one passes.
		assertTrue(shadowOf(Guide.app()).getLatestPopupWindow() != null
				|| org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
	}

	@Test
	public void informationOpensTheLocalizationsInformationText() throws Exception {
		Guide.install();
		Intent info = Guide.tapAction(Guide.home(), "Information");
		assertEquals(TouristInformationActivity.class.getName(), info.getComponent().getClassName());
		TouristInformationActivity screen = Guide.start(TouristInformationActivity.class, info);
		android.webkit.WebView web = (android.webkit.WebView) screen.findViewById(cz.tellevia.audioguide.znojmo.R.id.infoTextView);
		assertTrue(shadowOf(web).getLastLoadData().data.contains("Tourist information"));
	}

	@Test
	public void theTitleIconOfAScreenOpensTheHomeScreen() throws Exception {
		Guide.install();
		TouristInformationActivity screen = Guide.start(TouristInformationActivity.class,
				new Intent(Guide.app(), TouristInformationActivity.class).putExtra("InfoText", "<p>x</p>"));
		// The title icon leads home from three kinds of screen: plain information, the store list
		// (opened here with no stores) and the section tabs.
		assertEquals(Guide.app().getString(cz.tellevia.audioguide.znojmo.R.string.app_name), screen.titleView.getText().toString());
		screen.iconView.performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		StoresListActivity list = Guide.start(StoresListActivity.class, new Intent(Guide.app(), StoresListActivity.class)
				.putParcelableArrayListExtra("Stores", new java.util.ArrayList<cz.tellevia.audioguide.data.Store>()));
		list.iconView.performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

		Guide.install("centre_en.dda");
		PoiTabActivity tabs = Guide.start(PoiTabActivity.class, Guide.tapAction(Guide.home(), "Town walk"));
		assertEquals("Znojmo Audioguide", ((android.widget.TextView) tabs.findViewById(cz.tellevia.audioguide.znojmo.R.id.title)).getText().toString());
		tabs.findViewById(cz.tellevia.audioguide.znojmo.R.id.iconView).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void crashHandlerPassesACrashOnToTheHandlerBeforeIt() {
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Throwable[] passed = new Throwable[1];
		// The test handler is set before CrashHandler is created, so CrashHandler passes crashes
		// on to it. finally restores the JVM-wide default.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passed[0] = e);
		try {
			RuntimeException crash = new RuntimeException("crash");
			new CrashHandler(Guide.app()).uncaughtException(Thread.currentThread(), crash);
			assertEquals(crash, passed[0]);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
