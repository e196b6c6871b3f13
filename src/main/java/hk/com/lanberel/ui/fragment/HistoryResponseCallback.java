/*
 * Turns a JSON daily-history response into HistoryItem entries on the holder's chart, then redraws
 * the chart. Each price is multiplied by chart.priceScale and truncated to an int. Both network
 * failures and parse errors leave the chart as it was, apart from any items added before the
 * error.
 */
package hk.com.lanberel.ui.fragment;

import java.io.IOException;

import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import chart.stock.core.model.history.HistoryItem;

class HistoryResponseCallback
		implements Callback {

	/**
	 * The holder is shared with the chart fragment. This callback writes historyArray and
	 * currentHistory on it and appends to chart.historyItems.
	 */
	final NewChartFragment.HistoryHolder holder;

	HistoryResponseCallback(NewChartFragment.HistoryHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onFailure(Call call, IOException e) {
	}

	@Override
	public void onResponse(Call call, Response response)
			throws IOException {
		try {
			// The whole body is read and decoded as UTF-8 text, then the "hist" array is taken
			// from it.
			JSONObject json = new JSONObject(new String(response.body().bytes(), "UTF-8"));
			holder.historyArray = json.getJSONArray("hist");
			for (int i = 0; i < holder.historyArray.length(); i++) {
				holder.currentHistory = new HistoryItem();
				holder.currentHistory.setDate(holder.historyArray.getJSONObject(i).getInt("d"));
				holder.currentHistory
						.setOpenPrice((int) (holder.historyArray.getJSONObject(i).getDouble("o") * holder.chart.priceScale));
				holder.currentHistory
						.setClosePrice((int) (holder.historyArray.getJSONObject(i).getDouble("c") * holder.chart.priceScale));
				holder.currentHistory
						.setMaxPrice((int) (holder.historyArray.getJSONObject(i).getDouble("h") * holder.chart.priceScale));
				holder.currentHistory
						.setMinPrice((int) (holder.historyArray.getJSONObject(i).getDouble("l") * holder.chart.priceScale));
				holder.currentHistory
						.setTotal((long) holder.historyArray.getJSONObject(i).getDouble("to"));
				// Items are appended without clearing, so a second response adds to the first.
				holder.chart.historyItems.add(holder.currentHistory);
			}
			// Runs only if every entry parsed. An exception stops the loop and skips the refresh,
			// but the items already appended stay.
			holder.chart.refreshChart();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
