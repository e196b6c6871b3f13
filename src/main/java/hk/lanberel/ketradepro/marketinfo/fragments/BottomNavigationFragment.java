package hk.lanberel.ketradepro.marketinfo.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.ui.activity.SecWebViewReDirectActivity;

/**
 * The footer bar: a text that can open the disclaimer page.
 */
public class BottomNavigationFragment extends Fragment {

	/** Implemented by the screens and pages under the footer bar. */
	public interface BottomNavigationListener {

		default void onRefreshRequired() {
		}

		default void onBundleReceived(Bundle bundle) {
		}

		default void onFragmentSelected(Fragment fragment) {
		}

		default void onNavigationAction() {
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.view_bottom_navigation, container, false);
	}

	public void setVisible(boolean visible) {
		getView().setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** Shows the text in the bar. */
	public void setText(int resId) {
		TextView text = getView().findViewById(R.id.footerTextView);
		text.setText(resId);
		text.setVisibility(View.VISIBLE);
	}

	/** A tap on the bar's text opens the disclaimer page. */
	public void setDisclaimerURL(final String url) {
		getView().findViewById(R.id.footerTextView).setOnClickListener(url == null ? null : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SecWebViewReDirectActivity.class)
						.putExtra(SecWebViewReDirectActivity.EXTRA_URL, url));
			}
		});
	}
}
