/*
 * Robolectric tests for QuotePropertyAdapter, which shows a list of property pairs as rows of two
 * name and value cells. Each test builds a Quote with a few fields set, calls getView for every
 * row and compares the four texts of each row. The AppSettings singleton flags abbreviated and
 * phillipLogic change the formatting, so reset clears them after each test. The tests cover plain
 * formats, large-font wrapping, abbreviation and zero rules, US quotes, and quotes that are null,
 * local or have a blank code.
 */
package hk.lanberel.ketradepro.ui.quote;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import hk.com.lanberel.htf.trade1.R;
import hk.lanberel.ketradepro.marketinfo.models.Quote;
import hk.lanberel.ketradepro.ui.AppSettings;
import hk.lanberel.ketradepro.ui.ColorTheme;
import hk.lanberel.ketradepro.ui.PropertyKind;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class QuotePropertyAdapterTest {

	/**
	 * This is the parent of every getView call. Rows are inflated anew each time, since
	 * convertView is null.
	 */
	private final ListView parent = new ListView(RuntimeEnvironment.getApplication());

	@After
	public void reset() {
		AppSettings.getInstance().abbreviated = false;
		AppSettings.getInstance().phillipLogic = false;
	}

	private static Quote quote(String exchange) {
		Quote quote = new Quote();
		quote.setCode("00700");
		quote.getStock().setExchangeCode(exchange);
		// Low, high, turnover and the first bid price and volume are set. P/E, market cap and
		// yield stay unset, which the zero rules act on.
		quote.low = 1.5;
		quote.high = 2.25;
		quote.setTurnover("1234567");
		quote.bidPrices[0] = 385.9;
		quote.bidVolumes[0] = "300";
		return quote;
	}

	/** The name and value texts of each row: {name1, value1, name2, value2}. */
	private static String[][] rows(QuotePropertyAdapter adapter, ListView parent) {
		String[][] texts = new String[adapter.getCount()][];
		for (int i = 0; i < texts.length; i++) {
			View row = adapter.getView(i, null, parent);
			texts[i] = new String[]{text(row, R.id.name1_textview), text(row, R.id.value1_textview), text(row, R.id.name2_textview), text(row, R.id.value2_textview)};
		}
		return texts;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private QuotePropertyAdapter adapter(Quote quote) {
		// Three rows: low/high with P/E, turnover with bid 1, and market cap with yield.
		return new QuotePropertyAdapter(quote, Arrays.asList(new Quote.PropertyPair(PropertyKind.LOW_HIGH, PropertyKind.P_E),
				new Quote.PropertyPair(PropertyKind.TURNOVER, PropertyKind.BID1_PRICE_VOL),
				new Quote.PropertyPair(PropertyKind.MARKET_CAP, PropertyKind.YIELD)));
	}

	@Test
	public void plainFormats() {
		QuotePropertyAdapter adapter = adapter(quote("HKEX"));
		String[][] rows = rows(adapter, parent);
		// Prices take two decimals, and the unset P/E shows "0.00".
		assertEquals(Arrays.asList("Low/High", "1.50/2.25", "P/E", "0.00"), Arrays.asList(rows[0]));
		assertEquals(Arrays.asList("Turnover", "1234567", "Bid", "385.90(300)"), Arrays.asList(rows[1]));
		// The unset market cap is blank, while the unset yield still shows "0.00%".
		assertEquals(Arrays.asList("Market cap", "", "Yield", "0.00%"), Arrays.asList(rows[2]));
		View bidRow = adapter.getView(1, null, parent);
		// The bid value takes the current colour theme's bid colour.
		assertEquals(ColorTheme.current().bidColor, ((TextView) bidRow.findViewById(R.id.value2_textview)).getCurrentTextColor());

		adapter.setIsLargeFont(true);
		// Large font breaks low/high after the slash with a CRLF.
		assertEquals("1.50/\r\n2.25", rows(adapter, parent)[0][1]);
	}

	@Test
	public void abbreviationAndZeroRules() {
		AppSettings.getInstance().abbreviated = true;
		AppSettings.getInstance().phillipLogic = true;
		String[][] rows = rows(adapter(quote("HKEX")), parent);
		// With both flags set, the unset P/E, market cap and yield show "N/A", and turnover
		// 1,234,567 becomes "1.23M".
		assertEquals("N/A", rows[0][3]);
		assertEquals("1.23M", rows[1][1]);
		assertEquals("N/A", rows[2][1]);
		assertEquals("N/A", rows[2][3]);
		// US quotes with abbreviation show "--" for P/E and yield
		rows = rows(adapter(quote("US")), parent);
		assertEquals("--", rows[0][3]);
		assertEquals("--", rows[2][3]);
		// Without a quote the cells are blank.
		assertEquals(Arrays.asList("", "", "", ""), Arrays.asList(rows(adapter(null), parent)[0]));
		// Below 1000 the number comes back with a trailing space and no unit, while 1500 becomes
		// "1.5K".
		assertEquals("999 ", QuotePropertyAdapter.formatLargeNumber(999));
		assertEquals("1.5K", QuotePropertyAdapter.formatLargeNumber(1500));
	}

	@Test
	public void localOrCodelessQuotes() {
		Quote local = quote("HKEX");
		local.isQuoteLocal = true;
		// A local quote keeps the names but shows "--" for its values.
		assertEquals(Arrays.asList("Low/High", "--", "P/E", "--"), Arrays.asList(rows(adapter(local), parent)[0]));
		Quote codeless = quote("HKEX");
		codeless.setCode(" ");
		// A blank code empties every cell, names included, just as a null quote does.
		assertEquals(Arrays.asList("", "", "", ""), Arrays.asList(rows(adapter(codeless), parent)[0]));
	}
}
