/*
 * Calls PointMapActivity.initMap for the loader's activity; PointMapLoader posts it to the UI
 * thread once a store is set.
 */
package cz.tellevia.audioguide.app;

final class PointMapReadyRunnable implements Runnable {
	
	final PointMapLoader loader;
	
	PointMapReadyRunnable(final PointMapLoader loader) {
		this.loader = loader;
	}

	@Override
	public final void run() {
		PointMapActivity.initMap(loader.activity);
	}

}
