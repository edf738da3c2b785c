/*
 * Keeps every navigation inside the overlay WebView and reports load failures as a short toast
 * shown on the viewer activity.
 */
package com.drarezo.android.webkit;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.drarezo.android.viewer.ViewerActivity;

public class OverlayWebViewClient extends WebViewClient {

	private ViewerActivity viewerActivity;
	
	public OverlayWebViewClient(ViewerActivity viewerActivity) {
		this.viewerActivity = viewerActivity;
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		Toast.makeText(viewerActivity, "Error: " + description, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Unlike MainWebViewClient, this makes no scheme or host check.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// load every url inside this WebView
		return false;
	}

}
