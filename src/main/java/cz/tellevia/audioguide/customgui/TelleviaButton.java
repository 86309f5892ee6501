/*
 * Draws a button as a dark rounded bar with a round badge on the left that holds the ic_launch
 * image, an optional right-hand compound drawable, and the button text centred in the space
 * between. onDraw picks one of three renderings: the disabled one inline, drawPressed while
 * pressed, and drawNormal otherwise. All three build the same outline and use the same layout
 * arithmetic. They differ in the fill of the bar and, when disabled, in the text alpha.
 * super.onDraw is never called, so the TextView's own text and compound drawables are not painted;
 * the text is drawn here, and of the compound drawables only the right-hand one is reproduced.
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
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import cz.tellevia.audioguide.znojmo.R;

/** Class represents the rounded button for appearance
 * with symetrical round edges and image in the left.
 *  
 */
public class TelleviaButton extends Button
{


    /**
     * Each constructor clears the will-not-draw flag so onDraw is called, and makes the view
     * clickable so it takes the pressed state that onDraw checks.
     */
    public TelleviaButton(Context context)
    {
        super(context);
        this.setWillNotDraw(false);
        this.setClickable(true);
    }


    public TelleviaButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.setWillNotDraw(false);
        this.setClickable(true);
    }


    public TelleviaButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.setWillNotDraw(false);
        this.setClickable(true);
    }


    /**
     * Enabled, not-pressed rendering. It fills the bar outline with opaque black and overlays a
     * translucent white top-to-bottom sheen. It then draws the badge, icon, right drawable and
     * text in that order, each layer on top of the earlier ones.
     */
    private void drawNormal(Canvas canvas)
    {
        RectF bounds = new RectF(
                0, 0,
                getWidth(), getHeight());

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);

        // start and end share the centre x, so the gradient runs vertically from the top edge to
        // the bottom edge; middle only supplies the vertical centre for the text baseline.
        PointF start = new PointF(bounds.centerX(), 0);
        PointF middle = new PointF(bounds.centerX(), bounds.centerY());
        PointF end = new PointF(bounds.centerX(), bounds.height());

        Paint bubble = new Paint();
        bubble.setAntiAlias(true);
        // White at alpha 90 at the top fades to alpha 15 at the bottom, so the sheen lightens the
        // upper part of the black fill more than the lower part.
        int startColor = Color.argb(90, 255, 255, 255);
        int endColor = Color.argb(15, 255, 255, 255);
        bubble.setShader(new LinearGradient(
                start.x, start.y,
                end.x, end.y,
                startColor,
                endColor,
                Shader.TileMode.MIRROR));

        float right = bounds.width();
        // The left circle is as wide as the view is high, so the body and text start after it.
        float height = bounds.height();
        // The right corners are quarter arcs inside 30 by 30 boxes, i.e. radius 15. Example with
        // width 300 and height 60: cornerLeft is 270, the top-right box spans y 0 to 30 and the
        // bottom-right box spans y 30 to 60.
        float cornerTop = height - 30;
        float cornerLeft = right - 30;
        Path path = new Path();
        // The outline starts at x = height + 2, just right of the badge, whose circle covers
        // everything to the left of it.
        path.moveTo(height + 2, 0);
        path.lineTo(cornerTop, 0);
        // Start angle 270 is the top of the box, and the positive sweep runs clockwise on screen
        // to its right side, rounding the top-right corner; arcTo first joins the current point to
        // the arc start with a straight line.
        path.arcTo(
                new RectF(cornerLeft, 0,
                right, 30),
                270,
                90);
        path.lineTo(right, cornerTop);
        path.arcTo(
                new RectF(cornerLeft, cornerTop,
                right, height),
                0,
                90);
        path.lineTo(height + 2, height);
        // This arc's box spans x 2 to height + 2; it starts at the bottom and the negative sweep
        // runs through the box's right side to its top. The circle drawn next, centred at half the
        // height with radius half the height, is painted over this end.
        path.arcTo(
                new RectF(
                2,
                0,
                height + 2,
                height),
                90,
                -180);
        // The same path is painted twice: black first so the bar is opaque, then the sheen on top
        // of it.
        canvas.drawPath(path, paint);
        canvas.drawPath(path, bubble);
        // Badge: a full circle from x 0 to height, filled black and then given the same sheen as
        // the bar.
        canvas.drawCircle(bounds.height() / 2,
                bounds.height() / 2,
                bounds.height() / 2,
                paint);
        canvas.drawCircle(bounds.height() / 2,
                bounds.height() / 2,
                bounds.height() / 2,
                bubble);
        Paint imagePaint = new Paint();
        imagePaint.setAntiAlias(true);
        imagePaint.setFilterBitmap(true);

        // The icon is decoded from resources on each draw and scaled into the badge's square,
        // inset by 2 px on every side, e.g. 2 to 58 for a height of 60.
        Bitmap mapIcon = BitmapFactory.decodeResource(
                getContext().getResources(),
                R.drawable.ic_launch);
        canvas.drawBitmap(mapIcon, null, new RectF(2, 2, bounds.height() - 2,
                bounds.height() - 2), imagePaint);
        float drawableLengthPadding = 0;
        // Index 2 of the compound drawables is the right-hand one; because of the cast below it
        // must be a BitmapDrawable, or a ClassCastException is thrown.
        Drawable[] relativeDraws = getCompoundDrawables();
        Drawable rightSide = relativeDraws[2];
        if (rightSide != null)
        {
            BitmapDrawable rightBitmapDrawable = (BitmapDrawable) rightSide;
            Bitmap bitmap = rightBitmapDrawable.getBitmap();
            // The drawable's slot is its bitmap width plus a 10 px margin, and the bitmap is
            // stretched into a box ending 10 px before the right edge and inset 10 px top and
            // bottom. Example: a 24 px wide bitmap on a 300 by 60 button reserves 34 px and is
            // drawn in x 266 to 290, y 10 to 50.
            drawableLengthPadding = 10 + bitmap.getWidth();
            canvas.drawBitmap(bitmap, null,
                    new RectF(
                    right - drawableLengthPadding,
                    10,
                    right - 10,
                    height - 10),
                    imagePaint);
        }

        // getPaint returns the button's own text paint, so the colour set here stays on it and is
        // used both for measuring and for drawText below.
        Paint textPaint = getPaint();
        textPaint.setColor(Color.WHITE);
        String currentText = getText().toString();
        float length = textPaint.measureText(currentText);
        float paddingRight = 2;
        // paddingMiddle reserves the badge plus 2 px on the left; paddingRight keeps 2 px free on
        // the right.
        float paddingMiddle = 2 + height;
        // Room for text. Example: width 300, height 60, no right drawable: 300 - 2 - 0 - 62 =
        // 236 px.
        float width = right - paddingRight - drawableLengthPadding - paddingMiddle;

        boolean reduced = false;
        // Drops one character at a time until the text fits or none is left. Only the drawn text
        // is shortened; the button keeps its text.
        while (width - length < 0 && currentText.length() > 0)
        {
            reduced = true;
            currentText = currentText.substring(0, currentText.length() - 1);
            length = textPaint.measureText(currentText);
        }
        if (reduced)
        {
            // Replaces the last three remaining characters, or as many as remain, with "...".
            currentText = currentText.substring(0, Math.max(0, currentText.length() - 3)) + "...";
        }
        // Centres the text in the column between the badge and the right drawable. Example: width
        // 300, height 60, no drawable, text 100 px wide: the column centre is (300 - 60 - 2 - 0) /
        // 2 = 119, the offset is 119 - 50 = 69, and the shift by 62 moves it to x 131, so the text
        // spans 131 to 231. length is the width measured in the loop, before any "..."
        // substitution.
        float textColumnCenter = (right - height - paddingRight - drawableLengthPadding) / 2;
        float offset = textColumnCenter - (length / 2);
        offset += height + 2;
        // The baseline sits 5 px below the vertical centre, e.g. at y 35 for a height of 60.
        canvas.drawText(currentText, offset, middle.y + 5, getPaint());
    }


    /**
     * Pressed rendering with the same outline, badge, icon, right drawable and text as drawNormal.
     * The bar gets only a dark gradient, with no opaque black fill first.
     */
    private void drawPressed(Canvas canvas)
    {
        RectF bounds = new RectF(
                0, 0,
                getWidth(), getHeight());

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);

        PointF start = new PointF(bounds.centerX(), 0);
        PointF middle = new PointF(bounds.centerX(), bounds.centerY());
        PointF end = new PointF(bounds.centerX(), bounds.height());

        Paint bubble = new Paint();
        bubble.setAntiAlias(true);
        int startColor = Color.argb(90, 255, 255, 255);
        int endColor = Color.argb(15, 255, 255, 255);
        bubble.setShader(new LinearGradient(
                start.x, start.y,
                end.x, end.y,
                startColor,
                endColor,
                Shader.TileMode.MIRROR));

        float right = bounds.width();
        float height = bounds.height();
        float cornerTop = height - 30;
        float cornerLeft = right - 30;
        Path path = new Path();
        path.moveTo(height + 2, 0);
        path.lineTo(cornerTop, 0);
        path.arcTo(
                new RectF(cornerLeft, 0,
                right, 30),
                270,
                90);
        path.lineTo(right, cornerTop);
        path.arcTo(
                new RectF(cornerLeft, cornerTop,
                right, height),
                0,
                90);
        path.lineTo(height + 2, height);
        path.arcTo(
                new RectF(
                2,
                0,
                height + 2,
                height),
                90,
                -180);

        // Black at alpha 200 at the top fades to alpha 50 at the bottom; CLAMP holds the end
        // colours beyond the gradient line, which here spans the full height anyway.
        Paint pressBubble = new Paint();
        pressBubble.setAntiAlias(true);
        startColor = Color.argb(200, 0, 0, 0);
        endColor = Color.argb(50, 0, 0, 0);
        pressBubble.setShader(new LinearGradient(
                start.x, start.y,
                end.x, end.y,
                startColor,
                endColor,
                Shader.TileMode.CLAMP));
        // With no black fill beneath it, whatever lies behind the view shows through the bar, most
        // of all in its lower, more transparent part.
        canvas.drawPath(path, pressBubble);
        canvas.drawCircle(bounds.height() / 2,
                bounds.height() / 2,
                bounds.height() / 2,
                paint);
        canvas.drawCircle(bounds.height() / 2,
                bounds.height() / 2,
                bounds.height() / 2,
                bubble);

        Paint imagePaint = new Paint();
        imagePaint.setAntiAlias(true);
        imagePaint.setFilterBitmap(true);

        Bitmap mapIcon = BitmapFactory.decodeResource(
                getContext()
                .getResources(),
                R.drawable.ic_launch);
        canvas.drawBitmap(mapIcon, null, new RectF(
                2,
                2,
                bounds.height() - 2,
                bounds.height() - 2),
                imagePaint);
        float drawableLengthPadding = 0;
        Drawable[] relativeDraws = getCompoundDrawables();
        Drawable rightSide = relativeDraws[2];
        if (rightSide != null)
        {
            BitmapDrawable rightBitmapDrawable = (BitmapDrawable) rightSide;
            Bitmap bitmap = rightBitmapDrawable.getBitmap();
            drawableLengthPadding = 10 + bitmap.getWidth();
            canvas.drawBitmap(bitmap, null,
                    new RectF(
                    right - drawableLengthPadding,
                    10,
                    right - 10,
                    height - 10),
                    imagePaint);
        }

        Paint textPaint = getPaint();
        textPaint.setColor(Color.WHITE);
        String currentText = getText().toString();
        float length = textPaint.measureText(currentText);
        float paddingRight = 2;
        float paddingMiddle = 2 + height;
        float width = right - paddingRight - drawableLengthPadding - paddingMiddle;

        boolean reduced = false;
        while (width - length < 0 && currentText.length() > 0)
        {
            reduced = true;
            currentText = currentText.substring(0, currentText.length() - 1);
            length = textPaint.measureText(currentText);
        }
        if (reduced)
        {
            currentText = currentText.substring(0, Math.max(0, currentText.length() - 3)) + "...";
        }
        float textColumnCenter = (right - height - paddingRight - drawableLengthPadding) / 2;
        float offset = textColumnCenter - (length / 2);
        offset += height + 2;
        canvas.drawText(currentText, offset, middle.y + 5, getPaint());
    }


    /**
     * Enabled state is checked before pressed state, so a disabled button gets the disabled
     * rendering even while pressed.
     */
    @Override
    public void onDraw(Canvas canvas)
    {

        // Disabled rendering, the same as drawNormal except for the text colour.
        if (!isEnabled())
        {
            RectF bounds = new RectF(
                    0, 0,
                    getWidth(), getHeight());

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.FILL);

            PointF start = new PointF(bounds.centerX(), 0);
            PointF middle = new PointF(bounds.centerX(), bounds.centerY());
            PointF end = new PointF(bounds.centerX(), bounds.height());

            Paint bubble = new Paint();
            bubble.setAntiAlias(true);
            int startColor = Color.argb(90, 255, 255, 255);
            int endColor = Color.argb(15, 255, 255, 255);
            bubble.setShader(new LinearGradient(
                    start.x, start.y,
                    end.x, end.y,
                    startColor,
                    endColor,
                    Shader.TileMode.MIRROR));

            float right = bounds.width();
            float height = bounds.height();
            float cornerTop = height - 30;
            float cornerLeft = right - 30;
            Path path = new Path();
            path.moveTo(height + 2, 0);
            path.lineTo(cornerTop, 0);
            path.arcTo(
                    new RectF(cornerLeft, 0,
                    right, 30),
                    270,
                    90);
            path.lineTo(right, cornerTop);
            path.arcTo(
                    new RectF(cornerLeft, cornerTop,
                    right, height),
                    0,
                    90);
            path.lineTo(height + 2, height);
            path.arcTo(
                    new RectF(
                    2,
                    0,
                    height + 2,
                    height),
                    90,
                    -180);
            canvas.drawPath(path, paint);
            canvas.drawPath(path, bubble);
            canvas.drawCircle(bounds.height() / 2,
                    bounds.height() / 2,
                    bounds.height() / 2,
                    paint);
            canvas.drawCircle(bounds.height() / 2,
                    bounds.height() / 2,
                    bounds.height() / 2,
                    bubble);
            Paint imagePaint = new Paint();
            imagePaint.setAntiAlias(true);
            imagePaint.setFilterBitmap(true);

            Bitmap mapIcon = BitmapFactory.decodeResource(
                    getContext().getResources(),
                    R.drawable.ic_launch);
            canvas.drawBitmap(mapIcon, null, new RectF(2, 2, bounds.height() - 2,
                    bounds.height() - 2), imagePaint);
            float drawableLengthPadding = 0;
            Drawable[] relativeDraws = getCompoundDrawables();
            Drawable rightSide = relativeDraws[2];
            if (rightSide != null)
            {
                BitmapDrawable rightBitmapDrawable = (BitmapDrawable) rightSide;
                Bitmap bitmap = rightBitmapDrawable.getBitmap();
                drawableLengthPadding = 10 + bitmap.getWidth();
                canvas.drawBitmap(bitmap, null,
                        new RectF(
                        right - drawableLengthPadding,
                        10,
                        right - 10,
                        height - 10),
                        imagePaint);
            }

            Paint textPaint = getPaint();
            // White at alpha 100 dims the text; the colour stays on the shared text paint until
            // another rendering sets it to white again.
            textPaint.setColor(Color.argb(100, 255, 255, 255));
            String currentText = getText().toString();
            float length = textPaint.measureText(currentText);
            float paddingRight = 2;
            float paddingMiddle = 2 + height;
            float width = right - paddingRight - drawableLengthPadding - paddingMiddle;

            boolean reduced = false;
            while (width - length < 0 && currentText.length() > 0)
            {
                reduced = true;
                currentText = currentText.substring(0, currentText.length() - 1);
                length = textPaint.measureText(currentText);
            }
            if (reduced)
            {
                currentText = currentText.substring(0, Math.max(0, currentText.length() - 3)) + "...";
            }
            float textColumnCenter = (right - height - paddingRight - drawableLengthPadding) / 2;
            float offset = textColumnCenter - (length / 2);
            offset += height + 2;
            canvas.drawText(currentText, offset, middle.y + 5, getPaint());
        }
        else
        {

            if (isPressed())
            {
                drawPressed(canvas);
            }
            else
            {
                drawNormal(canvas);
            }
        }

    }
}
