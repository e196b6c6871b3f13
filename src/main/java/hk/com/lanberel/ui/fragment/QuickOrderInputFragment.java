/*
 * Shows a tree of products for quick-order input and lets an optional back button broadcast a
 * return request. initTreeView replaces the inherited group and child lists with new empty ones
 * and binds them to the list view through a TreeViewAdapter. Item clicks go to whatever callback
 * is stored when initTreeView runs, so setCallback must be called before that for clicks to reach
 * it.
 */
package hk.com.lanberel.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import app.common.util.helper.CommonHelper;
import com.example.androidtreeviewdemo.treeview.TreeViewAdapter;
import com.example.androidtreeviewdemo.treeview.TreeViewItemClickListener;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.htf.trade1.R;

import java.util.ArrayList;

public class QuickOrderInputFragment extends ProductSelectFragment{
	
	/**
	 * Stays null until setCallback is called, and is handed to the click listener exactly as
	 * stored at that time.
	 */
	TreeViewItemClickListener.Callback callback;
	public QuickOrderInputFragment() {
		
	}
	
	@Override
	protected void initTreeView() {
		 // The adapter is built on these exact list instances, so any later filling must add to
		 // these lists rather than assign new ones.
		 groupItems = new ArrayList<>();
		 childItems = new ArrayList<>();
		
		// Needs the view inflated in onCreateView, so this only works once the fragment has a
		// view.
		ListView listView = (ListView) this.getView().findViewById(R.id.productSelectListView);
		LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		
		TreeViewAdapter treeAdapter = new TreeViewAdapter(groupItems,childItems,vi);
	
		TreeViewItemClickListener itemSelectListener = new TreeViewItemClickListener(treeAdapter,callback);
		
		listView.setAdapter(treeAdapter);
		listView.setOnItemClickListener(itemSelectListener);
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		Button  back_button = (Button) getView().findViewById(R.id.quick_order_backActionButton);
		
		// The layout may lack this button, and then no back handler is set.
		if (back_button != null) {
			back_button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = CommonHelper.newIntent("goBackToQuickOrderInput", "goBackToQuickOrderInput",
							"goBackToQuickOrderInput");
					// The hideTabbar extra is added only when the tab bar can be hidden; otherwise
					// the broadcast carries no such extra.
					if (ExtendedApplication.tabbarHideable) {
						intent.putExtra("hideTabbar","show");
					}
					
					getActivity().sendBroadcast(intent);
				}
			});
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.view_quick_order_input_with_callback, container, false);
	}

	public void setCallback(TreeViewItemClickListener.Callback callback) {
		this.callback = callback;
	}

}
