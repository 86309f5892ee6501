/*
 * Map overlay that draws a route as a line. The constructor converts the route's {longitude,
 * latitude} points into GeoPoints in microdegrees, tracks their bounding box and, if asked, zooms
 * and pans the map to that box. draw projects each stored point to screen pixels on every call and
 * joins consecutive points with lines in the navigation target colour.
 */
package cz.tellevia.audioguide.navigation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import cz.tellevia.audioguide.znojmo.R;

import java.util.ArrayList;

public final class RouteOverlay extends Overlay
{
    Route route;
    /**
     * GeoPoints in route order. The list stays null when the route has no points, and draw then
     * paints no line.
     */
    ArrayList points;


    public RouteOverlay(Route route, MapView mapView, boolean focusOnRoute)
    {
        this.route = route;
        if (route.getPoints().length > 0)
        {
            //Set up geometry & focus if requested
            points = new ArrayList();
            int minLat = Integer.MAX_VALUE;
            int maxLat = Integer.MIN_VALUE;
            int minLon = Integer.MAX_VALUE;
            int maxLon = Integer.MIN_VALUE;
       
                for (int i = 0; i < route.getPoints().length; i++) {
                    // Multiplying by 1E6 and casting truncates toward zero, e.g. 48.856123 degrees
                    // becomes 48856123.
                    int lat = (int)(route.getPoints()[i][1] * 1E6);
                    int lon = (int)(route.getPoints()[i][0] * 1E6);
                    if (minLat > lat) minLat = lat;
                    if (maxLat < lat) maxLat = lat;
                    if (minLon > lon) minLon = lon;
                    if (maxLon < lon) maxLon = lon;
                    GeoPoint geoPoint = new GeoPoint(lat,lon);
                    points.add(geoPoint);
                }
                if (focusOnRoute)
                {
                    // Integer midpoint and span of the box. Example: latitudes 48,000,000 and
                    // 48,010,000 give a centre of 48,005,000 and a span of 10,000.
                    GeoPoint geoPointToCenter = new GeoPoint((maxLat + minLat)/2,(maxLon + minLon)/2);
                    MapController mc = mapView.getController();
                    mc.zoomToSpan(maxLat - minLat, maxLon - minLon);
                    mc.animateTo(geoPointToCenter);
                }
        }
    }


    @Override
    public boolean draw(Canvas canvas, MapView mv, boolean shadow, long when)
    {
        super.draw(canvas, mv, shadow);
        Paint paint = new Paint();
        // Lines are stroked 6 px wide in the colour from the NavigationTargetBgColor resource.
        paint.setColor(mv.getContext().getResources().getColor(R.color.NavigationTargetBgColor));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        int sx1 = -1;
        int sy1 = -1;
        if (points != null)
        {

            for (int i = 0; i < points.size(); i++)
            {
                Point point = new Point();
                // Points are projected on every draw, so the line follows the current zoom and
                // scroll.
                mv.getProjection().toPixels((GeoPoint) points.get(i), point);
                int sx2 = point.x;
                int sy2 = point.y;
                // The first point only sets the start, and each later point draws a segment from
                // the previous one.
                if (i > 0)
                    canvas.drawLine(sx1, sy1, sx2, sy2, paint);
                sx1 = sx2;
                sy1 = sy2;
            }
        }
        
        return true;
    }
}
