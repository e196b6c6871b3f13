/*
 * Holds one day of a price history as a mutable bean filled through its setters. Date and total
 * have setters only, while the four prices have both getters and setters.
 */
package chart.stock.core.model.history;

/** One day of a price history: its date (yyyyMMdd), prices scaled to ints, and traded total. */
public class HistoryItem {

	private int date;
	private int openPrice;
	private int closePrice;
	private int maxPrice;
	private int minPrice;
	/**
	 * The traded total is a long, so it can hold values beyond the int range the prices use.
	 */
	private long total;

	public void setDate(int date) {
		this.date = date;
	}

	public int getOpenPrice() {
		return openPrice;
	}

	public void setOpenPrice(int openPrice) {
		this.openPrice = openPrice;
	}

	public int getClosePrice() {
		return closePrice;
	}

	public void setClosePrice(int closePrice) {
		this.closePrice = closePrice;
	}

	public int getMaxPrice() {
		return maxPrice;
	}

	public void setMaxPrice(int maxPrice) {
		this.maxPrice = maxPrice;
	}

	public int getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(int minPrice) {
		this.minPrice = minPrice;
	}

	public void setTotal(long total) {
		this.total = total;
	}
}
