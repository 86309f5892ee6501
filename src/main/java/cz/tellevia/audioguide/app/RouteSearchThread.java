/*
 * Fetches a route summary from the activity's current to its target coordinates off the UI thread
 * and stores it in the activity's navigator field.
 */
package cz.tellevia.audioguide.app;

import android.util.Log;

import cz.tellevia.audioguide.exception.AudioguideException;
import cz.tellevia.audioguide.navigation.DirectionsClient;

/**
 * Thread hledající trasu na pozadí
 */
final class RouteSearchThread extends Thread {
  final AbstractPointInfoActivity activity;
  
  RouteSearchThread(AbstractPointInfoActivity activity) {
    super();
    this.activity = activity;
  }
  
  @Override
  public final void run() {
    try {
      activity.navigator = DirectionsClient.fetchRouteSummary(activity.latitude, activity.longitude, activity.targetLatitude, activity.targetLongitude);
    } catch (AudioguideException e) {
      Log.e(AbstractPointInfoActivity.TAG, "Error findng route", e);
      // The error is shown through the activity's UI-thread helper, since this runs on a
      // background thread.
      activity.showErrorOnUiThread(activity.getApplicationContext(), activity.getResources(), e);
    }
    // Sent after success and failure alike, so the handler always learns that the search ended.
    // After a failure, navigator keeps its earlier value.
    activity.handler.sendEmptyMessage(0);
  }
}
