package cz.tellevia.audioguide.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
		TelleviaButton walk = (TelleviaButton) home.findViewById(1);
		assertEquals("Town walk", walk.getText().toString());
		assertEquals("Trips", ((TelleviaButton) home.findViewById(2)).getText().toString());
		assertEquals("Information", ((TelleviaButton) home.findViewById(3)).getText().toString());
		assertNotNull(walk.getCompoundDrawables()[2]);
		Spinner spinner = (Spinner) home.findViewById(home.spinnerId);
		assertEquals(0, spinner.getSelectedItemPosition());
	}
}
