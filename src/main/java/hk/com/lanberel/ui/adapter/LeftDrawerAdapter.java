/*
 * Holds drawer rows as three-string arrays and shows them in the layout whose id is given to the
 * constructor. addItem appends to the same list the base adapter was given, and binding reads the
 * array by index.
 */
package hk.com.lanberel.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hk.com.lanberel.htf.trade1.R;
import hk.lanberel.ketradepro.ui.quote.BaseListAdapter;

import java.util.ArrayList;

/**
 * Rows of the left drawer: a title, a subtitle and an arrow.
 */
public class LeftDrawerAdapter extends BaseListAdapter<String[]> {

	private final int layoutResId;
	/**
	 * This is the same object handed to the base class in the private constructor, so addItem
	 * grows that list.
	 */
	private final ArrayList<String[]> items;

	public LeftDrawerAdapter(int layoutResId) {
		this(layoutResId, new ArrayList<String[]>());
	}

	private LeftDrawerAdapter(int layoutResId, ArrayList<String[]> items) {
		super(items);
		this.layoutResId = layoutResId;
		this.items = items;
	}

	/**
	 * Returns this so that calls chain. For example, new LeftDrawerAdapter(id).addItem(a, b,
	 * c).addItem(d, e, f) gives two rows.
	 */
	public LeftDrawerAdapter addItem(String title, String subtitle, String arrow) {
		items.add(new String[]{title, subtitle, arrow});
		return this;
	}

	@Override
	public View createItemView(int position, ViewGroup parent, ViewHolder holder) {
		return inflateItem(layoutResId, parent);
	}

	/**
	 * Indexes 0, 1 and 2 hold the title, subtitle and arrow, in addItem's argument order.
	 */
	@Override
	public void bindItemView(int position, ViewHolder holder, String[] item) {
		((TextView) holder.findView(R.id.drawerItemTitle)).setText(item[0]);
		((TextView) holder.findView(R.id.drawerItemSubtitle)).setText(item[1]);
		((TextView) holder.findView(R.id.drawerItemArrow)).setText(item[2]);
	}
}
