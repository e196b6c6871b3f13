package hk.lanberel.ketradepro.marketinfo.models;

import android.util.Pair;

import hk.lanberel.ketradepro.ui.PropertyKind;

/**
 * One product's quote as the detail screens show it: the depth levels (level 0 the best), the
 * summary figures and the product it is of.
 */
public class Quote {

	/** Depth levels held: the feed's ten queue levels and the one the screens blank after them. */
	public static final int LEVELS = 11;

	public int[] bidBrokers = new int[LEVELS];
	public int[] askBrokers = new int[LEVELS];
	public double[] bidPrices = new double[LEVELS];
	public double[] askPrices = new double[LEVELS];
	public String[] bidVolumes = new String[LEVELS];
	public String[] askVolumes = new String[LEVELS];
	/** Issued shares; market cap is the last price times it. */
	public long isc;
	public String market;
	public double low, high, open, close, p_e, yield, spreadUp, spreadDown;
	public double month1Low, month1High, week52Low, week52High;
	public double i_v, e_price, egRatio, callPrice;
	public String lot;
	public int daysToExp;
	public boolean isQuoteLocal;

	private final Stock stock = new Stock();
	private String name;
	private String ccy;
	private String turnover = "";
	private String volume = "";
	private String marketCap = "";

	/** The product a quote is of. */
	public static class Stock {
		private String code;
		private String exchangeCode;

		public String getCode() {
			return code;
		}

		public String getExchangeCode() {
			return exchangeCode;
		}

		public void setExchangeCode(String exchangeCode) {
			this.exchangeCode = exchangeCode;
		}
	}

	/** Two properties shown side by side in one row of the quote detail list. */
	public static class PropertyPair extends Pair<PropertyKind, PropertyKind> {
		public PropertyPair(PropertyKind first, PropertyKind second) {
			super(first, second);
		}
	}

	public Stock getStock() {
		return stock;
	}

	public String getCode() {
		return stock.code;
	}

	public void setCode(String code) {
		stock.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCCY() {
		return ccy;
	}

	public void setCCY(String ccy) {
		this.ccy = ccy;
	}

	public String getTurnover() {
		return turnover;
	}

	public void setTurnover(String turnover) {
		this.turnover = turnover;
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public String getMarketCap() {
		return marketCap;
	}

	public void setMarketCap(String marketCap) {
		this.marketCap = marketCap;
	}

	public String bidVolumeAt(int level) {
		return bidVolumes[level];
	}

	public String askVolumeAt(int level) {
		return askVolumes[level];
	}
}
