/*
 * Shows stores as list rows with number, title, HTML description and image. Row views are reused
 * through StoreViewHolder tags. Images load through an ImageManager that the application creates
 * from the screen size. The storage path is read once from preferences when the adapter is built,
 * and it is the folder images are loaded from.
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

import cz.tellevia.audioguide.data.Store;
import cz.tellevia.audioguide.znojmo.AudioguideApp;
import cz.tellevia.audioguide.znojmo.R;

import java.util.ArrayList;

public final class StoreListAdapter extends ArrayAdapter {
	
	public ImageManager imageLoader;
	private LayoutInflater inflater;
	
	private String storagePath;
	/**
	 * The same list is passed to the superclass, so getView's position indexes both.
	 */
	private ArrayList stores;

	public StoreListAdapter(Activity activity, ArrayList aStores) {
		super(activity, R.layout.list_text_view, aStores);
		this.stores = aStores;
		final AudioguideApp app = (AudioguideApp) activity.getApplicationContext();
		
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		final String str = prefs.getString("StoragePath", null);
		
		// schvalne osetreni null
		if(str != null) {
			// When the preference is missing, storagePath stays null and getView requests no
			// images.
			storagePath = str;
		}
		
		inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// The manager is sized to the full screen and uses CENTER_CROP for the images it displays.
		imageLoader = app.createImageManager(
				activity.getWindowManager().getDefaultDisplay().getWidth(), 
				activity.getWindowManager().getDefaultDisplay().getHeight(), 
				ImageView.ScaleType.CENTER_CROP);
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		View vi = view;
		StoreViewHolder holder;
		// A new row keeps its four child views in a holder set as its tag. A recycled row reads
		// the holder back, so a view passed in must come from this adapter.
		if (vi == null) {
			vi = inflater.inflate(R.layout.datalistrow, null);
			holder = new StoreViewHolder();
			holder.nrText = (TextView) vi.findViewById(R.id.pointNrText);
			holder.titleText = (TextView) vi.findViewById(R.id.pointTitleText);
			holder.descText = (TextView) vi.findViewById(R.id.pointText);
			holder.image = (ImageView) vi.findViewById(R.id.pointImage);
			vi.setTag(holder);
		} else {
			holder = (StoreViewHolder)vi.getTag();
		}

		final Store store = (Store) stores.get(position);
		
		if(store != null){
			// The id goes through String.valueOf, so setText always receives text.
			holder.nrText.setText(String.valueOf(store.getId()));
			holder.titleText.setText(store.getTitle());
			// The description preview is capped at four lines.
			holder.descText.setMaxLines(4);
			holder.descText.setText(Html.fromHtml(store.getDescription()), TextView.BufferType.SPANNABLE);
			
			final String imgName = store.getImage();
			// An image is requested only when both the storage path and the store's image name are
			// known.
			if(storagePath != null && imgName != null){
				holder.image.setTag(imgName);
				imageLoader.display(imgName, storagePath, holder.image); 
			}
		}

		return vi;
	}

}
