package hk.com.lanberel.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hk.com.lanberel.htf.trade1.R;

/** The market detail screen's k-line tab for the product in "stockcode" and "stockname". */
public class KLineFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView view = (TextView) inflater.inflate(R.layout.view_quote_info_tab, container, false);
		view.setText(getString(R.string.kline_tab_title, getArguments().getString("stockcode"), getArguments().getString("stockname")));
		return view;
	}
}
