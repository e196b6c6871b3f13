/*
 * Keeps one watchlist per exchange code in a map and creates each list the first time it is asked
 * for. The singleton is built lazily, and building it seeds the lists from the default_watchlist
 * rows.
 */
package hk.com.lanberel.store;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.xml.model.WatchlistEntryModel;

/**
 * The watchlists, one a market, first filled from the array resource default_watchlist
 * ("exchange,code,name" a row).
 */
public class WatchlistStore {

	/** One market's watchlist. */
	public static class Watchlist {
		public List<WatchlistEntryModel> item = new ArrayList<WatchlistEntryModel>();
	}

	private static WatchlistStore instance;

	private final HashMap<String, Watchlist> watchlists = new HashMap<String, Watchlist>();

	public static synchronized WatchlistStore getInstance() {
		if (instance == null) {
			instance = new WatchlistStore();
			for (String row : ExtendedApplication.getAppContext().getResources().getStringArray(R.array.default_watchlist)) {
				// In a row "A,B,C", the exchange "A" picks the list and also becomes the entry's
				// exchange. A row with fewer than three fields throws.
				String[] fields = row.split(",");
				instance.getWatchlist(fields[0]).item.add(new WatchlistEntryModel(fields[0], fields[1], fields[2]));
			}
		}
		return instance;
	}

	public ArrayList<String> getExchangeInWatchlist() {
		return new ArrayList<String>(Arrays.asList(ExtendedApplication.watchlistExchanges));
	}

	public synchronized Watchlist getWatchlist(String exchangeCode) {
		Watchlist watchlist = watchlists.get(exchangeCode);
		// An unknown exchange gets an empty list that is stored, so later calls return that same
		// object.
		if (watchlist == null) {
			watchlist = new Watchlist();
			watchlists.put(exchangeCode, watchlist);
		}
		return watchlist;
	}
}
