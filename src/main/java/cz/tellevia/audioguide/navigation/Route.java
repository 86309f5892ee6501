/*
 * Mutable holder for one fetched route: decoded points as {longitude, latitude} pairs, distance
 * text, travel mode, and a summary that is stored but has no getter.
 */
package cz.tellevia.audioguide.navigation;

public final class Route
{

    private String summary;
    private String distance;
    /**
     * Starts as an empty array, so getPoints returns a zero-length array rather than null until
     * setPoints is called.
     */
    private double[][] points = new double[0][];
    private TravelMode mode;
    
    
    public final String getDistance()
    {
        return distance;
    }


    public final void setMode(TravelMode mode)
    {
        this.mode = mode;
    }


    public final void setSummary(String summary)
    {
        this.summary = summary;
    }


    public final void setPoints(double[][] points)
    {
        // Stores the given array itself, so later changes to it show through getPoints.
        this.points = points;
    }


    public final void setDistance(String distance)
    {
        this.distance = distance;
    }


    public final double[][] getPoints()
    {
        return points;
    }


    public final TravelMode getMode()
    {
        return mode;
    }
}
