/*
 * ScrollView subclass whose three constructors just pass their arguments through, adding no
 * behaviour of its own.
 */
package com.vellafen.digimon_crusader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class baseScrollView extends ScrollView {
	
	
    private int cellW;
	private int cellH;
	private int w;
	private int h;

	
 	public baseScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public baseScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public baseScrollView(Context context) {
		super(context);
	}
	
}
