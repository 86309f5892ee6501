package cz.tellevia.audioguide.app;

import android.view.View;
import android.widget.AdapterView;

import cz.tellevia.audioguide.data.StorageInfo;

final class StorageSelectionListener implements AdapterView.OnItemSelectedListener {
  final DownloadActivity activity;
  
  StorageSelectionListener(DownloadActivity activity) {
    this.activity = activity;
  }
  
  /**
   * @param parent Spinner, v němž došlo k výběru položky
   * @param view View vybrané položky
   * @param row řádek vybrané položky
   * @param id ID vybrané položky
   */
  @Override
  public final void onItemSelected(AdapterView parent, View view, int row, long id) {
    // row indexes storageOptions directly, so the spinner items must keep the same order. For
    // example, path /sdcard with dataId 7 gives /sdcard/TelleviaAudioguide/7.
    activity.storagePath = ((StorageInfo) activity.storageOptions.get(row)).getPath() + "/TelleviaAudioguide/" + activity.dataId;
  }
  
  /**
   * @param parent Spinner, kterého se výběr týká
   */
  @Override
  public final void onNothingSelected(AdapterView parent) {
    // Nic neprovedeme    
  }
}
