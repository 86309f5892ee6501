/*
 * Dialog click listener that, whichever button id is clicked, asks the main activity to start its
 * XML download.
 */
package cz.tellevia.audioguide.app;

import android.content.DialogInterface;

final class MainExitClickListener implements DialogInterface.OnClickListener {
  final MainActivity activity;
  
  MainExitClickListener(MainActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int id) {
    activity.startXmlDownload();
  }  
}
