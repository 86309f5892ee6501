/*
 * Supplies the views of XmlDownloadActivity's storage spinner from a list of StorageInfo entries:
 * drop-down rows through getDropDownView and the closed spinner through getView. Both methods
 * either reuse the view passed in or inflate their own layout. They then label it with the
 * storage's label followed by its formatted free space in parentheses. The parent's list_text_view
 * resource is never used, because both methods replace its views.
 */
package cz.tellevia.audioguide.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cz.tellevia.audioguide.znojmo.R;

import java.util.ArrayList;

final class StorageSpinnerAdapter extends ArrayAdapter {
	
	final XmlDownloadActivity owner;
	
    private final Context context;
    /**
     * The same list is handed to the superclass, so the spinner's position indexes both.
     */
    private final ArrayList items;

    public StorageSpinnerAdapter(XmlDownloadActivity owner, Context context, ArrayList objects) {
    	super(context, R.layout.list_text_view, objects);
        this.owner = owner;
        this.items = objects;
        this.context = context;
    }
	
    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
    	View view = convertView;
		
		// A recycled view keeps its layout, and only the text below is replaced.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.storagespinnerrow, null);
			
		}
		
        // Every entry must be a StorageInfo or the cast throws. A null entry returns the view with
        // its earlier or default text.
        cz.tellevia.audioguide.data.StorageInfo storageInfo = (cz.tellevia.audioguide.data.StorageInfo) items.get(position);
    	
		if(storageInfo != null){
			TextView textView = (TextView) view.findViewById(R.id.storageText);
			
			if(textView != null) {
				// With label L and size text S, the row reads "L (S)"; the size is formatted with
				// the view's own context.
				textView.setText(storageInfo.getLabel() + " (" + storageInfo.formatAvailableSize(view.getContext()) + ")");
			}
		}

        return view;
    }
    

    @Override
     public final View getView(int position, View convertView, ViewGroup parent) {
    	 
    	View view = convertView;
		
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Same steps as getDropDownView, but with the layout for the collapsed spinner.
			view = inflater.inflate(R.layout.storagespinnerselected, null);
			
		}
		
        cz.tellevia.audioguide.data.StorageInfo storageInfo = (cz.tellevia.audioguide.data.StorageInfo) items.get(position);
    	
		if(storageInfo != null){
			TextView textView = (TextView) view.findViewById(R.id.storageText);
			
			if(textView != null) {
				textView.setText(storageInfo.getLabel() + " (" + storageInfo.formatAvailableSize(view.getContext()) + ")");
			}
		}

        return view;
     }

}
