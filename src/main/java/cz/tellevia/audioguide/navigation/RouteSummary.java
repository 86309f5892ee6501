/*
 * Immutable pair of a route's distance text and travel mode, built by
 * DirectionsClient.fetchRouteSummary without the route's points.
 */
package cz.tellevia.audioguide.navigation;

public final class RouteSummary
{

    private final String distance;
    private final TravelMode mode;


    public RouteSummary(String distance, TravelMode mode)
    {
        this.distance = distance;
        this.mode = mode;
    }


    public final String getDistance()
    {
        return distance;
    }


    public final TravelMode getMode()
    {
        return mode;
    }


}
