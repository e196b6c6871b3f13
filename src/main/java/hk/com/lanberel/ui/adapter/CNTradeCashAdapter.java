/*
 * Binds a list of cash-movement query records to list rows. setDataObject swaps in the list and
 * getCount reports its size, or zero while none is set. getView reuses a recycled row or inflates
 * a new one, and caches its four text views in a holder stored as the row's tag. It then fills the
 * tag, time, amount and status. The tag's background colour follows the record's operation, and
 * one theme text colour goes to all four views.
 */
package hk.com.lanberel.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.FormatUtils;
import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.util.AlertDialogHelper;
import hk.com.lanberel.xml.model.CNTradeQueryCashModel;

import java.util.ArrayList;

public class CNTradeCashAdapter extends BaseAdapter {

	/**
	 * Stays null until setDataObject is called; the adapter keeps the caller's list reference
	 * rather than its own copy.
	 */
	private ArrayList<CNTradeQueryCashModel> dataList = null;

	@Override
	public int getCount() {
		if (dataList == null)
			return 0;

		return dataList.size();
	}

	public ArrayList<CNTradeQueryCashModel> getDataObject() {
		return dataList;
	}
	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public static class CNTradeCashHolder{
		private TextView tagView = null;
		private TextView dealTimeView = null;
		private TextView dealAmountView = null;
		private TextView dealStatusView = null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		

		if (dataList == null)
			return null;

		// A position past the end of the list yields no view rather than an index exception.
		if(position >= dataList.size())
			return null;

		final CNTradeQueryCashModel tradeCash = dataList.get(position);
		CNTradeCashHolder holder;
		
		// A new row does the findViewById lookups once; a recycled row reads the same holder back
		// from its tag.
		if(convertView == null){
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.cell_cn_trade_cash, parent, false);
			
			holder = new CNTradeCashHolder();
			convertView.setTag(holder);
			
			holder.tagView = (TextView)convertView.findViewById(R.id.tagAction);
			holder.dealTimeView = (TextView)convertView.findViewById(R.id.dealTime);
			holder.dealAmountView = (TextView)convertView.findViewById(R.id.dealAmount);
			holder.dealStatusView = (TextView)convertView.findViewById(R.id.dealStatus);
		}
		else{
			holder = (CNTradeCashHolder)convertView.getTag();
		}
		
		// Resolved from the current theme attribute on every bind, so a theme change shows up on
		// the next redraw.
		int textColor = AlertDialogHelper.getAttrColor(ExtendedApplication.getActivityContext(null), R.attr.cn_trade_cell_query_text_color);
		// Opaque white stays for any operation other than the exact,
		// case-sensitive "Deposit" or "Withdraw".
		int cellColor = Color.WHITE;
		
		if(tradeCash.getOperation_act().equals("Deposit")){
			cellColor = AlertDialogHelper.getAttrColor(ExtendedApplication.getActivityContext(null), R.attr.cn_trade_cell_query_deposit_text_color);
		}
		else if(tradeCash.getOperation_act().equals("Withdraw")){
			cellColor = AlertDialogHelper.getAttrColor(ExtendedApplication.getActivityContext(null), R.attr.cn_trade_cell_query_withdrawal_text_color);
		}
		
		holder.tagView.setText(tradeCash.getDisplayTag());
		holder.dealTimeView.setText(tradeCash.getDeal_time());
		holder.dealAmountView.setText(FormatUtils.formatNumber(tradeCash.getDeal_amount(), 3));
		holder.dealStatusView.setText(tradeCash.getDeal_status());
		
		
		// Background and all four text colours are set on every bind, so a recycled row never
		// keeps the previous record's colours.
		holder.tagView.setBackgroundColor(cellColor);
		holder.tagView.setTextColor(textColor);
		holder.dealTimeView.setTextColor(textColor);
		holder.dealAmountView.setTextColor(textColor);
		holder.dealStatusView.setTextColor(textColor);
		
		// The tag is forced visible on each bind.
		holder.tagView.setVisibility(View.VISIBLE);
		
		return convertView;
	}

	/**
	 * Replaces the reference only; the list view refreshes only when it next asks the adapter for
	 * rows.
	 */
	public void setDataObject(ArrayList<CNTradeQueryCashModel> newDataList) {

		dataList = newDataList;

	}
}
