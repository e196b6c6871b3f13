/*
 * The tab row over a ViewPager. A horizontal LinearLayout inside the scroll view holds one
 * equal-width TextView per adapter page, titled from getPageTitle. setViewPager builds the row at
 * once and again on every adapter change. When the pager reports a page selection, select restyles
 * the tabs. A tap calls setCurrentItem, which comes back through that same page listener.
 * highlightEnabled is read only in select, so set it before setViewPager for the first styling.
 */
package hk.com.lanberel.ui.tabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import hk.com.lanberel.htf.trade1.R;

/**
 * The row of tab titles over a ViewPager: a tap selects the page, and the current page's title is
 * marked (and highlighted when that is on).
 */
public class SlidingTabLayout extends HorizontalScrollView {

	public enum TabbarMode {
		TEXT
	}

	private final LinearLayout strip;
	private ViewPager viewPager;
	private boolean highlightEnabled = true;

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// fillViewport stretches the strip to the full width, so the weighted zero-width tabs
		// share the row evenly instead of collapsing.
		setFillViewport(true);
		strip = new LinearLayout(context);
		addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setHighlightEnabled(boolean highlightEnabled) {
		this.highlightEnabled = highlightEnabled;
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		// The adapter listener rebuilds the row when an adapter is set after setViewPager, which
		// is the order TabBarFragment uses.
		pager.addOnAdapterChangeListener(new ViewPager.OnAdapterChangeListener() {
			@Override
			public void onAdapterChanged(ViewPager pager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
				populate();
			}
		});
		populate();
	}

	private void populate() {
		// Old tabs are removed first so that a rebuild does not duplicate them.
		strip.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		// With no adapter yet, the row stays empty until the adapter listener fires.
		if (adapter == null) {
			return;
		}
		// The padding is 4 dp across and 8 dp down; at density 2.0 that is 8 px and 16 px.
		float density = getResources().getDisplayMetrics().density;
		for (int i = 0; i < adapter.getCount(); i++) {
			// The loop index is copied into a final local so that each tap listener keeps its own
			// page.
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine(true);
			tab.setPadding((int) (4 * density), (int) (8 * density), (int) (4 * density), (int) (8 * density));
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});
			// A width of 0 with weight 1 gives each tab an equal share of the strip.
			strip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		// The pager's current page is marked right after the build, because no page-selected event
		// follows a rebuild.
		select(viewPager.getCurrentItem());
	}

	private void select(int position) {
		for (int i = 0; i < strip.getChildCount(); i++) {
			// The cast holds because populate adds only TextViews to the strip.
			TextView tab = (TextView) strip.getChildAt(i);
			boolean selected = i == position;
			tab.setSelected(selected);
			tab.setTextColor(getContext().getColor(selected ? R.color.cn_tab_selected_text : R.color.cn_tab_text));
			// A background of 0 is transparent. It applies to unselected tabs and to every tab
			// while the highlight is off.
			tab.setBackgroundColor(selected && highlightEnabled ? getContext().getColor(R.color.cn_tab_highlight) : 0);
		}
	}
}
