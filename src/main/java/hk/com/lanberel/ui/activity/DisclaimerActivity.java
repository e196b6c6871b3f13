/*
 * Shows the disclaimer layout and reports the user's choice to the activity that started it. Each
 * button sets its result and then finishes the screen.
 */
package hk.com.lanberel.ui.activity;

import android.os.Bundle;
import android.view.View;

import hk.com.lanberel.helper.ViewStyler;
import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.ui.ExtendedActivity;

/**
 * The login disclaimer: Agree closes it with RESULT_OK, Disagree with RESULT_CANCELED.
 */
public class DisclaimerActivity extends ExtendedActivity {

	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_disclaimer;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.agreeButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result is set before finish so that the caller's onActivityResult receives
				// it.
				setResult(RESULT_OK);
				finish();
			}
		});
		findViewById(R.id.disagreeButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	@Override
	public void applyFieldStyles(Bundle b) {
		// Both buttons get the same ViewStyler style; what the flags and -1 mean is up to
		// ViewStyler.
		ViewStyler.applyStyle(findViewById(R.id.agreeButton), true, true, false, true, -1);
		ViewStyler.applyStyle(findViewById(R.id.disagreeButton), true, true, false, true, -1);
	}
}
