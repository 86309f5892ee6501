/*
 * Interface for objects that can refresh themselves on request.
 */
package cz.tellevia.audioguide.app;

public interface Updatable 
{
    public abstract void update();
}
