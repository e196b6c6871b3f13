package hk.com.lanberel.ui.fragment;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

import hk.lanberel.ketradepro.common.util.AppContext;
import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.network.ApiConnection;
import hk.com.lanberel.network.AppDataStore;
import hk.com.lanberel.network.ErrorInfo;
import hk.com.lanberel.network.ResponseCallback;
import hk.com.lanberel.network.SessionManager;
import hk.com.lanberel.service.MessageCallback;
import hk.com.lanberel.service.ProductTags;
import hk.com.lanberel.service.QuoteSubscriber;
import hk.com.lanberel.ui.BaseFragment;
import hk.com.lanberel.ui.activity.CNTradeDetailActivity;
import hk.com.lanberel.ui.model.SelectedProduct;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.portfolio_response;
import hk.com.lanberel.xml.model.portfolio_response_product;

/**
 * The trade page of a market on the trade detail screen: the order entry over the quote table of
 * the market given in "currentMarket" (its containers tradeInputContainer and quoteTableContainer,
 * the bid and ask tables of the product's quote).
 * On show, and on "CNReloadStock" from the order entry, it loads the SelectedProduct of its
 * market into the order entry: its quote from the feed, and the account's cash and holdings.
 */
public class TradeQueryFragment extends BaseFragment implements ResponseCallback, MessageCallback {

	private CNTradeInputFragment input = new CNTradeInputFragment();
	private final QuoteTableFragment bidTable = QuoteTableFragment.newInstance("bid");
	private final QuoteTableFragment askTable = QuoteTableFragment.newInstance("ask");
	private String exchangeCode;
	private String productCode;
	private ArrayList<portfolio_response_product> holdings;
	private boolean loaded;
	/** The product the order entry was last set to, so a new show keeps the order being entered; null until it is named. */
	private String inputProduct;

	private final BroadcastReceiver stockReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (isPageVisible() && getArguments().getString("currentMarket").equals(intent.getStringExtra("currentMarket"))) {
				load(true);
			}
		}
	};

	public static Fragment newInstance(String market, int initTab) {
		TradeQueryFragment fragment = new TradeQueryFragment();
		Bundle args = new Bundle();
		args.putString("currentMarket", market);
		args.putInt("initTab", initTab);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.view_cn_trade_query, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Fragment restored = getChildFragmentManager().findFragmentById(R.id.tradeInputContainer);
		if (restored instanceof CNTradeInputFragment) {
			input = (CNTradeInputFragment) restored;
		} else if (hostsInput()) {
			input.setArguments(getArguments());
			getChildFragmentManager().beginTransaction().add(R.id.tradeInputContainer, input).commit();
		}
		if (!bidTable.isAdded()) {
			getChildFragmentManager().beginTransaction().add(R.id.quoteTableContainer, bidTable)
					.add(R.id.quoteTableContainer, askTable).commit();
		}
		AppContext.getGlobalContext().registerReceiver(stockReceiver, new IntentFilter("CNReloadStock"), Context.RECEIVER_NOT_EXPORTED);
	}

	@Override
	public void onDestroyView() {
		AppContext.getGlobalContext().unregisterReceiver(stockReceiver);
		super.onDestroyView();
	}

	@Override
	public void onShow() {
		if (hostsInput()) {
			load(false);
		}
	}

	/**
	 * Takes the replies, asks for the cash and holdings and, for the product picked on this page or
	 * selected in this market, its quote.
	 */
	private void load(boolean picked) {
		SessionManager.getInstance().setCallback(this);
		exchangeCode = SelectedProduct.getInstance().getExchange_code();
		productCode = SelectedProduct.getInstance().getProduct_code();
		loaded = false;
		holdings = null;
		if (exchangeCode != null && productCode != null && (picked || (exchangeCode + " " + productCode).equals(inputProduct)
				|| SessionManager.getInstance().isOnMarketTab(getArguments().getString("currentMarket"), exchangeCode))) {
			if (!(exchangeCode + " " + productCode).equals(inputProduct)) {
				// A picked product comes with its name; another gets it from its quote, and is handed over again then (fillInput).
				inputProduct = picked ? exchangeCode + " " + productCode : null;
				input.setExchangeAndProduct(exchangeCode, productCode);
			}
			QuoteSubscriber.getInstance().setCallback(this);
			ArrayList<AppDataStore.SubscriptionItem> items = new ArrayList<AppDataStore.SubscriptionItem>();
			items.add(new AppDataStore.SubscriptionItem(exchangeCode, productCode));
			AppDataStore.getInstance().subscribe(items, false);
		} else {
			exchangeCode = null;
		}
		AppDataStore.getInstance().requestPortfolio();
	}

	@Override
	public void onHide() {
		if (SessionManager.getInstance().getCallback() == this) {
			SessionManager.getInstance().setCallback(null);
		}
	}

	@Override
	public void onMessageReceived(ApiConnection source, XMLApiResponseMessage message, int requestCode) {
		if (message instanceof portfolio_response) {
			SelectedProduct.getInstance().setTotal_cash(((portfolio_response) message).total_cash);
			holdings = ((portfolio_response) message).product;
			fillInput();
		}
	}

	@Override
	public void onMessageReceived(HashMap<Integer, String> fields) {
		if (exchangeCode != null && productCode.equals(fields.get(ProductTags.PRODUCT_CODE))) {
			bidTable.updateQuote(exchangeCode, productCode, fields);
			askTable.updateQuote(exchangeCode, productCode, fields);
		}
		fillInput();
	}

	@Override
	public void onStatusChanged(ErrorInfo error, int action, int identifier) {
	}

	/** The order entry belongs to the trade detail screen; elsewhere the page holds none. */
	private boolean hostsInput() {
		return getActivity() instanceof CNTradeDetailActivity;
	}

	/** Once both the holdings and the product's quote are in, the order entry gets them, once a load. */
	private void fillInput() {
		HashMap<Integer, String> quote = exchangeCode == null ? null : ProductTags.getInstance().getProductTagMap(exchangeCode, productCode);
		if (!loaded && holdings != null && quote != null) {
			loaded = true;
			input.totalCash = Math.max(0, Double.parseDouble(SelectedProduct.getInstance().getTotal_cash()));
			input.onPortfolioUpdated(holdings, quote);
			if (inputProduct == null) {
				inputProduct = exchangeCode + " " + productCode;
				input.setExchangeAndProduct(exchangeCode, productCode);
			}
		}
	}
}
