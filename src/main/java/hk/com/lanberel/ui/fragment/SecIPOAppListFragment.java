/*
 * Shows the IPOs open for application while the page is visible. onShow makes this page the
 * session callback and asks for the IPO list, and onHide clears that callback. Each
 * ipo_list_response becomes one map per IPO, keyed by COLUMNS, which a new SimpleAdapter binds
 * into cell_sec_ipo_app rows. The footer then gets the reply's last-updated text. Other reply
 * types are ignored.
 */
package hk.com.lanberel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.network.ApiConnection;
import hk.com.lanberel.network.AppDataStore;
import hk.com.lanberel.network.ResponseCallback;
import hk.com.lanberel.network.SessionManager;
import hk.com.lanberel.ui.BaseFragment;
import hk.com.lanberel.util.LanguageManager;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.ipo_list_response;
import hk.com.lanberel.xml.model.ipo_list_response_ipo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The IPOs offered for application, one row each: name and code, offer price, lot size, closing
 * day and status. Asks for them each time it is shown.
 */
public class SecIPOAppListFragment extends BaseFragment implements ResponseCallback {

	/**
	 * COLUMNS and VIEWS pair up by index: "lot_size" fills dealQty, "close_date" fills dealTime
	 * and "status" fills dealStatus. The keys must match those that onMessageReceived puts in each
	 * row.
	 */
	private static final String[] COLUMNS = {"name", "price", "lot_size", "close_date", "status"};
	private static final int[] VIEWS = {R.id.productName, R.id.productPrice, R.id.dealQty, R.id.dealTime, R.id.dealStatus};

	protected ListView listView;
	private TextView timeUpdateText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_sec_ipo_app_list, container, false);
		// The list has no adapter until the first IPO reply arrives.
		listView = (ListView) view.findViewById(R.id.infoListView);
		timeUpdateText = (TextView) view.findViewById(R.id.timeUpdateTextView);
		return view;
	}

	@Override
	public void onShow() {
		SessionManager.getInstance().setCallback(this);
		AppDataStore.getInstance().requestIpoList();
	}

	@Override
	public void onHide() {
		SessionManager.getInstance().setCallback(null);
	}

	@Override
	public void onMessageReceived(ApiConnection source, XMLApiResponseMessage response, int type) {
		if (!(response instanceof ipo_list_response)) {
			return;
		}
		ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (ipo_list_response_ipo ipo : ((ipo_list_response) response).ipo) {
			Map<String, String> row = new HashMap<String, String>();
			// The name cell shows two lines: the product name, then its code.
			row.put("name", ipo.product_name + "\n" + ipo.product_code);
			row.put("price", ipo.price);
			row.put("lot_size", ipo.lot_size);
			row.put("close_date", ipo.close_date);
			row.put("status", ipo.status);
			rows.add(row);
		}
		// A new adapter is built on every reply, so the rows shown are always those of the latest
		// reply.
		listView.setAdapter(new SimpleAdapter(getActivity(), rows, R.layout.cell_sec_ipo_app, COLUMNS, VIEWS));
		timeUpdateText.setText(String.format("%s %s",
				LanguageManager.getInstance().getString(R.string.footer_lastupdated_text), response.__lastUpdated));
	}
}
