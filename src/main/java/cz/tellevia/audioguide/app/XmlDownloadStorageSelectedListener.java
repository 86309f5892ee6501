package cz.tellevia.audioguide.app;

import android.view.View;
import android.widget.AdapterView;

final class XmlDownloadStorageSelectedListener implements AdapterView.OnItemSelectedListener {
	
	final XmlDownloadActivity activity;
	
	XmlDownloadStorageSelectedListener(final XmlDownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The target folder is the chosen storage root, then TelleviaAudioguide, then the data id,
		// for example root/TelleviaAudioguide/7.
		activity.storagePath = 
			((cz.tellevia.audioguide.data.StorageInfo)activity.storages.get(position)).getPath() + 
			"/TelleviaAudioguide/" + 
			activity.dataId;
	}

	/**
	 * With nothing selected, the previous path stays in place.
	 */
	@Override
	public final void onNothingSelected(AdapterView<?> parent) {}

}
