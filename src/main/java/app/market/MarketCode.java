package app.market;

/**
 * Something that belongs to a market: the market bits (0xF000) of its code type.
 */
public interface MarketCode {
	int getMarket();
}
