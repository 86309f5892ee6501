package cz.tellevia.audioguide.app;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cz.tellevia.audioguide.znojmo.R;

/**
 * List activity used primarily as a parent for all list activities of audioguide
 * application. Handles window title.
 * 
 * 
 */
public class TelleviaListActivity extends ListActivity {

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

		// Must come before setContentView, as in TelleviaActivity.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// define main layout of application that contains all screen elements
		setContentView(R.layout.window_title_list);

		// setup window title section
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.window_title);

		// The title and icon views are found through the window, which includes the custom title.
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.app_name));

		iconView = (ImageView) findViewById(R.id.iconView);
		iconView.setOnClickListener(new TelleviaListOpenMainClickListener(this));
	}

}
