package base.sdk.ui.skin;

import android.content.Context;

/**
 * Finds the skin's resources by name.
 */
public class ResourceManager {

	/**
	 * The id of the app's colour of that name, 0 when there is none.
	 */
	public int getColorId(Context context, String name) {
		return context.getResources().getIdentifier(name, "color", context.getPackageName());
	}
}
