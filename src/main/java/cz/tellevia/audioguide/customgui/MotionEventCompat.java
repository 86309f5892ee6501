/*
 * Wraps a MotionEvent behind a small pointer API. wrap() first tries to build a
 * MultiTouchMotionEventCompat and returns this base class when that fails. The base reports
 * exactly one pointer, whose coordinates are always the event's primary X and Y.
 */
package cz.tellevia.audioguide.customgui;

import android.view.MotionEvent;

public class MotionEventCompat {

	protected MotionEvent event;

	/**
	 * Protected, so code outside the package gets instances through wrap() or a subclass.
	 */
	protected MotionEventCompat(MotionEvent event) {
		this.event = event;
	}

	public final int getAction() {
		return event.getAction();
	}
	public final float getX() {
		return event.getX();
	}
	public final float getY() {
		return event.getY();
	}
	/**
	 * Any index above 0 is rejected, and every accepted index returns the primary X.
	 */
	public float getXAt(int pointerIndex) {
		checkPointerIndex(pointerIndex);
		return event.getX();
	}
	
	/**
	 * Fixed at 1 because this base exposes a single pointer, which matches checkPointerIndex.
	 */
	public int getPointerCount() {
		return 1;
	}
	public int getPointerId(int pointerIndex) {
		checkPointerIndex(pointerIndex);
		return 0;
	}
	public float getYAt(int pointerIndex) {
		checkPointerIndex(pointerIndex);
		return event.getY();
	}

	// Verify that pointer index is valid
	private static void checkPointerIndex(int pointerIndex) {
		// Throws only for indexes above 0, since only one pointer exists here.
		if (pointerIndex > 0) {
			throw new IllegalArgumentException(
					"Invalid pointer index for Donut/Cupcake"              );
		}
	}
	public static MotionEventCompat wrap(MotionEvent e) {
		// A VerifyError surfaces here when constructing the subclass fails class verification at
		// runtime.
		try {
			return new MultiTouchMotionEventCompat(e);
		} catch (VerifyError err) {// fall back to the single-pointer wrapper when the subclass cannot be loaded
			return new MotionEventCompat(e);
		}
	}

}
