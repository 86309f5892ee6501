/*
 * Removes the activity's bubble overlay from the map's overlay list when asked, and does nothing
 * if there is no bubble.
 */
package cz.tellevia.audioguide.app;

final class OverlayRemover implements OverlayClearListener
{
    final PointGoogleMapActivity activity;

    OverlayRemover(PointGoogleMapActivity activity)
    {
        this.activity = activity;
    }

    /** {@inheritDoc} */
    @Override
    public final void clearOverlay()
    {
        if (activity.bubbleOverlay != null)
        {
            activity.overlays.remove(activity.bubbleOverlay);

            // postInvalidate schedules a redraw and may be called off the UI thread.
            activity.mapView.postInvalidate();
        }        
    }
}
