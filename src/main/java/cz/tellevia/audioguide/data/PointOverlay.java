/*
 * Map overlay over a list of PointData. draw projects each point's microdegree position to screen
 * pixels and paints a circle. onTap repeats the same projection to find the first marker near the
 * tap. The marker radius is fixed at construction, and the optional target is compared in rounded
 * microdegrees.
 */
package cz.tellevia.audioguide.data;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import cz.tellevia.audioguide.app.OverlayClearListener;
import cz.tellevia.audioguide.app.PointSelectListener;

import java.util.ArrayList;

/**
 * Draws a marker for each point of the store; the route target, when one is given, in its own
 * colour. A tap on a marker selects its point, a tap elsewhere clears the map's temporary overlay.
 */
public final class PointOverlay extends Overlay
{

	private final ArrayList points;
	private final float markerRadius;
	private final Double pointLat;
	private final Double pointLon;
	private PointSelectListener pointListener;
	private OverlayClearListener tapHandler;

	public PointOverlay(ArrayList points, int width, int height, Double pointLat, Double pointLon)
	{
		this.points = points;
		// For example, an 800x480 size gives a radius of 20 px.
		this.markerRadius = Math.max(width, height) / 40f;
		this.pointLat = pointLat;
		this.pointLon = pointLon;
	}

	public final void setPointListener(PointSelectListener pointListener)
	{
		this.pointListener = pointListener;
	}

	public final void setTapHandler(OverlayClearListener tapHandler)
	{
		this.tapHandler = tapHandler;
	}

	private boolean isTarget(PointData point)
	{
		// Degrees are rounded to microdegrees to match PointData's int coordinates; 48.8551234
		// becomes 48855123. Both target values must be non-null.
		return pointLat != null && pointLon != null
				&& point.getLat() == (int) Math.round(pointLat * 1E6) && point.getLon() == (int) Math.round(pointLon * 1E6);
	}

	@Override
	public final void draw(Canvas canvas, MapView mapView, boolean shadow)
	{
		// Markers are drawn only in the non-shadow pass, so each is painted once.
		if (shadow || points == null)
			return;
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Point screen = new Point();
		for (Object item : points)
		{
			PointData point = (PointData) item;
			mapView.getProjection().toPixels(new GeoPoint(point.getLat(), point.getLon()), screen);
			paint.setColor(isTarget(point) ? Color.RED : Color.BLUE);
			canvas.drawCircle(screen.x, screen.y, markerRadius, paint);
		}
	}

	@Override
	public final boolean onTap(GeoPoint tapPoint, MapView mapView)
	{
		Point tap = mapView.getProjection().toPixels(tapPoint, null);
		Point screen = new Point();
		if (points != null)
		{
			for (Object item : points)
			{
				PointData point = (PointData) item;
				mapView.getProjection().toPixels(new GeoPoint(point.getLat(), point.getLon()), screen);
				// The hit area is twice the drawn radius, so a 20 px marker answers taps up to 40
				// px from its centre. The first hit in list order wins.
				if (Math.hypot(tap.x - screen.x, tap.y - screen.y) <= markerRadius * 2)
				{
					if (pointListener != null)
						pointListener.onPointSelected(point);
					return true;
				}
			}
		}
		if (tapHandler != null)
			tapHandler.clearOverlay();
		// Returning false lets other overlays or the map handle the tap as well.
		return false;
	}
}
