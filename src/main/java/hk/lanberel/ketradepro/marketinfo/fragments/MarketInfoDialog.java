/*
 * Lets the user pick one product of a market, using a dialog with a search field above a list.
 * While the dialog is open it takes the session's response callback for itself and asks the data
 * store for products. From each product reply it keeps the products that the session places on the
 * market's tab, and it lists those whose code or name holds the search text. On dismiss it hands
 * the session callback back, but only if that callback is still this dialog. A row's position
 * indexes `shown`, which is filled in step with the adapter.
 */
package hk.lanberel.ketradepro.marketinfo.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.network.ApiConnection;
import hk.com.lanberel.network.AppDataStore;
import hk.com.lanberel.network.ResponseCallback;
import hk.com.lanberel.network.SessionManager;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.product_lite_response;
import hk.com.lanberel.xml.model.product_lite_response_product;

/**
 * The product picker of a market: the trading server's products that show on the market's tab
 * ("SZ", the China picker, stands for the tab of the trade page that opens it: SH, or Other where
 * SZA is filed), narrowed by the code or name typed in its search field. A tap on one hands it to
 * the callback.
 */
public class MarketInfoDialog extends DialogFragment implements ResponseCallback {

	public interface MarketInfoCallback {
		void onProductSelected(product_lite_response_product product);

		void onMarketInfoDismissed();

		void onMarketInfoCancelled();
	}

	/**
	 * May stay null, so each use checks it first.
	 */
	private MarketInfoCallback callback;
	/**
	 * Saved in onCreateDialog just before this dialog takes the session callback, and put back in
	 * onDismiss.
	 */
	private ResponseCallback previousCallback;
	/**
	 * The products of the last product reply that are on the tab. Each reply replaces the whole
	 * list, so repeated replies never leave duplicates.
	 */
	private final ArrayList<product_lite_response_product> products = new ArrayList<product_lite_response_product>();
	/**
	 * Kept in the same order as the adapter's rows, so row i shows shown.get(i).
	 */
	private final ArrayList<product_lite_response_product> shown = new ArrayList<product_lite_response_product>();
	private ArrayAdapter<String> adapter;
	private EditText searchField;

	/**
	 * The "market" argument picks the tab filter in onMessageReceived; "clientAccCode" is only
	 * stored here.
	 */
	public static MarketInfoDialog newInstance(String market, String clientAccCode) {
		MarketInfoDialog dialog = new MarketInfoDialog();
		Bundle args = new Bundle();
		args.putString("market", market);
		args.putString("clientAccCode", clientAccCode);
		dialog.setArguments(args);
		return dialog;
	}

	public void setCallback(MarketInfoCallback callback) {
		this.callback = callback;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		searchField = new EditText(getActivity());
		searchField.setHint(R.string.CN_trade_input_search_hint);
		ListView list = new ListView(getActivity());
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		layout.addView(searchField);
		layout.addView(list);
		searchField.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable text) {
				showMatches();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		// The product is read from `shown` and not from the adapter, because the adapter holds
		// only display text.
		list.setOnItemClickListener((parent, view, position, id) -> {
			product_lite_response_product product = shown.get(position);
			dismiss();
			if (callback != null) {
				callback.onProductSelected(product);
			}
		});
		// The old callback is saved before this dialog replaces it, and the replacement comes
		// before requestProducts. This dialog is therefore the session callback when the request
		// goes out.
		previousCallback = SessionManager.getInstance().getCallback();
		SessionManager.getInstance().setCallback(this);
		AppDataStore.getInstance().requestProducts(null);
		return new AlertDialog.Builder(getActivity(), ExtendedApplication.getInstance().getDialogTheme())
				.setView(layout).create();
	}

	@Override
	public void onMessageReceived(ApiConnection source, XMLApiResponseMessage message, int requestCode) {
		// Any other message type is ignored.
		if (message instanceof product_lite_response) {
			String market = getArguments().getString("market");
			// With market "SZ" the tab comes from the parent fragment's "currentMarket" argument.
			// If the parent's value is "SH", only products on the SH tab are kept. Any other
			// market filters on itself.
			String exchangeMarket = "SZ".equals(market) ? getParentFragment().getArguments().getString("currentMarket") : market;
			products.clear();
			for (product_lite_response_product product : ((product_lite_response) message).product) {
				if (SessionManager.getInstance().isOnMarketTab(exchangeMarket, product.exchange_code)) {
					products.add(product);
				}
			}
			// The current search text is applied again to the new products.
			showMatches();
		}
	}

	/** The products whose code or name holds the search text, case aside. */
	private void showMatches() {
		// The adapter is null until onCreateDialog runs. A reply that comes before then still
		// fills `products`, which show on the next call.
		if (adapter == null) {
			return;
		}
		// An empty search matches every product, because contains("") is true. For example, "ab"
		// matches the code "AB12" or the name "Cab".
		String search = searchField.getText().toString().trim().toLowerCase();
		// Both lists are cleared together so row positions stay in step with `shown`.
		shown.clear();
		adapter.clear();
		for (product_lite_response_product product : products) {
			if (product.product_code.toLowerCase().contains(search) || product.name.toLowerCase().contains(search)) {
				shown.add(product);
				adapter.add(product.product_code + " " + product.name);
			}
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// A cancelled dialog is also dismissed, so the callback gets onMarketInfoCancelled and
		// then onMarketInfoDismissed.
		if (callback != null) {
			callback.onMarketInfoCancelled();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// If another component has taken the session callback since, its callback is left in
		// place.
		if (SessionManager.getInstance().getCallback() == this) {
			SessionManager.getInstance().setCallback(previousCallback);
		}
		if (callback != null) {
			callback.onMarketInfoDismissed();
		}
	}
}
