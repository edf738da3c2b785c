package com.drarezo.android.webkit;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.drarezo.android.viewer.ViewerActivity;

/**
 * This is a WebChromeClient which passes the page's progress to the Controller and its title to
 * the MainWebViewClient.
 */
public class MainWebChromeClient extends WebChromeClient {

	private ViewerActivity viewerActivity;
	private MainWebViewClient mainWebViewClient;

	/**
	 * The controller is reached through the activity, since it builds this client before it hands
	 * itself to the activity.
	 */
	public MainWebChromeClient(ViewerActivity viewerActivity, MainWebViewClient mainWebViewClient) {
		this.viewerActivity = viewerActivity;
		this.mainWebViewClient = mainWebViewClient;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		viewerActivity.getController().updateProgress(newProgress);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		mainWebViewClient.setPageTitle(title);
	}
}
