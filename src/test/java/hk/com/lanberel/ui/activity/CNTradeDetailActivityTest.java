package hk.com.lanberel.ui.activity;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.ui.fragment.HeaderFragment;
import hk.com.lanberel.ui.fragment.HoldingFragment;
import hk.com.lanberel.ui.fragment.TradeQueryFragment;
import hk.com.lanberel.ui.tabbar.TabBarFragment;
import hk.com.lanberel.ui.tabbar.TabBarPageFragment;
import hk.com.lanberel.xml.model.CNTradeInfoModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CNTradeDetailActivityTest {

	@After
	public void resetMarkets() {
		ExtendedApplication.tradeMarkets = new String[]{"SHA", "HKEX", "US", "OTHER"};
	}

	private static ActivityController<CNTradeDetailActivity> launch(int initTab) {
		ActivityController<CNTradeDetailActivity> controller = Robolectric.buildActivity(CNTradeDetailActivity.class,
				new Intent().putExtra("initTab", initTab)).setup();
		shadowOf(controller.get().getMainLooper()).idle();
		return controller;
	}

	private static ViewPager markets(CNTradeDetailActivity activity) {
		return activity.findViewById(R.id.tabPageViewPager);
	}

	/** The market tab on show. */
	private static TabBarFragment market(CNTradeDetailActivity activity) {
		for (Fragment fragment : activity.getFragmentManager().getFragments()) {
			if (fragment instanceof TabBarFragment && !(fragment instanceof TabBarPageFragment) && fragment.getUserVisibleHint() && fragment.getView() != null) {
				return (TabBarFragment) fragment;
			}
		}
		throw new AssertionError("no market tab shown");
	}

	private static ViewPager pages(TabBarFragment market) {
		return market.getView().findViewById(R.id.tabViewPager);
	}

	private static void clickPageTab(CNTradeDetailActivity activity, int position) {
		ViewGroup tabs = (ViewGroup) ((ViewGroup) market(activity).getView().findViewById(R.id.slidingTabs)).getChildAt(0);
		tabs.getChildAt(position).performClick();
		shadowOf(activity.getMainLooper()).idle();
	}

	private static Intent lastBroadcast(CNTradeDetailActivity activity) {
		List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
		return sent.get(sent.size() - 1);
	}

	@Test
	public void aTabPerMarketWithFourPagesOpensOnTheIntentsMarket() {
		CNTradeDetailActivity activity = launch(2).get();
		ViewPager markets = markets(activity);
		assertEquals(4, markets.getAdapter().getCount());
		assertEquals(2, markets.getCurrentItem());
		assertEquals(activity.getString(R.string.CN_watchlist_item3_text), markets.getAdapter().getPageTitle(2));
		ViewPager pages = pages(market(activity));
		assertEquals(4, pages.getAdapter().getCount());
		assertEquals(activity.getString(R.string.CN_trade_detail_item2_text), pages.getAdapter().getPageTitle(1));
		Fragment trade = (Fragment) pages.getAdapter().instantiateItem(pages, 0);
		assertTrue(trade instanceof TradeQueryFragment);
		assertEquals("US", trade.getArguments().getString("currentMarket"));
		assertEquals(View.GONE, activity.findViewById(R.id.actionbarFragment).getVisibility());
	}

	@Test
	public void theUsTabTakesItsPlaceInTradeMarkets() {
		ExtendedApplication.tradeMarkets = new String[]{"US", "HKEX"};
		CNTradeDetailActivity activity = launch(0).get();
		assertEquals(activity.getString(R.string.CN_watchlist_item3_text), markets(activity).getAdapter().getPageTitle(0));
		assertEquals(activity.getString(R.string.CN_watchlist_item2_text), markets(activity).getAdapter().getPageTitle(1));
	}

	@Test
	public void theQueryPagesShowTheHeaderAndTheMarketIsKeptOverAResume() {
		ActivityController<CNTradeDetailActivity> controller = launch(0);
		CNTradeDetailActivity activity = controller.get();
		View header = activity.findViewById(R.id.fixedHeader);
		clickPageTab(activity, 1);
		assertEquals("2", lastBroadcast(activity).getStringExtra("barID"));
		assertEquals(View.VISIBLE, header.getVisibility());
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.fixedHeader) instanceof HeaderFragment);
		clickPageTab(activity, 3);
		assertEquals(View.GONE, header.getVisibility());

		ViewGroup marketTabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.slidingTabs)).getChildAt(0);
		marketTabs.getChildAt(3).performClick();
		shadowOf(activity.getMainLooper()).idle();
		assertEquals("changeMarket", lastBroadcast(activity).getAction());
		controller.pause().resume();
		shadowOf(activity.getMainLooper()).idle();
		assertEquals(3, markets(activity).getCurrentItem());
	}

	@Test
	public void refreshBroadcastsReloadQuoteAndAHoldingTapOpensItsMarketsTradePage() {
		CNTradeDetailActivity activity = launch(0).get();
		activity.findViewById(R.id.refreshButton).performClick();
		assertEquals("CNReloadQuote", lastBroadcast(activity).getAction());

		markets(activity).setCurrentItem(1);
		shadowOf(activity.getMainLooper()).idle();
		clickPageTab(activity, 3);
		HoldingFragment holdings = (HoldingFragment) pages(market(activity)).getAdapter().instantiateItem(pages(market(activity)), 3);
		CNTradeInfoModel position = new CNTradeInfoModel();
		position.product_code = "00700";
		position.exchange = "HKEX";
		position.product_name = "Tencent";
		position.profit_amount = "12.5";
		position.profit_ratio = "1.2";
		holdings.setPositions(new ArrayList<CNTradeInfoModel>(Arrays.asList(position)));
		ListView list = holdings.getView().findViewById(R.id.infoListView);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(activity.getColor(R.color.cn_rise_color),
				((android.widget.TextView) row.findViewById(R.id.profitAmount)).getCurrentTextColor());

		row.performClick();
		shadowOf(activity.getMainLooper()).idle();
		assertEquals(1, markets(activity).getCurrentItem());
		assertEquals(0, pages(market(activity)).getCurrentItem());
	}
}
