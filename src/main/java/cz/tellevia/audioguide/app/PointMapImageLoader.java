/*
 * Runs once the map view reports it is ready. It decodes the store's map image from the data file
 * under the saved storage path, then gives the activity's map view the points, geographic bounds,
 * image size and bitmap. It reads activity.store, so the store must be set on the activity before
 * this callback fires.
 */
package cz.tellevia.audioguide.app;

import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import cz.tellevia.audioguide.customgui.ViewReadyListener;
import cz.tellevia.audioguide.data.BitmapLoader;
import cz.tellevia.audioguide.znojmo.AudioguideApp;

final class PointMapImageLoader implements ViewReadyListener {
	
	final PointMapActivity activity;
	
	PointMapImageLoader(final PointMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onViewReady() {
		try {
			
			final String storagePath = PreferenceManager.getDefaultSharedPreferences(
					activity.getApplicationContext()).getString("StoragePath", null);
			
			final AudioguideApp app = (AudioguideApp) activity.getApplicationContext();
			final BitmapLoader bitmapLoader = new BitmapLoader();
        	// RGB_565 stores each pixel in two bytes instead of four. A null result counts as a
        	// failed load.
        	Bitmap mapBitmap = bitmapLoader.loadBitmap(storagePath + "/" + app.getDataFileName(), 
        			activity.store.getMapImage(), Bitmap.Config.RGB_565);

        	// retry once after freeing memory
        	if(mapBitmap == null) {
        		System.gc();
        		mapBitmap = bitmapLoader.loadBitmap(storagePath + "/" + app.getDataFileName(), 
            			activity.store.getMapImage(), Bitmap.Config.RGB_565);
        	}
        	
        	// If both attempts return null, the map view gets no points, bounds or image.
        	if(mapBitmap != null) {
        
	        	int width = mapBitmap.getWidth();
	        	int height = mapBitmap.getHeight();
	        	// The sample size is read after the last loadBitmap call, so it matches the bitmap
	        	// that was actually decoded.
	        	int sampleSize = bitmapLoader.getSampleSize();
	        	
	        	activity.mapImage.setPoints(activity.store.getPoints());
	        	activity.mapImage.setBounds(activity.store.getMapLeft(), 
	        			activity.store.getMapTop(), 
	        			activity.store.getMapRight(), 
	        			activity.store.getMapBottom());
	        	
	        	// Size and sample size are set before the bitmap is handed over.
	        	activity.mapImage.setImageSize(width, height, sampleSize);
	        	// The view's measured width and height are read here, after the view has signalled
	        	// that it is ready.
	        	activity.mapImage.setBitmap(mapBitmap, activity.mapImage.getMeasuredWidth(), 
	        			activity.mapImage.getMeasuredHeight());
        	}
		}
		catch (final Exception e) {
			// Any exception, including a null store or a null map view, is only printed, and the
			// map stays empty.
			e.printStackTrace();
		}
	}

}
