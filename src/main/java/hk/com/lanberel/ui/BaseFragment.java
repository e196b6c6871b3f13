package hk.com.lanberel.ui;

import android.app.Fragment;
import android.os.Bundle;

/**
 * Base of the app's pages: calls each hook its subclasses override from the point of the lifecycle
 * its name says.
 */
public class BaseFragment extends Fragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ensureActivity(savedInstanceState);
	}

	@Override
	public void onAttachFragment(Fragment childFragment) {
		super.onAttachFragment(childFragment);
		onFragmentAttached(childFragment);
	}

	@Override
	public void onResume() {
		super.onResume();
		onPageReload();
	}

	@Override
	public void onPause() {
		super.onPause();
		onPageHidden();
	}

	public void ensureActivity(Bundle savedInstanceState) {
	}

	public void onFragmentAttached(Fragment fragment) {
	}

	public void onPageReload() {
	}

	public void onPageHidden() {
	}
}
