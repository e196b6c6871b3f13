/*
 * Shows order (entrust) records for one market, filtered a second time by the "orderKind"
 * argument. onActivityCreated binds the views, sets the column titles, attaches an adapter and
 * calls clearList so the list starts empty. onShow registers this fragment as the SessionManager
 * callback, fills the footer and sets the order date in AppDataStore to null. onMessageReceived
 * stores an order_response and calls reloadUIFromModel, which keeps the orders that match the
 * market and passes each one to addEntrustModel. onHide removes the callback.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.FormatUtils;
import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.util.AlertDialogHelper;
import hk.com.lanberel.util.LanguageManager;
import hk.com.lanberel.network.ApiConnection;
import hk.com.lanberel.network.AppDataStore;
import hk.com.lanberel.network.ErrorInfo;
import hk.com.lanberel.network.ResponseCallback;
import hk.com.lanberel.network.SessionManager;
import hk.com.lanberel.ui.BaseFragment;
import hk.com.lanberel.ui.adapter.EntrustQueryAdapter;
import hk.com.lanberel.xml.model.CNTradeQueryEntrustModel;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.order_response;
import hk.com.lanberel.xml.model.order_response_order;

import java.util.ArrayList;
import java.util.Date;

public class CNTradeQueryEntrustFragment extends BaseFragment implements ResponseCallback {

	protected TextView titleText1;
	protected TextView titleText2;
	protected TextView titleText3;
	protected TextView titleText4;

	protected ListView listView;

	protected ArrayList<CNTradeQueryEntrustModel> entrustModels = null;

	/**
	 * Holds the latest order response. It stays null until the first order_response arrives.
	 */
	protected order_response orderResponse = null;
	protected ArrayList<order_response_order> orders = null;

	private TextView timeUpdateText;

	protected EntrustQueryAdapter adapter = null;
	
	/**
	 * Read from the fragment arguments in onActivityCreated, defaulting to an empty string.
	 */
	private String currentMarket;

	/**
	 * Needs the views and adapter bound by onActivityCreated. If the response or its order list is
	 * null, it returns and the current rows stay on screen.
	 */
	public void reloadUIFromModel() {
		if (this.orderResponse != null) {
			if (this.orderResponse .order != null) {
				this.orders = this.orderResponse.order;
				// A fresh list is created before the loop because addEntrustModel appends to
				// entrustModels and would fail or mix in old rows without it.
				this.entrustModels = new ArrayList();
				for (int i = 0; i < this.orders.size(); i++) {
					order_response_order item = this.orders.get(i);
					// add item if it is exchange match
					if (item.exchange_code.equals(currentMarket)) {
						addEntrustModel(item);
						// add other exchange item
					} else if (currentMarket.equals("OTHER")
							&& SessionManager.getInstance().isExchangeMatch(currentMarket, item.exchange_code)) {
						addEntrustModel(item);
					}
				}

				// The list is reattached and notified only after every order has been filtered, so
				// the screen shows the complete new set at once.
				adapter.setDataObject(this.entrustModels);
				this.listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();

				// The footer text is the localized last-updated label, a space, and the response's
				// __lastUpdated value.
				String timeText = String.format("%s %s",
						LanguageManager.getInstance().getString(R.string.footer_lastupdated_text),
						this.orderResponse.__lastUpdated);
				timeUpdateText.setText(timeText);
				
			}
		}
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getArguments() must not be null. With no "currentMarket" entry, only orders whose
		// exchange code is also empty pass the exact-match test.
		currentMarket =  getArguments().getString("currentMarket" ,"");

		timeUpdateText = (TextView) this.getView().findViewById(R.id.timeUpdateTextView);

		listView = (ListView) this.getView().findViewById(R.id.infoListView);
		titleText1 = (TextView) this.getView().findViewById(R.id.infoTextView1);
		titleText2 = (TextView) this.getView().findViewById(R.id.infoTextView2);
		titleText3 = (TextView) this.getView().findViewById(R.id.infoTextView3);
		titleText4 = (TextView) this.getView().findViewById(R.id.infoTextView4);

		titleText1.setText(R.string.CN_trade_query_entrust_title1);
		titleText2.setText(R.string.CN_trade_query_entrust_title2);
		titleText3.setText(R.string.CN_trade_query_entrust_title3);
		titleText4.setText(R.string.CN_trade_query_entrust_title4);

		// The adapter is created once and survives view recreation. createAdapter can be
		// overridden to supply another EntrustQueryAdapter.
		if (this.adapter == null) {
			this.adapter = this.createAdapter();
		}
		listView.setAdapter(this.adapter);
		// Empties the rows so data from an earlier view is not shown before the first response
		// arrives.
		this.clearList();
	}

	public EntrustQueryAdapter createAdapter() {
		return new EntrustQueryAdapter();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.view_cn_trade_query_entrust, container, false);
	}

	@Override
	public void onDataCleared() {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onTradeUpdated(ErrorInfo status, int responseCode, int requestCode) {
	}

	@Override
	public void onMessageReceived(ApiConnection source, XMLApiResponseMessage response, int type) {
		// Only order_response messages are accepted, and anything else is ignored.
		if ((response != null) && (response instanceof order_response)) {
			this.orderResponse = ((order_response) response);
			this.reloadUIFromModel();
		}
	}

	@Override
	public void onFragmentAttached(Fragment fragment) {
	}

	@Override
	public void onShow() {
		// register the callback to get notified when message received
		SessionManager.getInstance().setCallback(this);
		
		View view = getView().findViewById(R.id.footbarFragment);
		TextView rightTextView = (TextView) view.findViewById(R.id.rightFooterBarTimeTextView);
		rightTextView.setText(R.string.disclaimer_providedby_lanberel);
			
		View leftBtn = getView().findViewById(R.id.footbarFragment).findViewById(R.id.leftFooterBarDisclaimerButton);
		if (leftBtn != null) {
			Button leftBtnButton = (Button) leftBtn;
			leftBtnButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
						AlertDialogHelper.showDisclaimer(getActivity(),
								ExtendedApplication.disclaimerUrl);
				}
			});
		}
		// The order date is set to null on every show, after the callback is registered.
		AppDataStore.getInstance().setOrderDate(null);
	}

	@Override
	public void onHide() {
		// de-register the callback when the fragment is not shown
		SessionManager.getInstance().setCallback(null);
	}

	@Override
	public void onBundleReceived(Bundle bundle) {

	}

	/**
	 * Any Throwable, for example from a null adapter, is printed and swallowed, so a failure here
	 * leaves the list unchanged instead of crashing.
	 */
	public void clearList() {
		try {
			this.entrustModels = new ArrayList();
			adapter.setDataObject(this.entrustModels);
			adapter.notifyDataSetChanged();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}		

	/**
	 * Appends to entrustModels, which the caller must have created. The "orderKind" argument must
	 * be present, or equals throws.
	 */
	private void addEntrustModel(order_response_order item){
		if(getArguments().getString("orderKind").equals("today")) {
			String orderDate = item.create_time;
			boolean isToday = false;
			try {
				String date = FormatUtils.formatDate(new Date());
				// Compares the first ten characters of create_time with today's date from
				// FormatUtils. If create_time is null or shorter than ten characters, the
				// exception is swallowed, isToday stays false and the order is dropped.
				isToday = orderDate.substring(0, 10).equals(date);
			}catch(Throwable e){}

			if(isToday) {
				CNTradeQueryEntrustModel model = new CNTradeQueryEntrustModel(item.product_name, item.create_time,
						item.price,
						item.exec_price, item.qty, item.exec_qty,
						"", item.order_status, item.bs_flag,item.order_no);
				this.entrustModels.add(model);
			}
		}else{
			// Any orderKind other than "today" keeps every order that matched the market, and
			// builds the row with the same fields as the branch above.
			CNTradeQueryEntrustModel model = new CNTradeQueryEntrustModel(item.product_name, item.create_time,
					item.price, item.exec_price, item.qty, item.exec_qty,
					"", item.order_status, item.bs_flag,item.order_no);
			this.entrustModels.add(model);
		}
	}	
}
