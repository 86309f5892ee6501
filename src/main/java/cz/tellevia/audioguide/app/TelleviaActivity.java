package cz.tellevia.audioguide.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cz.tellevia.audioguide.znojmo.R;

/**
 * Activity used primarily as a parent for all audioguide application's
 * activities. Handles window title.
 * 
 */
public class TelleviaActivity extends Activity {

	/**
	 * Text field containing window title
	 */
	protected TextView titleView;

	/**
	 * Image icon button near the title
	 */
	protected ImageView iconView;

	/**
	 * Setup screen components (header)
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be requested before any setContentView call, or Android throws.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		// define main layout of application that contains all screen elements
		setContentView(R.layout.window_title);

		// setup window title section
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.window_title);

		// Both views are looked up in the window, which includes the custom title installed above.
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.app_name));

		iconView = (ImageView) findViewById(R.id.iconView);
		iconView.setOnClickListener(new TelleviaOpenMainClickListener(this));
	}

}
