package hk.com.lanberel.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.TypedValue;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.ui.activity.LanberelChartActivity;

/**
 * Alerts and the helpers of the screens that show them.
 */
public class AlertDialogHelper {

	private static final AlertDialogHelper instance = new AlertDialogHelper();

	public static AlertDialogHelper getInstance() {
		return instance;
	}

	/** Shows the message with an OK button. */
	public void showAlert(Activity activity, int messageResId) {
		new AlertDialog.Builder(activity, ExtendedApplication.getInstance().getDialogTheme())
				.setMessage(messageResId)
				.setPositiveButton(R.string.alert_ok_title, null)
				.show();
	}

	public void showMessage(Activity activity, int messageResId) {
		showAlert(activity, messageResId);
	}

	/** Asks the question; OK runs the listener, No closes the alert. */
	public void showConfirmDialog(Activity activity, String message, android.content.DialogInterface.OnClickListener onOk) {
		new AlertDialog.Builder(activity, ExtendedApplication.getInstance().getDialogTheme())
				.setMessage(message)
				.setPositiveButton(R.string.alert_ok_title, onOk)
				.setNegativeButton(R.string.alert_no_title, null)
				.show();
	}

	public void showConfirm(Context context, String message, android.content.DialogInterface.OnClickListener onOk) {
		showConfirmDialog((Activity) context, message, onOk);
	}

	/** Shows the items; a tap on one runs the listener with its index. */
	public void showList(Activity activity, String[] items, android.content.DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(activity, ExtendedApplication.getInstance().getDialogTheme())
				.setItems(items, listener)
				.show();
	}

	/** A field that takes input, or one greyed out that takes none. */
	public void setInputEnabled(android.widget.EditText field, boolean enabled) {
		field.setEnabled(enabled);
		field.setFocusableInTouchMode(enabled);
		field.setAlpha(enabled ? 1f : 0.4f);
	}

	/** A date picker that allows the days from minDays to maxDays after today, starting on the first. */
	public void showDatePicker(Activity activity, android.app.DatePickerDialog.OnDateSetListener listener, int minDays, int maxDays) {
		java.util.Calendar day = java.util.Calendar.getInstance();
		day.add(java.util.Calendar.DAY_OF_MONTH, minDays);
		android.app.DatePickerDialog picker = new android.app.DatePickerDialog(activity, listener,
				day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
		picker.getDatePicker().setMinDate(day.getTimeInMillis());
		day.add(java.util.Calendar.DAY_OF_MONTH, maxDays - minDays);
		picker.getDatePicker().setMaxDate(day.getTimeInMillis());
		picker.show();
	}

	public static int resolveThemeColor(Context context, int attrResId) {
		return getAttrColor(context, attrResId);
	}

	/** The folder of the app's downloaded files; downloaded banners are in its banner folder. */
	public static String getFileDirPathName() {
		return Environment.getExternalStorageDirectory().toString() + "/ayersmobile/temp";
	}

	/** Keeps the pages a web view opens inside it, and tells of a page that fails to load in an alert. */
	public static void attachWebView(WebView webView, final Activity activity) {
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				if (request.isForMainFrame() && !activity.isFinishing()) {
					new AlertDialog.Builder(activity, ExtendedApplication.getInstance().getDialogTheme())
							.setMessage(error.getDescription())
							.setPositiveButton(R.string.alert_ok_title, null)
							.show();
				}
			}
		});
	}

	/** The colour the context's theme gives the attribute, 0 when it gives none. */
	public static int getAttrColor(Context context, int attrResId) {
		TypedValue value = new TypedValue();
		if (!context.getTheme().resolveAttribute(attrResId, value, true)) {
			return 0;
		}
		if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
			return value.data;
		}
		return context.getColor(value.resourceId);
	}

	/** Shows the disclaimer page of the url in an alert. */
	public static void showDisclaimer(Activity activity, String url) {
		WebView webView = new WebView(activity);
		attachWebView(webView, activity);
		webView.loadUrl(url);
		new AlertDialog.Builder(activity, ExtendedApplication.getInstance().getDialogTheme())
				.setView(webView)
				.setPositiveButton(R.string.alert_ok_title, null)
				.show();
	}

	public static int resolveAttrColor(Context context, int attrResId) {
		return getAttrColor(context, attrResId);
	}

	/** Opens the chart screen of the product code over the current screen. */
	public void showChart(String productCode) {
		Activity activity = ExtendedApplication.getCurrentActivity();
		activity.startActivity(new Intent(activity, LanberelChartActivity.class).putExtra(LanberelChartActivity.EXTRA_PRODUCT_CODE, productCode));
	}
}
