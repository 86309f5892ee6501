/*
 * Paints a custom spinner face instead of the standard Spinner drawing. It draws a circle at the
 * left edge holding the launcher icon, and a bar with rounded right corners whose left end curves
 * around that circle. Each constructor turns on drawing for this view group and makes it
 * clickable, so onDraw runs and the pressed state can change. onDraw picks one of two looks from
 * isPressed(). The pressed look paints the bar with a dark shadow gradient and leaves out the
 * arrow. The idle look fills the bar black under a faint white gradient and adds a white
 * down-pointing triangle at the right.
 */
package cz.tellevia.audioguide.customgui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.Spinner;

import cz.tellevia.audioguide.znojmo.R;

public class TelleviaSpinner extends Spinner {

	public TelleviaSpinner(Context context) {
		super(context);
		// View groups skip onDraw by default; without this call none of the custom painting would
		// appear.
		setWillNotDraw(false); // KDYZ JSME NEDEDILI POTOMKA - DULEZITE
		setClickable(true);
	}

	public TelleviaSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false); // KDYZ JSME NEDEDILI POTOMKA - DULEZITE
		setClickable(true);
	}

	public TelleviaSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false); // KDYZ JSME NEDEDILI POTOMKA - DULEZITE
		setClickable(true);
	}

	@Override
	public void onDraw(Canvas canvas) {

		if(isPressed()) {

			RectF r = new RectF(0, 0, getWidth(), getHeight());

			// Paint pro obdelník
			Paint fill2 = new Paint();
			fill2.setAntiAlias(true);
			fill2.setColor(Color.BLACK);
			fill2.setStyle(Paint.Style.FILL);

			// Gradient
			PointF start = new PointF(r.centerX(), 0);
			PointF end = new PointF(r.centerX(), r.height());

			int color1 = Color.argb(90, 255, 255, 255);
			int color2 = Color.argb(15, 255, 255, 255);

			Paint gradient = new Paint();
			gradient.setAntiAlias(true);
			gradient.setShader(new LinearGradient(start.x, start.y, end.x,
					end.y, color1, color2, Shader.TileMode.MIRROR));

			float widthDKR = r.width();
			float heightDKR = r.height();

			// Výsek
			Path w = new Path();
			w.moveTo(heightDKR + 2, 0);
			w.lineTo(heightDKR - 30, 0);
			// Corner arcs use a fixed 30 px box, so the corner radius is 15 px whatever the screen
			// density.
			w.arcTo(new RectF(widthDKR - 30, 0, widthDKR, 30), 270, 90);
			w.lineTo(widthDKR, heightDKR - 30);
			w.arcTo(new RectF(widthDKR - 30, heightDKR - 30, widthDKR, heightDKR),
					0, 90);
			w.lineTo(heightDKR + 2, heightDKR);
			// Sweeps -180 degrees from the bottom of the left circle's box, through its rightmost
			// point, to the top, so the bar's left end wraps around the circle instead of covering
			// it.
			w.arcTo(new RectF(2, 0, heightDKR + 2, heightDKR), 90, -180);

			
			Paint shadow = new Paint();
			shadow.setAntiAlias(true);
			int color11 = Color.argb(200, 0, 0, 0);
			int color22 = Color.argb(50, 0, 0, 0);
			shadow.setShader(new LinearGradient(start.x, start.y, end.x,
					end.y, color11, color22, Shader.TileMode.CLAMP));
			// With no black base underneath, the pressed bar is only this top-to-bottom darkening,
			// going from alpha 200 to 50.
			canvas.drawPath(w, shadow);

			// Kolečku výplně
			canvas.drawCircle(r.height() / 2, r.height() / 2, r.height() / 2,
					fill2);
			// The black disc goes down first and the translucent white gradient goes over it, so
			// the circle matches the idle bar's shading.
			canvas.drawCircle(r.height() / 2, r.height() / 2, r.height() / 2,
					gradient);
			
			// Bitmapa host
			Paint b = new Paint();
			b.setAntiAlias(true);
			b.setFilterBitmap(true);

			// Bitmapa host
			Bitmap bm = BitmapFactory.decodeResource(getContext()
					.getResources(), R.drawable.ic_launch);
			// Scales the whole icon into a square inset 2 px from the circle's bounding box.
			canvas.drawBitmap(bm, null, new RectF(2, 2, heightDKR - 2,
					heightDKR - 2), b);
			
			
			
			
		} else {
			
			RectF r = new RectF(0, 0, getWidth(), getHeight());

			// Paint pro obdelník
			Paint fill2 = new Paint();
			fill2.setAntiAlias(true);
			fill2.setColor(Color.BLACK);
			fill2.setStyle(Paint.Style.FILL);

			// Gradient
			PointF start = new PointF(r.centerX(), 0);
			PointF end = new PointF(r.centerX(), r.height());

			int color1 = Color.argb(90, 255, 255, 255);
			int color2 = Color.argb(15, 255, 255, 255);

			Paint gradient = new Paint();
			gradient.setAntiAlias(true);
			gradient.setShader(new LinearGradient(start.x, start.y, end.x,
					end.y, color1, color2, Shader.TileMode.MIRROR));

			float widthDKR = r.width();
			float heightDKR = r.height();

			// Výsek
			Path w = new Path();
			w.moveTo(heightDKR + 2, 0);
			w.lineTo(heightDKR - 30, 0);
			w.arcTo(new RectF(widthDKR - 30, 0, widthDKR, 30), 270, 90);
			w.lineTo(widthDKR, heightDKR - 30);
			w.arcTo(new RectF(widthDKR - 30, heightDKR - 30, widthDKR, heightDKR),
					0, 90);
			w.lineTo(heightDKR + 2, heightDKR);
			w.arcTo(new RectF(2, 0, heightDKR + 2, heightDKR), 90, -180);

			
			// Výplně rožaté
			canvas.drawPath(w, fill2);
			canvas.drawPath(w, gradient);

			// Kolečku výplně
			canvas.drawCircle(r.height() / 2, r.height() / 2, r.height() / 2,
					fill2);
			canvas.drawCircle(r.height() / 2, r.height() / 2, r.height() / 2,
					gradient);
			
			// Bitmapa host
			Paint b = new Paint();
			b.setAntiAlias(true);
			b.setFilterBitmap(true);

			// Bitmapa host
			Bitmap bm = BitmapFactory.decodeResource(getContext()
					.getResources(), R.drawable.ic_launch);
			canvas.drawBitmap(bm, null, new RectF(2, 2, heightDKR - 2,
					heightDKR - 2), b);
			
			// Paint pro trojúhelník
			Paint trojPaint = new Paint();
			trojPaint.setColor(Color.WHITE);
			trojPaint.setStyle(Paint.Style.FILL);

			// Top edge of the arrow, chosen so its 20 px height is vertically centred; for a 60 px
			// tall view it is 20, giving corners (w-40, 20) and (w-20, 20) and the tip at (w-30,
			// 40).
			float horniStred = ((heightDKR - 20) / 2);

			PointF STopLeft = new PointF(widthDKR - horniStred - 20
					, horniStred);
			
			
			PointF STopRight = new PointF(widthDKR - horniStred, horniStred);

			PointF STopMiddle = new PointF(widthDKR - horniStred - 10
					, heightDKR - horniStred);

			Path trojUhelnik = new Path();

			trojUhelnik.moveTo(STopLeft.x, STopLeft.y);
			trojUhelnik.lineTo(STopRight.x, STopRight.y);
			trojUhelnik.lineTo(STopMiddle.x, STopMiddle.y);
			trojUhelnik.close();

			canvas.drawPath(trojUhelnik, trojPaint);
		}

	}

}
