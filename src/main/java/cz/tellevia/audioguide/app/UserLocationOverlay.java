/*
 * Extends the map's my-location overlay to filter fixes before acting on them. A fix whose
 * precision value is above 100 is ignored. An accepted fix counts as new only if it is the first,
 * or if it lies at least 10 metres from the stored fix, which it then replaces as the reference.
 * Each new fix enables the centre button and, when a target point is set, starts route
 * calculation.
 */
package cz.tellevia.audioguide.app;

import android.content.Context;
import android.location.Location;
import android.widget.ImageButton;

import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

import cz.tellevia.audioguide.znojmo.R;

final class UserLocationOverlay extends MyLocationOverlay
{
    final PointGoogleMapActivity activity;

    UserLocationOverlay(PointGoogleMapActivity activity, Context context, MapView mapView)
    {
        super(context, mapView);
        
        this.activity = activity;
    }
    
    @Override
    public final void onLocationChanged(Location location)
    {
        boolean newerLocation;
        
        //Ignore too inaccurate locations
        if (PointGoogleMapActivity.getLocationPrecision(location) <= 100.0)
        {
            if (activity.locationFix != null)
            {
                // The reference moves only when a fix is accepted: for fixes 5 m and then 10 m
                // from it, the first is skipped and the second replaces it.
                if (location.distanceTo(activity.locationFix) >= 10.0)
                {
                    newerLocation = true;
                    activity.locationFix = new Location(location);
                }
                else
                {
                    newerLocation = false;
                }
            }
            else
            {
                newerLocation = true;
                activity.locationFix = new Location(location);
            }
            
            if (newerLocation)
            {
                ImageButton btnCenter = (ImageButton)activity.findViewById(R.id.centerBtn);
                btnCenter.setEnabled(true);
                
                if (activity.pointLat != null && activity.pointLon != null)
                {
                    PointGoogleMapActivity.startRouteCalculation(activity, location.getLatitude(), location.getLongitude(), activity.pointLat, activity.pointLon);
                }
            }
        }
        
        // The base overlay receives every fix, filtered or not.
        super.onLocationChanged(location);
    }
}
