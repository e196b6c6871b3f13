package hk.com.lanberel.store;

/**
 * Market display settings.
 */
public class MarketStore {

	private static final MarketStore instance = new MarketStore();

	/** Set where the HKEX quote time may not be shown. */
	public boolean hideHkexTime;

	public static MarketStore getInstance() {
		return instance;
	}

	public boolean shouldHideHkexTime() {
		return hideHkexTime;
	}
}
