/*
 * Keeps summary figures for a quote and shows them as a list of property pairs. A caller first
 * stores the figures with setQuoteSummary or setQuoteDetails, then calls setCurrentQuote. That
 * call writes the stored figures onto the given Quote and hands it and the row layout to the
 * adapter. Details add a P/E and yield row.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hk.lanberel.ketradepro.marketinfo.models.Quote;
import hk.lanberel.ketradepro.ui.PropertyKind;
import hk.lanberel.ketradepro.ui.quote.QuotePropertyAdapter;

/**
 * The market detail screen's drop-down summary: market cap, lot, spreads, P/E and yield (global
 * markets), month and 52-week ranges and the best bid and ask, two a row.
 */
public class DropDownFragment extends Fragment {

	/**
	 * Starts with an empty Quote and an empty row list; rows appear on the first setCurrentQuote.
	 */
	private final QuotePropertyAdapter adapter = new QuotePropertyAdapter(new Quote(), new ArrayList<Quote.PropertyPair>());
	private String marketCap, lotSize;
	/**
	 * Boxed so that null can mean unset; setCurrentQuote turns null into 0.
	 */
	private Double askRate, bidRate, pe, yield;
	/**
	 * Whether the P/E and yield row is shown. setQuoteDetails sets it and setQuoteSummary clears
	 * it.
	 */
	private boolean details;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(getActivity());
		list.setAdapter(adapter);
		return list;
	}

	public void setQuoteDetails(String marketCap, String lotSize, Double askRate, Double bidRate, Double pe, Double yield, String exchange) {
		// setQuoteSummary clears details, so the flag is set only after that call; in the other
		// order the flag would be lost.
		setQuoteSummary(marketCap, lotSize, askRate, bidRate);
		this.pe = pe;
		this.yield = yield;
		details = true;
	}

	public void setQuoteSummary(String marketCap, String lotSize, Double askRate, Double bidRate) {
		this.marketCap = marketCap;
		this.lotSize = lotSize;
		this.askRate = askRate;
		this.bidRate = bidRate;
		// A summary set after details hides the P/E row but leaves the old pe and yield stored.
		details = false;
	}

	/** Shows the quote with the figures set last. */
	public void setCurrentQuote(Quote quote) {
		// The given quote is changed in place before it is passed to the adapter.
		quote.setMarketCap(marketCap);
		quote.lot = lotSize;
		// For example, a null askRate gives spreadUp 0, and an askRate of 0.5 gives 0.5.
		quote.spreadUp = askRate == null ? 0 : askRate;
		quote.spreadDown = bidRate == null ? 0 : bidRate;
		quote.p_e = pe == null ? 0 : pe;
		quote.yield = yield == null ? 0 : yield;
		// Arrays.asList gives a fixed-size list, so it is wrapped in an ArrayList to allow the
		// insert below.
		List<Quote.PropertyPair> rows = new ArrayList<Quote.PropertyPair>(Arrays.asList(
				new Quote.PropertyPair(PropertyKind.MARKET_CAP, PropertyKind.LOT),
				new Quote.PropertyPair(PropertyKind.SPREAD, PropertyKind.CCY),
				new Quote.PropertyPair(PropertyKind.MONTH1_LOW_HIGH, PropertyKind.WEEK52_LOW_HIGH),
				new Quote.PropertyPair(PropertyKind.BID1_PRICE_VOL, PropertyKind.ASK1_PRICE_VOL)));
		// Inserted at index 2, so with details the rows are cap/lot, spread/currency, P/E/yield,
		// month/52-week and bid/ask.
		if (details) {
			rows.add(2, new Quote.PropertyPair(PropertyKind.P_E, PropertyKind.YIELD));
		}
		adapter.updateQuote(quote, rows);
	}
}
