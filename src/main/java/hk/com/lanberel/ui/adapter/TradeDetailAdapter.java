package hk.com.lanberel.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.xml.model.CNTradeDetailModel;

import java.util.ArrayList;

/**
 * Lists executed trades: side, code, time, price, quantity and amount.
 */
public class TradeDetailAdapter extends BaseAdapter {

	private ArrayList<CNTradeDetailModel> dataList = null;

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_cn_trade_detail, parent, false);
		}
		CNTradeDetailModel trade = dataList.get(position);
		((TextView) convertView.findViewById(R.id.tagAction)).setText(trade.getDisplaytag());
		((TextView) convertView.findViewById(R.id.productCode)).setText(trade.getProduct_code());
		((TextView) convertView.findViewById(R.id.dealTime)).setText(trade.getCreate_time());
		((TextView) convertView.findViewById(R.id.dealPrice)).setText(trade.getPrice());
		((TextView) convertView.findViewById(R.id.dealQty)).setText(trade.getQty());
		((TextView) convertView.findViewById(R.id.turnover)).setText(trade.getTurnover());
		return convertView;
	}

	/**
	 * Keeps the caller's list, not a copy. The caller triggers the refresh.
	 */
	public void setDataObject(ArrayList<CNTradeDetailModel> newDataList) {
		dataList = newDataList;
	}
}
