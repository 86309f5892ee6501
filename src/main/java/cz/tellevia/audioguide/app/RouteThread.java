/*
 * Fetches a route from the activity's start point to its target point off the UI thread and stores
 * the result in activity.route. An existing route's travel mode is reused; with no route yet, the
 * call without a mode is used. A failure is logged and reported on the UI thread, and afterwards
 * the handler is messaged so the map can redraw.
 */
package cz.tellevia.audioguide.app;

import android.util.Log;

import cz.tellevia.audioguide.exception.AudioguideException;
import cz.tellevia.audioguide.navigation.DirectionsClient;

final class RouteThread extends Thread
{
    final PointGoogleMapActivity activity;

    RouteThread(PointGoogleMapActivity activity)
    {
        super();
        
        this.activity = activity;
    }

    /** {@inheritDoc} */
    @Override
    public final void run()
    {
        try
        {
            if (activity.route != null)
            {
                activity.route = DirectionsClient.fetchRoute(
                        activity.startLat, 
                        activity.startLon, 
                        activity.pointLat, 
                        activity.pointLon,
                        activity.route.getMode());
            }
            else
            {
                activity.route = DirectionsClient.fetchRoute(
                        activity.startLat, 
                        activity.startLon, 
                        activity.pointLat, 
                        activity.pointLon);
            }
        }
        catch(AudioguideException e)
        {
            // Only AudioguideException is caught; when it is, activity.route keeps its previous
            // value.
            Log.e(PointGoogleMapActivity.TAG, "Error findng route", e);
            activity.runOnUiThread(new RouteErrorRunnable(this, e));
        }
        
        // Sent even after an error, so the handler redraws whatever route holds.
        activity.handler.sendEmptyMessage(0);        
    }
}
