/*
 * Stand-in for the Google Maps add-on's MapView (a host library no registry serves). It draws no
 * tiles: it keeps a centre and a span, draws its overlays in order, and hands touches to them, a
 * tap (a touch released where it went down) as onTap, topmost overlay first.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup
{
    GeoPoint center = new GeoPoint(0, 0);
    int latSpanE6 = 1000000;
    int lonSpanE6 = 1000000;
    private boolean satellite;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final Projection projection = new Projection(this);
    private final MapController controller = new MapController(this);
    private float downX;
    private float downY;

    public MapView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public MapController getController()
    {
        return controller;
    }

    public List<Overlay> getOverlays()
    {
        return overlays;
    }

    public Projection getProjection()
    {
        return projection;
    }

    public boolean isSatellite()
    {
        return satellite;
    }

    public void setSatellite(boolean on)
    {
        satellite = on;
        postInvalidate();
    }

    /**
     * Ignores its argument, so no zoom buttons ever appear, whereas the add-on's MapView shows or
     * hides its built-in zoom controls.
     */
    public void setBuiltInZoomControls(boolean on)
    {
    }

    /**
     * Child views are never positioned here, unlike the add-on's MapView, which lays out its
     * children by their MapView.LayoutParams.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
    }

    /**
     * Each overlay gets one pass with shadow false. The add-on's MapView first calls every overlay
     * with shadow true, so no shadow layer is ever drawn here.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        for (Overlay overlay : new ArrayList<Overlay>(overlays))
            overlay.draw(canvas, this, false, getDrawingTime());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        List<Overlay> layers = new ArrayList<Overlay>(overlays);
        for (int i = layers.size() - 1; i >= 0; i--)
            if (layers.get(i).onTouchEvent(event, this))
                return true;
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            downX = event.getX();
            downY = event.getY();
        }
        else if (event.getAction() == MotionEvent.ACTION_UP
                && Math.abs(event.getX() - downX) < 10 && Math.abs(event.getY() - downY) < 10)
        {
            GeoPoint tapped = projection.fromPixels(event.getX(), event.getY());
            for (int i = layers.size() - 1; i >= 0; i--)
                if (layers.get(i).onTap(tapped, this))
                    break;
        }
        return true;
    }
}
