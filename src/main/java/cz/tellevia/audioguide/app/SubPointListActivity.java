package cz.tellevia.audioguide.app;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;

import cz.tellevia.audioguide.data.PointData;
import cz.tellevia.audioguide.znojmo.AudioguideApp;

/**
 * Activity pro zobrazeni seznamu vedlejsich bodu daneho hlavniho bodu.
 */
public class SubPointListActivity extends TelleviaListActivity {
	PointData pointData;
	ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without a PointData extra the list stays empty and the title stays unchanged.
		pointData = getIntent().getExtras().getParcelable("PointData");

		if (pointData != null) {
			setTitle(pointData.getTitle());

			/**
			 * Zobrazeni prislusneho seznamu vedlejsich bodu
			 * @see SubPointListAdapter#SubPointListAdapter
			 */
			SubPointListAdapter adapter = new SubPointListAdapter(this, pointData.getSubPoints());
			setListAdapter(adapter);

			/**
			 * Nastaveni filtrovani seznamu
			 */
			listView = getListView();
			listView.setTextFilterEnabled(true);

			/**
			 * Nastaveni reakce na vyber polozky seznamu.
			 * @see SubPointItemClickListener#onItemClick
			 */
			listView.setOnItemClickListener(new SubPointItemClickListener(this));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		/**
		 * Predani velikosti displeje aplikaci
		 */
		((AudioguideApp) getApplicationContext()).setImageDisplay(getWindowManager().getDefaultDisplay()
				.getWidth(), getWindowManager().getDefaultDisplay().getHeight(), ImageView.ScaleType.CENTER_CROP);
	}
}
