/*
 * Stand-in for the Google Maps add-on's MapController (a host library no registry serves): moves
 * and zooms the stand-in MapView.
 */
package com.google.android.maps;

public class MapController
{
    private final MapView mapView;

    MapController(MapView mapView)
    {
        this.mapView = mapView;
    }

    public void animateTo(GeoPoint point)
    {
        // Jumps at once; the add-on's animateTo pans gradually.
        mapView.center = point;
        mapView.postInvalidate();
    }

    public void zoomToSpan(int latSpanE6, int lonSpanE6)
    {
        mapView.latSpanE6 = Math.max(1, Math.abs(latSpanE6));
        mapView.lonSpanE6 = Math.max(1, Math.abs(lonSpanE6));
        mapView.postInvalidate();
    }
}
