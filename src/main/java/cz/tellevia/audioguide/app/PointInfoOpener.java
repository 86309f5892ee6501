/*
 * Opens the detail screen for a point tapped in its map bubble. The point's id goes to the
 * application object, then PointInfoActivity is started with no extras.
 */
package cz.tellevia.audioguide.app;

import android.content.Intent;

import cz.tellevia.audioguide.data.PointData;
import cz.tellevia.audioguide.znojmo.AudioguideApp;

final class PointInfoOpener implements PointInfoListener 
{
    final PointSelectionHandler handler;

    PointInfoOpener(PointSelectionHandler pointSelectionHandler)
    {
        handler = pointSelectionHandler;        
    }

    /** {@inheritDoc} */
    @Override
    public final void onPointInfoRequested(PointData pointData)
    {
        AudioguideApp app = ((AudioguideApp)handler.activity.getApplicationContext());
        // Set before startActivity, so the id is already stored when the screen is launched.
        app.setCurrentPointId(pointData.getId());
        
        Intent intent = new Intent(handler.activity.getBaseContext(), PointInfoActivity.class);
        
        handler.activity.startActivity(intent);        
    }
}
