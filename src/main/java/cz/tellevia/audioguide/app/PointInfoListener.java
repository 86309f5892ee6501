/*
 * Callback fired when the details of a map point are requested.
 */
package cz.tellevia.audioguide.app;

import cz.tellevia.audioguide.data.PointData;

public interface PointInfoListener
{
    public abstract void onPointInfoRequested(PointData point);
}
