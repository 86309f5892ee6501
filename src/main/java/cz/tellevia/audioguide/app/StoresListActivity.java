/*
 * Lists the stores passed in the "Stores" extra in a filterable list whose item clicks go to a
 * StoresItemClickListener. onResume gives the application the display size and CENTER_CROP scaling
 * for images.
 */
package cz.tellevia.audioguide.app;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;

import cz.tellevia.audioguide.znojmo.AudioguideApp;

import java.util.ArrayList;

public class StoresListActivity  extends TelleviaListActivity
{
	private ArrayList stores;
	ListView listView;
    
    /** Called when the activity is first created. */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		stores = extras.getParcelableArrayList("Stores");
		
		// Without a "Stores" list, no adapter or click listener is set and the list stays empty.
		if (stores != null) {
			
			setListAdapter(new StoreListAdapter(this, stores));
			
			listView = getListView();
			listView.setTextFilterEnabled(true);
			listView.setOnItemClickListener(new StoresItemClickListener(this));
		}
	}
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	AudioguideApp app = (AudioguideApp) getApplicationContext();
		app.setImageDisplay(getWindowManager().getDefaultDisplay().getWidth(), 
		  getWindowManager().getDefaultDisplay().getHeight(), ImageView.ScaleType.CENTER_CROP);
		
    }
}
