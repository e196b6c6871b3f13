/*
 * Draws the day's intraday price line. Its setters fill the price list, time labels, low, high,
 * previous close and name; they do not redraw, so the caller must invalidate. onDraw draws the
 * name at the top left, a grey line at the previous close when it is above 0, and a blue line
 * through the prices. The vertical scale runs from the lowest to the highest of the low, high and
 * previous close. The horizontal spacing comes from the number of time labels, not from the number
 * of prices.
 */
package hk.com.lanberel.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;

import app.quote.CodeInfo;
import hk.com.lanberel.xml.model.LanberelStock;

/**
 * The day's price line between its low and high, one point a time label, with the stock's name and
 * a grey line at the previous close, within the range drawn.
 */
public class PriceChartView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * All three start at 0. A previous close of 0 or less counts as missing in onDraw.
	 */
	private double minPrice, maxPrice, prevClose;
	private ArrayList<String> timeArray = new ArrayList<String>();
	private ArrayList<Double> priceArray = new ArrayList<Double>();
	private LanberelStock stock;
	private String stockName;
	private PriceVolumeView priceVolumeView;

	public PriceChartView(Context context) {
		super(context);
		// The text size is 24 px; this matches the 24 px baseline of the name and the 32 px kept
		// clear at the top in y.
		paint.setTextSize(24);
	}

	public void setMinPrice(double minPrice) {
		this.minPrice = minPrice;
	}

	public void setMaxPrice(double maxPrice) {
		this.maxPrice = maxPrice;
	}

	public void setPrevClose(double prevClose) {
		this.prevClose = prevClose;
	}

	public double getPrevClose() {
		return prevClose;
	}

	public void setTimeArray(ArrayList<String> timeArray) {
		this.timeArray = timeArray;
	}

	public void setPriceArray(ArrayList<Double> priceArray) {
		this.priceArray = priceArray;
	}

	public ArrayList<Double> getPriceArray() {
		return priceArray;
	}

	public void setStock(LanberelStock stock) {
		this.stock = stock;
	}

	/** The stock's name over the chart; the index figures are not drawn. */
	public void setStockInfo(Object indexValues, Object indexData, String stockName) {
		// Only the name is kept; the index values and index data are ignored.
		this.stockName = stockName;
	}

	/** The volume view under this chart, for the same product. */
	public void attachPriceVolumeView(PriceVolumeView priceVolumeView, CodeInfo codeInfo) {
		this.priceVolumeView = priceVolumeView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(Color.DKGRAY);
		if (stockName != null) {
			canvas.drawText(stockName, 4, 24, paint);
		}
		// The number of slots is the count of time labels, but never below 2, so x never divides
		// by zero. With 5 labels and 3 prices, the line fills only the first half of the width.
		int points = Math.max(timeArray.size(), 2);
		// Low takes in the previous close only when it is above 0. High always does, which makes
		// no difference while maxPrice is positive.
		double low = prevClose > 0 ? Math.min(minPrice, prevClose) : minPrice, high = Math.max(maxPrice, prevClose);
		// A flat day, or one with no data, gets a range of 1 so that y never divides by zero.
		double range = high > low ? high - low : 1;
		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(1);
		if (prevClose > 0) {
			canvas.drawLine(0, y(prevClose, low, range), getWidth(), y(prevClose, low, range), paint);
		}
		paint.setColor(Color.BLUE);
		paint.setStrokeWidth(3);
		// The loop starts at 1 and joins each price to the one before it, so fewer than two prices
		// draw nothing.
		for (int i = 1; i < priceArray.size(); i++) {
			canvas.drawLine(x(i - 1, points), y(priceArray.get(i - 1), low, range), x(i, points), y(priceArray.get(i), low, range), paint);
		}
	}

	private float x(int i, int points) {
		// The slot is spread over the width: a width of 400 with 5 points puts slot 2 at 200.
		return getWidth() * i / (float) (points - 1);
	}

	private float y(double price, double low, double range) {
		// Low maps to the bottom edge and high to 32 px below the top. For a height of 232, low 10
		// and range 5, a price of 12.5 maps to 232 - 0.5 × 200 = 132.
		return (float) (getHeight() - (price - low) / range * (getHeight() - 32));
	}
}
