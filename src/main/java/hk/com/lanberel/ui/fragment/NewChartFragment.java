package hk.com.lanberel.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

import app.quote.CodeInfo;
import app.quote.model.BasicQuote;
import chart.stock.core.model.history.HistoryItem;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.manager.WebRequestManager;
import hk.com.lanberel.ui.BaseFragment;
import hk.com.lanberel.ui.model.SelectedProduct;
import hk.com.lanberel.ui.view.PriceChartView;
import hk.com.lanberel.ui.view.PriceVolumeView;
import hk.com.lanberel.xml.model.LanberelStock;

/**
 * The day's price chart over its volume bars for one product, from the web service's chart data
 * ("hist": the daily history, "ohlc": the day's prices at each time label).
 */
public class NewChartFragment extends BaseFragment {

	/** The times of the day's chart, half an hour apart. */
	public static String[] timeLabels = {"09:30", "10:00", "10:30", "11:00", "11:30", "12:00", "12:30", "13:00",
			"13:30", "14:00", "14:30", "15:00", "15:30", "16:00"};

	/** The days of the history reply asked for last. */
	History history;
	BasicQuote currentQuote;
	PriceVolumeView priceVolumeView;
	PriceChartView priceChart;
	LanberelStock stock;
	Object indexValues;
	Object indexData;
	final Handler handler = new Handler(Looper.getMainLooper());

	/** The days of one "hist" reply, and what shows them once they are all in. */
	abstract static class History {
		/** History prices are held as ints of this many parts a unit. */
		int priceScale = 1000;
		final List<HistoryItem> historyItems = new ArrayList<HistoryItem>();

		/** Asks the web service for the product's daily history, to be read into this one. */
		History load(String exchange, String code) {
			WebRequestManager.getInstance().sendRequest(String.format(ExtendedApplication.chartDataUrlFormat, "hist", exchange, code),
					new HistoryResponseCallback(new HistoryHolder(this)));
			return this;
		}

		/** Called on the reply's thread once its days are in. */
		abstract void refreshChart();
	}

	/** What a history reply is read into. */
	static class HistoryHolder {
		final History chart;
		JSONArray historyArray;
		HistoryItem currentHistory;

		HistoryHolder(History chart) {
			this.chart = chart;
		}
	}

	/** What a price-and-volume reply is read into. */
	static class PriceVolumeHolder {
		final NewChartFragment chart;
		final List<BasicQuote> items = new ArrayList<BasicQuote>();

		PriceVolumeHolder(NewChartFragment chart) {
			this.chart = chart;
		}
	}

	public static NewChartFragment newInstance(boolean landscape, String code, String exchange, boolean isUS) {
		NewChartFragment fragment = new NewChartFragment();
		Bundle args = new Bundle();
		args.putBoolean("landscape", landscape);
		args.putString("code", code);
		args.putString("exchange", exchange);
		args.putBoolean("isUS", isUS);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String code = getArguments().getString("code");
		String name = SelectedProduct.getInstance().getProduct_name();
		stock = new LanberelStock(new CodeInfo(code, 0));
		stock.setStockName(name != null ? name : code);
		stock.setExchange(getArguments().getString("exchange"));
		priceChart = new PriceChartView(getActivity());
		priceVolumeView = new PriceVolumeView(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(priceChart, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 3));
		layout.addView(priceVolumeView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		return layout;
	}

	/** Asks the web service for the product's history and the day's prices again. */
	public void reloadChart() {
		if (priceChart == null) {
			return;
		}
		String exchange = getArguments().getString("exchange");
		String code = getArguments().getString("code");
		// each reply fills its own days, so one superseded by this reload is not mixed in
		history = new History() {
			@Override
			void refreshChart() {
				NewChartFragment.this.refreshChart(this);
			}
		}.load(exchange, code);
		WebRequestManager.getInstance().sendRequest(String.format(ExtendedApplication.chartDataUrlFormat, "ohlc", exchange, code),
				new PriceVolumeResponseCallback(new PriceVolumeHolder(this)));
	}

	/** Redraws the chart on the main thread once a history has arrived, its last close the previous close. */
	void refreshChart(final History reply) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!reply.historyItems.isEmpty()) {
					priceChart.setPrevClose(reply.historyItems.get(reply.historyItems.size() - 1).getClosePrice() / (double) reply.priceScale);
				}
				priceChart.invalidate();
			}
		});
	}
}
