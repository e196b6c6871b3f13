/*
 * Tests that the trade-record screens (cash and stock deposits, IPOs, orders and trades) list what
 * a stub trading server returns. Each test starts a demo server, points RequestManager at it, logs
 * in with a second authentication step, and seeds records through the server before building the
 * activity under Robolectric. Every reply the session delivers goes into the shared replies list,
 * and the setup and the buy helper wait on that list. The session callback is cleared and the
 * server stopped after each test.
 */
package hk.com.lanberel.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.network.ApiConnection;
import hk.com.lanberel.network.AppDataStore;
import hk.com.lanberel.network.RequestManager;
import hk.com.lanberel.network.ResponseCallback;
import hk.com.lanberel.network.SessionManager;
import hk.com.lanberel.network.TradingConnectionTest.Order;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.exchange_master_response;
import stubs.trading.TradingServer;

import static hk.com.lanberel.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TradeRecordPagesTest {

	/**
	 * Demo server started fresh per test; its url becomes RequestManager.serverUrl, so every
	 * request the screens make goes to it.
	 */
	private TradingServer server;
	/**
	 * Every message the session delivers, in arrival order; waits check its size or content rather
	 * than reading any particular reply.
	 */
	private final List<XMLApiResponseMessage> replies = new ArrayList<XMLApiResponseMessage>();
	/**
	 * Appends each reply and ignores the source and request code, so it works for login,
	 * authentication and order replies alike.
	 */
	private final ResponseCallback collector = new ResponseCallback() {
		@Override
		public void onMessageReceived(ApiConnection source, XMLApiResponseMessage message, int requestCode) {
			replies.add(message);
		}
	};

	@Before
	public void logIn() throws Exception {
		server = TradingServer.startDemo();
		RequestManager.serverUrl = server.url();
		SessionManager.getInstance().setCallback(collector);
		AppDataStore.getInstance().login("demo", "pass123");
		// Login is expected to produce exactly one reply before the second authentication is sent.
		await(() -> replies.size() == 1);
		AppDataStore.getInstance().request("246810", RequestManager.SECOND_AUTH);
		// Setup is done only once an exchange_master_response is among the replies, whatever else
		// arrived before it.
		await(() -> replies.stream().anyMatch(reply -> reply instanceof exchange_master_response));
	}

	@After
	public void stop() {
		// SessionManager is a singleton, so without this the next test's session would keep
		// calling this test's collector.
		SessionManager.getInstance().setCallback(null);
		server.stop();
	}

	/**
	 * Places a 100-share buy at the given price and returns once at least one new reply has
	 * arrived.
	 */
	private void buy(String price) throws InterruptedException {
		Order order = new Order();
		order.bs_flag = "B";
		order.price = price;
		order.qty = "100";
		// Taken before the order is sent, so the wait below needs a reply newer than the login
		// ones.
		int before = replies.size();
		// Installed again right before the order so its reply is counted in replies, which the
		// wait below depends on.
		SessionManager.getInstance().setCallback(collector);
		AppDataStore.getInstance().placeOrder(order);
		await(() -> replies.size() > before);
	}

	private static String text(ListView list, int position, int id) {
		// Asks the adapter for a fresh row with no recycled view, so the text can be read without
		// laying out the list.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	private static ListView awaitRows(Activity activity, int id, int rows) throws InterruptedException {
		ListView list = activity.findViewById(id);
		// The adapter can still be null before the first data arrives, so it is checked before its
		// row count.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		return list;
	}

	/** The list of the orders-and-trades page on show, once it holds that many rows. */
	private static ListView awaitPageRows(SecOrderTradesActivity activity, int rows) throws InterruptedException {
		// Of the tab pages, only the one whose user-visible hint is set is read; the others may
		// hold stale or no rows.
		for (Fragment page : activity.tabBarFragment.getChildFragmentManager().getFragments()) {
			if (page.getUserVisibleHint()) {
				ListView list = page.getView().findViewById(R.id.infoListView);
				await(() -> list.getAdapter().getCount() == rows);
				return list;
			}
		}
		throw new AssertionError("no page shown");
	}

	@Test
	public void depositPageShowsTheCashAndStockRecordsAgainOnEachShow() throws Exception {
		// A 5,000 deposit and a 9,000,000 withdrawal: the test expects the first as Done and the
		// second as Rejected, in that order.
		server.moveCash("demo", "Deposit", "Bank", "5000");
		server.moveCash("demo", "Withdraw", "Bank", "9000000");
		server.moveStock("demo", "Deposit", "HKEX", "00700", 200);
		ActivityController<CNTradeDepositActivity> controller = Robolectric.buildActivity(CNTradeDepositActivity.class).setup();
		ListView cash = awaitRows(controller.get(), R.id.cashListView, 2);
		assertEquals("Deposit", text(cash, 0, R.id.tagAction));
		assertEquals("Done", text(cash, 0, R.id.dealStatus));
		assertEquals("Withdrawal", text(cash, 1, R.id.tagAction));
		assertEquals("Rejected", text(cash, 1, R.id.dealStatus));
		ListView stock = awaitRows(controller.get(), R.id.stockListView, 1);
		assertEquals("TENCENT", text(stock, 0, R.id.productName));
		assertEquals("200", text(stock, 0, R.id.dealAmount));

		server.moveStock("demo", "Withdraw", "HKEX", "00700", 100);
		// Pausing and resuming must reload both lists, so the stock withdrawal added after the
		// first show appears as a second row.
		controller.pause().resume();
		assertEquals("Withdrawal", text(awaitRows(controller.get(), R.id.stockListView, 2), 1, R.id.tagAction));
	}

	@Test
	public void ipoPageListsTheOfferedIposOpenUntilTheirClosingDay() throws Exception {
		// One IPO closing today and one that closed yesterday: today's is still Open, so the
		// closing day itself counts as open.
		server.addIpo("HKEX", "02888", "Demo Holdings", "12.50", 500, LocalDate.now());
		server.addIpo("HKEX", "02999", "Past Holdings", "3.20", 1000, LocalDate.now().minusDays(1));
		Activity activity = Robolectric.buildActivity(CNTradeIPOActivity.class).setup().get();
		ListView ipos = awaitRows(activity, R.id.infoListView, 2);
		assertEquals("Demo Holdings\n02888", text(ipos, 0, R.id.productName));
		assertEquals("500", text(ipos, 0, R.id.dealQty));
		assertEquals("Open", text(ipos, 0, R.id.dealStatus));
		assertEquals("Closed", text(ipos, 1, R.id.dealStatus));
	}

	@Test
	public void orderTradesScreenShowsTheMarketsOrdersAndTradesAndCloses() throws Exception {
		// Two buys give the orders page two rows; the trades page is expected to show only one of
		// them.
		buy("390");
		buy("370");
		DeOrderTradesActivity activity = Robolectric.buildActivity(DeOrderTradesActivity.class,
				new Intent().putExtra("currentMarket", "HKEX")).setup().get();
		ListView orders = awaitPageRows(activity, 2);
		assertEquals("New", text(orders, 1, R.id.dealStatus));
		assertTrue(((View) orders.getParent()).findViewById(R.id.leftFooterBarDisclaimerButton).isShown());
		((ViewPager) activity.tabBarFragment.getView().findViewById(R.id.tabViewPager)).setCurrentItem(1);
		shadowOf(activity.getMainLooper()).idle();
		assertEquals("00700", text(awaitPageRows(activity, 1), 0, R.id.productCode));
		// The close button must finish the activity rather than just hide a page.
		activity.findViewById(R.id.closeButton).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void refreshReloadsTheShownPage() throws Exception {
		buy("390");
		SecOrderTradesActivity activity = Robolectric.buildActivity(SecOrderTradesActivity.class,
				new Intent().putExtra("currentMarket", "HKEX")).setup().get();
		awaitPageRows(activity, 1);
		// Placed after the page first showed one row, so only the refresh can make the second
		// order appear.
		buy("370");
		activity.findViewById(R.id.refreshButton).performClick();
		assertEquals("New", text(awaitPageRows(activity, 2), 1, R.id.dealStatus));
	}
}
