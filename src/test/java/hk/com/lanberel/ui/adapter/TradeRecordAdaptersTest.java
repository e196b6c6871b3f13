/*
 * Tests how the trade-record list adapters fill their rows: cash and stock movements, daily
 * statement lines, orders and trades. A CNTradeHomeActivity opened on TradeQueryFragment supplies
 * the resources and theme colours, and a bare ListView serves as each row's parent. Every row is
 * built by getView with no recycled view and read by view id, background colour or position after
 * layout. The static CN theme flag one test sets is reset after each test.
 */
package hk.com.lanberel.ui.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.ui.activity.CNTradeHomeActivity;
import hk.com.lanberel.ui.fragment.TradeQueryFragment;
import hk.com.lanberel.xml.model.CNTradeDetailModel;
import hk.com.lanberel.xml.model.CNTradeQueryCashModel;
import hk.com.lanberel.xml.model.CNTradeQueryEntrustModel;
import hk.com.lanberel.xml.model.CNTradeQueryStockModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TradeRecordAdaptersTest {

	/**
	 * Source of the expected colours and strings; opened with TradeQueryFragment as its ClassName
	 * extra.
	 */
	private CNTradeHomeActivity activity;
	private ListView parent;

	@Before
	public void launch() {
		activity = Robolectric.buildActivity(CNTradeHomeActivity.class,
				new Intent().putExtra("ClassName", TradeQueryFragment.class.getName())).setup().get();
		// Never shown; it is only the parent each getView call inflates its row against.
		parent = new ListView(activity);
	}

	@After
	public void resetTheme() {
		// cnThemeEnabled is static, so leaving it on would change the statement colours for later
		// tests.
		ExtendedApplication.cnThemeEnabled = false;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int background(View view) {
		// Assumes a plain colour background; any other drawable fails the cast.
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	@Test
	public void cashRowsAreTaggedAndColouredByOperationWithTheirStatusText() {
		CNTradeCashAdapter adapter = new CNTradeCashAdapter();
		// Three operations with status codes Y, N and Q; the third operation is one the adapter
		// does not tag.
		adapter.setDataObject(new ArrayList<CNTradeQueryCashModel>(Arrays.asList(
				new CNTradeQueryCashModel("Deposit", "2026-12-16 10:00", "bank", "12345.5", "Y"),
				new CNTradeQueryCashModel("Withdraw", "2026-12-16 11:00", "bank", "100", "N"),
				new CNTradeQueryCashModel("Transfer", "2026-12-16 12:00", "bank", "7", "Q"))));

		View deposit = adapter.getView(0, null, parent);
		assertEquals("Deposit", text(deposit, R.id.tagAction));
		assertEquals(activity.getColor(R.color.cn_deposit_tag), background(deposit.findViewById(R.id.tagAction)));
		// "12345.5" is shown as "12,345.5": digits grouped in thousands, the single decimal kept
		// as given.
		assertEquals("12,345.5", text(deposit, R.id.dealAmount));
		assertEquals("Done", text(deposit, R.id.dealStatus));
		assertEquals(activity.getColor(R.color.cn_query_text), ((TextView) deposit.findViewById(R.id.dealTime)).getCurrentTextColor());

		View withdraw = adapter.getView(1, null, parent);
		assertEquals("Withdrawal", text(withdraw, R.id.tagAction));
		assertEquals(activity.getColor(R.color.cn_withdrawal_tag), background(withdraw.findViewById(R.id.tagAction)));
		assertEquals("Processing", text(withdraw, R.id.dealStatus));

		View other = adapter.getView(2, null, parent);
		// An unrecognised operation gets a single space and a white tag rather than an empty
		// label.
		assertEquals(" ", text(other, R.id.tagAction));
		assertEquals(Color.WHITE, background(other.findViewById(R.id.tagAction)));
		assertEquals("Rejected", text(other, R.id.dealStatus));
	}

	@Test
	public void stockWithdrawalsShowTheirTagTextInTheirColour() {
		CNTradeStockAdapter adapter = new CNTradeStockAdapter();
		adapter.setDataObject(new ArrayList<CNTradeQueryStockModel>(Arrays.asList(
				new CNTradeQueryStockModel("Withdraw", "Tencent", "00700", "2026-12-16", "2000", "Done"))));

		View row = adapter.getView(0, null, parent);
		assertEquals("Withdrawal", text(row, R.id.tagAction));
		assertEquals(activity.getColor(R.color.cn_withdrawal_tag), background(row.findViewById(R.id.tagAction)));
		// The stock amount is grouped the same way: "2000" shows as "2,000".
		assertEquals("2,000", text(row, R.id.dealAmount));
	}

	@Test
	public void statementLinesAlternateTheirColoursAndTakeTheThemeOnesUnderTheCnTheme() {
		// Rows alternate by position: even rows take the first table colour, odd rows the second.
		DailyStatementAdapter adapter = new DailyStatementAdapter(activity, new ArrayList<String>(Arrays.asList("a", "b")));
		assertEquals(activity.getColor(R.color.theme1_general_table_colour_1), background(adapter.getView(0, null, parent)));
		assertEquals(activity.getColor(R.color.theme1_general_table_colour_2), background(adapter.getView(1, null, parent)));

		// Flipped on the same adapter, so the theme flag must be read on every getView call, not
		// at construction.
		ExtendedApplication.cnThemeEnabled = true;
		assertEquals(activity.getColor(R.color.cn_estatement_light), background(adapter.getView(0, null, parent)));
		assertEquals(activity.getColor(R.color.cn_estatement_dark), background(adapter.getView(1, null, parent)));
	}

	@Test
	public void orderAndTradeRowsShowTheirStatusAndSideTexts() {
		EntrustQueryAdapter orders = new EntrustQueryAdapter();
		orders.setDataObject(new ArrayList<CNTradeQueryEntrustModel>(Arrays.asList(
				new CNTradeQueryEntrustModel("Tencent", "2026-12-16 10:00", "300", "300", "100", "40", "", "PEX", "B", "1"),
				new CNTradeQueryEntrustModel("Tencent", "2026-12-16 10:01", "301", "0", "100", "0", "", "XYZ", "S", "2"))));
		// The first order is expected as Partly filled on the buy side.
		View partly = orders.getView(0, null, parent);
		assertEquals("Partly filled", text(partly, R.id.dealStatus));
		assertEquals("Buy", text(partly, R.id.tagAction));
		View unknown = orders.getView(1, null, parent);
		// The second order's codes are not recognised, so its status is a single space, while side
		// S still reads Sell.
		assertEquals(" ", text(unknown, R.id.dealStatus));
		assertEquals("Sell", text(unknown, R.id.tagAction));

		TradeDetailAdapter trades = new TradeDetailAdapter();
		trades.setDataObject(new ArrayList<CNTradeDetailModel>(Arrays.asList(
				new CNTradeDetailModel("S", "00700", "2026-12-16 10:02", "300", "100", "30000", "3"))));
		View trade = trades.getView(0, null, parent);
		assertEquals("Sell", text(trade, R.id.tagAction));
		// Unlike the cash amounts, the trade's turnover "30000" is shown as given, without
		// grouping.
		assertEquals("30000", text(trade, R.id.turnover));
		// under the titles' columns (2:1:1:1): side and code over the time, then price, quantity, amount
		trade.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		trade.layout(0, 0, 500, trade.getMeasuredHeight());
		// At 500 pixels and weights 2:1:1:1, the first column takes 200 and the others 100 each,
		// so price starts at 200 and turnover at 200 + 100 + 100 = 400.
		assertEquals(200, trade.findViewById(R.id.dealPrice).getLeft());
		assertEquals(400, trade.findViewById(R.id.turnover).getLeft());
		// The time is placed below the side and code, so its top is below the row's top.
		assertTrue(trade.findViewById(R.id.dealTime).getTop() > 0);
	}
}
