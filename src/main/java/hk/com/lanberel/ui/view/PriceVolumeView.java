/*
 * Draws one grey bar per quote across the full width. Each bar's height is that quote's getTotal
 * taken as a share of the largest total.
 */
package hk.com.lanberel.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.quote.model.BasicQuote;

/** The day's traded totals, one bar a time label. */
public class PriceVolumeView extends View {

	private final Paint paint = new Paint();
	private List<BasicQuote> items = new ArrayList<BasicQuote>();

	public PriceVolumeView(Context context) {
		super(context);
		paint.setColor(Color.GRAY);
	}

	public void setPriceVolItems(List<BasicQuote> items) {
		// The list is copied, so the caller's later changes to its own list do not change the
		// bars.
		this.items = new ArrayList<BasicQuote>(items);
	}

	public List<BasicQuote> getPriceVolItems() {
		return items;
	}

	/** Redraws, from any thread. */
	public void refresh() {
		// postInvalidate queues the redraw on the UI thread, so this can be called from a network
		// thread.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The maximum starts at 1, so an empty list or all-zero totals never divide by zero and
		// simply draw flat bars.
		long max = 1;
		for (BasicQuote item : items) {
			max = Math.max(max, item.getTotal());
		}
		// Each bar gets an equal slice: a width of 300 with 3 items gives 100 px each.
		float width = getWidth() / (float) Math.max(items.size(), 1);
		for (int i = 0; i < items.size(); i++) {
			// Bar i spans from i × width + 1 to (i + 1) × width − 1, leaving a 2 px gap, and rises
			// total/max of the view's height.
			canvas.drawRect(i * width + 1, getHeight() - getHeight() * items.get(i).getTotal() / (float) max, (i + 1) * width - 1, getHeight(), paint);
		}
	}
}
