package hk.com.lanberel.ui.tabbar;

import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.ui.view.PressedEffectImageButton;

/**
 * The top tab bar of a screen, with a refresh button: the screen sets the pager's adapter, on its
 * own fragment manager. A change of tab is broadcast as "changeMarket".
 */
public class TabBarPageFragment extends TabBarFragment {

	private SlidingTabLayout2.TabbarMode2 tabbarMode2 = SlidingTabLayout2.TabbarMode2.TEXT;

	public void setTabbarMode(SlidingTabLayout2.TabbarMode2 tabbarMode) {
		this.tabbarMode2 = tabbarMode;
	}

	public int getViewPagerID() {
		return viewPager.getId();
	}

	public PressedEffectImageButton getRefreshButton() {
		return (PressedEffectImageButton) rootView.findViewById(R.id.refreshButton);
	}

	@Override
	protected int getPagerID() {
		return R.id.tabPageViewPager;
	}

	@Override
	protected void bindPages() {
	}

	@Override
	protected String getTabChangeAction() {
		return "changeMarket";
	}
}
