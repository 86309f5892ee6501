package cz.tellevia.audioguide.customgui;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that cuts text to maxLines at a word boundary and appends "...". This is worked out in
 * onDraw, where the width is known.
 */
public class EllipsizedTextView extends TextView {

	public EllipsizedTextView(final Context context) {
		super(context);
	}

	public EllipsizedTextView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public EllipsizedTextView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
	}

	// No initializer: the TextView constructor may already have set it from the layout, and an
	// initializer would run after that and reset it.
	private int maxLines;

	private float spacingMultiplier = 1;

	private float spacingAdd = 0f;

	private boolean ellipsized;

	private boolean needsEllipsis;

	private String fullText;

	// This is true if we're currently calling setText().
	private boolean settingText;

	/**
	 * Uses the view's paint, content width and line spacing, so the line breaks match what the
	 * TextView draws.
	 */
	private Layout buildLayout(final String text) {
		return new StaticLayout(text, getPaint(), getWidth() - getPaddingLeft()
				- getPaddingRight(), Layout.Alignment.ALIGN_NORMAL, spacingMultiplier,
				spacingAdd, false);
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		// Only makes sense to deal with ellipses if we know our size and
		// we have a fixed number of lines.
		if (needsEllipsis) {

			// Turns off the built-in ellipsizing so the text is not truncated twice.
			super.setEllipsize(null);

			String newText = fullText;
			boolean changed = false;

			// 0 means setMaxLines was never called, so the text is shown whole.
			if (maxLines > 0) {

				final Layout layout = buildLayout(newText);
				if (layout.getLineCount() > maxLines) {

					newText = fullText.substring(0,
							layout.getLineEnd(maxLines - 1)).trim();
					// Check if "..." is ok.
					while (buildLayout(newText + "...").getLineCount() > maxLines) {
						// Drops whole words until the text plus "..." fits. A tail with no space
						// stops the loop even if it still overflows.
						final int lastSpace = newText.lastIndexOf(' ');
						if (lastSpace == -1) {
							break;
						}
						newText = newText.substring(0, lastSpace);
					}
					newText = newText + "...";
					changed = true;
				}

			}

			if (!newText.equals(getText())) {
				// Guards onTextChanged, so the truncated text does not replace fullText or trigger
				// another pass.
				settingText = true;
				try {
					setText(newText);
				} finally {
					settingText = false;
				}
			}

			needsEllipsis = false;

			if (changed != ellipsized) {
				ellipsized = changed;
			}

		}
		super.onDraw(canvas);
	}

	@Override
	protected void onTextChanged(final CharSequence text, final int start,
			final int lengthBefore, final int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// This is true while we call setText().
		if (!settingText) {
			fullText = text.toString();
			needsEllipsis = true;
		}
	}

	/**
	 * Clear any ellipsize.
	 * 
	 * @param where
	 *            Ignored.
	 */
	@Override
	public void setEllipsize(final TextUtils.TruncateAt where) {
		// Ignore this - we always do END when we have max lines.
	}

	@Override
	public void setLineSpacing(final float add, final float multiplier) {
		spacingAdd = add;
		spacingMultiplier = multiplier;
		// Keeps the spacing in sync with buildLayout's measurement.
		super.setLineSpacing(add, multiplier);
	}

	/**
	 * Set how many lines to display. Override because we want to recalculate
	 * when this happens.
	 * 
	 * @param maxLines
	 *            How many to show.
	 */
	@Override
	public void setMaxLines(final int maxLines) {
		super.setMaxLines(maxLines);
		this.maxLines = maxLines;
		needsEllipsis = true;
	}

}
