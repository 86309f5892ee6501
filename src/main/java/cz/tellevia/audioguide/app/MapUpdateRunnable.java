/*
 * Refreshes the map screen once a store is present. It redraws the points, records whether the map
 * is in normal or satellite mode, zooms to fit, re-reads the overlay list and marks no route as
 * shown, then updates the controls. A null store makes it do nothing.
 */
package cz.tellevia.audioguide.app;

import cz.tellevia.audioguide.data.Store;

final class MapUpdateRunnable implements Runnable
{
    final PointGoogleMapActivity activity;
    final Store store;

    MapUpdateRunnable(PointGoogleMapActivity activity, Store store)
    {
        this.activity = activity;
        this.store = store;
    }

    /** {@inheritDoc} */
    @Override
    public final void run()
    {
        if (store != null)
        {
            activity.updatePoints();
            
            if (activity.mapView.isSatellite())
            {
                activity.normalMapType = false;
            }
            else
            {
                activity.normalMapType = true;
            }
            
            activity.zoomToBounds();

            activity.overlays = activity.mapView.getOverlays();
            
            activity.routeDisplayed = false;
            
            activity.updateControls();
        }
    }
}
