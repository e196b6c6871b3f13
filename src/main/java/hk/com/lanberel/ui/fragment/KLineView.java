package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import chart.stock.core.model.history.HistoryItem;
import hk.com.lanberel.util.ColorThemeManager;

/**
 * The K-line tab's chart: one candle a day across the width, a high-low line through an open-close
 * body, in the rise colour on a day that closes at or above its open and the fall colour otherwise.
 */
class KLineView extends View {

	private final Paint paint = new Paint();
	private final int[] colors;
	List<HistoryItem> days = new ArrayList<HistoryItem>();

	KLineView(Activity activity) {
		super(activity);
		colors = ColorThemeManager.getInstance().getRiseFallColors(activity);
		paint.setStrokeWidth(2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int low = Integer.MAX_VALUE, high = 0;
		for (HistoryItem day : days) {
			low = Math.min(low, day.getMinPrice());
			high = Math.max(high, day.getMaxPrice());
		}
		float width = getWidth() / (float) Math.max(days.size(), 1), scale = getHeight() / (float) Math.max(high - low, 1);
		for (int i = 0; i < days.size(); i++) {
			HistoryItem day = days.get(i);
			float x = (i + 0.5f) * width;
			paint.setColor(colors[day.getClosePrice() >= day.getOpenPrice() ? 0 : 1]);
			canvas.drawLine(x, (high - day.getMaxPrice()) * scale, x, (high - day.getMinPrice()) * scale, paint);
			canvas.drawRect(x - width / 3, (high - Math.max(day.getOpenPrice(), day.getClosePrice())) * scale,
					x + width / 3, (high - Math.min(day.getOpenPrice(), day.getClosePrice())) * scale + 1, paint);
		}
	}
}
