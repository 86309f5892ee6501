/*
 * Shows the store's points in a filterable list. onCreate passes a PointListLoader to
 * AudioguideApp.loadStore, and showPoints fills the list from a store. onResume gives the
 * application the display size and CENTER_CROP scaling for images.
 */
package cz.tellevia.audioguide.app;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;

import cz.tellevia.audioguide.data.Store;
import cz.tellevia.audioguide.znojmo.AudioguideApp;

import java.util.ArrayList;

/**
 * Lists the points of the loaded store.
 */
public class PointListActivity extends ListActivity {
	PointListAdapter adapter = null;
	
	/**
	 * Fills the list with the points of the store.
	 */
	static void showPoints(PointListActivity activity, Store store) {
		ArrayList points = store.getPoints();
		// A store with a null point list leaves the list without an adapter.
		if (points != null) {
			// The adapter is created once and reused, so a later call keeps the points of the
			// first call.
			if (activity.adapter == null) {
				activity.adapter = new PointListAdapter(activity, points);
			}
			activity.setListAdapter(activity.adapter);
			ListView listView = activity.getListView();
			listView.setTextFilterEnabled(true);
			// Item clicks go to a PointListItemClickListener built around this activity.
			listView.setOnItemClickListener(new PointListItemClickListener(activity));
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AudioguideApp.loadStore( 
			new PointListLoader(this), this
		);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		AudioguideApp app = (AudioguideApp) getApplicationContext();
		app.setImageDisplay(getWindowManager().getDefaultDisplay().getWidth(), 
		  getWindowManager().getDefaultDisplay().getHeight(), ImageView.ScaleType.CENTER_CROP);

	}
}
