package hk.com.lanberel.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Dialog and theme helpers of the screens.
 */
public class AlertDialogHelper {

	/** The colour the context's theme gives the attribute, 0 when it gives none. */
	public static int getAttrColor(Context context, int attrResId) {
		TypedValue value = new TypedValue();
		if (!context.getTheme().resolveAttribute(attrResId, value, true)) {
			return 0;
		}
		if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
			return value.data;
		}
		return context.getColor(value.resourceId);
	}
}
