/*
 * Takes location fixes for a PointInfoActivity and updates the navigation shown there. A fix is
 * accepted only if its precision passes the limit and it has moved far enough from the activity's
 * lastLocation. The accepted fix then replaces lastLocation, which carries state from one call to
 * the next.
 */
package cz.tellevia.audioguide.app;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class PointInfoLocationListener implements LocationListener {

	final PointInfoActivity activity;

	PointInfoLocationListener(final PointInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onLocationChanged(Location location) {
		location.hasAccuracy();
		double accuracy = PointInfoActivity.getLocationPrecision(location);

		// The negated form also rejects a NaN precision, because NaN <= 100 is false; a value of
		// 100.5 returns here, 100 passes.
		if(!(accuracy <= 100)){
			return;
		}
		
		boolean recalculate = false;

		if(activity.lastLocation != null){
			// distanceTo gives metres, so a fix 9 m from the stored one is ignored and
			// lastLocation stays put; at 10 m it is copied and replaces it.
			if (location.distanceTo(activity.lastLocation) >= 10) {
				recalculate = true;
				activity.lastLocation = new Location(location);
			}
		}
		else {
			recalculate = true;
			activity.lastLocation = new Location(location);
		}

		// When no destination is set, lastLocation is still updated above, but setCoordinates is
		// not called.
		if(recalculate){
			// navigate
			if (activity.destLat != null && activity.destLon != null) {
				activity.setCoordinates(location.getLatitude(), 
						location.getLongitude(),
						activity.destLat.doubleValue(), 
						activity.destLon.doubleValue());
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
