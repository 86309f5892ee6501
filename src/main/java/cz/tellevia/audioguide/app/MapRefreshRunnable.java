/*
 * Runs on the UI thread after MapDataLoader has assigned the store, and initialises the activity's
 * map view.
 */
package cz.tellevia.audioguide.app;

final class MapRefreshRunnable implements Runnable
{
    final MapDataLoader loader;

    MapRefreshRunnable(MapDataLoader loader)
    {
        this.loader = loader;
    }

    /** {@inheritDoc} */
    @Override
    public final void run()
    {
        loader.activity.initMapView();
    }
}
