/*
 * Fetches a route between two coordinates from the Google Directions web service and turns the
 * JSON reply into a Route. requestRoute builds the request URL, reads the whole reply, and takes
 * the first route's encoded overview polyline and its first leg's distance text; decodePolyline
 * expands the polyline into coordinates. fetchRouteWithFallback asks for a walking route first and
 * repeats the request for driving when the walking distance is over 5 km. fetchRoute without a
 * mode and fetchRouteSummary both go through it. A failed download or an unparsable reply surfaces
 * as RoadNotFoundException.
 */
package cz.tellevia.audioguide.navigation;

import android.util.Log;

import cz.tellevia.audioguide.exception.RoadNotFoundException;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DirectionsClient
{

    // Logger
    private static final String TAG = DirectionsClient.class.getSimpleName();


    /**
     * The mode is chosen by fetchRouteWithFallback, so one call may make two requests.
     */
    public static Route fetchRoute(double srcLat, double srcLng, double dstLat, double dstLng) throws RoadNotFoundException
    {
        return fetchRouteWithFallback(srcLat, srcLng, dstLat, dstLng);
    }


    /**
     * Exactly one request in the given mode, with no fallback.
     */
    public static Route fetchRoute(double srcLat, double srcLng, double dstLat, double dstLng, TravelMode mode) throws RoadNotFoundException
    {
        return requestRoute(srcLat, srcLng, dstLat, dstLng, mode);
    }


    private static String formatLatitude(double latitude)
    {
        // Keeps the sign and adds a hemisphere letter: 48.85 gives "48.85N", -33.9 gives "-33.9S",
        // and 0 gives "0.0S", since only values above zero get N.
        return Double.toString(latitude) + (latitude > 0 ? "N" : "S");
    }


    // Decodes an encoded polyline into {lng, lat} pairs
    private static double[][] decodePolyline(String encoded)
    {
        // Each point is two variable-length values, latitude then longitude, each a delta from the
        // previous point. Characters are offset by 63 and carry 5 bits each, lowest chunk first,
        // and bit 0x20 means another chunk follows.
        List<double[]> coordList = new LinkedList<double[]>();
        int i, len, index;
        int lat, lng;
        i = lat = lng = 0;
        len = encoded.length();
        while (i < len)
        {
            int b, shift, result;
            shift = result = 0;
            do
            {
                b = encoded.charAt(i++) - 63; // is this symbol set correct?
                result |= (b & 0x1f) << shift;
                shift += 5;
            }
            while (b >= 0x20);
            // The lowest bit holds the sign: when it is set the value is negative and stored
            // inverted. Example: "@" is 64 - 63 = 1, giving ~0 = -1; "A" is 2, giving 1.
            int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            shift = result = 0;
            lat += dlat;
            do
            {
                b = encoded.charAt(i++) - 63; // is this symbol set correct?
                result |= (b & 0x1f) << shift;
                shift += 5;
            }
            while (b >= 0x20);
            int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lng += dlng;
            // The running totals are in units of 1e-5 degrees. Example: "AA" decodes to one point
            // with both deltas 1, stored as {0.00001, 0.00001}, longitude first.
            coordList.add(new double[]
                {
                    lng / 100000.0, lat / 100000.0
                });
        }
        // Copies the list into an array of exactly its size; an empty string yields a zero-length
        // array.
        double[][] out = new double[coordList.size()][2];
        for (int j = 0; j < out.length; j++)
        {
            out[j] = coordList.get(j);
        }
        return out;
    }
    
    

    // Sending request to Google Directions webservice
    private static Route requestRoute(double srcLat, double srcLng, double dstLat, double dstLng, TravelMode mode) throws RoadNotFoundException
    {
        // Coordinates are written as formatLatitude and formatLongitude format them, and
        // mode.apiName fills the mode parameter.
        String requestUrl = "http://maps.google.com/maps/api/directions/json?" +
                "&origin=" +
                formatLatitude(srcLat) + "," + formatLongitude(srcLng) +
                "&destination=" +
                formatLatitude(dstLat) + "," + formatLongitude(dstLng) +
                "&sensor=true" +
                "&mode=" + mode.apiName;

        // Stays empty if the download fails; new JSONObject then throws JSONException, which the
        // second try turns into RoadNotFoundException.
        String responseJson = "";
        InputStream is = null;
        try
        {
            // Connect to webservice
            java.net.URL url = new java.net.URL(requestUrl);
            is = url.openConnection().getInputStream();

            // Get response
            Scanner scanner = new Scanner(is);
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // stream as one token; an empty stream makes next() throw, and the catch below logs
            // it.
            responseJson = scanner.useDelimiter("\\A").next();
        }
        catch (Exception e)
        {
            Log.e(TAG, "Error retrieving route.", e);
        }
        finally
        {
            // Closed whether reading succeeded or not.
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                    Log.e(TAG, "Error closing input stream.", e);
                }
            }
        }

        try
        {
            Route result = new Route();
            result.setMode(mode);

            // Fetch elements
            JSONObject jObject = new JSONObject(responseJson);
            JSONArray routesArray = jObject.getJSONArray("routes");

            // Check number of routes
            if (routesArray.length() == 0)
            {
                // No routes found
                Log.d(TAG, "No routes found.");
                // Thrown inside the try but not a JSONException, so it passes the catch and
                // reaches the caller unchanged.
                throw new RoadNotFoundException();
            }
            else
            {
                // Extra routes are only logged; index 0 is used.
                if (routesArray.length() > 1)
                {
                    // More then one route fetched, however one route is expected
                    Log.d(
                            TAG,
                            "Multiple routes (" + routesArray.length() + ") found.");
                }

                // Extract first route
                JSONObject route = routesArray.getJSONObject(0);
                result.setPoints(decodePolyline(route.getJSONObject("overview_polyline").getString("points")));
                result.setSummary("");                   
                // The distance is the text of the first leg as the service returns it, e.g. "6.3
                // km", and fetchRouteWithFallback parses it.
                result.setDistance(route.getJSONArray("legs").getJSONObject(0).getJSONObject("distance").getString("text"));
            }

            return result;
        }
        catch (JSONException e)
        {
            Log.e(TAG, "Error parsing Google response", e);
            throw new RoadNotFoundException(e.getMessage());
        }
        

    }


    public static RouteSummary fetchRouteSummary(double srcLat, double srcLng, double dstLat, double dstLng) throws RoadNotFoundException
    {
        // Only the distance and mode are kept; the decoded points are dropped.
        Route route = fetchRouteWithFallback(srcLat, srcLng, dstLat, dstLng);
        return new RouteSummary(route.getDistance(), route.getMode());
    }


    private static String formatLongitude(double longitude)
    {
        // Same rule as formatLatitude: E above zero, W otherwise.
        return Double.toString(longitude) + (longitude > 0 ? "E" : "W");
    }


    // Walking route, or driving route when the walk is longer than 5 km
    private static Route fetchRouteWithFallback(double srcLat, double srcLng, double dstLat, double dstLng) throws RoadNotFoundException
    {
        Route walking = requestRoute(srcLat, srcLng, dstLat, dstLng, TravelMode.WALKING);
        String distance = walking.getDistance();
        // Only texts ending in "km" are parsed: "6.3 km" becomes 6.3 and triggers the driving
        // request, while "850 m" and "5.0 km" keep the walking route. If the driving request
        // throws, the exception reaches the caller instead of the walking route.
        if (distance.endsWith("km") && Double.parseDouble(distance.replaceAll(" km", "")) > 5.0f)
        {
            return requestRoute(srcLat, srcLng, dstLat, dstLng, TravelMode.DRIVING);
        }
        else
        {
            return walking;
        }
    }
}
