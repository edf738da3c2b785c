package com.drarezo.android.webkit;

import android.graphics.Picture;
import android.view.View;
import android.webkit.WebView;

import com.drarezo.android.viewer.Controller;

import java.util.Stack;

/**
 * This picture listener makes sure the overlays are cleared as soon as the page is rendered.
 */
public class MainWebViewPictureListener implements WebView.PictureListener {
	
	/**
	 * This is the controller instance.
	 */
	private Controller controller;
	
	/**
	 * This is a stack of views to display over the WebView in a frame layout. 
	 * The top of the stack appears above the rest of the views.
	 */
	private Stack<View> overlayViews;
	
	/**
	 * Basic constructor.
	 */
	public MainWebViewPictureListener(Controller controller) {
		this.controller = controller;
		overlayViews = new Stack<View>();
	}
	
	/**
	 * Get the top level overlay view, or null if there is none.
	 */
	public synchronized View getOverlayView() {
		// Returns null on an empty stack rather than letting peek throw.
		return overlayViews.isEmpty() ? null : overlayViews.peek();
	}
	
	/**
	 * This method hides and removes all overlay views and notifies the controller.
	 */
	public synchronized void hideOverlayViews() {
		if (!overlayViews.isEmpty()) {
			for (View overlayView : overlayViews) {
				overlayView.clearAnimation();
				overlayView.setVisibility(View.GONE);
			}
			overlayViews.clear();
		}
		// The controller is notified even when there were no overlays to hide.
		controller.onOverlayViewsHidden();
	}
	
	/**
	 * This is called when the WebView has a new picture.
	 * The overlay views are cleared once loading is complete without error.
	 */
	@Override
	public void onNewPicture(WebView view, Picture picture) {
		// Pictures arrive repeatedly while loading; overlays go only once progress reaches 100 and
		// no error was recorded.
		if (controller.getCurrentProgress() == 100 && !controller.getReceivedError()) {
			hideOverlayViews();
		}
	}
	
	/**
	 * Add an overlay view above the Main WebView.
	 */
	public synchronized void setOverlayView(View overlayView) {
		// Null views are ignored, so the stack never holds null.
		if (overlayView != null) {
			overlayViews.push(overlayView);
		}
	}
	
	/**
	 * Add the overlay view and register this listener on the controller's WebView.
	 */
	public synchronized void setPictureListener(View overlayView) {
		setOverlayView(overlayView);
		// Registering is repeated on each call; the overlay is pushed first so an early picture
		// can clear it.
		controller.getWebView().setPictureListener(this);
	}
}
