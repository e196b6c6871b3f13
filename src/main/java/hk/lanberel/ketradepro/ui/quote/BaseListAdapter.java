/*
 * Adapts a list of items for a list view. getView makes a row once through createItemView and tags
 * it with a ViewHolder. For a recycled row it reuses that holder, and it calls bindItemView on
 * every showing. ViewHolder caches view lookups by id.
 */
package hk.lanberel.ketradepro.ui.quote;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over items of one type: a subclass makes a row's view once (createItemView) and
 * binds an item to it (bindItemView) each time the row shows.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	private List<T> items;

	/** A row's view and the views found in it. */
	public static class ViewHolder {
		private View rootView;
		/**
		 * Each lookup is cached per id. A null (not found) result is treated as a miss and looked
		 * up again.
		 */
		private final SparseArray<View> views = new SparseArray<View>();

		public View getRootView() {
			return rootView;
		}

		@SuppressWarnings("unchecked")
		public <V extends View> V findView(int id) {
			View view = views.get(id);
			if (view == null) {
				view = rootView.findViewById(id);
				views.put(id, view);
			}
			return (V) view;
		}
	}

	public BaseListAdapter(List<T> items) {
		// A null list becomes an empty one, so getCount returns 0. A given list is held by
		// reference, not copied.
		this.items = items == null ? new ArrayList<T>() : items;
	}

	public void setItems(List<T> items) {
		this.items = items == null ? new ArrayList<T>() : items;
		notifyDataSetChanged();
	}

	public abstract View createItemView(int position, ViewGroup parent, ViewHolder convertedViewHolder);

	public abstract void bindItemView(int position, ViewHolder viewHolder, T item);

	protected View inflateItem(int layoutResId, ViewGroup parent) {
		return LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row's position, so ids are not stable when items move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = createItemView(position, parent, holder);
			// rootView is set only after createItemView returns, so findView must not be used
			// inside createItemView.
			holder.rootView = convertView;
			convertView.setTag(holder);
		} else {
			// A recycled view carries the holder set when it was created.
			holder = (ViewHolder) convertView.getTag();
		}
		bindItemView(position, holder, getItem(position));
		return convertView;
	}
}
