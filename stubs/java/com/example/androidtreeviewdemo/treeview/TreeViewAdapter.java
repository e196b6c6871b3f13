package com.example.androidtreeviewdemo.treeview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Stand-in for the two-level tree list of the "androidtreeviewdemo" sample that the app copied in
 * (not a published library): groups with their children under them, a group's children shown while
 * the group is expanded. Only the members the app calls, and those its click listener needs.
 */
public class TreeViewAdapter extends BaseAdapter {

	private final List<String> groups;
	private final List<List<String>> children;
	private final LayoutInflater inflater;
	private final java.util.Set<Integer> open = new java.util.HashSet<Integer>();

	public TreeViewAdapter(List<String> groups, List<List<String>> children, LayoutInflater inflater) {
		this.groups = groups;
		this.children = children;
		this.inflater = inflater;
	}

	/** {group, child} of a row; child -1 for a group row. */
	public int[] positionOf(int row) {
		for (int group = 0; group < groups.size(); group++) {
			if (row == 0) {
				return new int[] { group, -1 };
			}
			row--;
			int shown = open.contains(group) ? children.get(group).size() : 0;
			if (row < shown) {
				return new int[] { group, row };
			}
			row -= shown;
		}
		throw new IndexOutOfBoundsException();
	}

	public void toggle(int group) {
		if (!open.remove(group)) {
			open.add(group);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int count = groups.size();
		for (int group : open) {
			count += group < children.size() ? children.get(group).size() : 0;
		}
		return count;
	}

	@Override
	public Object getItem(int row) {
		int[] at = positionOf(row);
		return at[1] < 0 ? groups.get(at[0]) : children.get(at[0]).get(at[1]);
	}

	@Override
	public long getItemId(int row) {
		return row;
	}

	@Override
	public View getView(int row, View convertView, ViewGroup parent) {
		TextView view = (TextView) (convertView != null ? convertView
				: inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
		int[] at = positionOf(row);
		view.setText(at[1] < 0 ? (open.contains(at[0]) ? "- " : "+ ") + groups.get(at[0]) : "    " + getItem(row));
		return view;
	}
}
