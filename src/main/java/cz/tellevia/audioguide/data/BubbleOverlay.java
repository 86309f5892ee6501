/*
 * Draws a speech-bubble label above one map point and turns taps on it into a request for the
 * point's details. Both draw and onTap rebuild the bubble's rectangle from the point's current
 * screen position, so the hit area follows the drawing as the map moves. onTouchEvent records
 * two-finger moves so taps during such a gesture are ignored. Sizes are converted to pixels once,
 * in the constructor.
 */
package cz.tellevia.audioguide.data;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import cz.tellevia.audioguide.app.PointInfoListener;
import cz.tellevia.audioguide.znojmo.AudioguideApp;
import cz.tellevia.audioguide.znojmo.R;

public final class BubbleOverlay extends Overlay {
		
	/**
	 * Told when a tap lands in the bubble; when null, the tap is still consumed.
	 */
	protected PointInfoListener tapListener;
	PointData point;
	int pixelX;
	int pixelY;
	/**
	 * Bubble geometry in dp until the constructor converts it to pixels for the device's density.
	 */
	float bubbleHeight = 40;
	float bubbleWidth = 280;
	float pointerGap = 15;
	float arrowWidth = 20;
	float arrowHeight = 15;
	float textSize = 14;
	/**
	 * Set by a two-finger move and cleared at the next first-finger down; while set, onTap
	 * declines every tap.
	 */
	boolean multiTouch = false;
	
	/*
	 * Constructor
	 */
	public BubbleOverlay(PointData point, MapView mapView, int pixelX, int pixelY) {
		this.point = point;
		this.pixelX = pixelX;
		this.pixelY = pixelY;
		
		//pixels
		Resources res = mapView.getContext().getResources();
		// Scales each dp size by display density, e.g. a 280 dp width becomes 420 pixels at
		// density 1.5.
		bubbleHeight = 	TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bubbleHeight, res.getDisplayMetrics());
		bubbleWidth = 	TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bubbleWidth, res.getDisplayMetrics());
		pointerGap = 	TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pointerGap, res.getDisplayMetrics());
		arrowHeight = 	TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, arrowHeight, res.getDisplayMetrics());
		arrowWidth = 	TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, arrowWidth, res.getDisplayMetrics());
		//dimension resource, already in pixels
		textSize = 		TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.BubbleTextDimension), res.getDisplayMetrics());
		
	}

	/*
	 * Set listener
	 */
	public final void setTapListener(PointInfoListener tapListener) {
		this.tapListener = tapListener;
	}

	/*
	 * Overriden methods
	 */
	@Override
	public final boolean draw(Canvas canvas, MapView mapView, boolean shadow,
			long when) {
		super.draw(canvas, mapView, shadow);

		//point position
		Point screenPoint = new Point();
		mapView.getProjection().toPixels(
				new GeoPoint(point.getLat(), point.getLon()),
				screenPoint);
		
		//resources
		Resources res = mapView.getContext().getResources();
		
		// base bubble
		Paint basePaint = new Paint();
		basePaint.setAntiAlias(true);
		basePaint.setColor(res.getColor(R.color.TextOnWhiteColor));
		basePaint.setStyle(Paint.Style.FILL);
		// The bubble sits above the point, leaving room for the arrow and a gap. At density 1 with
		// the point at (200, 300), it spans x 60 to 340 and y 230 to 270, and the arrow tip ends
		// at y 285.
		RectF baseRect = new RectF(
				screenPoint.x-bubbleWidth/2, 
				screenPoint.y-pointerGap-bubbleHeight-arrowHeight, 
				0+screenPoint.x+bubbleWidth/2, 
				screenPoint.y-pointerGap-arrowHeight);
		 
		PointF bubbleCenter = new PointF(baseRect.centerX(), baseRect.centerY());
		
		PointF gradientStartPoint = new PointF(baseRect.centerX(), 0);
		PointF gradientEndPoint = new PointF(baseRect.centerX(), baseRect.height());
		Paint bubbleColor = new Paint();
		int gradientEndColor = res.getColor(R.color.ButtonGradientEndColor);
		int gradientStartColor = res.getColor(R.color.ButtonGradientStartColor);
		// The gradient runs vertically from canvas y 0 to the bubble's height, and MIRROR tiling
		// reflects it beyond that span.
		Shader blueShader = new LinearGradient(gradientStartPoint.x, gradientStartPoint.y, gradientEndPoint.x, gradientEndPoint.y, gradientStartColor,  gradientEndColor, Shader.TileMode.MIRROR);
		bubbleColor.setShader(blueShader);
		bubbleColor.setAntiAlias(true);
		
		//rect that has rounded edges with radius of 5
		float left = baseRect.left;
		float top = baseRect.top;
		float width = baseRect.width();
		float height = baseRect.height();
		// Each corner arc is drawn in a square bevelRadius on a side, so the rounding radius is
		// half of it. The outline runs clockwise from the top edge with the arrow in the same
		// path, so one fill covers both.
		float bevelRadius = 10;
		Path baseBubble = new Path();
		baseBubble.moveTo(left + bevelRadius, top);
		baseBubble.lineTo(left + width - bevelRadius, top);
		baseBubble.arcTo(new RectF(left + width - bevelRadius, top, left + width,
		 top + bevelRadius), 270 /*startAngle*/, 90 /*sweepAngle*/);
		baseBubble.lineTo(left + width, top + height - bevelRadius);
		baseBubble.arcTo(new RectF(left + width - bevelRadius, top +
		 height - bevelRadius, left + width, top + height), 0, 90);
		
		//base bubble pointer
		baseBubble.lineTo(bubbleCenter.x+arrowWidth/2, top + height);
		baseBubble.lineTo(bubbleCenter.x, top + height+arrowHeight);
		baseBubble.lineTo(bubbleCenter.x-arrowWidth/2, top + height);

		//base bubble left bottom corner
		baseBubble.lineTo(left + bevelRadius, top + height);
		baseBubble.arcTo(new RectF(left, top + height - bevelRadius, left + bevelRadius,
		 top + height), 90, 90);
		
		//base bubble left top corner
		baseBubble.lineTo(left, top + bevelRadius);
		baseBubble.arcTo(new RectF(left, top, left + bevelRadius, top + bevelRadius), 180, 90);
		
		//title
		Paint titlePain = new Paint();
		titlePain.setColor(Color.WHITE);
		titlePain.setTypeface(Typeface.DEFAULT_BOLD);
		titlePain.setTextSize(textSize);
		titlePain.setAntiAlias(true);
		titlePain.setColor(Color.WHITE);
		
		
		//set title
		String titleText = point.getTitle();
		//limit text to fit rect
		float titleWidth = titlePain.measureText(titleText);
		float textPadding = 10;
		float buttonSize = height-2*textPadding;
		// A square as wide as the bubble's height is reserved at each end for the icons; a 280 by
		// 40 bubble leaves 200 pixels for the title.
		float availableSpace= width-2*height;
		//text is cut to fit in available space
		boolean cutText = false;
		// Characters are dropped from the end until the title fits, then three more are dropped
		// and replaced by an ellipsis.
		while (availableSpace - titleWidth < 0) {
			cutText = true;
			titleText = titleText.substring(0, titleText.length() - 1);
			titleWidth = titlePain.measureText(titleText);
		}
		if (cutText) {
			titleText = titleText.substring(0, titleText.length() - 3);
			titleText += "...";
		}
		//calculate position of text
		float textX = left + height + (availableSpace-titleWidth)/2;
		float textY = bubbleCenter.y + 5;
			
		//bitmaps
		Paint bitmapPaint = new Paint(); 
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setFilterBitmap(true);
	
		Bitmap iconBitmap = BitmapFactory.decodeResource(res, R.drawable.ic_arrow);
		// Both icons are squares inset by textPadding from the bubble's ends; a 40 pixel bubble
		// gives 20 pixel icons.
		RectF buttonRect = new RectF(left + width - height + textPadding,
				textPadding + top, 
				width + left - textPadding, 
				top + height - textPadding);
		
		//type icon
		Bitmap typeBitmap = null;
		
		String icon = point.getType();
		if (icon != null)
		{
			try {
				// The type icon is the drawable named "ic_" plus the point's type; a failed lookup
				// or decode is printed and the icon is left out.
				int typeRes = AudioguideApp.getDrawableId("ic_" + icon);
				typeBitmap = BitmapFactory.decodeResource(res, typeRes);		
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		RectF typeButtonRect = new RectF(textPadding + left,
				textPadding + top, 
				left + textPadding + buttonSize, 
				top + height - textPadding);

		
		//DRAW OBJECTS
		canvas.drawPath(baseBubble, basePaint);
		canvas.drawPath(baseBubble, bubbleColor);
		if (typeBitmap != null)
			canvas.drawBitmap(typeBitmap, null, typeButtonRect, bitmapPaint);
		canvas.drawBitmap(iconBitmap,  null, buttonRect, bitmapPaint);

		canvas.drawText(titleText, textX, textY, titlePain);

		// Returning true asks the map to draw this overlay again right away.
		return true;
	}

	@Override
	public final boolean onTap(GeoPoint tapPoint, MapView mapView) {
		if (multiTouch)
			return false;
		
		// check if tap hit the pointer overlay to show more details
		// or pass click to another overlays
		Point screenPoint = new Point();
		mapView.getProjection().toPixels(
				new GeoPoint(point.getLat(), point.getLon()),
				screenPoint);
		RectF bubble = new RectF(
				screenPoint.x-bubbleWidth/2, 
				screenPoint.y-pointerGap-bubbleHeight-arrowHeight, 
				0+screenPoint.x+bubbleWidth/2, 
				screenPoint.y-pointerGap-arrowHeight);
		
		Point tapScreenPoint = new Point();
		mapView.getProjection().toPixels(tapPoint, tapScreenPoint);
		
		// Only the bubble's rectangle counts, not its arrow. A hit goes to the listener and is
		// consumed, so overlays below never see it; a miss falls to the default handling.
		if ((tapScreenPoint.x >= bubble.left && tapScreenPoint.x <= bubble.right  
		 	&& tapScreenPoint.y >= bubble.top 
		 	&& tapScreenPoint.y<= bubble.bottom))
		{
			if(tapListener != null){
				tapListener.onPointInfoRequested(point);
			}
			return true;
		}	
		
		return super.onTap(tapPoint, mapView);
	}
	
	@Override
	public final boolean onTouchEvent(MotionEvent event, MapView mapView) {
		int pointerCnt = event.getPointerCount();
		
		// ACTION_MOVE carries no pointer index, so comparing getAction() directly works; every
		// event still continues to the default handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			multiTouch = false;
		
		if (event.getAction() == MotionEvent.ACTION_MOVE && pointerCnt == 2) 
			multiTouch = true;
		
		return super.onTouchEvent(event, mapView);
	}
}
