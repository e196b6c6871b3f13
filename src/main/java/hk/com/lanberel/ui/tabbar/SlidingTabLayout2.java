package hk.com.lanberel.ui.tabbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab row of the page bar (TabBarPageFragment), with its own modes.
 */
public class SlidingTabLayout2 extends SlidingTabLayout {

	public enum TabbarMode2 {
		TEXT
	}

	public SlidingTabLayout2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
