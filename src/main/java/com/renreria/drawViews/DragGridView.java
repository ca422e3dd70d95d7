/*
 * A GridView whose cells can be dragged to a new position. A touch down records the touched cell
 * and its offsets and puts a long-click listener on the cell's photo. Once a floating snapshot
 * window exists, move events slide it under the finger, scroll near the limits and animate the
 * cells between the origin and the target one step at a time. Up or cancel removes the snapshot
 * and makes PhotoGridAdapter redraw with the moved item shown.
 */
package com.renreria.drawViews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.easyinc.scanner.R;

public class DragGridView extends GridView {
	private int dragPosition;
	private int animPosition;

	// 拖动差值
	private int offsetY;
	/**
	 * offsetX and offsetY are the touch point minus the cell's left and top. The raw offsets are
	 * screen minus grid coordinates, so adding them turns grid positions into screen positions.
	 */
	private int offsetX;
	private int offsetRawY;
	private int offsetRawX;


	private WindowManager windowManager;
	Context context;
	private WindowManager.LayoutParams layoutParams;
	private ImageView dragView;
	/**
	 * Used for the row arithmetic in reorderItems, where position / columns gives the row.
	 */
	private int columns = 3;
	boolean reorderLocked = false;

	/**
	 * A touch y above scrollTopLimit or below scrollBottomLimit makes autoScroll move the grid.
	 */
	int scrollTopLimit;
	int scrollBottomLimit;

	int targetPosition;
	int originPosition;
	boolean dragging = false;
	String lastAnimation;
	
	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}

	// 开始拖动，初始化拖动时Item的快照
	final void startDrag(Bitmap bm, int x, int y) {
		removeDragView();

		layoutParams = new WindowManager.LayoutParams();
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;

		// 初始化拖动时window的y坐标：当前Item纵坐标（取决于手指触点y坐标和拖动差值）
		layoutParams.y = y - offsetY + offsetRawY;
		// Example: a touch at y 250 on a cell whose top is 200 gives offsetY 50. With a raw offset
		// of 100 the window y is 250 - 50 + 100 = 300, the cell's top on screen. x is placed the
		// same way.
		layoutParams.x = x-offsetX+offsetRawX;

		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// The snapshot window takes neither focus nor touches, so move and up events keep reaching
		// the grid.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

		layoutParams.format = PixelFormat.TRANSLUCENT;
		layoutParams.windowAnimations = 0;

		ImageView iv = new ImageView(getContext());
		iv.setImageBitmap(bm);

		windowManager = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		windowManager.addView(iv, layoutParams);

		dragView = iv;
		windowManager.updateViewLayout(dragView, layoutParams);
	}

	// 重置被拖动Item后面的Icon的Visable，初始全部可见
	final void resetAdapterDrag() {
		((PhotoGridAdapter) getAdapter()).setShowMovedItem(false);
	}
	
	/**
	 * Deltas are multiples of the cell's own size, so -1 moves a cell one slot left or up.
	 * setFillAfter keeps the cell there after the 300 ms run.
	 */
	public Animation createMoveAnimation(float toXDelta, float toYDelta) {
		TranslateAnimation an = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, toXDelta,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, toYDelta);
		an.setFillAfter(true);
		an.setDuration(300);
		return an;
	}

	public void removeDragView() {
		if (dragView != null) {
			windowManager.removeView(dragView);
			dragView = null;
		}
	}

	public void onDragMove(int x, int y) {
		if (dragView != null) {
			layoutParams.alpha = 0.5f;
			layoutParams.y = y - offsetY + offsetRawY;
			layoutParams.x = x- offsetX+offsetRawX;
			windowManager.updateViewLayout(dragView, layoutParams);
		}
		// 自动滚动
		autoScroll(x,y);
	}

	public void autoScroll(int x,int y) {
		if(y < scrollTopLimit)
		{
			// Scrolls 20 pixels with a zero duration, once for every move event outside the
			// limits.
			smoothScrollBy(-20, 0);
		}else if( y>scrollBottomLimit)
		{
			smoothScrollBy(20, 0);
		}
	}
	
	public void dropItem(int x, int y) {
		PhotoGridAdapter adapter = (PhotoGridAdapter) getAdapter();
		// The x and y arguments are not used. The adapter's cache is evicted and the moved item is
		// shown before the grid redraws.
		adapter.evictCache();
		adapter.setShowMovedItem(true);
		adapter.notifyDataSetChanged();
	}

	public void reorderItems(int x, int y) {
		int tempPosition = pointToPosition(x, y);

		if (tempPosition != INVALID_POSITION
				&& tempPosition != dragPosition) {
			targetPosition = tempPosition;
		}
		// Every call restarts from the origin cell, so the whole chain of shifts is rebuilt for
		// the current target.
		if (dragPosition != originPosition) {
			dragPosition = originPosition;
		}
		int offset = targetPosition - dragPosition;
		if (dragPosition != originPosition && dragPosition == targetPosition) {
			offset = 0;
		}

		if (offset != 0) {			
			int absOffset = Math.abs(offset);
			for (int i2 = 0; i2 < absOffset; i2++) {
				float toXValue = 0, toYValue = 0;
				// Example with 3 columns, origin 4 and target 7: cells 5, 6 and 7 each move back
				// one slot. Cell 5 stays in row 1 and shifts by x -1. Cell 6, in row 2, moves to
				// slot 5 in row 1 by x +2 and y -1.
				if (offset > 0) {
					animPosition = dragPosition + 1;
					if ((dragPosition / columns) == (animPosition / columns)) {
						toXValue = -1;
						toYValue = 0;
					} else {
						toXValue = columns - 1;
						toYValue = -1;
					}
				} else {
					animPosition = dragPosition - 1;
					if ((dragPosition / columns) == (animPosition / columns)) {
						toXValue = 1;
						toYValue = 0;
					} else {
						toXValue = -(columns - 1);
						toYValue = 1;
					}
				}
				// Cells are looked up by a tag equal to their position; a cell scrolled off screen
				// has no view and is not animated.
				ViewGroup on = (ViewGroup) findViewWithTag(animPosition);
				Animation an = createMoveAnimation(toXValue, toYValue);
				if (on != null) {
					on.startAnimation(an);
				}
				
				dragPosition = animPosition;
				if (dragPosition == targetPosition) {
					lastAnimation = an.toString();
				}
				
				PhotoGridAdapter adapter = (PhotoGridAdapter) getAdapter();
				an.setAnimationListener(new DragAnimationListener(this,adapter));
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			dragPosition = originPosition = targetPosition = pointToPosition(x, y);
			
			if (dragPosition == AdapterView.INVALID_POSITION) {
				return super.onInterceptTouchEvent(ev);
			}

			// Child indexes count from the first visible position, so the position is shifted to
			// find the cell's view.
			ViewGroup dragPhotoContainer = (ViewGroup) getChildAt(dragPosition
					- getFirstVisiblePosition());
			offsetY = y - dragPhotoContainer.getTop();

			offsetX = x-dragPhotoContainer.getLeft();
			offsetRawY = (int)(ev.getRawY() - y);
			offsetRawX = (int)(ev.getRawX() - x);


			ImageView moveIcon = (ImageView) dragPhotoContainer
					.findViewById(R.id.listphoto_photo);
			
			if (moveIcon != null)
			{
				// The listener receives the grid, the touched cell and the touch point.
				moveIcon.setOnLongClickListener(new DragLongClickListener(this,dragPhotoContainer,x,y));
			}
		} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			if (dragView != null && dragPosition != AdapterView.INVALID_POSITION
					&& dragging == true) {
				removeDragView();
				dropItem(x, y);
				dragging = false;
			}
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			if (dragView != null && dragPosition != AdapterView.INVALID_POSITION) {
				onDragMove(x, y);
				if (!reorderLocked) {
					reorderItems(x, y);
				}
				// Returning false leaves the move with the child views instead of intercepting it.
				return false;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragView != null && dragPosition != AdapterView.INVALID_POSITION) {
			int action = ev.getAction();
			switch (action) {
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				int x = (int) ev.getY();
				int y = (int) ev.getX();
				removeDragView();
				dropItem(y, x);
				break;

			case MotionEvent.ACTION_MOVE:
				y = (int) ev.getY();
				x = (int) ev.getX();
				onDragMove(x, y);
				if (!reorderLocked) {
					reorderItems(x, y);
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

}
