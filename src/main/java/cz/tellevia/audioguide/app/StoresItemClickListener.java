/*
 * Handles a tap on a store row. It reads the Store at that position from the activity's list and
 * saves its id in the application as the store id. It then opens PoiTabActivity, whose intent
 * carries no extras.
 */
package cz.tellevia.audioguide.app;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cz.tellevia.audioguide.data.Store;
import cz.tellevia.audioguide.znojmo.AudioguideApp;

final class StoresItemClickListener implements AdapterView.OnItemClickListener {
	
	final StoresListActivity activity;
	
	StoresItemClickListener(final StoresListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(final AdapterView parent, final View v, final int position, final long id) {
		
		final Store store = (Store) activity.listView.getItemAtPosition(position);
		
		final Intent newActivity = new Intent(v.getContext(), PoiTabActivity.class); 
		final AudioguideApp app = (AudioguideApp) activity.getApplicationContext();
		// The store id is saved before the activity starts, because the intent passes nothing.
		app.setStoreId(store.getId());
		
		activity.startActivity(newActivity);
	}

}
