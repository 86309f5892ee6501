/*
 * Shows sub-points as list rows with id, title, HTML description and thumbnail. Row views are
 * reused through SubPointViewHolder tags. Images load through an ImageManager that the application
 * creates from the screen size. The storage folder for the images is read once from preferences
 * when the adapter is built.
 */
package cz.tellevia.audioguide.app;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cz.tellevia.audioguide.data.SubPoint;
import cz.tellevia.audioguide.znojmo.AudioguideApp;
import cz.tellevia.audioguide.znojmo.R;

import java.util.ArrayList;

public final class SubPointListAdapter extends ArrayAdapter {
	
	public ImageManager imageLoader;
	private LayoutInflater inflater;
	
	private String storagePath;
	/**
	 * The same list is given to the superclass, so positions match.
	 */
	private ArrayList points;

	public SubPointListAdapter(Activity activity, ArrayList storePoints) {
		super(activity, R.layout.list_text_view, storePoints);
		this.points = storePoints;
		
		final AudioguideApp app = (AudioguideApp) activity.getApplicationContext();
		
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		final String str = prefs.getString("StoragePath", null);
		
		// schvalne osetreni null
		if(str != null) {
			// If the preference is absent, storagePath stays null and no thumbnails are requested.
			storagePath = str;
		}
		
		inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// The image manager is sized to the screen and crops to centre.
		imageLoader = app.createImageManager(
				activity.getWindowManager().getDefaultDisplay().getWidth(), 
				activity.getWindowManager().getDefaultDisplay().getHeight(), 
				ImageView.ScaleType.CENTER_CROP);
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		View vi = view;
		SubPointViewHolder holder;
		// A new row caches its child views in a holder set as its tag. A recycled row reads that
		// holder back, so any view passed in must come from this adapter.
		if (vi == null) {
			vi = inflater.inflate(R.layout.datalistrow, null);
			holder = new SubPointViewHolder();
			holder.nrText = (TextView) vi.findViewById(R.id.pointNrText);
			holder.titleText = (TextView) vi.findViewById(R.id.pointTitleText);
			holder.descText = (TextView) vi.findViewById(R.id.pointText);
			holder.image = (ImageView) vi.findViewById(R.id.pointImage);
			vi.setTag(holder);
		} else {
			holder = (SubPointViewHolder)vi.getTag();
		}

		final SubPoint point = (SubPoint) points.get(position);
		
		if(point != null){
			holder.nrText.setText(point.getId());
			holder.titleText.setText(point.getTitle());
			// The preview is limited to four lines.
			holder.descText.setMaxLines(4);
			// A sub-point without text has an empty preview.
			holder.descText.setText(point.getDescription() == null ? "" : Html.fromHtml(point.getDescription()), TextView.BufferType.SPANNABLE);
			
			// Rows use the thumbnail image, which is loaded only when both the path and the name
			// are present.
			final String imgName = point.getThumbImage();
			if(storagePath != null && imgName != null){
				holder.image.setTag(imgName);
				imageLoader.display(imgName, storagePath, holder.image); 
			}
		}

		return vi;
	}
	
}
