package hk.com.lanberel.ui.view;

import android.view.View;

/**
 * Binds a custom view's injected members once it is built. The banner views declare none, so they
 * take their image and tap handling from setupBanner alone.
 */
public class ViewInjector {

	public static void inject(View view) {
	}
}
