package hk.com.lanberel.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hk.com.lanberel.FormatUtils;
import hk.com.lanberel.htf.trade1.R;

import java.util.Date;

/**
 * The fixed header over the order and trade query pages: the day their lists are of.
 */
public class HeaderFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView header = (TextView) inflater.inflate(R.layout.view_cn_trade_header, container, false);
		header.setText(getString(R.string.CN_trade_detail_header_text, FormatUtils.formatDate(new Date())));
		return header;
	}
}
