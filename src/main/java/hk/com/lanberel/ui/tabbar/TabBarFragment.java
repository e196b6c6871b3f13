/*
 * A tab row over a pager of fragment pages. The setters for swiping, highlight, layout and page
 * items are read only in onCreateView, so they must be called before it. onCreateView inflates
 * layoutID and finds the LockableViewPager by getPagerID and the SlidingTabLayout by
 * R.id.slidingTabs. It links them and adds the page-change broadcast, then calls bindPages, which
 * sets a TabPagerAdapter over pageItems. Subclasses change the pager id, the binding and the
 * broadcast action through the three protected hooks.
 */
package hk.com.lanberel.ui.tabbar;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.ui.BaseFragment;
import hk.lanberel.ketradepro.common.util.AppContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * A row of tabs over a pager of pages, each page a fragment held in this fragment's child
 * fragments. A change of page is broadcast with the 1-based bar id of the new page.
 */
public class TabBarFragment extends BaseFragment {

	/**
	 * This list is shared as it is with the TabPagerAdapter; setPageItems sorts it in place.
	 */
	protected ArrayList<TabItem> pageItems = new ArrayList<TabItem>();
	protected boolean swipeAble = true;
	protected boolean highlightEnabled = true;
	protected int layoutID = R.layout.view_top_bar_1;
	protected LockableViewPager viewPager;
	protected View rootView;
	private SlidingTabLayout.TabbarMode tabbarMode = SlidingTabLayout.TabbarMode.TEXT;

	/**
	 * A tab with no icons; 0 is passed for both icon resources.
	 */
	public static TabItem createTabItem(int titleRes, Fragment fragment, int index) {
		return new TabItem(titleRes, 0, 0, fragment, index);
	}

	/**
	 * The index is 0, so against other tabs this one sorts by its place in the list among those
	 * with index 0.
	 */
	public static TabItem createTabItem(int titleRes, int iconRes, int selectedIconRes, Fragment fragment) {
		return new TabItem(titleRes, iconRes, selectedIconRes, fragment, 0);
	}

	public static TabItem createTabItem(int titleRes, int iconRes, int selectedIconRes, Fragment fragment, int index) {
		return new TabItem(titleRes, iconRes, selectedIconRes, fragment, index);
	}

	public void setTabbarMode(SlidingTabLayout.TabbarMode tabbarMode) {
		this.tabbarMode = tabbarMode;
	}

	public void setSwipeAble(boolean swipeAble) {
		this.swipeAble = swipeAble;
	}

	public void setHighlightEnabled(boolean highlightEnabled) {
		this.highlightEnabled = highlightEnabled;
	}

	/** The tabs, put in the order of their index (the list itself is sorted, so its holder sees the same order). */
	public void setPageItems(ArrayList<TabItem> items) {
		// The caller's list is sorted in place. Collections.sort is stable, so tabs with equal
		// indexes keep their order: indexes 2, 0, 1 become 0, 1, 2.
		Collections.sort(items, new Comparator<TabItem>() {
			@Override
			public int compare(TabItem a, TabItem b) {
				// Integer.compare is used rather than subtraction, which would overflow on
				// far-apart indexes.
				return Integer.compare(a.getIndex(), b.getIndex());
			}
		});
		this.pageItems = items;
	}

	public void setLayoutID(int layoutID) {
		this.layoutID = layoutID;
	}

	public void setCurrentItem(int position) {
		// This works only after onCreateView; before it, viewPager is null.
		viewPager.setCurrentItem(position);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(layoutID, container, false);
		// The layout must hold a LockableViewPager with the getPagerID id and a SlidingTabLayout
		// with id slidingTabs.
		viewPager = (LockableViewPager) rootView.findViewById(getPagerID());
		viewPager.setSwipeable(swipeAble);
		SlidingTabLayout tabs = (SlidingTabLayout) rootView.findViewById(R.id.slidingTabs);
		tabs.setHighlightEnabled(highlightEnabled);
		// The tabs are linked while the pager has no adapter yet. Their row fills when bindPages
		// sets the adapter and fires the adapter-change listener.
		tabs.setViewPager(viewPager);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Bar ids start at 1 and are sent as text: page 0 sends "1".
				Intent intent = new Intent(getTabChangeAction()).putExtra("barID", String.valueOf(position + 1));
				AppContext.getGlobalContext().sendBroadcast(intent);
			}
		});
		bindPages();
		return rootView;
	}

	protected int getPagerID() {
		return R.id.tabViewPager;
	}

	/** The pages live in this fragment's child fragments. */
	protected void bindPages() {
		// The child fragment manager makes the pages belong to this fragment, so they follow its
		// lifecycle.
		viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), pageItems, getActivity()));
	}

	protected String getTabChangeAction() {
		return "gotoQueryDetail";
	}
}
