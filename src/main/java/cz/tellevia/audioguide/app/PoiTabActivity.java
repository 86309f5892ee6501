/*
 * Shows a tab host with a POI map tab and a POI list tab under a custom title bar whose icon gets
 * a MainButtonListener. The map tab uses PointGoogleMapActivity only when the device is online and
 * the guide type is "outdoor", and PointMapActivity otherwise. The list tab is shown first unless
 * the intent carries a true showMap extra.
 */
package cz.tellevia.audioguide.app;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cz.tellevia.audioguide.znojmo.AudioguideApp;
import cz.tellevia.audioguide.znojmo.R;

public class PoiTabActivity extends TabActivity {

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A custom title must be requested before setContentView, and its layout set with
		// setFeatureInt after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		setContentView(R.layout.window_title_tabhost);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
		        R.layout.window_title);
		
		TextView tv = (TextView) findViewById(R.id.title);
		tv.setText(getResources().getString(R.string.app_name));

		ImageView image = (ImageView) findViewById(R.id.iconView);
		image.setOnClickListener(new MainButtonListener(this));

		Resources res = getResources();
		
		AudioguideApp app = (AudioguideApp) getApplicationContext();
		
		if (app.isOnline() && app.getGuideType().compareTo("outdoor") == 0)
			addTab(res.getString(R.string.PoiMapBtnText), R.drawable.ic_tab_poi_map, PointGoogleMapActivity.class);
		else
			addTab(res.getString(R.string.PoiMapBtnText), R.drawable.ic_tab_poi_map, PointMapActivity.class);

		addTab(res.getString(R.string.PoiListBtnText), R.drawable.ic_tab_poi_list, PointListActivity.class);
		
		// Index 1 is the list tab because the map tab is always added first.
		if (getIntent().getExtras() == null || (getIntent().getExtras().getBoolean("showMap", false)) == false)
			this.getTabHost().setCurrentTab(1);
	}

	private void addTab(String labelId, int drawableId, Class<?> activityClass) {
		TabHost tabHost = getTabHost();

		Intent intent = new Intent(this, activityClass);
		// The tab tag is built from the label text, so two tabs with the same label would share a
		// tag.
		TabHost.TabSpec spec = tabHost.newTabSpec("tab" + labelId);

		View tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);

		TextView title = (TextView) tabIndicator.findViewById(R.id.title);
		title.setText(labelId);

		ImageView icon = (ImageView) tabIndicator.findViewById(R.id.icon);
		icon.setImageResource(drawableId);


		spec.setIndicator(tabIndicator);
		spec.setContent(intent);
		tabHost.addTab(spec);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}
}
