package hk.com.lanberel.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.htf.trade1.R;
import hk.lanberel.ketradepro.marketinfo.fragments.BottomNavigationFragment;

/**
 * Base of the app's screens: sets getLayoutResourceId() as the content view and declares the hooks
 * the screens override.
 */
public class ExtendedActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getLayoutResourceId() != 0) {
			setContentView(getLayoutResourceId());
		}
		applyFieldStyles(savedInstanceState);
	}

	/** The screen's layout; 0 when the screen sets its own. */
	public int getLayoutResourceId() {
		return 0;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		onRestoreState(savedInstanceState);
		onStateRestored(savedInstanceState);
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		onFragmentAttached(fragment);
	}

	public boolean onCustomEvent(int eventType, int eventId, Object data) {
		return false;
	}

	public void onFragmentAttached(Fragment fragment) {
	}

	/** Styles the views of the layout, once it is set. */
	public void applyFieldStyles(Bundle savedInstanceState) {
	}

	public boolean onEventReceived(int itemViewId, int eventType, Object item) {
		return false;
	}

	public void onRestoreState(Bundle savedInstanceState) {
	}

	public void onStateRestored(Bundle savedInstanceState) {
	}

	/** The bottom navigation bar of the screen's layout, or null when it has none. */
	public BottomNavigationFragment getUOBOBottomNavigationBarFragment() {
		return (BottomNavigationFragment) getFragmentManager().findFragmentById(R.id.bottomNavigationBar);
	}

	/** Shows a message that cannot be dismissed but by closing the screen. */
	public void showBlockingAlert(Context context, int messageResId) {
		AlertDialog dialog = new AlertDialog.Builder(context, ExtendedApplication.getInstance().getDialogTheme())
				.setMessage(messageResId)
				.setCancelable(false)
				.setPositiveButton(R.string.alert_ok_title, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private ProgressDialog progressDialog;

	/** Shows the waiting spinner (with the first message, if any) until dismissProgressDialog. */
	public void showProgressDialog(String... messages) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
		}
		progressDialog.setMessage(messages.length > 0 ? messages[0] : getString(R.string.loading_text));
		progressDialog.show();
	}

	public void showLoading() {
		showProgressDialog();
	}

	public void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
