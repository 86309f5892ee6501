/*
 * Shows the images passed in the "Images" extra in a horizontal gallery and keeps the selected
 * image across configuration changes. onRetainNonConfigurationInstance hands the current position
 * to the next instance, which reads it back in onCreate and reselects it. onResume gives the
 * application the display size and FIT_CENTER scaling for images.
 */
package cz.tellevia.audioguide.app;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Gallery;
import android.widget.ImageView;

import cz.tellevia.audioguide.znojmo.AudioguideApp;
import cz.tellevia.audioguide.znojmo.R;

import java.util.ArrayList;

public class PointImageGalleryActivity extends Activity {
	
	PointGalleryAdapter adapter;
	private ArrayList images;
	int selectedIndex = 0;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pointimagegallery);
		//Initialize gallery adapter when activity was created
		Bundle extras = getIntent().getExtras();
		images = extras.getParcelableArrayList("Images");
		
		if (images != null) {
			adapter = new PointGalleryAdapter(this, images);
			
			Gallery g = (Gallery) findViewById(R.id.HorizontalGallery);
			g.setAdapter(adapter);
			
			// Null on a first start; after a rotation it holds the position saved by
			// onRetainNonConfigurationInstance, so the same image stays selected.
			Integer position = (Integer) getLastNonConfigurationInstance(); 	
			if (position != null)
			g.setSelection(position);
			
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		AudioguideApp app = (AudioguideApp) getApplicationContext();
		app.setImageDisplay(getWindowManager().getDefaultDisplay().getWidth(), 
		  getWindowManager().getDefaultDisplay().getHeight(), ImageView.ScaleType.FIT_CENTER);

	}
	
	@Override
	public Object onRetainNonConfigurationInstance() {
		Gallery g = (Gallery) findViewById(R.id.HorizontalGallery);
		// Returns null when the gallery view is not found, which onCreate treats like a first
		// start.
		if (g != null)
		  return g.getSelectedItemPosition();
		else 
	      return null;
	}
}
