package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.network.AppDataStore;
import hk.com.lanberel.store.WatchlistStore;
import hk.com.lanberel.ui.activity.CNMarketDetailActivity;
import hk.com.lanberel.ui.activity.CNTradeDetailActivity;
import hk.com.lanberel.ui.activity.LanberelChartActivity;
import hk.com.lanberel.ui.model.SelectedProduct;
import hk.lanberel.ketradepro.marketinfo.views.ChartView;
import stubs.quote.QuoteFeedServer;
import stubs.web.WebServiceServer;

import static hk.com.lanberel.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The market detail screen, its depth, charts and chart screen, fed by the quote feed and web service stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MarketDetailTest {

	private QuoteFeedServer feed;
	private WebServiceServer web;

	/** Tencent (HKEX 00700): open and last 386.00, previous close 385.20, delayed, ticks 0.10. */
	@Before
	public void startStandIns() throws Exception {
		feed = new QuoteFeedServer("stubs/quote/products.csv");
		ExtendedApplication.quoteServerAddress = "127.0.0.1:" + feed.start(3600000);
		web = WebServiceServer.start(feed, "stubs/quote/products.csv");
		web.configureApp();
		SelectedProduct.getInstance().setProduct_code("00700");
		SelectedProduct.getInstance().setExchange_code("HKEX");
		SelectedProduct.getInstance().setProduct_name("TENCENT");
	}

	@After
	public void stop() throws Exception {
		ExtendedApplication.newChartEnabled = false;
		ExtendedApplication.globalMarketMode = false;
		web.stop();
		feed.stop();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void detailFilledFromFeedAndWebService() throws Exception {
		final CNMarketDetailActivity activity = Robolectric.buildActivity(CNMarketDetailActivity.class).setup().get();
		await(() -> text(activity, R.id.textView40).length() > 0);
		assertEquals("386.00", text(activity, R.id.textView40));
		assertEquals("+0.800(+0.21%)", text(activity, R.id.textView43));
		assertEquals("386.00", text(activity, R.id.marketValue1));
		assertEquals("385.20", text(activity, R.id.marketValue2));
		assertEquals("386.00", text(activity, R.id.marketValue5));
		assertEquals("Delayed 15 min", text(activity, R.id.timeUpdateTextView));
		assertEquals("00700 TENCENT", text(activity, R.id.headerLogoTextView));
		ListView depth = (ListView) activity.findViewById(R.id.timeListView);
		assertEquals(10, depth.getAdapter().getCount());
		// five asks from the fifth down, then five bids from the first
		assertEquals("386.50", text(depth.getAdapter().getView(0, null, depth), R.id.stockNumber));
		assertEquals("386.10", text(depth.getAdapter().getView(4, null, depth), R.id.stockNumber));
		assertEquals("385.90", text(depth.getAdapter().getView(5, null, depth), R.id.stockNumber));
		assertEquals("(2001)", text(depth.getAdapter().getView(4, null, depth), R.id.stockRatio));
		// a recycled row shows its new row's texts
		assertEquals("386.50", text(depth.getAdapter().getView(0, depth.getAdapter().getView(5, null, depth), depth), R.id.stockNumber));
		// the chart image of the laid-out chart view comes from the web service
		ChartView chart = (ChartView) activity.findViewById(R.id.chartView);
		android.view.View root = activity.getWindow().getDecorView();
		root.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
				android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		await(() -> shadowOf((WebView) chart.getChildAt(0)).getLastLoadedUrl() != null);
		assertTrue(shadowOf((WebView) chart.getChildAt(0)).getLastLoadedUrl().startsWith(web.url() + "/chart?code=00700&exch=HKEX&r=0&w="));

		// the FD price gives the issued shares: the next message shows the market cap in the drop-down
		activity.findViewById(R.id.showDownButton).performClick();
		ArrayList<AppDataStore.SubscriptionItem> items = new ArrayList<AppDataStore.SubscriptionItem>();
		items.add(new AppDataStore.SubscriptionItem("HKEX", "00700"));
		Thread.sleep(500);
		AppDataStore.getInstance().subscribe(items, false);
		final android.view.ViewGroup dropDown = (android.view.ViewGroup) activity.findViewById(R.id.dropDownLayout);
		await(() -> dropDown.getChildCount() > 0 && ((ListView) dropDown.getChildAt(0)).getCount() > 0
				&& !text(((ListView) dropDown.getChildAt(0)).getAdapter().getView(0, null, dropDown), R.id.value1_textview).isEmpty());
		ListView summary = (ListView) dropDown.getChildAt(0);
		assertEquals("3,589,800,000,000", text(summary.getAdapter().getView(0, null, summary), R.id.value1_textview));
		assertEquals("100", text(summary.getAdapter().getView(0, null, summary), R.id.value2_textview));
		assertEquals("0.200/0.200", text(summary.getAdapter().getView(1, null, summary), R.id.value1_textview));

		java.util.List<hk.com.lanberel.xml.model.WatchlistEntryModel> watchlist = WatchlistStore.getInstance().getWatchlist("HKEX").item;
		watchlist.clear();
		activity.findViewById(R.id.addToFavouriteButton).performClick();
		activity.findViewById(R.id.addToFavouriteButton).performClick();
		assertEquals(1, watchlist.size());
		assertEquals("00700", watchlist.get(0).product_code);
	}

	private static String text(android.view.View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void depthRowOpensTradeScreenWithItsPrice() throws Exception {
		final CNMarketDetailActivity activity = Robolectric.buildActivity(CNMarketDetailActivity.class).setup().get();
		final ListView depth = (ListView) activity.findViewById(R.id.timeListView);
		await(() -> depth.getAdapter() != null && depth.getAdapter().getCount() == 10);
		depth.performItemClick(null, 5, 5);
		Intent trade = shadowOf(activity).getNextStartedActivity();
		assertEquals(CNTradeDetailActivity.class.getName(), trade.getComponent().getClassName());
		assertEquals("385.90", trade.getStringExtra("initPrice"));
		assertEquals(1, trade.getIntExtra("initTab", -1));

		// a tap on the chart of an exchange with charts opens the chart screen
		hk.com.lanberel.network.SessionManager.getInstance().getUserSetting().chart_exchanges = "HKEX";
		activity.findViewById(R.id.chartView).performClick();
		Intent chart = shadowOf(activity).getNextStartedActivity();
		hk.com.lanberel.network.SessionManager.getInstance().getUserSetting().chart_exchanges = null;
		assertEquals(LanberelChartActivity.class.getName(), chart.getComponent().getClassName());
		assertEquals("00700", chart.getStringExtra(LanberelChartActivity.EXTRA_PRODUCT_CODE));

		activity.findViewById(R.id.klineButton).performClick();
		shadowOf(activity.getMainLooper()).idle();
		assertEquals(android.view.View.GONE, activity.findViewById(R.id.imageLayout).getVisibility());
		// the K-line tab draws the web service's twenty days of the product, the last closing at its previous close
		KLineView kline = (KLineView) ((android.view.ViewGroup) activity.findViewById(R.id.companyFragment)).getChildAt(0);
		await(() -> kline.days.size() == 20);
		assertEquals(385200, kline.days.get(19).getClosePrice());
	}

	/** Global markets: volume and turnover shortened, P/E and yield from the feed's EPS and dividend in the summary. */
	@Test
	public void globalMarketModeFigures() throws Exception {
		ExtendedApplication.globalMarketMode = true;
		final CNMarketDetailActivity activity = Robolectric.buildActivity(CNMarketDetailActivity.class).setup().get();
		activity.findViewById(R.id.showDownButton).performClick();
		final android.view.ViewGroup dropDown = (android.view.ViewGroup) activity.findViewById(R.id.dropDownLayout);
		await(() -> dropDown.getChildCount() > 0 && ((ListView) dropDown.getChildAt(0)).getCount() == 5);
		android.view.View peRow = ((ListView) dropDown.getChildAt(0)).getAdapter().getView(2, null, dropDown);
		assertEquals("22.64", text(peRow, R.id.value1_textview));
		assertEquals("0.88%", text(peRow, R.id.value2_textview));
		String volume = feed.fields("00700").get(hk.com.lanberel.service.ProductTags.VOLUME);
		assertEquals(CNMarketDetailActivity.formatLargeNumber(Double.parseDouble(volume)), text(activity, R.id.marketValue3));
		assertTrue(text(activity, R.id.marketValue6).matches("[\\d.,]+[KMB]"));
	}

	/** The new chart: history and day prices from the web service, ask and bid tables whose rows open the trade screen. */
	@Test
	public void newChartAndQuoteTablesFromStandIns() throws Exception {
		ExtendedApplication.newChartEnabled = true;
		final CNMarketDetailActivity activity = Robolectric.buildActivity(CNMarketDetailActivity.class).setup().get();
		final NewChartFragment chart = (NewChartFragment) activity.getFragmentManager().findFragmentById(R.id.newChartView);
		// a reload before the last reply is in: the history holds one reply's days, its last close the chart's previous close
		chart.reloadChart();
		chart.reloadChart();
		Thread.sleep(500);
		await(() -> chart.history.historyItems.size() == 20 && chart.priceChart.getPriceArray().size() == 14
				&& chart.priceChart.getPrevClose() == 385.2);
		// HistoryResponseCallback: prices scaled by 1000, the last day closing at the previous close
		assertEquals(385200, chart.history.historyItems.get(19).getClosePrice());
		// PriceVolumeResponseCallback: one price and one volume item a time label, open to last
		assertEquals(386.0, chart.priceChart.getPriceArray().get(0), 0);
		assertEquals(14, chart.priceVolumeView.getPriceVolItems().size());
		assertEquals(386000, chart.priceVolumeView.getPriceVolItems().get(13).getNewPrice());

		final QuoteTableFragment ask = (QuoteTableFragment) activity.getFragmentManager().findFragmentById(R.id.askLayout);
		await(() -> ask.tradeTable.getAdapter() != null && ask.tradeTable.getAdapter().getCount() == 5);
		assertEquals("Sell", ask.headerTitle.getText().toString());
		assertEquals("386.10", text(ask.tradeTable.getAdapter().getView(0, null, ask.tradeTable), R.id.stockNumber));
		ask.tradeTable.performItemClick(null, 1, 1);
		await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent trade = shadowOf(activity).getNextStartedActivity();
		assertEquals("386.20", trade.getStringExtra("initPrice"));
		assertEquals(1, trade.getIntExtra("initTab", -1));

		activity.sendBroadcast(new Intent("clearBidAskData"));
		await(() -> ask.tradeTable.getAdapter().getCount() == 0);
		// the tables' receivers go with them
		activity.getFragmentManager().beginTransaction().remove(ask).remove(activity.getFragmentManager().findFragmentById(R.id.bidLayout)).commitNow();
		assertTrue(!shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent("clearBidAskData")));
	}

	/** ChartResponseCallback: the chart screen's quote from the web service's price reply, then its chart image. */
	@Test
	public void chartScreenFromPriceReply() throws Exception {
		final LanberelChartActivity activity = Robolectric.buildActivity(LanberelChartActivity.class,
				new Intent().putExtra(LanberelChartActivity.EXTRA_PRODUCT_CODE, "00700")).setup().get();
		final ChartView chart = (ChartView) activity.findViewById(R.id.chartView);
		await(() -> shadowOf((WebView) chart.getChildAt(0)).getLastLoadedUrl() != null);
		assertEquals("TENCENT 386.000 0.800 (0.21%)", text(activity, R.id.chartQuoteText));
		assertTrue(shadowOf((WebView) chart.getChildAt(0)).getLastLoadedUrl().startsWith(web.url() + "/chart?code=00700&exch=HKEX"));
	}
}
