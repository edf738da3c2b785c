/*
 * Relative layout that paints the controller's background bitmap, when there is one, at its
 * top-left corner. setController must be called before the first draw, because onDraw reads the
 * controller without a null check.
 */
package com.drarezo.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.drarezo.android.viewer.Controller;

public class OverlayLayout extends RelativeLayout {
	private Controller fieldController;

	public OverlayLayout(Context context) {
		super(context);

		// Layouts skip onDraw by default, so without this the bitmap would never be painted.
		setWillNotDraw(false);
	}

	public OverlayLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		setWillNotDraw(false);
	}

	public OverlayLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setWillNotDraw(false);
	}

	/* (non-Javadoc)
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (fieldController.getBackgroundBitmap() != null) {
			canvas.drawBitmap(fieldController.getBackgroundBitmap(), 0,
					0, null);
		}
	}

	public void setController(Controller controller) {
		fieldController = controller;
	}
}
