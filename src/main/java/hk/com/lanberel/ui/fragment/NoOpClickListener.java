/*
 * Click listener whose onClick does nothing, and whose constructor keeps no reference to its
 * argument.
 */
package hk.com.lanberel.ui.fragment;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {

	NoOpClickListener(LoginFragment.SecondFactorFragment loginfragment) {
	}

	@Override
	public void onClick(View v) {
	}
}
