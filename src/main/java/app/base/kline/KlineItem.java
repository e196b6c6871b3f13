/*
 * Holds one K-line bar's high, low and close as floats, fixed at construction; nothing checks
 * them, so a low above the high is kept as given.
 */
package app.base.kline;

/**
 * One K-line bar: high, low and close.
 */
public class KlineItem {
	private final float maxPrice;
	private final float minPrice;
	private final float closePrice;

	public KlineItem(float maxPrice, float minPrice, float closePrice) {
		this.maxPrice = maxPrice;
		this.minPrice = minPrice;
		this.closePrice = closePrice;
	}

	public float getMaxPrice() {
		return maxPrice;
	}

	public float getMinPrice() {
		return minPrice;
	}

	public float getClosePrice() {
		return closePrice;
	}
}
