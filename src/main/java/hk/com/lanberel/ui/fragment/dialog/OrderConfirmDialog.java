/*
 * Confirms and places a trading order. createDialog keeps the order in a field and puts only the
 * action string into the arguments. onCreateDialog formats the order into one message. OK calls
 * submit, which swaps the SessionManager's response callback for a temporary one and then asks
 * AppDataStore to place the order. The temporary callback puts the earlier callback back on the
 * first reply of type response or on any error. It then shows that reply's text in an alert,
 * unless the activity is finishing.
 */
package hk.com.lanberel.ui.fragment.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import hk.com.lanberel.CurrencyConverter;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.network.ApiConnection;
import hk.com.lanberel.network.AppDataStore;
import hk.com.lanberel.network.ErrorInfo;
import hk.com.lanberel.network.ResponseCallback;
import hk.com.lanberel.network.SessionManager;
import hk.com.lanberel.xml.model.OrderInputOrderModel;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.response;

/**
 * Shows an order for the user to check; confirming it sends it to the trading server, whose
 * reply, the acceptance or the refusal, is then shown. The screen that took replies before gets
 * them again once the reply is in.
 */
public class OrderConfirmDialog extends DialogFragment {

	/**
	 * The order that is shown and placed; only createDialog sets it.
	 */
	private OrderInputOrderModel order;

	/** action "0": a new order. */
	public static OrderConfirmDialog createDialog(OrderInputOrderModel order, String action) {
		OrderConfirmDialog dialog = new OrderConfirmDialog();
		dialog.order = order;
		Bundle args = new Bundle();
		args.putString("action", action);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A null order_validity shows the "today" label. Otherwise the validity is followed by a
		// space and the expiry date when there is one: validity V with expiry E gives "V E", and V
		// alone gives "V".
		String validity = order.order_validity == null ? getString(R.string.orderhistory_order_validity_today)
				: order.order_validity + (order.order_expiry_date == null ? "" : " " + order.order_expiry_date);
		// The side is sell only for "S"; any other value, null included, reads as buy. A null
		// product name becomes "". A null condition shows the "now" label. Otherwise the text is
		// the condition and trigger price, plus " / stop" when a stop price is set.
		String message = getString(R.string.CN_trade_confirm_body,
				getString("S".equals(order.bs_flag) ? R.string.CN_trade_input_sell : R.string.CN_trade_input_buy),
				order.product_code, order.product_name == null ? "" : order.product_name, order.price, order.qty,
				CurrencyConverter.getInstance().getOrderTypeLabel(order.order_type), validity,
				order.condition_code == null ? getString(R.string.orderhistory_type_now)
						: order.condition_code + " " + order.trigger_price + (order.stop_price == null ? "" : " / " + order.stop_price));
		// Cancel has no listener, so it only closes the dialog. OK takes the activity at the
		// moment of the click and submits.
		return new AlertDialog.Builder(getActivity(), ExtendedApplication.getInstance().getDialogTheme())
				.setTitle(R.string.CN_trade_confirm_title)
				.setMessage(message)
				.setPositiveButton(R.string.alert_ok_title, (dialog, which) -> submit(getActivity()))
				.setNegativeButton(R.string.alert_cancel_title, null)
				.create();
	}

	private void submit(final Activity activity) {
		final SessionManager session = SessionManager.getInstance();
		// The current callback is captured before it is replaced, so show can hand later replies
		// back to it.
		final ResponseCallback previous = session.getCallback();
		session.setCallback(new ResponseCallback() {
			@Override
			public void onMessageReceived(ApiConnection source, XMLApiResponseMessage message, int requestCode) {
				// Replies of other types are ignored and leave this callback installed, so the
				// wait goes on until a response or an error arrives.
				if (message instanceof response) {
					show(message.message);
				}
			}

			@Override
			public boolean handleErrorCode(int requestCode, int errorCode, Object message) {
				// String.valueOf turns a null error message into the text "null" rather than
				// failing.
				show(String.valueOf(message));
				return true;
			}

			private void show(String text) {
				// The earlier callback is restored before the alert is built, so every reply after
				// this one goes back to the screen that had it.
				session.setCallback(previous);
				// No alert is built on an activity that is finishing.
				if (!activity.isFinishing()) {
					new AlertDialog.Builder(activity, ExtendedApplication.getInstance().getDialogTheme())
							.setMessage(text).setPositiveButton(R.string.alert_ok_title, null).show();
				}
			}
		});
		// The callback is installed before the request goes out, so the reply cannot arrive before
		// it is in place.
		AppDataStore.getInstance().placeOrder(order);
	}
}
