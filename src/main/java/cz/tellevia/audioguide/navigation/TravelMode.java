/*
 * Travel modes; apiName is the text sent as the directions request's mode parameter.
 */
package cz.tellevia.audioguide.navigation;

public enum TravelMode
{

    WALKING("walking"), DRIVING("driving");


    TravelMode(String apiName)
    {
        this.apiName = apiName;
    }
    final String apiName;
}
