/*
 * A horizontal LinearLayout that centres its children horizontally; the shorter constructors chain
 * to the three-argument one, so every path applies both settings.
 */
package com.sollalor.lawyerliving.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

public class TabTileLayout extends LinearLayout {
	/**
	 * Keeps the context the layout was built with.
	 */
	private Context context;

	public TabTileLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		this.context = context;
	}

	public TabTileLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TabTileLayout(Context context) {
		this(context, null);
	}
}
