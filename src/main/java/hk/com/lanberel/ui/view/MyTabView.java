/*
 * Builds a vertical layout holding a horizontal row of equal-width text tabs and a content
 * container that shows one view at a time. The constructor decides whether the tab row sits above
 * or below the content; tabPosition 1 puts the content first. Colours and backgrounds are read
 * when addTabs runs, so the setters only affect tabs added afterwards. Each tab is tagged with its
 * 1-based position. A click swaps the selected state and text colour, then reports that tag to the
 * listener. Callers place the current page with setShowView.
 */
package hk.com.lanberel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.AppUtils;
import hk.com.lanberel.htf.trade1.R;

public class MyTabView extends LinearLayout  {

	public enum TabStyle {
		NORMAL,
		INDICATOR
	}

	public interface TabSelectedListener {
		void onTabSelected(int index);
	}

	private LinearLayout tabRow;
	private TextView selectedTab;
	/**
	 * Read only by init; 1 puts the content above the tabs, any other value puts the tabs on top.
	 */
	private int tabPosition = 0;
	private LinearLayout contentLayout;
	private int leftTabBgResId = R.color._333333;
	private int centerTabBgResId = R.color._333333;
	private int rightTabBgResId = R.color._333333;
	private TabSelectedListener tabSelectedListener;
	private int normalTextColorResId = R.color.white_list_bg;
	private int pressTextColorResId = R.color.colorRed;

	public MyTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyTabView(Context context, int tabPosition) {
		super(context);
		this.tabPosition = tabPosition;
		init();
	}

	/**
	 * selectedIndex is 0-based and must match a tab. The click handler dereferences selectedTab
	 * and tabSelectedListener, so both must be set before the user taps a tab.
	 */
	public void addTabs(final String[] tabTitle, int textSize, int tabHeight, TabStyle tabStyle, int selectedIndex) {
		for (int i = 0; i < tabTitle.length; i++) {
			TextView tabBar = new TextView(getContext());
			// Width 0 with weight 1 gives every tab an equal share of the row width.
			tabBar.setLayoutParams(new LayoutParams(0, AppUtils.dpToPxRounded(tabHeight), 1));
			tabBar.setText(tabTitle[i]);
			tabBar.setGravity(Gravity.CENTER);
			tabBar.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			// Tags are 1-based: the third tab, i = 2, carries tag 3 and reports 3 to the listener.
			tabBar.setTag(i+1);
			// The last-tab check comes first, so a single tab (i = 0 = length - 1) gets the right
			// background. Three tabs get left, center and right.
			if (i == tabTitle.length-1) {// right tab
				if (tabStyle == TabStyle.NORMAL)
					tabBar.setBackgroundResource(rightTabBgResId);
				else
					tabBar.setBackgroundResource(R.drawable.stock_detail_tab_indicater_bg);
			} else if (i > 0) { // center tab
				if (tabStyle == TabStyle.NORMAL)
					tabBar.setBackgroundResource(centerTabBgResId);
				else
					tabBar.setBackgroundResource(R.drawable.stock_detail_tab_indicater_bg);
			} else { // left tab
				if (tabStyle == TabStyle.NORMAL)
					tabBar.setBackgroundResource(leftTabBgResId);
				else
					tabBar.setBackgroundResource(R.drawable.stock_detail_tab_indicater_bg);
			}
			tabBar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the already-selected tab neither changes the colours nor calls the
					// listener.
					if (selectedTab == v) {
						return;
					}
					selectedTab.setSelected(false);
					selectedTab.setTextColor(MyTabView.this.getResources().getColor(normalTextColorResId));
					v.setSelected(true);
					selectedTab = ((TextView) v);
					selectedTab.setTextColor(MyTabView.this.getResources().getColor(pressTextColorResId));
					tabSelectedListener.onTabSelected((Integer)v.getTag());
				}

			});
			// Selection is applied here without calling the listener, so the listener hears only
			// user clicks.
			if (i == selectedIndex) {
				selectedTab = tabBar;
				selectedTab.setSelected(true);
				selectedTab.setTextColor(getResources().getColor(pressTextColorResId));
			} else
				tabBar.setTextColor(getResources().getColor(normalTextColorResId));
			tabRow.addView(tabBar);
		}
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		
		tabRow = new LinearLayout(getContext());
		tabRow.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams lParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		contentLayout = new LinearLayout(getContext());
		contentLayout.setOrientation(HORIZONTAL);
		// The margin is set on lParam after its creation but before tabRow uses it, so the tab row
		// keeps an 8 dp bottom gap.
		lParam.setMargins(0, 0, 0, AppUtils.dpToPxRounded(8));
		tabRow.setLayoutParams(lParam);
		contentLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		if (tabPosition == 1) {
			addView(contentLayout);
			addView(tabRow);
		} else {
			addView(tabRow);
			addView(contentLayout);
		}

	}

	/**
	 * Returns the 1-based tag position of the first visible tab, matching the listener's
	 * numbering, or -1 when no tab is visible.
	 */
	public int getFirstVisibleIndex() {
		for (int i = 0; i < tabRow.getChildCount(); i++) {
			View v = tabRow.getChildAt(i);
			if (v.getVisibility() == View.VISIBLE)
				return i + 1;
		}
		return -1;
	}

	/**
	 * Returns null when no view has been set.
	 */
	public View getShowView() {
		return contentLayout.getChildAt(0);
	}

	public void setCenterTabBgResId(int centerTabBgResId) {
		this.centerTabBgResId = centerTabBgResId;
	}

	public void setLeftTabBgResId(int leftTabBgResId) {
		this.leftTabBgResId = leftTabBgResId;
	}


	public void setNormalTextColorResId(int normalColorResId) {
		this.normalTextColorResId = normalColorResId;
	}

	public void setOnTabSelectedListener(TabSelectedListener l) {
		this.tabSelectedListener = l;
	}
	
	public void setPressTextColorResId(int pressColorResId) {
		this.pressTextColorResId = pressColorResId;
	}

	public void setRightTabBgResId(int rightTabBgResId) {
		this.rightTabBgResId = rightTabBgResId;
	}

	public void setShowView(View showView) {
		try {
			// The old view is removed before adding, so if addView throws, the content area is
			// left empty.
			contentLayout.removeAllViews();
			contentLayout.addView(showView);
		} catch (Throwable t) {
			/*
			 * addView fails if showView already has a parent View
			 */
		}
	}
	
	public void setTabMargins(int left, int top, int right, int bottom) {
		// Changes the existing params object in place rather than setting a new one.
		LayoutParams lParam = (LayoutParams) tabRow.getLayoutParams();
		lParam.setMargins(left, top, right, bottom);
	}

	public void setViewLayoutBg(int resourceId){	
		contentLayout.setBackgroundResource(resourceId);
	}
	
	public void setViewLayoutHeight(int height) {
		contentLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
	}
	
	/**
	 * The weight is passed as an int, and Java widens it to the float that LayoutParams takes.
	 */
	public void setViewLayoutWeight(int height,int weight){	
		contentLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height,weight));
	}
}
