/*
 * Draws the crop screen for a photo. It fills the whole canvas, draws the photo clipped to the
 * quadrilateral of four corner points, then a dot on each corner and the outline. While a touch is
 * set it also draws a 3x magnifier of the photo around that point. The constructor orders the
 * corners with sortCorners; the setters replace a corner without reordering, and the stored Point
 * objects are the caller's own.
 */
package com.obrevio.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.WindowManager;

import com.renreria.tinyscanfree.MyApplication;

import java.util.ArrayList;

public class CropOverlay extends Drawable {

	private Point topLeft, topRight, bottomRight, bottomLeft;
	/**
	 * touchX and touchY stay -1 while no touch is shown; setTouch(-1, -1) hides the magnifier
	 * again.
	 */
	private int touchY;
	private int touchX;
	Bitmap image;
	private Paint linePaint;
	private Path magnifierPath = new Path();
	private Matrix magnifierMatrix = new Matrix();
	Paint magnifierPaint = new Paint();
	private int magnifierRadius = 80;
	private int pointRadius=25;

	private MyApplication app;
	@Override
	public int getOpacity() {
		return 0;
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	public CropOverlay(Context context, Point topLeft, Point topRight, Point bottomRight, Point bottomLeft, Bitmap mPhoto) {
		super();
		linePaint = new Paint();
		linePaint.setARGB(200, 50, 50, 50);
		linePaint.setStrokeWidth(1);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setAntiAlias(true);
		linePaint.setColor(Color.WHITE);
		touchX = touchY = -1;

		this.topLeft = topLeft;
		this.bottomRight = bottomRight;
		this.topRight = topRight;
		this.bottomLeft = bottomLeft;
		
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		 //获取较短的边
		int shortSide = Math.min(display.getWidth(), display.getHeight()); 
		
		app = MyApplication.from(context);
		
		// The magnifier radius is a fraction of the shorter screen side, and the corner dot is a
		// quarter of it: a 1080-pixel side on a phone gives 108 and 27, and on a tablet 72 and 18.
		if (app.isTablet()) {
			magnifierRadius = shortSide/15;
			pointRadius = magnifierRadius/4;
		}else{
			magnifierRadius = shortSide/10;
			pointRadius = magnifierRadius/4;
		}
		image = mPhoto;
		// The circle is centered at (radius, radius), so its bounding box starts at the origin and
		// one translate places the whole lens.
		magnifierPath.addCircle(magnifierRadius, magnifierRadius, magnifierRadius, Direction.CW);
		magnifierMatrix.setScale(3, 3);
		magnifierPaint.setColor(Color.BLACK);
		magnifierPaint.setStrokeWidth(3);
		magnifierPaint.setStrokeCap(Cap.ROUND);
		magnifierPaint.setAntiAlias(true);
		magnifierPaint.setStyle(Style.STROKE);
		
		sortCorners();
	}

	public Point getTopLeft() {
		return topLeft;
	}

	public void setTopLeft(Point topLeft) {
		this.topLeft = topLeft;
	}

	public void setTouch(int x, int y) {
		touchX = x;
		touchY = y;
	}

	public Point getTopRight() {
		return topRight;
	}

	public void setTopRight(Point topRight) {
		this.topRight = topRight;
	}

	public Point getBottomRight() {
		return bottomRight;
	}

	public void setBottomRight(Point bottomRight) {
		this.bottomRight = bottomRight;
	}

	public Point getBottomLeft() {
		return bottomLeft;
	}

	public void setBottomLeft(Point bottomLeft) {
		this.bottomLeft = bottomLeft;
	}

	@Override
	public void draw(Canvas canvas) {
		Path myPath = new Path();
		
		Paint myPaint = new Paint();
		
		myPaint.setStyle(Paint.Style.STROKE);
		myPaint.setStrokeCap(Cap.ROUND);
		myPaint.setAntiAlias(true);		
		myPaint.setColor(Color.rgb(30, 35, 66));
		if (app.isTablet()) {
			myPaint.setStrokeWidth(3);
		}else{
			myPaint.setStrokeWidth(3);
		}
		

		// Covers everything first; only the area inside the corner quadrilateral is then painted
		// over by the photo.
		canvas.drawColor(0x88333333);

		// First we draw the entire image
		canvas.save();

		// The clip is undone by the matching restore, so the dots, outline and lens are not
		// limited to the quadrilateral.
		Path clipPath = new Path();
		clipPath.moveTo(topLeft.x, topLeft.y);
		clipPath.lineTo(topRight.x, topRight.y);
		clipPath.lineTo(bottomRight.x, bottomRight.y);
		clipPath.lineTo(bottomLeft.x, bottomLeft.y);
		clipPath.lineTo(topLeft.x, topLeft.y);
		clipPath.close();
		canvas.clipPath(clipPath);

		// With the identity matrix the photo is drawn 1:1 from the origin, so corner and touch
		// coordinates are in the photo's pixels.
		canvas.drawBitmap(image, new Matrix(), null);
		
		canvas.restore();
		
		myPaint.setStyle(Style.FILL);
		myPaint.setColor(Color.rgb(36, 196, 164));
		myPaint.setAntiAlias(true);
		
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		
		canvas.drawCircle(topLeft.x, topLeft.y, pointRadius, myPaint);
		canvas.drawCircle(topRight.x, topRight.y,  pointRadius, myPaint);
		canvas.drawCircle(bottomLeft.x, bottomLeft.y,  pointRadius, myPaint);
		canvas.drawCircle(bottomRight.x, bottomRight.y, pointRadius, myPaint);
		
		myPath.moveTo(topLeft.x, topLeft.y);
		myPath.lineTo(topRight.x, topRight.y);
		myPath.lineTo(bottomRight.x, bottomRight.y);
		myPath.lineTo(bottomLeft.x, bottomLeft.y);
		myPath.close();
		myPaint.setStyle(Style.STROKE);

		canvas.drawPath(myPath, myPaint);

		// Then paint a magnified circle
		if (touchY != -1 || touchX != -1) {
			canvas.save();
			// The lens goes to the top-right corner when the touch lies in the upper-left area and
			// to the top-left otherwise, which keeps it away from the touch point. Both
			// coordinates are compared with half the image width.
			if (touchX < image.getWidth() / 2 && touchY < image.getWidth() / 2) {
				canvas.translate(image.getWidth() - magnifierRadius * 2 - 10, 10);
			} else {
				canvas.translate(10, 10);
			}

			magnifierPaint.setColor(Color.WHITE);
			magnifierPaint.setStrokeWidth(5);
			canvas.drawPath(magnifierPath, magnifierPaint);
			
			magnifierPaint.setColor(Color.BLACK);
			magnifierPaint.setStrokeWidth(3);
			// The white ring is drawn before this clip, so only its outer half stays visible once
			// the magnified photo covers the inside.
			canvas.clipPath(magnifierPath);

			// Puts the touched point at the lens center after 3x scaling: with touchX 100 and
			// radius 80 the shift is 80 - 300 = -220, and 100 scaled to 300 lands at 80.
			canvas.translate(magnifierRadius - 3 * touchX, magnifierRadius - 3 * touchY);
			canvas.drawBitmap(image, magnifierMatrix, null);
			canvas.restore();
			
			// The second pass redraws the ring in another color over the edge of the magnified
			// photo, this time without a clip.
			canvas.save();

			if (touchX < image.getWidth() / 2 && touchY < image.getWidth() / 2) {
				canvas.translate(image.getWidth() - magnifierRadius * 2 - 10, 10);
			} else {
				canvas.translate(10, 10);
			}

			magnifierPaint.setColor(Color.rgb(36, 196, 164));
			magnifierPaint.setStrokeWidth(5);
			canvas.drawPath(magnifierPath, magnifierPaint);
			
			magnifierPaint.setColor(Color.BLACK);
			magnifierPaint.setStrokeWidth(2);
			
			canvas.restore();
			
			
			// Draw cross in the center
			if (touchX < image.getWidth() / 2 && touchY < image.getWidth() / 2) {
				canvas.drawLine(image.getWidth() - magnifierRadius - 10 - 15, magnifierRadius + 10, image.getWidth() - magnifierRadius - 10 + 15, magnifierRadius + 10, magnifierPaint);
				canvas.drawLine(image.getWidth() - magnifierRadius - 10, magnifierRadius - 15 + 10, image.getWidth() - magnifierRadius - 10, magnifierRadius + 15 + 10, magnifierPaint);
			} else {
				canvas.drawLine(magnifierRadius - 15 + 10, magnifierRadius + 10, magnifierRadius + 15 + 10, magnifierRadius + 10, magnifierPaint);
				canvas.drawLine(magnifierRadius + 10, magnifierRadius - 15 + 10, magnifierRadius + 10, magnifierRadius + 15 + 10, magnifierPaint);
			}
		}
	}

	/**
	 * Assigns the four corners: the two points with the smallest y are the top ones,
	 * and within each pair the smaller x is the left one.
	 */
	public void sortCorners() {
		ArrayList<Point> coordinates = new ArrayList<Point>();
		coordinates.add(topLeft);
		coordinates.add(topRight);
		coordinates.add(bottomLeft);
		coordinates.add(bottomRight);

		Point top1 = new Point();
		Point top2 = new Point();
		Point bottom1 = new Point();
		Point bottom2 = new Point();
		
		top1 = coordinates.get(0);
		int ref = 0;
		for (int i = 1; i < 4; i++) {
			// The strict comparison keeps the earlier point on equal y, so ties follow the list
			// order topLeft, topRight, bottomLeft, bottomRight.
			if (top1.y > coordinates.get(i).y) {
				top1 = coordinates.get(i);
				ref = i;
			}
		}
		
		// Removing the first top point leaves three, so the second search covers indexes 0 to 2,
		// and the two points left after it are the bottom pair.
		coordinates.remove(ref);

		top2 = coordinates.get(0);
		ref = 0;
		for (int i = 1; i < 3; i++) {
			if (top2.y > coordinates.get(i).y) {
				top2 = coordinates.get(i);
				ref = i;
			}
		}
		
		coordinates.remove(ref);

		bottom1 = coordinates.get(0);
		bottom2 = coordinates.get(1);

		// Within each pair the smaller x goes left; on equal x, the second point of the pair
		// becomes the left one.
		if (top1.x < top2.x) {
			topLeft = top1;
			topRight = top2;
		} else {
			topLeft = top2;
			topRight = top1;
		}

		if (bottom1.x < bottom2.x) {
			bottomLeft = bottom1;
			bottomRight = bottom2;
		} else {
			bottomLeft = bottom2;
			bottomRight = bottom1;
		}
	}
}
