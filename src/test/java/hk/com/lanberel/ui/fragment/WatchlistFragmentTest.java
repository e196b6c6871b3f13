package hk.com.lanberel.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.network.SessionManager;
import hk.com.lanberel.ui.activity.BeforeLoginMainActivity;
import hk.com.lanberel.ui.activity.CNMarketDetailActivity;
import hk.com.lanberel.ui.activity.CNTradeActivity;
import hk.com.lanberel.ui.activity.CNeditWatchlistActivity;
import hk.com.lanberel.ui.adapter.CNWatchlistAdapter;
import hk.com.lanberel.ui.model.SelectedProduct;
import hk.com.lanberel.xml.model.CNWatchlistEntryModel;
import hk.com.lanberel.xml.model.WatchlistEntryModel;
import stubs.quote.QuoteFeedServer;

import static hk.com.lanberel.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WatchlistFragmentTest {

	private QuoteFeedServer feed;

	@Before
	public void startFeed() throws Exception {
		feed = new QuoteFeedServer("stubs/quote/products.csv");
		// The address is static and must be set before any screen connects to the feed.
		ExtendedApplication.quoteServerAddress = "127.0.0.1:" + feed.start(300);
	}

	@After
	public void stopFeed() throws Exception {
		feed.stop();
	}

	/** The shown watchlist of the screen. */
	private static ListView shownList(View view) {
		// Only a shown list counts, since the screen may hold several stockListView views; the
		// first shown one in child order wins.
		if (view instanceof ListView && view.getId() == R.id.stockListView && view.isShown()) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = shownList(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		// null until the list is laid out, which the awaits poll for.
		return null;
	}

	private static CNWatchlistEntryModel row(ListView list, String code) {
		// Each item is cast to CNWatchlistEntryModel; an absent code gives null, which the callers
		// dereference.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			CNWatchlistEntryModel row = (CNWatchlistEntryModel) list.getAdapter().getItem(i);
			if (row.getProductCode().equals(code)) {
				return row;
			}
		}
		return null;
	}

	@Test
	public void watchlistIsFilledAndUpdatedByTheFeedAndOpensTheDetail() throws Exception {
		ActivityController<CNTradeActivity> screen = Robolectric.buildActivity(CNTradeActivity.class).setup();
		CNTradeActivity activity = screen.get();
		// The list appears asynchronously, so the test waits before reading it once.
		await(() -> shownList(activity.getWindow().getDecorView()) != null);
		ListView list = shownList(activity.getWindow().getDecorView());
		// the first page is SHA, which lists the SZA products too
		await(() -> list.getAdapter().getCount() == 3 && !row(list, "000001").getProductPrice().equals("--"));
		// The first price is kept and the test waits for a different one, which shows that feed
		// updates reach the row as well as the first fill.
		String first = row(list, "600519").getProductPrice();
		await(() -> !row(list, "600519").getProductPrice().equals(first));
		// Updates change rows in place, so the count stays three.
		assertEquals(3, list.getAdapter().getCount());
		TextView time = activity.findViewById(R.id.timeUpdateTextView);
		assertTrue(time.getText().toString().startsWith(activity.getString(R.string.quote_realtime)));

		// Row 0 must be 600519; the click stores its code and exchange in the SelectedProduct
		// singleton, which the detail screen reads.
		list.performItemClick(null, 0, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(CNMarketDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("600519", SelectedProduct.getInstance().getProduct_code());
		assertEquals("SHA", SelectedProduct.getInstance().getExchange_code());

		((View) list.getParent()).findViewById(R.id.editButton).performClick();
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(CNeditWatchlistActivity.class.getName(), edit.getComponent().getClassName());
		// The edit screen gets the current market in the marketNow extra.
		assertEquals("SHA", edit.getStringExtra("marketNow"));
		screen.destroy(); // the closed screen's watchlists take no more broadcasts
		assertTrue(!shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent("reloadFromSearch")));
	}

	@Test
	public void screenNeedsLoginAndTakesItsTitleFromTheBroadcast() throws Exception {
		// other tests may have logged the one session in
		Field loggedIn = SessionManager.class.getDeclaredField("loggedIn");
		// The field is private, so reflection resets it to make this screen start logged out.
		loggedIn.setAccessible(true);
		loggedIn.set(SessionManager.getInstance(), false);
		ActivityController<CNTradeActivity> controller = Robolectric.buildActivity(CNTradeActivity.class).setup();
		CNTradeActivity activity = controller.get();
		// The login screen is started through the application and flagged with
		// EXTRA_REQUIRE_LOGIN.
		Intent login = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(BeforeLoginMainActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra(BeforeLoginMainActivity.EXTRA_REQUIRE_LOGIN, false));
		assertNull(activity.findViewById(R.id.loginButton));

		// barID "2" selects the CN_Tabbar_item_2 title.
		activity.sendBroadcast(new Intent("changeActionBarTitleText").putExtra("barID", "2"));
		await(() -> ((TextView) activity.findViewById(R.id.headerLogoTextView)).getText().toString()
				.equals(activity.getString(R.string.CN_Tabbar_item_2_title_text)));
		Intent title = new Intent("changeActionBarTitleText");
		// A pause and resume must leave exactly one title receiver, so resume must not register a
		// second one.
		controller.pause().resume();
		assertEquals(1, shadowOf(activity.getApplication()).getReceiversForIntent(title).size());
		// A full teardown removes the receiver.
		controller.pause().stop().destroy();
		assertEquals(0, shadowOf(activity.getApplication()).getReceiversForIntent(title).size());
	}

	@Test
	public void rowsColourTheChangeAndShortenTheTurnover() {
		WatchlistEntryModel fall = new WatchlistEntryModel("HKEX", "00005", "HSBC");
		fall.nominal = "60";
		fall.prev_close = "62.5";
		// calcuate works out the change from nominal and prev_close: 60 - 62.5 = -2.5, and -2.5 /
		// 62.5 = -4%.
		fall.calcuate();
		assertEquals("-2.5", fall.changesInValueStr);
		assertEquals("-4", fall.changesInPercentStr);
		// Equal prices give zero change, which the row shows in grey.
		WatchlistEntryModel flat = new WatchlistEntryModel("HKEX", "00700", "TENCENT");
		flat.nominal = "385";
		flat.prev_close = "385";
		flat.calcuate();

		ArrayList<CNWatchlistEntryModel> rows = new ArrayList<CNWatchlistEntryModel>();
		rows.add(new CNWatchlistEntryModel("HKEX", "HSBC", "00005", "60", fall.changesInPercentStr, fall.changesInValueStr, "100", "1234567"));
		rows.add(new CNWatchlistEntryModel("HKEX", "TENCENT", "00700", "385", flat.changesInPercentStr, flat.changesInValueStr, "100", "999"));
		// This row is built with the four-argument constructor and shows -- for its change.
		rows.add(new CNWatchlistEntryModel("ICBC", "601398", "0.0", "SHA"));
		// The activity serves as the context for the parent view and for reading the colour
		// resource.
		CNTradeActivity activity = Robolectric.buildActivity(CNTradeActivity.class).setup().get();
		CNWatchlistAdapter adapter = new CNWatchlistAdapter();
		adapter.setDataObject(rows);
		FrameLayout parent = new FrameLayout(activity);

		View fallRow = adapter.getView(0, null, parent);
		// A negative change gives the background cn_fall_color.
		assertEquals(activity.getColor(R.color.cn_fall_color), ((android.graphics.drawable.ColorDrawable) fallRow.findViewById(R.id.changeInPercent).getBackground()).getColor());
		assertEquals("-2.5\n(-4%)", ((TextView) fallRow.findViewById(R.id.changeInPercent)).getText().toString());
		// A turnover of 1234567 is shortened to 1.23M.
		assertEquals("1.23M", ((TextView) fallRow.findViewById(R.id.productVolume)).getText().toString());
		View flatRow = adapter.getView(1, null, parent);
		assertEquals(Color.GRAY, ((android.graphics.drawable.ColorDrawable) flatRow.findViewById(R.id.changeInPercent).getBackground()).getColor());
		// A turnover under a thousand stays as it is, with a trailing space.
		assertEquals("999 ", ((TextView) flatRow.findViewById(R.id.productVolume)).getText().toString());
		assertEquals("--", ((TextView) adapter.getView(2, null, parent).findViewById(R.id.changeInPercent)).getText().toString());
		// a recycled row shows the turnover of its new entry: none, zero, or a trillion and more in B
		rows.add(new CNWatchlistEntryModel("HKEX", "CHINA MOBILE", "00941", "71", "+0", "0", "0", "0.00"));
		rows.add(new CNWatchlistEntryModel("SHA", "MOUTAI", "600519", "1690", "+0", "0", "100", "2500000000000"));
		String[] shown = {"", "0 ", "2,500B"};
		for (int i = 0; i < 3; i++) {
			// Each call passes fallRow back as the convertView, so its 1.23M text must be
			// replaced. Index 2 is the ICBC row with no turnover, index 3 has 0.00 shown as "0 ",
			// and index 4 has 2,500,000,000,000, which stays in B as 2,500B.
			assertEquals(shown[i], ((TextView) adapter.getView(2 + i, fallRow, parent).findViewById(R.id.productVolume)).getText().toString());
		}
	}
}
