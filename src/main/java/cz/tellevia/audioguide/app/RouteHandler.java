/*
 * Redraws the route on the map when RouteThread signals that a lookup has ended. Any old route
 * overlay is removed first. A new one is built only when the activity holds a route, after which
 * the route is marked as shown and the route controls are updated.
 */
package cz.tellevia.audioguide.app;

import android.os.Handler;
import android.os.Message;

import cz.tellevia.audioguide.navigation.RouteOverlay;

final class RouteHandler extends Handler
{
    final PointGoogleMapActivity activity;

    RouteHandler(PointGoogleMapActivity activity)
    {
        super();
        
        this.activity = activity;
    }

    /** {@inheritDoc} */
    @Override
    public final void handleMessage(Message m)
    {
        if (activity.routeOverlay != null)
        {
            activity.overlays.remove(activity.routeOverlay);
        }
        
        if (activity.route != null)
        {
            activity.routeOverlay = 
                new RouteOverlay(activity.route, activity.mapView, activity.initialCenter);
            activity.overlays = activity.mapView.getOverlays();
            // Inserting at index 0 makes the route draw first, beneath the overlays later in the
            // list.
            activity.overlays.add(0, activity.routeOverlay);
            
            activity.mapView.postInvalidate();
            activity.routeDisplayed = true;
            
            activity.updateRouteControls();
        }
    }
}
