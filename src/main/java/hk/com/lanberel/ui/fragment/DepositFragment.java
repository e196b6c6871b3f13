/*
 * Shows deposit and withdrawal records in two lists filled from one reply. onShow makes this
 * fragment SessionManager's callback and asks AppDataStore for the fund records, and onHide clears
 * the callback. onMessageReceived fills both adapters from a fund_io_response, then shows the
 * update time.
 */
package hk.com.lanberel.ui.fragment;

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
import hk.com.lanberel.ui.adapter.CNTradeCashAdapter;
import hk.com.lanberel.ui.adapter.CNTradeStockAdapter;
import hk.com.lanberel.util.LanguageManager;
import hk.com.lanberel.xml.model.CNTradeQueryCashModel;
import hk.com.lanberel.xml.model.CNTradeQueryStockModel;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.fund_io_response;

import java.util.ArrayList;

/**
 * The client's deposit and withdrawal records: the cash ones (CNTradeCashAdapter rows) over the
 * stock ones (CNTradeStockAdapter rows). Asks for them each time it is shown.
 */
public class DepositFragment extends BaseFragment implements ResponseCallback {

	/**
	 * The adapters are created with the fragment rather than in onCreateView, so a rebuilt view
	 * gets the same adapters and the rows they already hold.
	 */
	protected CNTradeCashAdapter cashAdapter = new CNTradeCashAdapter();
	protected CNTradeStockAdapter stockAdapter = new CNTradeStockAdapter();
	private TextView timeUpdateText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_cn_trade_deposit, container, false);
		((ListView) view.findViewById(R.id.cashListView)).setAdapter(cashAdapter);
		((ListView) view.findViewById(R.id.stockListView)).setAdapter(stockAdapter);
		timeUpdateText = (TextView) view.findViewById(R.id.timeUpdateTextView);
		return view;
	}

	@Override
	public void onShow() {
		// The callback is set before the request is sent so that the reply is routed to this
		// fragment.
		SessionManager.getInstance().setCallback(this);
		AppDataStore.getInstance().requestFundRecords();
	}

	@Override
	public void onHide() {
		// Stops this fragment from being SessionManager's callback while it is hidden.
		SessionManager.getInstance().setCallback(null);
	}

	@Override
	public void onMessageReceived(ApiConnection source, XMLApiResponseMessage response, int type) {
		// Any reply type can reach the shared callback; everything except fund records is dropped.
		if (!(response instanceof fund_io_response)) {
			return;
		}
		// Each reply list is copied into a new ArrayList before the adapter gets it, and
		// notifyDataSetChanged follows so the list view redraws.
		cashAdapter.setDataObject(new ArrayList<CNTradeQueryCashModel>(((fund_io_response) response).cash));
		cashAdapter.notifyDataSetChanged();
		stockAdapter.setDataObject(new ArrayList<CNTradeQueryStockModel>(((fund_io_response) response).stock));
		stockAdapter.notifyDataSetChanged();
		// Joins the localized label and the reply's __lastUpdated value with one space.
		timeUpdateText.setText(String.format("%s %s",
				LanguageManager.getInstance().getString(R.string.footer_lastupdated_text), response.__lastUpdated));
	}
}
