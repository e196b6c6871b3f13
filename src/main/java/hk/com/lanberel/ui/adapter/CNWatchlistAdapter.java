package hk.com.lanberel.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.util.ColorThemeManager;
import hk.com.lanberel.xml.model.CNWatchlistEntryModel;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Watchlist rows showing price, change coloured by sign, and turnover shortened with K, M or B.
 */
public class CNWatchlistAdapter extends BaseAdapter {

	private ArrayList<CNWatchlistEntryModel> dataList = null;

	@Override
	public int getCount() {
		if (dataList == null)
			return 0;

		return dataList.size();
	}

	public ArrayList<CNWatchlistEntryModel> getDataObject() {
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

	public static class CNWatchlistHolder {
		private TextView productNameView = null;
		private TextView productCodeView = null;
		private TextView productPriceView = null;
		private TextView changeView = null;
		private TextView volumeView = null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (dataList == null)
			return null;

		if (position >= dataList.size())
			return null;

		final CNWatchlistEntryModel watchlistEntry = dataList.get(position);

		CNWatchlistHolder holder;

		// Transparent stays when the percent starts with "--" or has no sign.
		int currentColor = Color.TRANSPARENT;
		
		
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.cell_cn_watchlist, parent, false);

			holder = new CNWatchlistHolder();
			convertView.setTag(holder);
			holder.productNameView = (TextView) convertView.findViewById(R.id.productName);
			holder.productCodeView = (TextView) convertView.findViewById(R.id.productCode);
			holder.productPriceView = (TextView) convertView.findViewById(R.id.productPrice);
			holder.changeView = (TextView) convertView.findViewById(R.id.changeInPercent);
			holder.volumeView = (TextView) convertView.findViewById(R.id.productVolume);
		} else {
			holder = (CNWatchlistHolder) convertView.getTag();
		}
		
		// The "--" test must come first, since "--" also starts with "-".
		if (!watchlistEntry.getChangeInPercent().startsWith("--")) {
			if (watchlistEntry.getChangeInPercent().startsWith("-")) {
				currentColor = ColorThemeManager.getInstance().getRiseFallColors(ExtendedApplication.getCurrentActivity())[1];
			} else if (watchlistEntry.getChangeInPercent().startsWith("+")) {
				// "+0" is shown in grey
				currentColor = watchlistEntry.getChangeInPercent().equals("+0") ? Color.GRAY : ColorThemeManager.getInstance().getRiseFallColors(ExtendedApplication.getCurrentActivity())[0];
			}
		}

		// Set on every bind so a recycled row loses the previous item's colour.
		holder.changeView.setBackgroundColor(currentColor);
		
		holder.productCodeView.setText(watchlistEntry.getExchangeCode() + " - " + watchlistEntry.getProductCode());
		holder.productNameView.setText(watchlistEntry.getProductName());
		holder.productPriceView.setText(watchlistEntry.getProductPrice());

		// Change, price and volume copy the code view's text colour, so the layout's colour for
		// that view drives all four.
		holder.changeView.setTextColor(holder.productCodeView.getCurrentTextColor());
		holder.productPriceView.setTextColor(holder.productCodeView.getCurrentTextColor());
		holder.volumeView.setTextColor(holder.productCodeView.getCurrentTextColor());

		// handle first line change in $
		if (watchlistEntry.getChangeInValue().equals("--"))
			holder.changeView.setText("--");
		// handle second line change in % with brackets around
		else
			holder.changeView.setText(watchlistEntry.getChangeInValue() + "\n(" + watchlistEntry.getChangeInPercent() + "%)");

		holder.productPriceView.setTextColor(holder.productCodeView.getCurrentTextColor());
		holder.volumeView.setTextColor(holder.productCodeView.getCurrentTextColor());
		holder.changeView.setTextColor(holder.productCodeView.getCurrentTextColor());

		// convert volume to a short or wide version in K, M, B; a recycled row's text is cleared
		// first, so an entry with no turnover shows none
		holder.volumeView.setText("");
		if (watchlistEntry.getProduct_turnover() != null) {
			try {
				double value = Double.parseDouble(watchlistEntry.getProduct_turnover());
				// Creating a new decimal format without scientific notation
				NumberFormat dec = new DecimalFormat("#,###.##");
				int power;

				// Digits are grouped in threes. For 1234567, log10 is about 6.09, so magnitude 6,
				// group 2, divided by 10^6 gives 1.234567, shown as "1.23M". Below 1000, index 0
				// appends a space.
				int magniturde = (int) StrictMath.log10(value);
				// The group stays within " KMB": from 1e12 up it stays at B, and zero, negative or
				// below-one turnover stays at index 0.
				int magniturde4Power = Math.max(0, Math.min(3, magniturde / 3));
				power = magniturde4Power * 3;

				double positiveValue = value / Math.pow(10, power);

				holder.volumeView.setText(dec.format(positiveValue) + " KMB".charAt(magniturde4Power));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// handle first line change in $
		if (watchlistEntry.getChangeInValue().equals("--"))
			holder.changeView.setText("--");
		// handle second line change in % with brackets around
		else
			holder.changeView.setText(watchlistEntry.getChangeInValue() + "\n(" + watchlistEntry.getChangeInPercent() + "%)");



		return convertView;
	}

	/**
	 * Keeps the caller's list, not a copy. The caller triggers the refresh.
	 */
	public void setDataObject(ArrayList<CNWatchlistEntryModel> newDataList) {

		dataList = newDataList;

	}
}
