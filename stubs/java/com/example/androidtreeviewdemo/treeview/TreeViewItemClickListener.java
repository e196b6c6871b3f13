package com.example.androidtreeviewdemo.treeview;

import android.view.View;
import android.widget.AdapterView;

/**
 * Stand-in for the sample tree's click listener (see TreeViewAdapter): a group row opens or closes
 * its group, a child row goes to the callback.
 */
public class TreeViewItemClickListener implements AdapterView.OnItemClickListener {

	public interface Callback {
		void onChildClick(int groupPosition, int childPosition, String child);
	}

	private final TreeViewAdapter adapter;
	private final Callback callback;

	public TreeViewItemClickListener(TreeViewAdapter adapter, Callback callback) {
		this.adapter = adapter;
		this.callback = callback;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int row, long id) {
		int[] at = adapter.positionOf(row);
		if (at[1] < 0) {
			adapter.toggle(at[0]);
		} else if (callback != null) {
			callback.onChildClick(at[0], at[1], (String) adapter.getItem(row));
		}
	}
}
