/*
 * Draws a horizontal row of filled circles centred across the view's width, on top of whatever the
 * ImageView itself draws, with one dot drawn larger and in plain white to mark the selected
 * position. Sizes start in dp and are converted to pixels once in each constructor. Callers then
 * set the dot count and the selected index, and onDraw reads both on the next draw.
 */
package cz.tellevia.audioguide.customgui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/** Třída pro vykreslení teček
 * 
 */
public class DotsImageView extends ImageView {

	/**
	 * Held in dp until applyDensity converts them in place to pixels for the current screen.
	 */
	private float radius = 3.0f;
	private float selectedRadius = 4.0f;
	private float spacing = 30.0f;
	private float centerY = 20.0f;

	private int dotCount = 0;
	private int selectedIndex = 0;

	public DotsImageView(Context context) {
		super(context);
		applyDensity();
	}

	public DotsImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyDensity();
	}

	public DotsImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyDensity();
	}

	/**
	 * Converts each field in place, so it must run exactly once per instance; a second call would
	 * scale the already converted pixel values again.
	 */
	private void applyDensity() {
		radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				radius, getResources().getDisplayMetrics());
		selectedRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				selectedRadius, getResources().getDisplayMetrics());
		spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				spacing, getResources().getDisplayMetrics());
		centerY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				centerY, getResources().getDisplayMetrics());
	}

	/** Nastaví celkový počet teček
	 * 
	 * @param dotCount
	 *            Počet teček
	 */
	public final void setDotCount(int dotCount) {
		this.dotCount = dotCount;
	}

	/** Nastaví aktuálně vybranou tečku
	 * 
	 * @param index
	 *            Index vybrané tečky
	 */
	public final void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Centres the row: with a 300 px wide canvas, 5 dots and 30 px spacing, startX is (300 -
		// 120) / 2 = 90, which puts the dots at 90 through 210.
		float startX = (canvas.getWidth() - ((dotCount - 1) * spacing)) / 2;

		for (int i = 0; i < dotCount; i++) {

			float x = startX + (i * spacing);
			float y = centerY;

			if (i != selectedIndex) {

				Paint mPaintClearCircle = new Paint();
				mPaintClearCircle.setColor(0xccffffff);
				mPaintClearCircle.setStyle(Paint.Style.FILL);
				mPaintClearCircle.setAntiAlias(true);
				canvas.drawCircle(x, y, radius, mPaintClearCircle);

			} else {

				Resources res = getResources();

				Paint mPaintCircle = new Paint();
				mPaintCircle.setColor(res
						.getColor(android.R.color.white));
				mPaintCircle.setStyle(Paint.Style.FILL);
				mPaintCircle.setAntiAlias(true);
				canvas.drawCircle(x, y, selectedRadius, mPaintCircle);
			}
		}
	}
}
