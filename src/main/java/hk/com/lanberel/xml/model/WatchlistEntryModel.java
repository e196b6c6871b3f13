/*
 * Holds a watchlist product whose quote strings are set from outside; calcuate derives the signed
 * change texts from nominal and prev_close and has to be called again after either changes.
 */
package hk.com.lanberel.xml.model;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * A product on a watchlist with its latest quote fields.
 */
public class WatchlistEntryModel {

	public String exchange_code;
	public String product_code;
	public String product_name;
	public String nominal;
	public String prev_close;
	public String volume;
	public String turnover;
	public double changesInPercent;
	public String changesInPercentStr = "--";
	public String changesInValueStr = "--";

	public WatchlistEntryModel(String exchange_code, String product_code, String product_name) {
		this.exchange_code = exchange_code;
		this.product_code = product_code;
		this.product_name = product_name;
	}

	public String getProductCode() {
		return product_code;
	}

	public String getExchangeCode() {
		return exchange_code;
	}

	/** The change from the previous close, signed, in value and in percent; "--" without both prices. */
	public void calcuate() {
		try {
			BigDecimal last = new BigDecimal(nominal);
			BigDecimal prev = new BigDecimal(prev_close);
			BigDecimal change = last.subtract(prev);
			// Percent is the change times 100 over the previous close, rounded half up to two
			// places: nominal 10.5 and prev_close 10 give change 0.5 and 5.00.
			changesInPercent = change.multiply(BigDecimal.valueOf(100)).divide(prev, 2, RoundingMode.HALF_UP).doubleValue();
			// Zero counts as a rise, so an unchanged price shows "+0" for both texts.
			String sign = change.signum() < 0 ? "" : "+";
			changesInValueStr = sign + new DecimalFormat("0.###").format(change);
			changesInPercentStr = sign + new DecimalFormat("0.##").format(changesInPercent);
		} catch (RuntimeException e) {
			changesInPercent = 0;
			changesInValueStr = "--";
			changesInPercentStr = "--";
		}
	}
}
