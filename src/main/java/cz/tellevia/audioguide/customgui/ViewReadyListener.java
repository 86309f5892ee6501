/*
 * Callback that TouchImageView fires once, on its first non-zero size.
 */
package cz.tellevia.audioguide.customgui;

/**
 * Called once a view has been measured, so that its size can be used.
 */
public interface ViewReadyListener
{
    public abstract void onViewReady();
}
