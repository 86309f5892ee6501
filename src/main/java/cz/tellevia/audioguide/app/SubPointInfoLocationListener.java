/*
 * Takes location fixes for a SubPointInfoActivity. Fixes that are precise enough and have moved
 * far enough from the activity's currentLocation replace it and refresh the coordinates to the
 * destination. currentLocation is the state shared between calls.
 */
package cz.tellevia.audioguide.app;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class SubPointInfoLocationListener implements LocationListener {
	
	final SubPointInfoActivity activity;
	
	SubPointInfoLocationListener(final SubPointInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onLocationChanged(Location location) {
		double accuracy = SubPointInfoActivity.estimateAccuracy(location);

		// The negated test also rejects NaN; an estimate of 100 passes, 101 returns.
		if(!(accuracy <= 100)){
			return;
		}
		
		boolean recalculate = false;

		if(activity.currentLocation != null){
			// distanceTo is in metres: a fix 9 m from currentLocation is ignored, while one 10 m
			// away is copied in and triggers a recalculation.
			if (location.distanceTo(activity.currentLocation) >= 10) {
				recalculate = true;
				activity.currentLocation = new Location(location);
			}
		}
		else {
			recalculate = true;
			activity.currentLocation = new Location(location);
		}

		// Without both destination coordinates, currentLocation is still updated but
		// setCoordinates is not called.
		if(recalculate){
			// navigate
			if (activity.destLatitude != null && activity.destLongitude != null) {
				activity.setCoordinates(location.getLatitude(), 
						location.getLongitude(),
						activity.destLatitude.doubleValue(), 
						activity.destLongitude.doubleValue());
			}
		}
	}

	@Override
	public final void onProviderDisabled(String provider) {}

	@Override
	public final void onProviderEnabled(String provider) {}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras) {}

}
