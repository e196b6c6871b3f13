package base.sdk.ui.skin;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hk.com.lanberel.htf.trade1.R;

/**
 * Applies the skin to views: a view's tag under R.id.skin_tag_id lists
 * "skin:colourName:background" and "skin:colourName:textColor" items joined by "|", and each names
 * the colour resource to set. Groups apply it to their children too.
 */
public class SkinManager {
	private static final SkinManager instance = new SkinManager();

	private final ResourceManager resourceManager = new ResourceManager();

	public static SkinManager getInstance() {
		return instance;
	}

	public ResourceManager getResourceManager() {
		return resourceManager;
	}

	public void apply(View view) {
		Object tag = view.getTag(R.id.skin_tag_id);
		if (tag instanceof String) {
			for (String item : ((String) tag).split("\\|")) {
				String[] parts = item.split(":");
				int id = parts.length == 3 ? resourceManager.getColorId(view.getContext(), parts[1]) : 0;
				if (id == 0) {
					continue;
				}
				int color = view.getContext().getResources().getColor(id);
				if (parts[2].equals("background")) {
					view.setBackgroundColor(color);
				} else if (parts[2].equals("textColor") && view instanceof TextView) {
					((TextView) view).setTextColor(color);
				}
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				apply(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
