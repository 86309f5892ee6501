/*
 * Reacts to a point being chosen on the map. It pans there with animation, replaces any existing
 * bubble overlay with a new one for that point, and wires the bubble's tap to open the point's
 * detail screen.
 */
package cz.tellevia.audioguide.app;

import com.google.android.maps.GeoPoint;

import cz.tellevia.audioguide.data.BubbleOverlay;
import cz.tellevia.audioguide.data.PointData;

final class PointSelectionHandler implements PointSelectListener
{
    final PointGoogleMapActivity activity;

    PointSelectionHandler(PointGoogleMapActivity activity)
    {
        this.activity = activity;
    }

    /** {@inheritDoc} */
    @Override
    public final void onPointSelected(final PointData point)
    {
        activity.mapView.getController().animateTo(new GeoPoint(point.getLat(), point.getLon()));
        
        // Only one bubble stays on the map; the previous one is removed before the field is
        // overwritten.
        if (activity.bubbleOverlay != null)
        {
            activity.overlays.remove(activity.bubbleOverlay);
        }
        
        //Overlay with point info displayed in a bubble
        activity.bubbleOverlay = new BubbleOverlay(point, activity.mapView, activity.screenSize, activity.screenSize);
        activity.bubbleOverlay.setTapListener(new PointInfoOpener(this));
        activity.overlays.add(activity.bubbleOverlay);
        activity.mapView.postInvalidate();
    }
}
