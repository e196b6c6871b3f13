package hk.com.lanberel.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hk.com.lanberel.htf.trade1.R;

import java.util.ArrayList;

/**
 * Rows of the left drawer: a title, a subtitle and an arrow.
 */
public class LeftDrawerAdapter extends BaseAdapter {

	private final int layoutResId;
	private final ArrayList<String[]> items = new ArrayList<String[]>();

	public LeftDrawerAdapter(int layoutResId) {
		this.layoutResId = layoutResId;
	}

	public LeftDrawerAdapter addItem(String title, String subtitle, String arrow) {
		items.add(new String[]{title, subtitle, arrow});
		return this;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
		String[] item = items.get(position);
		((TextView) row.findViewById(R.id.drawerItemTitle)).setText(item[0]);
		((TextView) row.findViewById(R.id.drawerItemSubtitle)).setText(item[1]);
		((TextView) row.findViewById(R.id.drawerItemArrow)).setText(item[2]);
		return row;
	}
}
