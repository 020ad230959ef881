/*
 * An ImageSpan with only the drawable constructor. ImageSpan sizes the span from the drawable's
 * bounds, so those bounds must be set before the text is laid out.
 */
package com.sollalor.lawyerliving.business.live.widget;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Puts a drawable in place of the text it spans.
 */
public class DrawableSpanHolder extends ImageSpan {

    public DrawableSpanHolder(Drawable drawable) {
        super(drawable);
    }
}
