/*
 * Stand-in for the Google Maps add-on's MyLocationOverlay (a host library no registry serves): a
 * LocationListener registered with the LocationManager's enabled providers that keeps the last
 * fix.
 */
package com.google.android.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

public class MyLocationOverlay extends Overlay implements LocationListener
{
    private final LocationManager locationManager;
    private final MapView mapView;
    private Location lastFix;

    public MyLocationOverlay(Context context, MapView mapView)
    {
        this.mapView = mapView;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean enableMyLocation()
    {
        boolean enabled = false;
        for (String provider : locationManager.getProviders(true))
        {
            locationManager.requestLocationUpdates(provider, 0, 0, this);
            enabled = true;
        }
        return enabled;
    }

    public void disableMyLocation()
    {
        locationManager.removeUpdates(this);
    }

    public GeoPoint getMyLocation()
    {
        if (lastFix == null)
            return null;
        return new GeoPoint((int) (lastFix.getLatitude() * 1E6), (int) (lastFix.getLongitude() * 1E6));
    }

    @Override
    public void onLocationChanged(Location location)
    {
        // Only keeps the fix and requests a redraw. Draw is not overridden, so no position marker
        // appears, while the add-on's overlay draws one at the current location.
        lastFix = location;
        mapView.postInvalidate();
    }
}
