/*
 * Gallery that steps by one item per fling and uses single taps to show or hide an optional
 * MediaController. setMediaController stores the controller, and onSingleTapUp reads it on each
 * tap.
 */
package cz.tellevia.audioguide.customgui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;
import android.widget.MediaController;

public class TelleviaGallery extends Gallery
{

    private MediaController mediaController;


    public TelleviaGallery(Context context)
    {
        super(context);
    }


    public TelleviaGallery(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }


    public TelleviaGallery(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }


    /**
     * Passing null turns tap toggling off; the controller can be replaced at any time.
     */
    public final void setMediaController(MediaController medCont)
    {
        this.mediaController = medCont;
    }


    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocitiX, float velocitiY)
    {

        // Move by a single item instead of flinging freely
        int kCode = (e2.getX() > e1.getX()) ? KeyEvent.KEYCODE_DPAD_LEFT
                : KeyEvent.KEYCODE_DPAD_RIGHT;
        // A fling whose end point lies right of its start sends the left key, and any other fling
        // sends the right key; vertical movement is ignored.
        onKeyDown(kCode, null);

        // super.onFling is not called, so the gallery never scrolls freely on a fling.
        return true;
    }


    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        // With no controller set, a tap does nothing here.
        if (this.mediaController != null)
        {
            if (this.mediaController.isShown())
            {
                this.mediaController.hide();
            }
            else
            {
                this.mediaController.show();
            }
        }
        
        return false;

    }
}
