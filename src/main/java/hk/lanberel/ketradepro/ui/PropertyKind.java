package hk.lanberel.ketradepro.ui;

/** A figure of a quote that the quote detail list can show. */
public enum PropertyKind {
	LOW_HIGH, OPEN_CLOSE, CLOSE_OPEN, P_E, YIELD, WEEK52_LOW_HIGH, MONTH1_LOW_HIGH,
	TURNOVER, VOL, LOT, CCY, SPREAD,
	BID1_PRICE_VOL, ASK1_PRICE_VOL, BID1_PRICE, ASK1_PRICE,
	WEEK52_LOW, WEEK52_HIGH, MONTH1_LOW, MONTH1_HIGH, MARKET_CAP,
	I_V, E_PRICE, DAYS_TO_EXP, EG_RATIO, CALL_PRICE
}
