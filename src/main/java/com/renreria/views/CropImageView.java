package com.renreria.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.obrevio.tools.CropOverlay;

import java.util.ArrayList;

/**
 * Shows a bitmap at its own size with a four-corner crop area over it. A touch drags the corner
 * nearest to it, kept inside the bitmap; the corners are read back in bitmap pixels.
 */
public class CropImageView extends View {

	private Bitmap bitmap;
	private CropOverlay overlay;
	// The corners the view was opened with, for restoreDetectedArea.
	private Point[] detected;
	/**
	 * The corner picked on ACTION_DOWN; ACTION_MOVE sets it to the touch point.
	 */
	private Point dragged;

	public CropImageView(Context context, Bitmap bitmap, Point topLeft, Point topRight,
			Point bottomRight, Point bottomLeft) {
		super(context);
		this.bitmap = bitmap;
		overlay = new CropOverlay(context, topLeft, topRight, bottomRight, bottomLeft, bitmap);
		// Copies, so later drags cannot change the corners restoreDetectedArea returns to.
		detected = new Point[4];
		Point[] c = corners();
		for (int i = 0; i < 4; i++) {
			detected[i] = new Point(c[i]);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The specs are ignored: the view is exactly bitmap-sized, so touch and bitmap coordinates
		// match one to one.
		setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		overlay.draw(canvas);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Clamped to 0..width inclusive: in a 400-wide bitmap a touch at -5 gives 0, at 420 gives
		// 400.
		int x = Math.max(0, Math.min(bitmap.getWidth(), (int) event.getX()));
		int y = Math.max(0, Math.min(bitmap.getHeight(), (int) event.getY()));
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			long best = Long.MAX_VALUE;
			for (Point p : corners()) {
				// Squared distance in long: comparing needs no square root, and the products
				// cannot overflow int.
				long d = (long) (p.x - x) * (p.x - x) + (long) (p.y - y) * (p.y - y);
				// Strict less-than: on a tie the earlier corner in the order of corners() wins.
				if (d < best) {
					best = d;
					dragged = p;
				}
			}
			overlay.setTouch(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			// Needs the ACTION_DOWN of this gesture to have set dragged; without one this throws
			// NullPointerException.
			dragged.set(x, y);
			overlay.setTouch(x, y);
			break;
		default:
			// Up, cancel and any other action hide the touch marker with -1, -1.
			overlay.setTouch(-1, -1);
			break;
		}
		invalidate();
		// Every event is consumed, so the moves and the up of a gesture keep arriving here.
		return true;
	}

	private Point[] corners() {
		// This order is the one getPoint, detected and setCorners rely on.
		return new Point[] { overlay.getTopLeft(), overlay.getTopRight(),
				overlay.getBottomRight(), overlay.getBottomLeft() };
	}

	/** The corners top left, top right, bottom right, bottom left, each as x then y. */
	public int[] getPoint() {
		int[] points = new int[8];
		Point[] c = corners();
		for (int i = 0; i < 4; i++) {
			points[2 * i] = c[i].x;
			points[2 * i + 1] = c[i].y;
		}
		return points;
	}

	/** The largest x and y a corner can take: the bitmap's width and height. */
	public ArrayList<Integer> getMax() {
		ArrayList<Integer> max = new ArrayList<Integer>();
		max.add(bitmap.getWidth());
		max.add(bitmap.getHeight());
		return max;
	}

	/** Puts the corners on the corners of the whole bitmap. */
	public void selectFullArea() {
		// The far corners sit at width and height, the same bounds the touch clamp allows.
		setCorners(new Point(0, 0), new Point(bitmap.getWidth(), 0),
				new Point(bitmap.getWidth(), bitmap.getHeight()), new Point(0, bitmap.getHeight()));
	}

	/** Puts the corners back where the view was opened with them. */
	public void restoreDetectedArea() {
		// Fresh copies, so dragging the restored corners leaves detected unchanged.
		setCorners(new Point(detected[0]), new Point(detected[1]), new Point(detected[2]),
				new Point(detected[3]));
	}

	private void setCorners(Point topLeft, Point topRight, Point bottomRight, Point bottomLeft) {
		overlay.setTopLeft(topLeft);
		overlay.setTopRight(topRight);
		overlay.setBottomRight(bottomRight);
		overlay.setBottomLeft(bottomLeft);
		invalidate();
	}

	/** Frees the bitmap shown. */
	public void recycle() {
		// A second call does nothing.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
