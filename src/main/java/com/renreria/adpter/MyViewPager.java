package com.renreria.adpter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * Lets the pager swipe only when not locked and the current image cannot scroll further that way.
 */
public class MyViewPager
  extends ViewPager
{
  private ImageViewTouch image;
  private float lastX;
  private boolean scrollLocked = false;
  
  public MyViewPager(Context context)
  {
    super(context);
  }
  
  public MyViewPager(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  public boolean onInterceptTouchEvent(MotionEvent event)
  {
    boolean intercept = false;
    // image must be set before a move event arrives or canScroll(...) throws.
    switch (event.getAction())
    {
    case MotionEvent.ACTION_DOWN: 
      this.lastX = event.getX();
      // falls through
    default: 
      intercept = super.onInterceptTouchEvent(event);
      break;
    case MotionEvent.ACTION_MOVE: 
      // Moving right or no movement checks canScroll(1); moving left checks canScroll(-1). lastX
      // is only updated on down.
      if (event.getX() >= this.lastX)
      {
        if ((!this.scrollLocked) && (!this.image.canScroll(1))) {
          intercept = super.onInterceptTouchEvent(event);
        }
        break;
      }
      if ((!this.scrollLocked) && (!this.image.canScroll(-1))) {
        intercept = super.onInterceptTouchEvent(event);
      }
      break;
    }
    return intercept;
  }
  
  public void setImage(ImageViewTouch image)
  {
    this.image = image;
  }
  
  public void setScrollLocked(boolean locked)
  {
    this.scrollLocked = locked;
  }
}
