package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.network.ApiConnection;
import hk.com.lanberel.network.AppDataStore;
import hk.com.lanberel.network.SessionManager;
import hk.com.lanberel.network.ResponseCallback;
import hk.com.lanberel.ui.BaseFragment;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.activity.BeforeLoginMainActivity;
import hk.com.lanberel.ui.activity.CNTradeActivity;
import hk.com.lanberel.ui.activity.ChangePasswordActivity;
import hk.com.lanberel.ui.activity.OTPResetPasswordActivity;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.client_2nd_auth_response;
import hk.com.lanberel.xml.model.client_auth_response;

/**
 * The login page: the account id and password; when the login reply asks for a second factor,
 * SecondFactorFragment over the form takes it. Once the session is logged in, a forced password
 * change opens ChangePasswordActivity; else a login that a screen asked for returns to it, and one
 * from the home opens CNTradeActivity over the home page.
 */
public class LoginFragment extends BaseFragment implements ResponseCallback {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_login, container, false);
		final EditText account = (EditText) view.findViewById(R.id.loginIdEditText);
		final EditText password = (EditText) view.findViewById(R.id.passwordEditText);
		view.findViewById(R.id.loginSubmitButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ExtendedActivity) getActivity()).showLoading();
				AppDataStore.getInstance().login(account.getText().toString(), password.getText().toString());
			}
		});
		view.findViewById(R.id.forgotPasswordLink).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), OTPResetPasswordActivity.class));
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		SessionManager.getInstance().setCallback(this);
		SessionManager.getInstance().setUIContext(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		SessionManager.getInstance().setCallback(null);
		SessionManager.getInstance().setUIContext(null);
	}

	@Override
	public void onMessageReceived(ApiConnection source, XMLApiResponseMessage message, int requestCode) {
		if (message instanceof client_auth_response && !SessionManager.getInstance().isLoggedIn()) {
			client_auth_response auth = (client_auth_response) message;
			SecondFactorFragment.authMethod = Integer.parseInt(auth.auth_method);
			SecondFactorFragment.passwordPattern = auth.password_pattern;
			getChildFragmentManager().beginTransaction().replace(R.id.secondFactorFrame, new SecondFactorFragment()).commit();
		} else if (message instanceof client_auth_response || message instanceof client_2nd_auth_response) {
			Activity activity = getActivity();
			if ("True".equals(SessionManager.getInstance().getClientAuthResponse().force_change_pwd)) {
				startActivity(new Intent(activity, ChangePasswordActivity.class));
			} else if (activity.getIntent().getBooleanExtra(BeforeLoginMainActivity.EXTRA_REQUIRE_LOGIN, false)) {
				activity.finish();
			} else {
				((BeforeLoginMainActivity) activity).selectTab(0);
				startActivity(new Intent(activity, CNTradeActivity.class));
			}
		}
	}

	/**
	 * The second factor the login reply asks for (authMethod 1 SMS code, 2 email code, 3 the
	 * characters of the second password at the positions passwordPattern names, 4 token), with
	 * only that method's fields shown.
	 */
	public static class SecondFactorFragment extends BaseFragment {

		static int authMethod;
		/** "[a,b,c]": the positions (1-8) of the second password asked for, a and b of 1-6, c 7 or 8. */
		static String passwordPattern;

		View rootView;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			rootView = inflater.inflate(R.layout.view_second_factor, container, false);
			int[] methods = { R.id.smsloginViewCode, R.id.emailloginViewCode, R.id.secondPasswordRow, R.id.tokenloginViewCode };
			for (int i = 0; i < methods.length; i++) {
				rootView.findViewById(methods[i]).setVisibility(authMethod == i + 1 ? View.VISIBLE : View.GONE);
			}
			if (authMethod == 3) {
				ViewGroup row = (ViewGroup) rootView.findViewById(R.id.secondPasswordRow);
				for (int i = 0; i < row.getChildCount(); i++) {
					row.getChildAt(i).setEnabled(passwordPattern.contains(String.valueOf(i + 1)));
				}
			}
			rootView.setOnClickListener(new NoOpClickListener(this));
			rootView.findViewById(R.id.loginCodeButton).setOnClickListener(new LoginCodeClickListener(this));
			return rootView;
		}
	}
}
