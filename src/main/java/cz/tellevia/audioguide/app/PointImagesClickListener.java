/*
 * Opens the image gallery for the point shown in a PointInfoActivity, passing the point's media
 * list to PointImageGalleryActivity as the "Images" parcelable list extra.
 */
package cz.tellevia.audioguide.app;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

final class PointImagesClickListener implements View.OnClickListener {
	
	final PointInfoActivity activity;
	
	PointImagesClickListener(final PointInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		final ArrayList media = activity.point.getMedia();
		// A null or empty media list makes the click do nothing, so an empty gallery is never
		// opened.
		if (media != null && media.size() > 0) {
			final Intent intent = new Intent(v.getContext(), PointImageGalleryActivity.class);
			intent.putParcelableArrayListExtra("Images", media);
			activity.startActivity(intent);
		}
	}

}
