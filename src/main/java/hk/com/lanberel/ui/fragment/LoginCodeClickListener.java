package hk.com.lanberel.ui.fragment;

import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.util.AlertDialogHelper;
import hk.com.lanberel.network.AppDataStore;
import hk.com.lanberel.network.RequestManager;
import hk.com.lanberel.ui.ExtendedActivity;

/**
 * Reads the second-factor code from the field for the current authMethod and requests it. An empty
 * code shows an error and sends nothing.
 */
class LoginCodeClickListener implements View.OnClickListener {
	final LoginFragment.SecondFactorFragment fragment;

	LoginCodeClickListener(LoginFragment.SecondFactorFragment loginfragment) {
		this.fragment = loginfragment;
	}

	@Override
	public void onClick(View v) {
		String requestString = "";
		if (LoginFragment.SecondFactorFragment.authMethod == 1) {
			EditText smsCode = (EditText) this.fragment.rootView.findViewById(R.id.smsloginViewCode);
			requestString = smsCode.getText().toString();
		} else if (LoginFragment.SecondFactorFragment.authMethod == 2) {
			EditText emailCode = (EditText) this.fragment.rootView.findViewById(R.id.emailloginViewCode);
			requestString = emailCode.getText().toString();
		} else if (LoginFragment.SecondFactorFragment.authMethod == 3) {
			int[] pwfield = new int[8];
			pwfield[0] = R.id.secondpwtextfield1;
			pwfield[1] = R.id.secondpwtextfield2;
			pwfield[2] = R.id.secondpwtextfield3;
			pwfield[3] = R.id.secondpwtextfield4;
			pwfield[4] = R.id.secondpwtextfield5;
			pwfield[5] = R.id.secondpwtextfield6;
			pwfield[6] = R.id.secondpwtextfield7;
			pwfield[7] = R.id.secondpwtextfield8;

			// pwIndex visits pattern positions 1 and 3 only. After two picks it reaches 5 and the
			// loop takes no more fields. z only rises, so the digit at 3 must exceed the digit at
			// 1 or only one field is taken. Example: digits 2, 5, 8 at positions 1, 3, 5 give
			// fields 2, 5, then 8.
			int pwIndex = 1;
			String pw = "";

			// digits of the pattern pick which of the first six fields are used, then one of the last two
			EditText input;
			for (int z = 0; z < 6; z++) {
				input = (EditText) this.fragment.rootView.findViewById(pwfield[z]);
				if ((pwIndex < 4) && (z + 1 == Integer.parseInt(LoginFragment.SecondFactorFragment.passwordPattern.substring(pwIndex, pwIndex + 1)))) {
					pw = pw.concat(input.getText().toString());
					pwIndex += 2;
				}
			}

			// passwordPattern needs at least six characters, with digits at positions 1, 3 and 5.
			// Position 5 equal to 8 selects field 8; any other digit selects field 7.
			if (Integer.parseInt(LoginFragment.SecondFactorFragment.passwordPattern.substring(5, 6)) == 8) {
				input = (EditText) this.fragment.rootView.findViewById(pwfield[7]);
			} else {
				input = (EditText) this.fragment.rootView.findViewById(pwfield[6]);
			}
			pw = pw.concat(input.getText().toString());
			requestString = pw;
		} else if (LoginFragment.SecondFactorFragment.authMethod == 4) {
			EditText tokenCodeField = (EditText) this.fragment.rootView.findViewById(R.id.tokenloginViewCode);
			tokenCodeField.setGravity(Gravity.CENTER_HORIZONTAL);
			requestString = tokenCodeField.getText().toString();
		} else {
			// Any other authMethod neither shows loading nor sends a request.
			return;
		}
		if (requestString.isEmpty()) {
			AlertDialogHelper.getInstance().showMessage(this.fragment.getActivity(), R.string.cssf_empty_token);
			return;
		}
		((ExtendedActivity) this.fragment.getActivity()).showLoading();
		AppDataStore.getInstance().request(requestString, RequestManager.SECOND_AUTH);
	}
}
