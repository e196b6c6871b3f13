/*
 * Shows IconListItem entries as rows of a caller-chosen layout holding a text, an image and,
 * optionally, a coloured background. Rows are recycled through a holder stored as the view's tag.
 * Each bind copies the item's title, bitmap and background colour onto the cached views.
 */
package hk.com.lanberel.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.com.lanberel.htf.trade1.R;

import java.util.ArrayList;

public class IconListAdapter extends ArrayAdapter<IconListItem> {
	
	Context context; 
    int layoutResId; 
    /**
     * Replaced by the constructor with the caller's list, which is also the list given to
     * ArrayAdapter.
     */
    ArrayList<IconListItem> items = new ArrayList<IconListItem>();
    
    /**
     * The layout must contain item_text and item_image views; item_bg may be absent.
     */
    public IconListAdapter(Context context, int resource, ArrayList<IconListItem> items) {
    	super(context, resource, items);
    	this.layoutResId = resource;
        this.context = context;
        this.items = items;
    }
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		IconListHolder holder = null;
		
		if(row == null)
        {
            // The context must be an Activity, because this cast throws a ClassCastException for
            // any other context.
            final Activity activity = (Activity)context;
            LayoutInflater inflater = activity.getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);
             
            holder = new IconListHolder();
            holder.titleView = (TextView)row.findViewById(R.id.item_text);
            holder.imageView = (ImageView)row.findViewById(R.id.item_image);
            // Null when the layout has no item_bg view; the bind below checks for this.
            holder.backgroundView = (LinearLayout) row.findViewById(R.id.item_bg);
            
            row.setTag(holder);
        }
        else
        {
            holder = (IconListHolder)row.getTag();
        }
         
        IconListItem item = items.get(position);
        holder.titleView.setText(item.getTitle());
        holder.imageView.setImageBitmap(item.getImage());
        // Skipped for layouts without a background view.
        if (holder.backgroundView != null) holder.backgroundView.setBackgroundColor(item.getBackground());
       
        return row;
    }
     
    static class IconListHolder
    {
        TextView titleView;
        ImageView imageView;
        LinearLayout backgroundView;
    }
}
