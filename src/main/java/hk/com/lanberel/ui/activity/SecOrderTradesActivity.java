package hk.com.lanberel.ui.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.ui.BaseFragment;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.fragment.OrderListFragment;
import hk.com.lanberel.ui.fragment.PositionFragment;
import hk.com.lanberel.ui.tabbar.TabBarFragment;
import hk.com.lanberel.ui.tabbar.TabItem;

import java.util.ArrayList;

/**
 * Orders and trades screen: today's orders (OrderListFragment) and trades (PositionFragment) of the
 * market in the "currentMarket" extra, or of the first trade market, on two tabs. The bar's close
 * button calls onCloseRequested and its refresh button onSecondaryAction.
 */
public class SecOrderTradesActivity extends ExtendedActivity {

	protected TabBarFragment tabBarFragment;

	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_de_ordertrades;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String market = getIntent().getStringExtra("currentMarket");
		if (market == null) {
			market = ExtendedApplication.tradeMarkets[0];
		}
		ArrayList<TabItem> pages = new ArrayList<TabItem>();
		pages.add(TabBarFragment.createTabItem(R.string.CN_trade_detail_item2_text, OrderListFragment.newInstance(market), 1));
		pages.add(TabBarFragment.createTabItem(R.string.CN_trade_detail_item3_text, PositionFragment.newInstance(market), 2));
		tabBarFragment = new TabBarFragment();
		tabBarFragment.setPageItems(pages);
		tabBarFragment.setFragmentLiveCycle(true);
		getFragmentManager().beginTransaction().replace(R.id.contentFrame, tabBarFragment).commit();

		findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCloseRequested();
			}
		});
		findViewById(R.id.refreshButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSecondaryAction();
			}
		});
	}

	/** Reloads the page on show from the server. */
	public void onSecondaryAction() {
		for (Fragment page : tabBarFragment.getChildFragmentManager().getFragments()) {
			if (page instanceof BaseFragment) {
				((BaseFragment) page).reloadPage();
			}
		}
	}

	public void onCloseRequested() {
		finish();
	}
}
