package com.drarezo.android.webkit;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.drarezo.android.R;
import com.drarezo.android.viewer.Controller;
import com.drarezo.android.viewer.ViewerActivity;

import org.apache.http.client.RedirectException;

/**
 * This is a WebViewClient which passes important events to the Controller.
 */
public class MainWebViewClient extends WebViewClient {
	
	private Controller controller;
	private ViewerActivity viewerActivity;
	private View titleBarView;
	private TextView titleTextView;
	private String pageTitle;
	
	/**
	 * The title bar views are looked up once here, so the activity's layout must already be set
	 * when this client is built.
	 */
	public MainWebViewClient(Controller controller, ViewerActivity viewerActivity) {
		this.controller = controller;
		this.viewerActivity = viewerActivity;
		titleBarView = viewerActivity.findViewById(R.id.titlebar);
		titleTextView = (TextView)viewerActivity.findViewById(R.id.title);
	}
	
	/**
	 * This is called after a url has been entered or a link is clicked. Here we
	 * figure out how to handle this URL
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Any scheme not starting with "http" (mailto:, tel:, market:) goes to another activity;
		// "https" also passes this test.
		if (!url.startsWith("http")) {
			// Let another activity handle this url.
			viewerActivity.openUrl(url, null); 
			return true;
		} else if (!controller.isHostUrl(url)) {
			// Display an error. Only URLs from the host are loaded here.
			viewerActivity.sendExceptionMessage(new RedirectException(url), ViewerActivity.DIALOG_ERROR_REDIRECT);
			// Returning true stops the WebView from loading a non-host URL after the error is
			// reported.
			return true;
		}
		return false;
	}

	/**
	 * This is called after a web page is fully loaded
	 */
	@Override
	public void onPageFinished(WebView view, final String url) {
		if (controller.isHostUrl(url)) {
			// The title bar is shown only when setPageTitle supplied a title after this page
			// started; otherwise it is hidden.
			int visibility = (pageTitle != null) ? View.VISIBLE : View.GONE;
			if (visibility != titleBarView.getVisibility()) {
				titleBarView.setVisibility(visibility);
			}
			titleTextView.setText(pageTitle);
			// Cookies are synced only after host pages finish loading.
			CookieSyncManager.getInstance().sync();
		}
	}

	/*
	 * This is called as soon as the web page starts loading
	 */
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Every page start pauses the controller and clears the previous title, so a stale title
		// never shows for the new page.
		controller.pause();
		pageTitle = null;
	}
		
	/**
	 * This is called when the web page fails to load
	 */
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		viewerActivity.getController().receivedError(view, errorCode, description, failingUrl);
	}
	
	/**
	 * Set the title shown in the title bar once the page has finished loading.
	 */
	public void setPageTitle(String pageTitle) {
		this.pageTitle = pageTitle;
	}
}
