/*
 * Stores the URL given at construction and otherwise keeps WebChromeClient's default behaviour.
 */
package com.drarezo.android.webkit;

import android.webkit.WebChromeClient;

public class OverlayWebChromeClient extends WebChromeClient {
	
	private final String url;
	
	public OverlayWebChromeClient(String url) {
		this.url = url;
	}
	
}
