/*
 * Adds nothing to WebView; it only gives the dialog frame its own type.
 */
package com.vellafen.digimon_crusader;

import android.content.Context;
import android.webkit.WebView;

/**
 * The web view a dialog frame holds (baseFrameLayout.CleateWebView).
 */
public class baseWebView extends WebView {
	public baseWebView(Context context) {
		super(context);
	}
}
