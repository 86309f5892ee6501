/*
 * Runnable that asks the application for the store and, if one comes back, posts a
 * PointListUpdater to the UI thread to show its points.
 */
package cz.tellevia.audioguide.app;

import cz.tellevia.audioguide.data.Store;
import cz.tellevia.audioguide.znojmo.AudioguideApp;

final class PointListLoader implements Runnable {

	final PointListActivity activity;
	
	PointListLoader(final PointListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		final AudioguideApp app = (AudioguideApp) activity.getApplicationContext();
        final Store store = app.getStore(true, 300);
        // A null store posts nothing, so the list keeps whatever it showed before.
        if(store != null) {
        	activity.runOnUiThread(new PointListUpdater(this, store));
        }
	}

}
