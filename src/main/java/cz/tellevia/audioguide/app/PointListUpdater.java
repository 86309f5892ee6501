/*
 * Runs on the UI thread after PointListLoader has obtained a store, and shows that store's points
 * in the loader's activity through PointListActivity.showPoints.
 */
package cz.tellevia.audioguide.app;

import cz.tellevia.audioguide.data.Store;

final class PointListUpdater implements Runnable {

	final PointListLoader outer;
	final Store store;
	
	PointListUpdater(final PointListLoader outer, final Store store) {
		this.outer = outer;
		this.store = store;
	}

	@Override
	public final void run() {
		PointListActivity.showPoints(outer.activity, store);
	}

}
