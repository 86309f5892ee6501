/*
 * When update is called, takes the point selected on the activity's map view, saves its id in the
 * application as the current point, and opens PointInfoActivity with no extras.
 */
package cz.tellevia.audioguide.app;

import android.content.Intent;

import cz.tellevia.audioguide.znojmo.AudioguideApp;

final class PointMapInfoClickListener implements Updatable {

	final PointMapActivity activity;

	PointMapInfoClickListener(final PointMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void update() {

		final AudioguideApp app = (AudioguideApp) activity
				.getApplicationContext();
		app.setCurrentPointId(activity.mapImage.getSelectedPointId());
		final Intent newActivity = new Intent(activity,
				PointInfoActivity.class);
		activity.startActivity(newActivity);

	}

}
