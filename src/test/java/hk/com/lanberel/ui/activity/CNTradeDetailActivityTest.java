/*
 * Robolectric tests for CNTradeDetailActivity, which shows one tab per trade market, each holding
 * four pages whose first is a TradeQueryFragment. Setup logs in to a local TradingServer demo and
 * routes every reply through collector into replies. It then places two buy orders so the order,
 * trade and position lists have rows to show. The await loop idles the main looper until a
 * condition holds. Helpers such as awaitRows and clickPageTab find the market tab on show, then
 * its page pager and list. The tests read rows, broadcasts and pager positions from there.
 */
package hk.com.lanberel.ui.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.network.ApiConnection;
import hk.com.lanberel.network.AppDataStore;
import hk.com.lanberel.network.RequestManager;
import hk.com.lanberel.network.ResponseCallback;
import hk.com.lanberel.network.SessionManager;
import hk.com.lanberel.network.TradingConnectionTest.Order;
import hk.com.lanberel.ui.fragment.HeaderFragment;
import hk.com.lanberel.ui.fragment.TradeQueryFragment;
import hk.com.lanberel.ui.tabbar.TabBarFragment;
import hk.com.lanberel.ui.tabbar.TabBarPageFragment;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.exchange_master_response;
import stubs.trading.TradingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CNTradeDetailActivityTest {

	private TradingServer server;
	/**
	 * Shared between collector and awaitReplies: waits are expressed as a target size of this
	 * list, so callers note its size before sending a request.
	 */
	private final List<XMLApiResponseMessage> replies = new ArrayList<XMLApiResponseMessage>();
	/**
	 * Installed on SessionManager only while replies are awaited; setup and stop set the callback
	 * back to null so replies to the activities under test are not counted here.
	 */
	private final ResponseCallback collector = new ResponseCallback() {
		@Override
		public void onMessageReceived(ApiConnection source, XMLApiResponseMessage message, int requestCode) {
			replies.add(message);
		}
	};

	/** Logs in to the stand-in server; a Tencent buy fills there and gains, an Apple buy stays queued. */
	@Before
	public void logInAndTrade() throws Exception {
		server = TradingServer.startDemo();
		// RequestManager.serverUrl is static, so every request from the app code in this test goes
		// to this server.
		RequestManager.serverUrl = server.url();
		SessionManager.getInstance().setCallback(collector);
		AppDataStore.getInstance().login("demo", "pass123");
		// The login reply must arrive before the second-auth request is sent.
		awaitReplies(1);
		// Second auth can bring several replies; the loop waits for one more at a time until the
		// newest is an exchange_master_response, which marks the session as ready for orders.
		AppDataStore.getInstance().request("246810", RequestManager.SECOND_AUTH);
		while (!(replies.get(replies.size() - 1) instanceof exchange_master_response)) {
			awaitReplies(replies.size() + 1);
		}
		// The 00700 buy at 370 fills once the price drops to 369; the later rise to 380 leaves the
		// holding in profit. The trade and position tests check these numbers.
		placeOrder("HKEX", "00700", "370", "200");
		server.setPrice("HKEX", "00700", "369");
		server.setPrice("HKEX", "00700", "380");
		// This US order is not filled by any price move, so its orders page shows it as New.
		placeOrder("US", "AAPL", "180", "10");
		SessionManager.getInstance().setCallback(null);
	}

	@After
	public void stop() {
		SessionManager.getInstance().setCallback(null);
		server.stop();
		// theUsTabTakesItsPlaceInTradeMarkets replaces this static array, so the default
		// four-market order is put back for the next test.
		ExtendedApplication.tradeMarkets = new String[]{"SHA", "HKEX", "US", "OTHER"};
	}

	/**
	 * Always a buy with lot size 1; returns only after exactly one further reply has been
	 * collected.
	 */
	private void placeOrder(String exchange, String product, String price, String qty) {
		Order order = new Order();
		order.exchange_code = exchange;
		order.product_code = product;
		order.bs_flag = "B";
		order.price = price;
		order.qty = qty;
		order.lot_size = 1;
		// The count is taken before the callback is attached and the order sent, so the wait
		// covers this order's reply only.
		int before = replies.size();
		SessionManager.getInstance().setCallback(collector);
		AppDataStore.getInstance().placeOrder(order);
		awaitReplies(before + 1);
	}

	private void awaitReplies(int count) {
		await(() -> replies.size() >= count);
	}

	private interface Condition {
		boolean holds();
	}

	/**
	 * Polls for up to 15000 ms, idling the Robolectric main looper on each pass so posted UI and
	 * network callbacks run, then sleeps 5 ms. An interrupt or the deadline becomes an
	 * AssertionError, which fails the test.
	 */
	private static void await(Condition condition) {
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.holds()) {
				return;
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("timed out");
	}

	/** The list of the page on show, once it holds that many rows. */
	private static ListView awaitRows(CNTradeDetailActivity activity, int rows) {
		// Finds the market tab on show, then asks its page adapter for the fragment at the current
		// page index.
		ViewPager pages = pages(market(activity));
		Fragment page = (Fragment) pages.getAdapter().instantiateItem(pages, pages.getCurrentItem());
		ListView list = page.getView().findViewById(R.id.infoListView);
		// Waits for an exact count, so after a refresh awaitRows(activity, 2) does not return
		// while the list still shows the single older row.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		return list;
	}

	private static String text(ListView list, int position, int id) {
		// Builds a fresh row from the adapter with no convert view, so this works whether or not
		// the ListView has laid out its children.
		View row = list.getAdapter().getView(position, null, list);
		return ((android.widget.TextView) row.findViewById(id)).getText().toString();
	}

	private static ActivityController<CNTradeDetailActivity> launch(int initTab) {
		// initTab selects the starting market index; the looper is idled after setup so work
		// posted during creation has run before the test reads views.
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
		// The first child of the market fragment's slidingTabs is the strip that holds one view
		// per page tab. Clicking the view at a position selects that page, and idling then runs
		// the resulting broadcast and page change.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) market(activity).getView().findViewById(R.id.slidingTabs)).getChildAt(0);
		tabs.getChildAt(position).performClick();
		shadowOf(activity.getMainLooper()).idle();
	}

	private static Intent lastBroadcast(CNTradeDetailActivity activity) {
		// Throws if nothing has been broadcast yet.
		List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
		return sent.get(sent.size() - 1);
	}

	@Test
	public void aTabPerMarketWithFourPagesOpensOnTheIntentsMarket() {
		CNTradeDetailActivity activity = launch(2).get();
		ViewPager markets = markets(activity);
		assertEquals(4, markets.getAdapter().getCount());
		// With the default markets SHA, HKEX, US, OTHER, index 2 is the US tab. That is why the
		// first page's currentMarket argument is "US".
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
		// With US listed first, the US title moves to index 0 and HKEX to index 1, so tab order
		// follows this array.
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
		// The barID extra is one more than the page position: clicking page 1 broadcasts "2".
		assertEquals("2", lastBroadcast(activity).getStringExtra("barID"));
		assertEquals(View.VISIBLE, header.getVisibility());
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.fixedHeader) instanceof HeaderFragment);
		clickPageTab(activity, 3);
		assertEquals(View.GONE, header.getVisibility());

		// activity.findViewById returns the first slidingTabs in the hierarchy, the market-level
		// strip. clickPageTab instead searches inside the market fragment for the page strip.
		ViewGroup marketTabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.slidingTabs)).getChildAt(0);
		marketTabs.getChildAt(3).performClick();
		shadowOf(activity.getMainLooper()).idle();
		assertEquals("changeMarket", lastBroadcast(activity).getAction());
		controller.pause().resume();
		shadowOf(activity.getMainLooper()).idle();
		assertEquals(3, markets(activity).getCurrentItem());
		Intent change = new Intent("changeMarket");
		// One changeMarket receiver is registered while the activity lives and none after destroy,
		// so each resume does not add another.
		assertEquals(1, shadowOf(activity.getApplication()).getReceiversForIntent(change).size());
		controller.pause().stop().destroy();
		assertEquals(0, shadowOf(activity.getApplication()).getReceiversForIntent(change).size());
	}

	@Test
	public void eachPageShowsTheServersOrdersTradesAndPositionsOfItsMarket() {
		// Index 1 is HKEX under the default market order, where the 00700 order filled.
		CNTradeDetailActivity activity = launch(1).get();
		clickPageTab(activity, 1);
		ListView orders = awaitRows(activity, 1);
		assertEquals("Filled", text(orders, 0, R.id.dealStatus));
		assertEquals(View.GONE, ((View) orders.getParent()).findViewById(R.id.footbarFragment).getVisibility());
		clickPageTab(activity, 2);
		// Turnover is the fill price times quantity: 369 × 200 = 73800.
		assertEquals("73800", text(awaitRows(activity, 1), 0, R.id.turnover));
		clickPageTab(activity, 3);
		ListView holdings = awaitRows(activity, 1);
		assertEquals("TENCENT", text(holdings, 0, R.id.productName));
		// The position was bought at 369 and is now priced at 380, so its profit is drawn in the
		// rise colour.
		assertEquals(activity.getColor(R.color.cn_rise_color), ((android.widget.TextView) holdings.getAdapter()
				.getView(0, null, holdings).findViewById(R.id.profitAmount)).getCurrentTextColor());

		// Index 2 is the US market, whose orders page lists the unfilled AAPL order.
		markets(activity).setCurrentItem(2);
		clickPageTab(activity, 1);
		assertEquals("New", text(awaitRows(activity, 1), 0, R.id.dealStatus));
	}

	@Test
	public void refreshReloadsThePageOnShowAndAHoldingTapOpensItsMarketsTradePage() {
		CNTradeDetailActivity activity = launch(1).get();
		clickPageTab(activity, 1);
		awaitRows(activity, 1);
		// The new order goes to the server while the orders page is on show; the refresh button
		// broadcasts CNReloadQuote, and the list then holds two rows.
		placeOrder("HKEX", "00005", "60", "400");
		activity.findViewById(R.id.refreshButton).performClick();
		assertEquals("CNReloadQuote", lastBroadcast(activity).getAction());
		awaitRows(activity, 2);

		clickPageTab(activity, 3);
		ListView holdings = awaitRows(activity, 1);
		// Tapping a holding moves to its market (HKEX, index 1) and to page 0, the trade page.
		holdings.getAdapter().getView(0, null, holdings).performClick();
		shadowOf(activity.getMainLooper()).idle();
		assertEquals(1, markets(activity).getCurrentItem());
		assertEquals(0, pages(market(activity)).getCurrentItem());
	}
}
