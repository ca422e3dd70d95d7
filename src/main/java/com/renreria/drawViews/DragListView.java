/*
 * A ListView whose rows can be dragged by their move icon to a new position. A touch down on or
 * just left of a visible move icon snapshots the row into a floating window, hides the row and
 * starts the drag. Move events slide the snapshot, scroll the list when the finger is in the top
 * or bottom third, and animate the rows between the origin and the target. Up or cancel removes
 * the snapshot, and PhotoListAdapter shows the moved item and renumbers its photos.
 */
package com.renreria.drawViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.easyinc.scanner.R;
import com.renreria.tinyscanfree.Activity_EditPhoto;
import com.renreria.tinyscanfree.MyApplication;

public class DragListView extends ListView {
	private int dragPosition;
	private int animPosition;
	
	// 拖动差值
	private int offsetY;
	/**
	 * offsetX and offsetY are the touch point minus the row's left and top, and the raw pair is
	 * screen minus list coordinates. Their sum places the snapshot over the row.
	 */
	private int offsetX;
	private int offsetRawY;
	private int offsetRawX;
	
	private WindowManager windowManager;
	private Context context;
	private WindowManager.LayoutParams layoutParams;
	private ImageView dragView;
	boolean reorderLocked = false;
	
	/**
	 * Signed pixel shift applied to the dragged row's top on each move; a positive value scrolls
	 * toward earlier rows.
	 */
	private int scrollSpeed;
	private int scrollTopLimit;
	private int scrollBottomLimit;
	
	int targetPosition;
	int originPosition;
	String lastAnimation;
	
	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}

	// 开始拖动，初始化拖动时Item的快照
	private void startDrag(Bitmap bm, int x, int y) {
		removeDragView();

		layoutParams = new WindowManager.LayoutParams();
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;

		// 初始化拖动时window的y坐标：当前Item纵坐标（取决于手指触点y坐标和拖动差值）
		layoutParams.x = x-offsetX+offsetRawX;
		layoutParams.y = y - offsetY + offsetRawY;
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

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
	private void resetAdapterDrag() {
		((PhotoListAdapter) getAdapter()).setShowMovedItem(false);
	}
	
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
	
	public void scrollList(int y) {
		// 自动滚动
		if(y < scrollTopLimit)
		{
			// Example with a 900 px list, where the top limit is 300: y 100 gives (300 - 100) / 20
			// + 1 = 11. Past the bottom limit of 600, y 800 gives -(201) / 20 = -10. Speed grows
			// with the distance past a limit.
			scrollSpeed = (scrollTopLimit-y)/20+1;
		}else if(y > scrollBottomLimit)
		{
			scrollSpeed = -((y-scrollBottomLimit)+1)/20;
		}else
		{
			scrollSpeed = 0;
		}
		
		// Requires the row at dragPosition to be on screen, since getChildAt indexes only the
		// visible rows.
		View firstview = getChildAt(dragPosition
				- getFirstVisiblePosition());
		setSelectionFromTop(dragPosition, firstview.getTop()+scrollSpeed);
	}

	public void onDragMove(int x, int y) {
		if (dragView != null) {
			layoutParams.alpha = 0.5f;
			layoutParams.y = y - offsetY + offsetRawY;
			layoutParams.x = x- offsetX+offsetRawX;
			windowManager.updateViewLayout(dragView, layoutParams);
		}
		scrollList(y);
	}

	public void dropItem() {
		PhotoListAdapter adapter = (PhotoListAdapter) getAdapter();
		adapter.setShowMovedItem(true);
		adapter.notifyDataSetChanged();
		adapter.renumberPhotos();
	}

	public void reorderItems(int x, int y) {
		int tempPosition = pointToPosition(x, y);
		
		if (tempPosition != INVALID_POSITION
				&& tempPosition != dragPosition) {
			targetPosition = tempPosition;
		}
		// Each call restarts from the origin row, so the shifts are rebuilt for the current
		// target.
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
				float toYValue = 0;
				if (offset > 0) {
					animPosition = dragPosition + 1;
					
					// When dragging down, the rows between origin and target each move up one row;
					// when dragging up, they each move down one row.
					toYValue = -1;
				} else {
					animPosition = dragPosition - 1;
					
					toYValue = 1;
				}
				ViewGroup on = (ViewGroup) findViewWithTag(animPosition);
				// dragPosition advances only when the neighbouring row's view is found. A row that
				// is off screen makes the remaining iterations retry that same row.
				if (on != null)
				{
					Animation an = createMoveAnimation(0, toYValue);
					on.startAnimation(an);
					
					dragPosition = animPosition;
					if (dragPosition == targetPosition) {
						lastAnimation = an.toString();
					}
					
					PhotoListAdapter adapter = (PhotoListAdapter) getAdapter();
					an.setAnimationListener(new DragListAnimationListener(this,adapter));
				}
			}
		}
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			dragPosition = originPosition =targetPosition = pointToPosition(x, y);
			if (dragPosition == AdapterView.INVALID_POSITION) {
				return super.onInterceptTouchEvent(ev);
			}

			ViewGroup dragPhotoContainer = (ViewGroup) getChildAt(dragPosition
					- getFirstVisiblePosition());
			// Each touch down copies the edit screen's scan name into the application, so
			// Activity_EditPhoto.getInstance() must return an instance here.
			Activity_EditPhoto editScreen = Activity_EditPhoto.getInstance();
			String name =editScreen.getScanName();
			MyApplication app = MyApplication.from(context);
			app.setScanName(name);
			offsetY = y - dragPhotoContainer.getTop();

			offsetRawY = (int)(ev.getRawY() - y);
			offsetX = x-dragPhotoContainer.getLeft();
			offsetRawX = (int)(ev.getRawX() - x);

			ImageView moveIcon = (ImageView) dragPhotoContainer
					.findViewById(R.id.photo_item_move);
			if (moveIcon != null && moveIcon.isShown()) {
				// Example: an icon whose getLeft is 400 starts a drag for touches at x 381 or
				// more.
				if(x > moveIcon.getLeft()-20)
				{
					// The scroll limits mark the top and bottom thirds of the list's current
					// height.
					scrollTopLimit = this.getHeight()/3;
					scrollBottomLimit = this.getHeight()*2/3;
					// Destroying the cache first makes getDrawingCache build a fresh snapshot of
					// the row.
					dragPhotoContainer.destroyDrawingCache();
					dragPhotoContainer.setDrawingCacheEnabled(true);
					startDrag(dragPhotoContainer.getDrawingCache(), x, y);
					resetAdapterDrag();
					// The real row is hidden while the snapshot stands in for it.
					dragPhotoContainer.setVisibility(View.INVISIBLE);
					reorderLocked = false;
					return false;
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Touch events drive the drag only while a snapshot exists and the touch started on a row.
		// Every event still goes on to the ListView afterwards.
		if (dragView != null && dragPosition != AdapterView.INVALID_POSITION) {
			int action = ev.getAction();
			switch (action) {
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				removeDragView();
				dropItem();
				break;

			case MotionEvent.ACTION_MOVE:
				int y = (int) ev.getY();
				int x = (int) ev.getX();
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
