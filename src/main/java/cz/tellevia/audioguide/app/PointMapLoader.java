/*
 * Runnable that sets the map layout on the activity and copies the store and map path from the
 * application into the activity. If a store exists, it posts PointMapReadyRunnable to the UI
 * thread to initialise the map.
 */
package cz.tellevia.audioguide.app;

import cz.tellevia.audioguide.znojmo.AudioguideApp;
import cz.tellevia.audioguide.znojmo.R;

final class PointMapLoader implements Runnable {
	
	final PointMapActivity activity;

	PointMapLoader(final PointMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.setContentView(R.layout.poimap);

		final AudioguideApp app = (AudioguideApp) activity
				.getApplicationContext();

		activity.store = app.getStore(false, -1);
		activity.mapPath = app.getMapPath();

		// With a null store the map is never initialised.
		if (activity.store != null) {
			activity.runOnUiThread(new PointMapReadyRunnable(this));
		}
	}

}
