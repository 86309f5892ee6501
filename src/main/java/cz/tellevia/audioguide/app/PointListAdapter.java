/*
 * Builds the rows of the point list. Each row shows a point's id, its title, an HTML description
 * cut to four lines and a thumbnail. Row views are reused through a PointRowHolder kept in the
 * view's tag. Thumbnails go to an ImageManager sized to the screen with center-crop scaling and
 * are resolved against the storage root read from shared preferences.
 */
package cz.tellevia.audioguide.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cz.tellevia.audioguide.data.PointData;
import cz.tellevia.audioguide.znojmo.AudioguideApp;
import cz.tellevia.audioguide.znojmo.R;

import java.util.ArrayList;

public final class PointListAdapter extends ArrayAdapter
{
    private ArrayList points;
    private String storagePath;
    private LayoutInflater inflater;
    
    public ImageManager imageLoader;
    
    public PointListAdapter(Activity activity, ArrayList pointsList)
    {
        super(activity, R.layout.list_text_view, pointsList);
        
        // The same list given to ArrayAdapter, which supplies the row count; getView reads items
        // from it by position.
        points = pointsList;
        
        AudioguideApp app = ((AudioguideApp)activity.getApplicationContext());

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(app);
        String sPath = pref.getString("StoragePath", null);
        
        if (sPath != null)
        {
            // When no storage path is saved, storagePath stays null and every row takes the
            // no-thumbnail branch.
            storagePath = sPath;
        }
        
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        imageLoader = app.createImageManager(activity.getWindowManager().getDefaultDisplay().getWidth(), 
                activity.getWindowManager().getDefaultDisplay().getHeight(), ImageView.ScaleType.CENTER_CROP); 
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        View vi = convertView;
        
        PointRowHolder holder;
        
        if(vi == null)
        {
            // Inflated with no parent; the holder lookups happen only here, once per new row.
            vi = inflater.inflate(R.layout.datalistrow, null);
            
            holder = new PointRowHolder();
            holder.number = (TextView) vi.findViewById(R.id.pointNrText);
            holder.title = (TextView)vi.findViewById(R.id.pointTitleText);
            holder.text = (TextView) vi.findViewById(R.id.pointText);
            holder.image = (ImageView) vi.findViewById(R.id.pointImage);
            
            vi.setTag(holder);
        }
        else
        {
            holder = (PointRowHolder)vi.getTag();
        }
        
        
        final PointData point = (PointData)points.get(position);
        
        // A null point returns the view as it is, keeping a recycled row's previous content.
        if (point != null)
        {
            holder.number.setText(point.getId());
            holder.title.setText(point.getTitle());
            holder.text.setMaxLines(4);
            
            String description = point.getDescription();
            
            // A missing description clears the text, so a reused row shows nothing stale.
            if (description != null)
            {
                // Html.fromHtml turns the markup into styled text, and the SPANNABLE buffer type
                // keeps those spans.
                holder.text.setText(Html.fromHtml(description), TextView.BufferType.SPANNABLE);
            }
            else
                holder.text.setText("");
            
            String thumbnail = point.getThumbImage();
            
            // All three must be present to load a thumbnail. For example, a saved storage path
            // with a null thumbnail name goes to the clearing branch.
            if (imageLoader != null && storagePath != null && thumbnail != null)
            {
                holder.image.setTag(thumbnail);
                
                this.imageLoader.display(thumbnail, this.storagePath, holder.image);
            }
            else
            {
                // A recycled row drops the previous point's image.
                holder.image.setTag(null);
                holder.image.setImageDrawable(null);
            }
        }
        
        return vi;
    }
}
