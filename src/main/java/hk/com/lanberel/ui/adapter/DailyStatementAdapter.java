/*
 * Shows statement lines as rows of the given cell layout, with striped backgrounds by position.
 * ArrayAdapter builds and fills each row. getView then paints even rows with one colour and odd
 * rows with another. When the CN theme flag is set, theme-attribute colours override the fixed
 * resource colours.
 */
package hk.com.lanberel.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.util.AlertDialogHelper;

import java.util.ArrayList;

public class DailyStatementAdapter extends ArrayAdapter {
    /**
     * ArrayAdapter puts each string into this layout, which with this constructor must be a
     * TextView.
     */
    public DailyStatementAdapter(Context context, ArrayList<String> lines) {
        super(context, R.layout.cell_sec_daily_statement, lines);
    }

    @Override 
    public View getView(int position, View convertView, ViewGroup parent) { 
      View v = super.getView(position, convertView, parent);
      
      // Row 0 takes colour 1, row 1 colour 2, row 2 colour 1 again; the colour is reset on each
      // call, so recycled rows stripe correctly.
      if(position %2 ==0) {
    		v.setBackgroundColor(ExtendedApplication.getInstance().getApplicationContext().getResources().getColor(R.color.theme1_general_table_colour_1));
		}
		else {
			v.setBackgroundColor(ExtendedApplication.getInstance().getApplicationContext().getResources().getColor(R.color.theme1_general_table_colour_2));
		}
      
      

		// Checked after the default stripes are set, so the theme colours replace them on the same
		// view.
		if (ExtendedApplication.cnThemeEnabled) {
			if (position % 2 == 0) {
				v.setBackgroundColor(AlertDialogHelper.getAttrColor(ExtendedApplication.getCurrentActivity(), R.attr.cn_estatement_background_color));
			} 
			else {
				v.setBackgroundColor(AlertDialogHelper.getAttrColor(ExtendedApplication.getCurrentActivity(), R.attr.cn_estatement_background_dark_color));
			}
		}
      
      return v; 
    }
}
