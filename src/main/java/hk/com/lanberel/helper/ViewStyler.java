package hk.com.lanberel.helper;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import hk.com.lanberel.htf.trade1.R;

/**
 * Gives a view the app's look, part by part.
 */
public class ViewStyler {

	/**
	 * bold: bold text; textColour: the app's text colour, or textColor unless it is -1; background:
	 * the app's field background; textSize: the app's text size. Views without text take only the
	 * background.
	 */
	public static void applyStyle(View view, boolean bold, boolean textColour, boolean background, boolean textSize, int textColor) {
		if (background) {
			view.setBackgroundResource(R.color.field_background);
		}
		if (!(view instanceof TextView)) {
			return;
		}
		TextView text = (TextView) view;
		if (bold) {
			text.setTypeface(Typeface.DEFAULT_BOLD);
		}
		if (textColour) {
			text.setTextColor(textColor != -1 ? textColor : view.getContext().getColor(R.color.field_text));
		}
		if (textSize) {
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		}
	}
}
