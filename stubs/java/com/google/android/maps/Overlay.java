/*
 * Stand-in for the Google Maps add-on's Overlay (a host library no registry serves): a layer that
 * the stand-in MapView draws and hands touches and taps to.
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.view.MotionEvent;

public abstract class Overlay
{
    public void draw(Canvas canvas, MapView mapView, boolean shadow)
    {
    }

    public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when)
    {
        draw(canvas, mapView, shadow);
        return false;
    }

    public boolean onTap(GeoPoint point, MapView mapView)
    {
        return false;
    }

    public boolean onTouchEvent(MotionEvent event, MapView mapView)
    {
        return false;
    }
}
