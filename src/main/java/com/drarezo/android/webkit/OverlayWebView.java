/*
 * Draws the Controller's background bitmap, when one exists, at the top-left corner before the
 * normal WebView content, so the page paints over it.
 */
package com.drarezo.android.webkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.drarezo.android.viewer.Controller;

/**
 * This WebView draws the controller's background bitmap beneath its own content.
 *
 */
public class OverlayWebView extends WebView {

	private Controller controller;
	
	public OverlayWebView(Context context) {
		super(context);
	}

	public OverlayWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OverlayWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Must be called before the first draw, because onDraw reads the controller without a null
	 * check.
	 */
	public void setController(Controller controller) {
		this.controller = controller;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap backgroundBitmap = controller.getBackgroundBitmap();
		if (backgroundBitmap != null) {
			canvas.drawBitmap(backgroundBitmap, 0, 0, null);
		}
		// Called last so the page content covers the bitmap wherever the page is opaque.
		super.onDraw(canvas);
	}
}
