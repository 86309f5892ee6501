/*
 * Handles a tap on a sub-point row by opening SubPointInfoActivity. The intent carries the list's
 * parent pointData under "PointData" and the tapped sub-point's id under "SubPointDataId". Here
 * the identifiers travel in the intent, not in the application object.
 */
package cz.tellevia.audioguide.app;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cz.tellevia.audioguide.data.SubPoint;

final class SubPointItemClickListener implements AdapterView.OnItemClickListener {
	
	final SubPointListActivity activity;
	
	SubPointItemClickListener(final SubPointListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(final AdapterView parent, final View v, final int position, final long id) {
		
		final SubPoint subPoint = (SubPoint) activity.listView.getItemAtPosition(position);
		
		final Intent newActivity = new Intent(v.getContext(), SubPointInfoActivity.class); 
		
		newActivity.putExtra("PointData", activity.pointData);
		newActivity.putExtra("SubPointDataId", subPoint.getId());
		
		activity.startActivity(newActivity);		
	}

}
