/*
 * Keeps one market's holdings list current while the page is shown. onShow makes this page the
 * session's reply callback and asks for the portfolio, and onHide clears that callback. Each
 * portfolio reply is filtered to the market named in the "currentMarket" argument, turned into
 * CNTradeInfoModel rows and handed to the adapter. The footer then gets the reply's last-updated
 * text. Other reply types are ignored, and onMessageReceived uses the list and footer views that
 * onCreateView sets.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.network.ApiConnection;
import hk.com.lanberel.network.AppDataStore;
import hk.com.lanberel.network.ResponseCallback;
import hk.com.lanberel.network.SessionManager;
import hk.com.lanberel.ui.BaseFragment;
import hk.com.lanberel.ui.adapter.CNTradeInfoAdapter;
import hk.com.lanberel.util.LanguageManager;
import hk.com.lanberel.xml.model.CNTradeInfoModel;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.portfolio_response;
import hk.com.lanberel.xml.model.portfolio_response_product;

import java.util.ArrayList;

/**
 * The holdings page of a market on the trade detail screen: its positions from the portfolio
 * reply, one CNTradeInfoAdapter row each. Asks for the portfolio each time it is shown.
 */
public class HoldingFragment extends BaseFragment implements ResponseCallback {

	/**
	 * Created with the fragment rather than the view, so the same adapter and its rows are
	 * attached to each new ListView that onCreateView inflates.
	 */
	protected CNTradeInfoAdapter adapter = new CNTradeInfoAdapter();
	protected ListView listView;
	private TextView timeUpdateText;

	/**
	 * The market goes into the arguments as "currentMarket", which each reply reads back to choose
	 * its rows.
	 */
	public static Fragment newInstance(String market) {
		HoldingFragment fragment = new HoldingFragment();
		Bundle args = new Bundle();
		args.putString("currentMarket", market);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_cn_trade_info_detail, container, false);
		((TextView) view.findViewById(R.id.infoTextView1)).setText(R.string.CN_trade_holding_title1);
		((TextView) view.findViewById(R.id.infoTextView2)).setText(R.string.CN_trade_holding_title2);
		((TextView) view.findViewById(R.id.infoTextView3)).setText(R.string.CN_trade_holding_title3);
		((TextView) view.findViewById(R.id.infoTextView4)).setText(R.string.CN_trade_holding_title4);
		((TextView) view.findViewById(R.id.rightFooterBarTimeTextView)).setText(R.string.disclaimer_providedby_lanberel);
		timeUpdateText = (TextView) view.findViewById(R.id.timeUpdateTextView);
		listView = (ListView) view.findViewById(R.id.infoListView);
		listView.setAdapter(adapter);
		return view;
	}

	@Override
	public void onShow() {
		// The callback is set before the request, so the portfolio reply is delivered to this
		// page.
		SessionManager.getInstance().setCallback(this);
		AppDataStore.getInstance().requestPortfolio();
	}

	@Override
	public void onHide() {
		// Once cleared, replies that arrive after the page is hidden are not handled here.
		SessionManager.getInstance().setCallback(null);
	}

	/** Shows the portfolio's positions of this page's market, or of the markets under "OTHER". */
	@Override
	public void onMessageReceived(ApiConnection source, XMLApiResponseMessage response, int type) {
		if (!(response instanceof portfolio_response)) {
			return;
		}
		// Without a "currentMarket" argument the market is taken as the empty string.
		String market = getArguments().getString("currentMarket", "");
		ArrayList<CNTradeInfoModel> positions = new ArrayList<CNTradeInfoModel>();
		// Each product is copied field by field, except its qty, which becomes the row's
		// position_amount.
		for (portfolio_response_product product : ((portfolio_response) response).product) {
			if (SessionManager.getInstance().isOnMarketTab(market, product.exchange_code)) {
				CNTradeInfoModel position = new CNTradeInfoModel();
				position.product_code = product.product_code;
				position.exchange = product.exchange_code;
				position.product_name = product.product_name;
				position.currency = product.currency;
				position.market_value = product.market_value;
				position.profit_amount = product.profit_amount;
				position.profit_ratio = product.profit_ratio;
				position.position_amount = product.qty;
				position.cost_price = product.cost_price;
				position.current_price = product.current_price;
				positions.add(position);
			}
		}
		// The row list is replaced whole on every reply, so a reply with no product on this
		// market's tab leaves the list empty.
		adapter.setDataObject(positions);
		adapter.notifyDataSetChanged();
		// The footer reads as the localized last-updated label, a space, then the reply's
		// __lastUpdated value.
		timeUpdateText.setText(String.format("%s %s",
				LanguageManager.getInstance().getString(R.string.footer_lastupdated_text), response.__lastUpdated));
	}
}
