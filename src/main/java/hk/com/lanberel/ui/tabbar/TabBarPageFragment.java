package hk.com.lanberel.ui.tabbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.ui.BaseFragment;
import hk.com.lanberel.ui.view.PressedEffectImageButton;
import hk.lanberel.ketradepro.common.util.AppContext;

/**
 * The top tab bar of a screen, with a refresh button: the screen sets the pager's adapter, on its
 * own fragment manager. A change of tab is broadcast as "changeMarket"; while the bar is shown, the
 * refresh broadcast "CNReloadQuote" makes the page on show reload.
 */
public class TabBarPageFragment extends TabBarFragment {

	private SlidingTabLayout2.TabbarMode2 tabbarMode2 = SlidingTabLayout2.TabbarMode2.TEXT;

	private final BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Object page = pageItems.get(viewPager.getCurrentItem()).getFragment();
			if (page instanceof BaseFragment) {
				((BaseFragment) page).reloadPage();
			}
		}
	};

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

	@Override
	public void onShow() {
		AppContext.getGlobalContext().registerReceiver(reloadReceiver, new IntentFilter("CNReloadQuote"));
	}

	@Override
	public void onHide() {
		AppContext.getGlobalContext().unregisterReceiver(reloadReceiver);
	}
}
