package hk.lanberel.ketradepro.marketinfo.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hk.com.lanberel.htf.trade1.R;

/**
 * The footer bar with the login and setting buttons; the page shown handles their taps.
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
}
