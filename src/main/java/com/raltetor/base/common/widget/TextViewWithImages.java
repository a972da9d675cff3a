package com.raltetor.base.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextViewWithImages extends AppCompatTextView {
	/**
	 * \Q..\E quotes the literal brackets; group 1 takes only letters, digits and underscores.
	 */
	public static final String PATTERN = "\\Q[img src=\\E([a-zA-Z0-9_]+?)\\Q/]\\E";
	private static final String DRAWABLE = "mipmap";

	public TextViewWithImages(Context context) {
		super(context);
	}

	public TextViewWithImages(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextViewWithImages(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Replaces all [img src=filename/] instances with ImageSpans matching the correct image.
	 * 
	 * @param context
	 * @param text
	 *            the text with the images to replace
	 * @param size
	 * @param color
	 * @return true if any images were recognized and subbed.
	 */
	private static boolean addImages(Context context, Spannable text, int size, int color) {
		Matcher matcher = Pattern.compile(PATTERN).matcher(text);

		/*
		 * The syntax for including an image in a string is
		 * 
		 * [img src=flag_armenia/]
		 * 
		 * using the exact mipmap asset name, see the pattern above
		 */

		boolean hasChanges = false;
		while (matcher.find()) {
			boolean delete;
			// An image span lying wholly inside the match is removed and replaced; one reaching
			// past the match blocks the replacement.
			ImageSpan[] spans = text.getSpans(matcher.start(), matcher.end(), ImageSpan.class);
			delete = true;
			for (ImageSpan span : spans) {
				if (text.getSpanStart(span) >= matcher.start() && text.getSpanEnd(span) <= matcher.end()) {
					text.removeSpan(span);
				} else {
					delete = false;
					break;
				}
			}
			/* here add the image Spannable */
			CharSequence subsequence = text.subSequence(matcher.start(1), matcher.end(1));
			String resName = subsequence.toString().trim();
			int id = context.getResources().getIdentifier(resName, DRAWABLE, context.getPackageName());

			// only when no span reaches outside the match and the resource actually exists
			if (delete && id != 0) {
				// Exclusive at both ends, so text inserted at either edge stays outside the image.
				text.setSpan(makeImageSpan(context, id, size, color), matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				hasChanges = true;
			}

		}

		return hasChanges;
	}

	private static Spannable getTextWithImages(Context context, CharSequence mText, int size, int color) {
		Spannable spText = Spannable.Factory.getInstance().newSpannable(mText == null ? "" : mText);
		addImages(context, spText, size, color);
		return spText;
	}

	private static ImageSpan makeImageSpan(Context context, int resourceId, int size, int color) {
		Drawable d = context.getResources().getDrawable(resourceId);
		// The span draws at the drawable's bounds, so without them the image has no size.
		d.setBounds(0, 0, size, size);
		return new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Ascent is negative, so abs gives the height above the baseline; an ascent of -28.6
		// yields a 28 px square image.
		int size = (int) Math.abs(getPaint().getFontMetrics().ascent);
		int color = getCurrentTextColor();
		// The requested buffer type is ignored; the text is always stored as spannable.
		super.setText(getTextWithImages(getContext(), text,size,color), BufferType.SPANNABLE);

	}

}
