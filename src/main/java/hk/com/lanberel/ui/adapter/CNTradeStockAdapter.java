/*
 * Binds stock-movement query records to rows showing product name and code, deal time, amount,
 * status and an operation tag. The tag's background comes from a deposit or withdraw theme colour,
 * or white for any other operation. One theme text colour is applied to all six views.
 * setDataObject supplies the list, and getView recycles rows through a holder kept in the view's
 * tag.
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
import hk.com.lanberel.xml.model.CNTradeQueryStockModel;

import java.util.ArrayList;

public class CNTradeStockAdapter extends BaseAdapter {
		
	/**
	 * Null until setDataObject; getCount reports zero meanwhile.
	 */
	private ArrayList<CNTradeQueryStockModel> dataList = null;
	
	@Override
	public int getCount() {
		if (dataList == null)
			return 0;

		return dataList.size();
	}

	public ArrayList<CNTradeQueryStockModel> getDataObject() {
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

	/**
	 * Holds the six text views of one inflated row, found once at inflation.
	 */
	public static class CNTradeStockHolder{
		private TextView productNameView = null;
		private TextView productCodeView = null;
		private TextView dealTimeView = null;
		private TextView dealAmountView = null;
		private TextView dealStatusView = null;
		private TextView tagView = null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (dataList == null)
			return (null);

		// Positions beyond the list size produce no view.
		if(position >= dataList.size())
			return null;

		final CNTradeQueryStockModel tradeStock = dataList.get(position);
		
		CNTradeStockHolder holder;
		
		// The lookups run only for a new row; recycled rows reuse the holder from their tag.
		if(convertView == null){
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.cell_cn_trade_stock, parent, false);
			
			
			holder = new CNTradeStockHolder();
			convertView.setTag(holder);
			holder.productNameView = (TextView)convertView.findViewById(R.id.productName);
			holder.productCodeView = (TextView)convertView.findViewById(R.id.productCode);
			holder.dealTimeView = (TextView)convertView.findViewById(R.id.dealTime);
			holder.dealAmountView = (TextView)convertView.findViewById(R.id.dealAmount);
			holder.dealStatusView = (TextView)convertView.findViewById(R.id.dealStatus);
			holder.tagView = (TextView)convertView.findViewById(R.id.tagAction);
		}
		else{
			holder = (CNTradeStockHolder)convertView.getTag();
		}
		
		// Colours are resolved from the current activity's theme, so they follow whichever theme
		// that activity uses.
		int textColor = AlertDialogHelper.getAttrColor(ExtendedApplication.getCurrentActivity(), R.attr.cn_trade_cell_query_text_color);
		// White remains unless the operation is exactly "Deposit" or "Withdraw", compared
		// case-sensitively.
		int cellColor = Color.WHITE;
		
		if(tradeStock.getOperation_act().equals("Deposit")){
			cellColor = AlertDialogHelper.getAttrColor(ExtendedApplication.getCurrentActivity(), R.attr.cn_trade_cell_query_deposit_text_color);
		}
		else if(tradeStock.getOperation_act().equals("Withdraw")){
			cellColor = AlertDialogHelper.getAttrColor(ExtendedApplication.getCurrentActivity(), R.attr.cn_trade_cell_query_withdrawal_text_color);
		}
		
		holder.productNameView.setText(tradeStock.getProduct_name());
		holder.productCodeView.setText(tradeStock.getProduct_code());
		holder.dealTimeView.setText(tradeStock.getDeal_time());
		holder.dealAmountView.setText(FormatUtils.formatNumber(tradeStock.getDeal_amount(), 3));
		holder.dealStatusView.setText(tradeStock.getDeal_status());
		holder.tagView.setText(tradeStock.getDisplayTag());
		// Only the tag gets a background; it and the texts are reset on every bind, so recycled
		// rows show no stale values.
		holder.tagView.setBackgroundColor(cellColor);
		
		// The same theme colour goes to every text view, overriding any colour set in the layout.
		holder.tagView.setTextColor(textColor);
		holder.productNameView.setTextColor(textColor);
		holder.productCodeView.setTextColor(textColor);
		holder.dealTimeView.setTextColor(textColor);
		holder.dealAmountView.setTextColor(textColor);
		holder.dealStatusView.setTextColor(textColor);
	
		return convertView;
	}

	public void setDataObject(ArrayList<CNTradeQueryStockModel> newDataList) {

		dataList = newDataList;

	}
}
