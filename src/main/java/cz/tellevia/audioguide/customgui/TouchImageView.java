/*
 * Custom ImageView that keeps one Matrix as the single mapping from bitmap to screen. setBitmap
 * resets the matrix to fit the view, and touch gestures post translations and scales onto it.
 * Marker drawing and tap hit-testing both pass rectangles through the same matrix, so markers
 * follow every pan and zoom. setBitmap needs the view's size, which the change listener's
 * onViewReady signals. Points, bounds and image size should be set before the first draw.
 */
package cz.tellevia.audioguide.customgui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import cz.tellevia.audioguide.app.Updatable;
import cz.tellevia.audioguide.data.PointData;

import java.util.ArrayList;

/**
 * Offline map: shows the map image fitted to the view, moves it by drag and zooms it by pinch, and
 * marks each point on it. A point's marker is its rectangle on the map image (PointData.getBounds
 * scaled by the sample size the image was decoded with); a point without one is placed by its
 * latitude and longitude within the map's bounds. A tap on a marker selects the point and calls
 * the tap listener.
 */
public class TouchImageView extends ImageView {

	/**
	 * A finger may move fewer pixels than this between down and up and still count as a tap. It is
	 * also the minimum finger spread that starts a pinch.
	 */
	private static final float TAP_SLOP = 10f;
	/**
	 * Half the side of the fallback square marker, so the marker is 24 px across before the matrix
	 * is applied.
	 */
	private static final float MARKER_SIZE = 12f;

	private final Matrix matrix = new Matrix();
	private final Paint markerPaint = new Paint();
	private String imagePath;
	private Updatable tapListener;
	private ViewReadyListener changeListener;
	private boolean viewReady = false;
	private ArrayList points;
	private int mapLeft;
	private int mapTop;
	private int mapRight;
	private int mapBottom;
	private int imageWidth;
	private int imageHeight;
	private int sampleSize = 1;
	private String selectedPointId;

	/**
	 * downX and downY keep the gesture start for the tap test. lastX and lastY keep the previous
	 * drag position, so each move adds only the delta.
	 */
	private float downX;
	private float downY;
	private float lastX;
	private float lastY;
	/**
	 * Finger spread at the previous pinch step; each move scales by the new spread divided by this
	 * one.
	 */
	private float lastDistance;
	private boolean zooming = false;

	public TouchImageView(Context context) {
		super(context);
		markerPaint.setAntiAlias(true);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		markerPaint.setAntiAlias(true);
	}

	public final void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public final void setTapListener(Updatable tapListener) {
		this.tapListener = tapListener;
	}

	/**
	 * The listener is called once the view has its size, at once when it has it already.
	 */
	public final void setChangeListener(ViewReadyListener changeListener) {
		this.changeListener = changeListener;
		if (viewReady && changeListener != null)
			changeListener.onViewReady();
	}

	public final void setPoints(ArrayList points) {
		this.points = points;
	}

	/**
	 * The map's bounds in microdegrees.
	 */
	public final void setBounds(int left, int top, int right, int bottom) {
		mapLeft = left;
		mapTop = top;
		mapRight = right;
		mapBottom = bottom;
	}

	public final void setImageSize(int width, int height, int sampleSize) {
		imageWidth = width;
		imageHeight = height;
		this.sampleSize = sampleSize < 1 ? 1 : sampleSize;
	}

	/**
	 * Shows the bitmap fitted and centred in a view of the given size.
	 */
	public final void setBitmap(Bitmap bitmap, int viewWidth, int viewHeight) {
		setScaleType(ScaleType.MATRIX);
		setImageBitmap(bitmap);
		// The smaller ratio fits the whole bitmap. For example, a 2000x2000 bitmap in a 1000x500
		// view gets scale 0.25, becomes 500x500, and is shifted 250 px right and 0 px down to
		// centre it.
		float scale = Math.min((float) viewWidth / bitmap.getWidth(), (float) viewHeight / bitmap.getHeight());
		matrix.setScale(scale, scale);
		matrix.postTranslate((viewWidth - bitmap.getWidth() * scale) / 2f, (viewHeight - bitmap.getHeight() * scale) / 2f);
		setImageMatrix(matrix);
		invalidate();
	}

	public final String getSelectedPointId() {
		return selectedPointId;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only the first non-zero size notifies the listener; later resizes do not refit the
		// bitmap.
		if (!viewReady && w > 0 && h > 0) {
			viewReady = true;
			if (changeListener != null)
				changeListener.onViewReady();
		}
	}

	/**
	 * The marker of a point on the map image, before the view's matrix.
	 */
	private RectF imageRect(PointData point) {
		RectF rect = point.getBounds(sampleSize);
		if (rect.width() > 0 && rect.height() > 0)
			return rect;
		// Equal edges would divide by zero, so such a point gets no marker.
		if (mapRight == mapLeft || mapTop == mapBottom)
			return null;
		// Linear interpolation within the bounds: left 16000000, right 16100000, lon 16050000 and
		// imageWidth 1000 give x 500. Latitude runs downward from the top edge, so top 48900000,
		// bottom 48800000, lat 48850000 and imageHeight 800 give y 400.
		float x = (float) (point.getLon() - mapLeft) / (mapRight - mapLeft) * imageWidth;
		float y = (float) (mapTop - point.getLat()) / (mapTop - mapBottom) * imageHeight;
		return new RectF(x - MARKER_SIZE, y - MARKER_SIZE, x + MARKER_SIZE, y + MARKER_SIZE);
	}

	private RectF viewRect(PointData point) {
		RectF rect = imageRect(point);
		if (rect != null)
			matrix.mapRect(rect);
		return rect;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (points == null || getDrawable() == null)
			return;
		for (Object item : points) {
			PointData point = (PointData) item;
			RectF rect = viewRect(point);
			if (rect != null) {
				markerPaint.setColor(point.getId() != null && point.getId().equals(selectedPointId) ? Color.RED : Color.BLUE);
				// setColor also sets the alpha, so the translucency must be applied after it.
				markerPaint.setAlpha(140);
				canvas.drawRect(rect, markerPaint);
			}
		}
	}

	private void tap(float x, float y) {
		if (points == null)
			return;
		for (Object item : points) {
			PointData point = (PointData) item;
			RectF rect = viewRect(point);
			// The first hit in list order is taken; a tap on no marker leaves the selection as it
			// was.
			if (rect != null && rect.contains(x, y)) {
				selectedPointId = point.getId();
				invalidate();
				if (tapListener != null)
					tapListener.update();
				return;
			}
		}
	}

	private static float distance(MotionEventCompat event) {
		return (float) Math.hypot(event.getXAt(0) - event.getXAt(1), event.getYAt(0) - event.getYAt(1));
	}

	@Override
	public boolean onTouchEvent(MotionEvent rawEvent) {
		MotionEventCompat event = MotionEventCompat.wrap(rawEvent);
		// Masking drops the pointer index bits that are packed into the action for second-finger
		// events.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			zooming = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (event.getPointerCount() > 1) {
				lastDistance = distance(event);
				// Fingers closer than TAP_SLOP do not start a pinch, which also keeps the first
				// scale divisor above 10.
				zooming = lastDistance > TAP_SLOP;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (zooming && event.getPointerCount() > 1) {
				float newDistance = distance(event);
				float scale = newDistance / lastDistance;
				// Scales about the midpoint of the two fingers; a spread growing from 100 px to
				// 150 px zooms by 1.5 around that point.
				matrix.postScale(scale, scale, (event.getXAt(0) + event.getXAt(1)) / 2f, (event.getYAt(0) + event.getYAt(1)) / 2f);
				lastDistance = newDistance;
			} else if (!zooming) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				lastX = event.getX();
				lastY = event.getY();
			}
			setImageMatrix(matrix);
			invalidate();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting one finger ends the pinch and resets the drag origin, so the next move is
			// measured from here rather than from before the pinch.
			zooming = false;
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (!zooming && Math.abs(event.getX() - downX) < TAP_SLOP && Math.abs(event.getY() - downY) < TAP_SLOP)
				tap(event.getX(), event.getY());
			break;
		default:
			break;
		}
		// The event is always consumed, so the view keeps receiving the moves and the up of each
		// gesture.
		return true;
	}
}
