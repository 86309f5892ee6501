/*
 * Background job for the map screen. It loads the store from the application and assigns it to the
 * activity, then posts MapRefreshRunnable to the UI thread so the map is set up there once the
 * store is in place.
 */
package cz.tellevia.audioguide.app;

import cz.tellevia.audioguide.znojmo.AudioguideApp;

final class MapDataLoader implements Runnable
{
    final PointGoogleMapActivity activity;

    MapDataLoader(PointGoogleMapActivity activity)
    {
        this.activity = activity;
    }

    /** {@inheritDoc} */
    @Override
    public final void run()
    {
        AudioguideApp app = (AudioguideApp)activity.getApplicationContext();
        
        activity.store = app.getStore(false, -1);
        
        activity.runOnUiThread(new MapRefreshRunnable(this));
    }
}
