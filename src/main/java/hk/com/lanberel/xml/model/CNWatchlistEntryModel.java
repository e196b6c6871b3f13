/*
 * Holds one watchlist row for display: the full constructor and set fill every field, the short
 * constructor only name, code, percent change and exchange, and getters read them back.
 */
package hk.com.lanberel.xml.model;

/**
 * A watchlist row as the CN watchlist shows it.
 */
public class CNWatchlistEntryModel {

	public String exchange_code;
	public String product_name;
	public String product_code;
	/**
	 * A row built by the short constructor keeps "--" for price and value change, while volume and
	 * turnover stay null.
	 */
	String nominal = "--";
	String changeInPercent = "--";
	String changeInValue = "--";
	String volume;
	String turnover;

	public CNWatchlistEntryModel(String exchange_code, String product_name, String product_code, String nominal,
			String changeInPercent, String changeInValue, String volume, String turnover) {
		set(exchange_code, product_name, product_code, nominal, changeInPercent, changeInValue, volume, turnover);
	}

	/**
	 * The argument order differs from the full constructor: name, code, percent, then exchange.
	 */
	public CNWatchlistEntryModel(String product_name, String product_code, String changeInPercent, String exchange_code) {
		this.product_name = product_name;
		this.product_code = product_code;
		this.changeInPercent = changeInPercent;
		this.exchange_code = exchange_code;
	}

	/**
	 * Overwrites all eight fields, so a null argument replaces a "--" default with null.
	 */
	public void set(String exchange_code, String product_name, String product_code, String nominal,
			String changeInPercent, String changeInValue, String volume, String turnover) {
		this.exchange_code = exchange_code;
		this.product_name = product_name;
		this.product_code = product_code;
		this.nominal = nominal;
		this.changeInPercent = changeInPercent;
		this.changeInValue = changeInValue;
		this.volume = volume;
		this.turnover = turnover;
	}

	public String getExchangeCode() {
		return exchange_code;
	}

	public String getProductName() {
		return product_name;
	}

	public String getProductCode() {
		return product_code;
	}

	public String getProductPrice() {
		return nominal;
	}

	public String getChangeInPercent() {
		return changeInPercent;
	}

	public String getChangeInValue() {
		return changeInValue;
	}

	public String getProduct_turnover() {
		return turnover;
	}
}
