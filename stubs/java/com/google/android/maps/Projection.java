/*
 * Stand-in for the Google Maps add-on's Projection (a host library no registry serves): a plain
 * linear projection around the map centre, the visible span filling the view.
 */
package com.google.android.maps;

import android.graphics.Point;

public class Projection
{
    private final MapView mapView;

    Projection(MapView mapView)
    {
        this.mapView = mapView;
    }

    public Point toPixels(GeoPoint in, Point out)
    {
        if (out == null)
            out = new Point();
        double dLon = in.getLongitudeE6() - mapView.center.getLongitudeE6();
        double dLat = in.getLatitudeE6() - mapView.center.getLatitudeE6();
        out.x = (int) Math.round(mapView.getWidth() / 2.0 + dLon * mapView.getWidth() / mapView.lonSpanE6);
        out.y = (int) Math.round(mapView.getHeight() / 2.0 - dLat * mapView.getHeight() / mapView.latSpanE6);
        return out;
    }

    /**
     * Package-private and taking floats here. The add-on declares Projection as an interface with
     * a public fromPixels(int, int).
     */
    GeoPoint fromPixels(float x, float y)
    {
        double lon = mapView.center.getLongitudeE6() + (x - mapView.getWidth() / 2.0) * mapView.lonSpanE6 / Math.max(1, mapView.getWidth());
        double lat = mapView.center.getLatitudeE6() - (y - mapView.getHeight() / 2.0) * mapView.latSpanE6 / Math.max(1, mapView.getHeight());
        return new GeoPoint((int) Math.round(lat), (int) Math.round(lon));
    }
}
