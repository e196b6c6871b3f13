/*
 * A ViewPager that, while swipeable is false, neither intercepts nor handles touches, so drags
 * cannot change the page. setCurrentItem still moves it, and that is how the tab row's taps change
 * pages.
 */
package hk.com.lanberel.ui.tabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose pages can be locked against swiping; the tabs still change them.
 */
public class LockableViewPager extends ViewPager {

	private boolean swipeable = true;

	public LockableViewPager(Context context) {
		super(context);
	}

	public LockableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSwipeable(boolean swipeable) {
		this.swipeable = swipeable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While the pager is locked, super is never called, so its drag tracking never sees the
		// events and they go to the page's children instead.
		return swipeable && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return swipeable && super.onTouchEvent(event);
	}
}
