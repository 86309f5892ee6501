/*
 * Reacts to the video checkbox by recording the choice in the activity, refreshing the storage
 * spinner with the matching download size and showing that size in megabytes.
 */
package cz.tellevia.audioguide.app;

import android.widget.CompoundButton;
import android.widget.TextView;

import cz.tellevia.audioguide.znojmo.R;

import java.text.DecimalFormat;

final class SizeCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
  final DownloadActivity activity;
  /**
   * Passed unchanged to setupStorageSpinner in both branches.
   */
  final boolean enabled;
  
  SizeCheckedChangeListener(DownloadActivity activity, boolean enabled) {
    this.activity = activity;
    this.enabled = enabled;
  }
  
  /**
   * @param buttonView Zaškrtávací tlačítko, na jehož stav reaguje daný posluchač
   * @param isChecked Nový stav zaškrtávacího tlačítka
   */
  @Override
  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    activity.useVideo = isChecked;
    DecimalFormat formatter = new DecimalFormat("#.##");
    String sizeString;
    if (isChecked) {
      activity.setupStorageSpinner(enabled, activity.videoSize);
      // Dividing bytes by 1024 twice gives MiB, formatted to at most two decimals, e.g. 1572864
      // bytes gives "1.5" and 5242880 gives "5".
      sizeString = formatter.format(activity.videoSize * (0.0009765625) * (0.0009765625));
      sizeString = activity.getResources().getText(R.string.Size) + ": " + sizeString + " MB";
      ((TextView)activity.findViewById(R.id.sizeTextView)).setText(sizeString);
    } else {
      activity.setupStorageSpinner(enabled, activity.normalSize);
      sizeString = formatter.format(activity.normalSize * (0.0009765625) * (0.0009765625));
      sizeString = activity.getResources().getText(R.string.Size) + ": " + sizeString + " MB";
      ((TextView)activity.findViewById(R.id.sizeTextView)).setText(sizeString);
    }
  }
}
