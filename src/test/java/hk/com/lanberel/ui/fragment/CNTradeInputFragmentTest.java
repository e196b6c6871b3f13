/*
 * Tests order entry in CNTradeInputFragment as hosted by CNTradeDetailActivity, against a stub
 * trading server and a quote feed built from a product CSV. Setup starts both, points
 * RequestManager and the app's quote address at them, resets SelectedProduct, logs in and
 * completes the second authentication. Each test opens the activity on a market tab, finds the
 * fragment in the visible trade page, picks a product through the MarketInfoDialog picker and
 * drives the form's buttons and dialogs. Helpers wait on the form's text, on new alerts and on the
 * row counts of the market's order, trade and holdings pages. After each test the session callback
 * is cleared and both servers are stopped.
 */
package hk.com.lanberel.ui.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.FormatUtils;
import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.network.ApiConnection;
import hk.com.lanberel.network.AppDataStore;
import hk.com.lanberel.network.ResponseCallback;
import hk.com.lanberel.network.RequestManager;
import hk.com.lanberel.network.SessionManager;
import hk.com.lanberel.ui.activity.CNTradeDetailActivity;
import hk.com.lanberel.ui.model.SelectedProduct;
import hk.com.lanberel.ui.tabbar.TabBarFragment;
import hk.com.lanberel.ui.tabbar.TabBarPageFragment;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.exchange_master_response;
import hk.com.lanberel.xml.model.order_response;
import hk.com.lanberel.xml.model.order_response_order;
import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoDialog;
import stubs.quote.QuoteFeedServer;
import stubs.trading.TradingServer;

import static hk.com.lanberel.Screens.alert;
import static hk.com.lanberel.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CNTradeInputFragmentTest {

	private TradingServer server;
	private QuoteFeedServer feed;
	private CNTradeDetailActivity activity;
	private CNTradeInputFragment input;

	@Before
	public void logIn() throws Exception {
		server = TradingServer.startDemo();
		RequestManager.serverUrl = server.url();
		feed = new QuoteFeedServer("stubs/quote/products.csv");
		// start returns the feed's port, which becomes the quote address on the loopback
		// interface.
		ExtendedApplication.quoteServerAddress = "127.0.0.1:" + feed.start(3600000);
		// The trading server is handed the same feed the app reads its quotes from.
		server.feed = feed;
		SelectedProduct.getInstance().clear();
		// "0" marks the cash as not yet loaded; open() waits until it changes.
		SelectedProduct.getInstance().setTotal_cash("0");
		List<XMLApiResponseMessage> replies = collectReplies();
		AppDataStore.getInstance().login("demo", "pass123");
		await(() -> replies.size() == 1);
		AppDataStore.getInstance().request("246810", RequestManager.SECOND_AUTH);
		// Setup is done once the latest reply is the exchange_master_response sent after the
		// second authentication.
		await(() -> replies.get(replies.size() - 1) instanceof exchange_master_response);
	}

	/**
	 * Replaces the singleton session callback, so each call returns a new list and earlier lists
	 * stop growing.
	 */
	private static List<XMLApiResponseMessage> collectReplies() {
		List<XMLApiResponseMessage> replies = new ArrayList<XMLApiResponseMessage>();
		SessionManager.getInstance().setCallback(new ResponseCallback() {
			@Override
			public void onMessageReceived(ApiConnection source, XMLApiResponseMessage message, int requestCode) {
				replies.add(message);
			}
		});
		return replies;
	}

	@After
	public void stop() throws Exception {
		SessionManager.getInstance().setCallback(null);
		server.stop();
		feed.stop();
	}

	/** The trade page of the market tab, with its order entry, once the account's cash is in. */
	private void open(int tab, String initPrice) throws Exception {
		// initTab chooses the market tab; initPrice is put only when given, so a null price leaves
		// the extra out.
		Intent intent = new Intent().putExtra("initTab", tab);
		if (initPrice != null) {
			intent.putExtra("initPrice", initPrice);
		}
		activity = Robolectric.buildActivity(CNTradeDetailActivity.class, intent).setup().get();
		// Waits for the account's cash to replace the "0" set in setup, so the available
		// quantities below have data to work from.
		await(() -> !"0".equals(SelectedProduct.getInstance().getTotal_cash()));
		for (Fragment fragment : activity.getFragmentManager().getFragments()) {
			// The visible market tab is a TabBarFragment that is not a page fragment and has a
			// view; other fragments are skipped.
			if (fragment instanceof TabBarFragment && !(fragment instanceof TabBarPageFragment) && fragment.getUserVisibleHint() && fragment.getView() != null) {
				ViewPager pages = fragment.getView().findViewById(R.id.tabViewPager);
				// instantiateItem returns the trade page at position 0; the order form is the
				// fragment in its tradeInputContainer.
				Fragment page = (Fragment) pages.getAdapter().instantiateItem(pages, 0);
				input = (CNTradeInputFragment) page.getChildFragmentManager().findFragmentById(R.id.tradeInputContainer);
			}
		}
	}

	private MarketInfoDialog openPicker() throws Exception {
		long now = SystemClock.uptimeMillis();
		// The picker opens on a touch-up on the code field, so a raw ACTION_UP event is sent
		// rather than a click.
		input.stockCodeEditText.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
		// The picker is added under the tag "target"; until then it cannot be looked up.
		await(() -> input.getFragmentManager().findFragmentByTag("target") != null);
		return (MarketInfoDialog) input.getFragmentManager().findFragmentByTag("target");
	}

	/**
	 * Depth-first search of the view tree; returns the first ListView found, or null if there is
	 * none.
	 */
	private static ListView findList(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i) instanceof ListView) {
				return (ListView) group.getChildAt(i);
			} else if (group.getChildAt(i) instanceof ViewGroup) {
				ListView found = findList((ViewGroup) group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Picks the product whose code or name holds the text, and waits for its quote and holdings. */
	private void pick(String search, String availableText) throws Exception {
		MarketInfoDialog picker = openPicker();
		// The product list is searched for in the dialog's window, since the picker shows as a
		// dialog.
		ListView list = findList((ViewGroup) picker.getDialog().getWindow().getDecorView());
		await(() -> list.getAdapter().getCount() > 0);
		((TextView) ((ViewGroup) list.getParent()).getChildAt(0)).setText(search);
		// The search text must match exactly one product, or the pick would be ambiguous.
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		// The pick is complete only when the available text shows the expected figure, which needs
		// the quote and holdings.
		await(() -> availableText.equals(input.availableText.getText().toString()));
	}

	private static String text(TextView view) {
		return view.getText().toString();
	}

	private void choose(int item) throws Exception {
		// Picks an item from the list dialog the last button opened.
		AlertDialog list = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		shadowOf(list).clickOnItem(item);
		await(() -> true);
	}

	/** Confirms the order shown; the server's reply shows. Returns the confirmation's text. */
	private String confirmOrder(String reply) throws Exception {
		// Kept so the wait below needs a newer alert than any already shown.
		AlertDialog before = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		input.confirmButton.performClick();
		AlertDialog confirm = awaitAlert(before);
		String message = String.valueOf(shadowOf(confirm).getMessage());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Returns once the server's reply is the text of the alert shown.
		await(() -> reply.equals(alert()));
		return message;
	}

	/** The page (1 orders, 2 trades, 3 holdings) of the market on show, once it lists that many rows. */
	private void awaitRows(int page, int count) throws Exception {
		// The order form's grandparent fragment is the market tab that holds the sliding tabs and
		// pages.
		Fragment market = input.getParentFragment().getParentFragment();
		((ViewGroup) ((ViewGroup) market.getView().findViewById(R.id.slidingTabs)).getChildAt(0)).getChildAt(page).performClick();
		ViewPager pages = market.getView().findViewById(R.id.tabViewPager);
		// instantiateItem returns the page fragment already created for that position.
		ListView rows = ((Fragment) pages.getAdapter().instantiateItem(pages, page)).getView().findViewById(R.id.infoListView);
		await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == count);
	}

	/** The dialog last shown, once it is an alert other than the one given. */
	private static AlertDialog awaitAlert(AlertDialog previous) throws Exception {
		// Both conditions are needed: the latest dialog may be a list dialog, or still the alert
		// shown before.
		await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != previous);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void aBuyAndASellPickedAndPlacedReachTheServerAndTheOrderList() throws Exception {
		open(1, "387.00");
		// Picking keeps the price passed as initPrice instead of taking the quote.
		pick("tenc", "2,500"); // 1,000,000 at 386 buys 2,590 shares: 25 whole lots of 100
		assertEquals("00700  TENCENT", text(input.stockCodeEditText));
		assertEquals("387.00", text(input.priceEditText));
		List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
		assertTrue(sent.stream().anyMatch(i -> i.getAction().equals("clearBidAskData")));
		// Picking broadcasts clearBidAskData and a CNReloadStock carrying the market of the open
		// tab.
		assertEquals("HKEX", sent.stream().filter(i -> i.getAction().equals("CNReloadStock")).findFirst().get().getStringExtra("currentMarket"));
		assertEquals("TENCENT", SelectedProduct.getInstance().getProduct_name());
		await(() -> "Limit".equals(text(input.orderTypeButton))); // the exchange's first order type

		input.orderTypeButton.performClick();
		// Item 1 is Market and item 0 brings back Limit, the type in force when the order is sent.
		choose(1);
		assertEquals("Market", text(input.orderTypeButton));
		input.orderTypeButton.performClick();
		choose(0);
		input.quantityEditText.setText("200");
		// 200 shares at 387 come to 77,400.
		assertEquals("77,400", text(input.totalCashText));
		confirmOrder("Order 1 accepted");

		activity.sendBroadcast(new Intent("CNReloadStock").putExtra("currentMarket", "HKEX")); // the price of the quote again, not the depth row's; the bought shares are held
		await(() -> "386.00".equals(text(input.priceEditText)));
		// On the sell side the available quantity is the 200 shares bought above.
		input.sellButton.performClick();
		assertEquals("200", text(input.availableText));
		// The first position button takes all of the available quantity.
		input.positionButton1.performClick();
		assertEquals("200", text(input.quantityEditText));
		input.priceEditText.setText("380");
		confirmOrder("Order 2 accepted");
		input.positionButton1.performClick();
		// The 200 shares are already sold, so a second sale of the same quantity is refused by the
		// server.
		confirmOrder("Insufficient holdings");
		// Picking a product not held leaves nothing to sell, so the first position button gives 0.
		pick("hsbc", "0"); // not held: no lots to sell
		input.positionButton1.performClick();
		assertEquals("0", text(input.quantityEditText));
		// Only the two accepted orders are listed; the refused sale is not.
		awaitRows(1, 2);
	}

	@Test
	public void anSzaProductPickedOnTheTabOfItsGroupIsOrderedNamedAndListedOnItsPages() throws Exception {
		// The tab index comes from FormatUtils, so the test follows wherever SZA is filed.
		open(FormatUtils.getMarketTabIndex("SZA"), "11.30");
		pick("ping", "89,100"); // the Other tab's picker: 1,000,000 at 11.22, lots of 100
		assertEquals("11.30", text(input.priceEditText));
		input.quantityEditText.setText("100");
		// The confirmation names the product by its code and name.
		assertTrue(confirmOrder("Order 1 accepted").contains("000001 PING AN BANK"));
		// The order, its trade and the resulting holding show one row each on pages 1, 2 and 3.
		awaitRows(1, 1);
		awaitRows(2, 1);
		awaitRows(3, 1);
	}

	@Test
	public void pricesStepByTheTickOfTheirBandQuantitiesByTheLotAndPositionsByLots() throws Exception {
		open(1, null);
		pick("hsbc", "16,000"); // 1,000,000 at 62.30: 16,051 shares, 40 lots of 400
		input.priceEditText.setText("200");
		input.priceMinusLayout.performClick();
		// At 200 the step is 0.1, so one minus gives 199.900, always shown with three decimals.
		assertEquals("199.900", text(input.priceEditText));
		input.pricePlusLayout.performClick();
		input.pricePlusLayout.performClick();
		assertEquals("200.200", text(input.priceEditText));
		// Set only around the one click and reset right after, since it is static and would change
		// every later step.
		ExtendedApplication.useExchangeTickTable = true; // the step of the feed's tick code "HK"
		input.priceEditText.setText("10");
		input.pricePlusLayout.performClick();
		ExtendedApplication.useExchangeTickTable = false;
		// With the exchange's tick table, one plus from 10 gives 10.020, a step of 0.02.
		assertEquals("10.020", text(input.priceEditText));
		input.priceEditText.setText("0.05");
		input.exchangeCode = "SGX";
		input.priceMinusLayout.performClick();
		// On SGX without the minimum-tick setting, minus from 0.05 leaves the price at 0.050.
		assertEquals("0.050", text(input.priceEditText));
		ExtendedApplication.useMinimumTick = true;
		input.priceMinusLayout.performClick();
		ExtendedApplication.useMinimumTick = false;
		// With useMinimumTick on, the same minus steps down to 0.040.
		assertEquals("0.040", text(input.priceEditText));
		input.exchangeCode = "HKEX";

		input.quantityEditText.setText("");
		input.amountPlusLayout.performClick();
		input.amountPlusLayout.performClick();
		// From an empty field, two lot steps of 400 give 800.
		assertEquals("800", text(input.quantityEditText));
		input.quantityEditText.setText("300");
		input.amountMinusLayout.performClick();
		// 300 minus one lot of 400 would go below zero; the field shows 0 instead.
		assertEquals("0", text(input.quantityEditText));

		input.positionButton2.performClick();
		// Of the 16,000 available, button 2 gives 8,000, half.
		assertEquals("8,000", text(input.quantityEditText));
		input.positionButton3.performClick();
		// Button 3 gives 5,200: a third is 5,333, rounded down to 13 whole lots of 400.
		assertEquals("5,200", text(input.quantityEditText));
		input.fourthPositionButton.performClick();
		// The fourth button gives 4,000, a quarter, exactly 10 lots of 400.
		assertEquals("4,000", text(input.quantityEditText));
		input.sellButton.performClick(); // nothing held: 0, and the fraction follows the side
		assertEquals("0", text(input.availableText));
		assertEquals("0", text(input.quantityEditText));
		input.positionButton1.performClick();
		// A position button with nothing available shows the warning instead of setting a
		// quantity.
		assertEquals(activity.getString(R.string.CN_trade_input_warning_message), alert());

		// A price broadcast for a market other than the form's leaves the price at 0.040.
		activity.sendBroadcast(new Intent("CNReloadPrice").putExtra("tablePrice", "62.45").putExtra("market", "SHA"));
		await(() -> true);
		assertEquals("0.040", text(input.priceEditText));
		activity.sendBroadcast(new Intent("CNReloadPrice").putExtra("tablePrice", "62.45").putExtra("market", "HKEX"));
		await(() -> "62.45".equals(text(input.priceEditText)));
		// Removing the form must also unregister its price receiver, or later broadcasts would
		// reach a removed fragment.
		input.getFragmentManager().beginTransaction().remove(input).commitNow(); // the price receiver goes with the form
		assertTrue(!shadowOf(activity.getApplication()).getReceiversForIntent(new Intent("CNReloadPrice")).contains(input.priceReloadReceiver));
	}

	@Test
	public void ordersThatAreNotWholeLotsLackAnExpiryOrAQuantityAreNotSent() throws Exception {
		open(1, null);
		input.orderTypeButton.performClick();
		// Choosing an order type before any product is picked only shows a message.
		assertEquals(activity.getString(R.string.CN_trade_input_message), alert());
		pick("00700", "2,500");
		input.quantityEditText.setText("250");
		input.confirmButton.performClick();
		// 250 is not a whole lot of 100, so confirming shows an alert naming the lot size.
		assertTrue(alert().endsWith("(lot size 100)"));
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Accepting the alert rounds 250 up to the next whole lot, 300.
		await(() -> "300".equals(text(input.quantityEditText)));

		input.orderValidityButton.performClick();
		// Item 3 is the good-till-date validity, which opens a date picker.
		choose(3);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// 86,400,000 milliseconds in a day turn the picker's range into days.
		long days = (picker.getDatePicker().getMaxDate() - picker.getDatePicker().getMinDate()) / 86400000L;
		assertEquals(30, days); // from tomorrow to the 31st day: the session's expiry offset + 1
		picker.dismiss();
		input.confirmButton.performClick();
		// Confirming with no date chosen shows the empty-date alert instead of the confirmation.
		assertEquals(activity.getString(R.string.alert_empty_date_gtd), alert());
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(picker.getDatePicker().getMaxDate());
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
		// Calendar months start at 0, hence the +1 to match the yyyy-MM-dd text on the button.
		String date = String.format("%04d-%02d-%02d", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
		assertEquals(date, text(input.orderValidityButton));
		AlertDialog before = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		input.confirmButton.performClick();
		AlertDialog confirm = awaitAlert(before);
		assertTrue(String.valueOf(shadowOf(confirm).getMessage()).contains("GTD " + date));
		// Dismissed without confirming, so no order is sent here.
		confirm.dismiss();

		input.quantityEditText.setText("");
		input.confirmButton.performClick();
		await(() -> true);
		// An empty quantity stops confirm before any dialog; the latest dialog is still the
		// dismissed confirmation.
		assertEquals(confirm, ShadowDialog.getLatestDialog());

		input.orderValidityButton.performClick();
		choose(1);
		input.conditionButton.performClick();
		input.conditionSelectButton.performClick();
		// Condition item 1 enables the trigger price and leaves the stop price disabled.
		choose(1);
		assertTrue(input.triggerPriceEditText.isEnabled());
		assertTrue(!input.stopPriceEditText.isEnabled());
		input.triggerPriceEditText.setText("300");
		input.confirmButton.performClick();
		// The detail layout stays shown, and no confirmation opens, while the quantity is still
		// empty.
		assertEquals(ViewGroup.VISIBLE, input.inputDetailLayout.getVisibility());
		input.quantityEditText.setText("100");
		input.priceEditText.setText("300");
		confirmOrder("Order 1 accepted");
		// A new list, so the next reply found is the order response this call produces.
		List<XMLApiResponseMessage> replies = collectReplies();
		AppDataStore.getInstance().setOrderDate(null);
		await(() -> replies.size() == 1);
		order_response_order order = ((order_response) replies.get(0)).order.get(0);
		assertEquals("300 CAN", order.price + " " + order.order_status); // fill-and-kill below the market: cancelled
	}

	@Test
	public void thePickerListsTheMarketsProductsNarrowedBySearchAndCancelKeepsTheForm() throws Exception {
		open(0, null);
		MarketInfoDialog picker = openPicker();
		ListView list = findList((ViewGroup) picker.getDialog().getWindow().getDecorView());
		await(() -> list.getAdapter().getCount() == 2); // the SH tab's own exchange: SZA is filed under OTHER
		((TextView) ((ViewGroup) list.getParent()).getChildAt(0)).setText("icbc");
		assertEquals("601398 ICBC", list.getAdapter().getItem(0));
		picker.getDialog().cancel();
		await(() -> true);
		assertEquals("", text(input.stockCodeEditText));
		assertNull(SelectedProduct.getInstance().getProduct_code());
		input.market = "OTHER"; // a market that takes its conditions on its own screen
		// For a market that takes its conditions on its own screen, the condition button
		// broadcasts CNshowConditionalOrder instead of opening the fields here.
		input.conditionButton.performClick();
		List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
		assertEquals("CNshowConditionalOrder", sent.get(sent.size() - 1).getAction());
	}
}
