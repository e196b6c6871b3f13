package hk.lanberel.ketradepro;

import java.util.Arrays;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.store.WatchlistStore;
import hk.com.lanberel.xml.model.WatchlistEntryModel;

/** Adds products to the watchlists of WatchlistStore: a product goes to its exchange's list (SZA's, which the SHA page shows), else to "OTHER". */
public class WatchlistManager {

	private static final WatchlistManager instance = new WatchlistManager();

	public static WatchlistManager getWrapperInstance() {
		return instance;
	}

	/** Adds the product once; the context and listener are not needed here. */
	public void addToWatchlist(Object context, String exchangeCode, String productCode, String productName, Object listener) {
		String list = Arrays.asList(ExtendedApplication.watchlistExchanges).contains(exchangeCode) || exchangeCode.equals("SZA") ? exchangeCode : "OTHER";
		WatchlistStore.Watchlist watchlist = WatchlistStore.getInstance().getWatchlist(list);
		for (WatchlistEntryModel entry : watchlist.item) {
			if (entry.exchange_code.equals(exchangeCode) && entry.product_code.equals(productCode)) {
				return;
			}
		}
		watchlist.item.add(new WatchlistEntryModel(exchangeCode, productCode, productName));
	}
}
