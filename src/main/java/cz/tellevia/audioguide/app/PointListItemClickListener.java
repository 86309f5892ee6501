/*
 * Handles a tap on a point list row. It reads the PointData at the tapped position and saves its
 * id in the application as the current point. It then opens PointInfoActivity, whose intent
 * carries no extras, so the id reaches the new screen only through the application object.
 */
package cz.tellevia.audioguide.app;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cz.tellevia.audioguide.data.PointData;
import cz.tellevia.audioguide.znojmo.AudioguideApp;

final class PointListItemClickListener implements
		AdapterView.OnItemClickListener {
	
	final PointListActivity activity;
	
	PointListItemClickListener(final PointListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View v, int position, long id) {
		
		
		// Taps coming from an adapter view that is not a ListView are ignored.
		final ListView list = parent instanceof ListView ? (ListView) parent : null;
		
		if(list != null) {
			
			final PointData p = (PointData) list.getItemAtPosition(position);
	
			final AudioguideApp app = (AudioguideApp) activity.getApplicationContext();
			// The id is stored before startActivity, so it is already in place when the new
			// activity starts.
			app.setCurrentPointId(p.getId());
			
			
			final Intent newActivity = new Intent(v.getContext(), PointInfoActivity.class); 
			activity.startActivity(newActivity);
		}
		
	}

}
