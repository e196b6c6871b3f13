package hk.com.lanberel.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.xml.model.CNTradeQueryEntrustModel;

import java.util.ArrayList;

/**
 * Lists orders: side, name, time, price, quantity, filled quantity and status text.
 */
public class EntrustQueryAdapter extends BaseAdapter {

	private ArrayList<CNTradeQueryEntrustModel> dataList = null;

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
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_cn_trade_entrust, parent, false);
		}
		CNTradeQueryEntrustModel order = dataList.get(position);
		((TextView) convertView.findViewById(R.id.tagAction)).setText(order.getDisplayTag());
		((TextView) convertView.findViewById(R.id.productName)).setText(order.getProduct_name());
		((TextView) convertView.findViewById(R.id.dealTime)).setText(order.getDeal_time());
		((TextView) convertView.findViewById(R.id.entrustPrice)).setText(order.getEntrust_price());
		((TextView) convertView.findViewById(R.id.entrustAmount)).setText(order.getEntrust_amount());
		((TextView) convertView.findViewById(R.id.dealAmount)).setText(order.getDeal_amount());
		((TextView) convertView.findViewById(R.id.dealStatus)).setText(order.getDisplayStatus());
		return convertView;
	}

	/**
	 * Keeps the caller's list, not a copy. The caller triggers the refresh.
	 */
	public void setDataObject(ArrayList<CNTradeQueryEntrustModel> newDataList) {
		dataList = newDataList;
	}
}
