/*
 * Inflates a single TextView and sets its text to the info_tab_title string, formatted with the
 * product code from the "productcode" argument.
 */
package hk.com.lanberel.ui.product.info;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hk.com.lanberel.htf.trade1.R;

/** The market detail screen's company information tab for the product in "productcode". */
public class CompanyInfoFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView view = (TextView) inflater.inflate(R.layout.view_quote_info_tab, container, false);
		// Arguments must be set before the view is created; with none, getArguments() returns null
		// and this line throws.
		view.setText(getString(R.string.info_tab_title, getArguments().getString("productcode")));
		return view;
	}
}
