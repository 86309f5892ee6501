/*
 * Supplies the rows of an image gallery for a list of PointMedia items. The constructor reads the
 * storage root from shared preferences and gets an ImageManager sized to the screen. getView
 * reuses rows through a GalleryRowHolder tag and passes each media path, together with the storage
 * root, to that ImageManager. Each row's image is a DotsImageView that draws one dot per item,
 * with the row's index selected.
 */
package cz.tellevia.audioguide.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cz.tellevia.audioguide.customgui.DotsImageView;
import cz.tellevia.audioguide.data.PointMedia;
import cz.tellevia.audioguide.znojmo.AudioguideApp;
import cz.tellevia.audioguide.znojmo.R;

import java.util.ArrayList;

public final class PointGalleryAdapter extends BaseAdapter
{
    private ArrayList media;
    private String storagePath;
    /**
     * Item count taken once in the constructor and used only for the dots; getCount reads the
     * list's current size instead.
     */
    int count = 0;
    private LayoutInflater inflater;
    
    public ImageManager imageLoader;
    
    public PointGalleryAdapter(Activity activity, ArrayList media) 
    {
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);    
        
        int widthPx = activity.getWindowManager().getDefaultDisplay().getWidth();
        int heightPx = activity.getWindowManager().getDefaultDisplay().getHeight();
        
        AudioguideApp app = ((AudioguideApp)activity.getApplicationContext());
        
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(app);
        String sPath = pref.getString("StoragePath", null);
        
        // With no stored path, storagePath stays null and getView loads no images.
        if (sPath != null)
        {
            storagePath = sPath;
        }
        
        this.media = media; 
        imageLoader = app.createImageManager(widthPx, heightPx, ImageView.ScaleType.FIT_CENTER);
        
        count = media.size();
    }

    @Override
    public final int getCount() 
    {
        return media!=null?media.size():0;
    }

    @Override
    public final Object getItem(int position)
    {
        // Returns the position itself, not the PointMedia at that position.
        return position;
    }

    @Override
    public final long getItemId(int position) 
    {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) 
    {
        View vi = convertView;
        
        GalleryRowHolder holder;
        
        if(vi == null)
        {
            vi = inflater.inflate(R.layout.pointgalleryrow, null);
            holder = new GalleryRowHolder();
            holder.image = (ImageView)vi.findViewById(R.id.pointImage);
            
            // The pointImage view in this layout must be a DotsImageView for this cast to succeed.
            DotsImageView dotsIView = (DotsImageView)holder.image;
            dotsIView.setDotCount(this.count);
            dotsIView.setSelectedIndex(position);
            
            vi.setTag(holder);
        }
        else 
        {
            holder = (GalleryRowHolder)vi.getTag();
        }
        
        final PointMedia pointMedia = (PointMedia)media.get(position);
        
        if (pointMedia != null)
        {
            String dataPath = pointMedia.getPath();
            
            // Both the storage root and the media path must be present; otherwise the row keeps
            // whatever image it had.
            if (this.storagePath != null && dataPath != null)
            {
                // The view is tagged with the path it is meant to show before loading starts.
                holder.image.setTag(dataPath);
                
                this.imageLoader.display(dataPath, this.storagePath, holder.image);
            }
        }
        
        return vi;
    }
}
