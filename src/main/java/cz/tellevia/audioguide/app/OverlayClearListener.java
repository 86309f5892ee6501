/*
 * Callback asking its implementer to remove an overlay from a map.
 */
package cz.tellevia.audioguide.app;

public interface OverlayClearListener 
{
    public abstract void clearOverlay();
}
