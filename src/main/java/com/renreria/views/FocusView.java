package com.renreria.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The focus rectangle over the camera preview: a square in the middle, white while the camera
 * focuses, then green when the focus succeeded and red when it failed.
 */
public class FocusView extends View {

	private final Paint paint = new Paint();
	private boolean focused;
	private boolean success;

	public FocusView(Context context) {
		super(context);
		paint.setStyle(Paint.Style.STROKE);
		// Stroke width is in pixels, not dp.
		paint.setStrokeWidth(4);
	}

	/**
	 * @param focused false while the focus runs, true once it has ended
	 * @param success whether the ended focus succeeded
	 */
	public void showFocusResult(boolean focused, boolean success) {
		this.focused = focused;
		this.success = success;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// While not focused it is white whatever success holds; success only picks green or red
		// afterwards.
		paint.setColor(!focused ? Color.WHITE : success ? Color.GREEN : Color.RED);
		// Half the side is an eighth of the shorter side: on 1080 by 1920, 135, a 270-pixel
		// square.
		float half = Math.min(getWidth(), getHeight()) / 8f;
		canvas.drawRect(getWidth() / 2f - half, getHeight() / 2f - half, getWidth() / 2f + half,
				getHeight() / 2f + half, paint);
	}
}
