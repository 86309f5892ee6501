/*
 * Callback fired when a point is chosen on the map.
 */
package cz.tellevia.audioguide.app;

import cz.tellevia.audioguide.data.PointData;

public interface PointSelectListener
{
    public abstract void onPointSelected(PointData point);
}
