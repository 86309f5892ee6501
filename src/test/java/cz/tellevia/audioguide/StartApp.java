/*
 * Runs the first launch end to end: the splash, then the screen the splash starts, each printed
 * and drawn with show(). Native graphics mode makes the drawn bitmaps hold real pixels. show()
 * prints the visible texts through print() and then writes one PNG per screen.
 */
package cz.tellevia.audioguide;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cz.tellevia.audioguide.app.MainActivity;
import cz.tellevia.audioguide.app.SplashActivity;
import cz.tellevia.audioguide.stubs.GuideServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: launches the app under Robolectric (its host here) as a new user does, with the
 * stand-in server serving the sample guide, prints what the first screens show and writes their
 * screenshots to target/screens. Run it as README says; the test suite leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// No guide is installed, so the home screen meets a served guide but no local XML.
		GuideServer.start();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		show("Splash", splash, null);
		// Two seconds of looper time let the splash's delayed hand-over run. HomeScreenTest shows
		// that nothing is started after one second.
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println("The splash " + (splash.isFinishing() ? "finished" : "stays") + " and started " + next.getComponent().getShortClassName());
		// Builds the next screen from the intent the splash sent, so any extras in it reach the
		// home screen.
		Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ShadowLooper.idleMainLooper();
		// The latest dialog is whatever the home screen opened on first launch, if anything.
		// show() draws it only while it is showing.
		show("Home", main, ShadowAlertDialog.getLatestAlertDialog());
	}

	static void show(String name, Activity activity, AlertDialog dialog) throws Exception {
		System.out.println("== " + name + " screen (" + activity.getClass().getSimpleName() + ")");
		print(activity.getWindow().getDecorView(), "  ");
		View decor = activity.getWindow().getDecorView();
		// Sized from the decor view as setup() laid it out, and then drawn in a single pass.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		if (dialog != null && dialog.isShowing()) {
			System.out.println("  dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
			View dialogView = dialog.getWindow().getDecorView();
			// Centres the dialog over the screen. For example, a 320 px wide screen and a 280 px
			// wide dialog move it 20 px right.
			canvas.translate((decor.getWidth() - dialogView.getWidth()) / 2f, (decor.getHeight() - dialogView.getHeight()) / 2f);
			dialogView.draw(canvas);
		}
		// Lower-casing the name turns "Home" into target/screens/home.png, relative to the working
		// folder. mkdirs creates the folder on first use.
		File file = new File("target/screens/" + name.toLowerCase() + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  screenshot: " + file.getPath());
	}

	static void print(View view, String indent) {
		// A view that is invisible or gone is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Buttons are TextViews too, so they print as well. Children keep the same indent, so the
		// listing stays flat.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent);
	}
}
