/*
 * Dialog click listener tied to the main activity. Its onClick ignores the click and changes
 * nothing.
 */
package cz.tellevia.audioguide.app;

import android.content.DialogInterface;

final class MainCancelClickListener implements DialogInterface.OnClickListener {
  final MainActivity activity;
  
  MainCancelClickListener(MainActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int id) {
    // Nic neprovedeme
  }  
}
