/*
 * Decodes the six bundled before-login grid images into static Bitmaps when the class is first
 * loaded. Each field's initializer calls icon, which reads the drawables through the application
 * context.
 */
package hk.com.lanberel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import hk.com.lanberel.htf.trade1.R;

/**
 * The bundled images of the home grid before login, decoded once from the app's drawables.
 */
public class HTFApplication {

	/**
	 * These initializers run at class load, so ExtendedApplication.onCreate must already have set
	 * its instance; otherwise getAppContext throws a NullPointerException.
	 */
	public static Bitmap beforeLoginIcon1 = icon(R.drawable.before_login_icon_1);
	public static Bitmap beforeLoginIcon2 = icon(R.drawable.before_login_icon_2);
	public static Bitmap beforeLoginIcon3 = icon(R.drawable.before_login_icon_3);
	public static Bitmap beforeLoginIcon4 = icon(R.drawable.before_login_icon_4);
	public static Bitmap beforeLoginIcon5 = icon(R.drawable.before_login_icon_5);
	public static Bitmap beforeLoginIcon6 = icon(R.drawable.before_login_icon_6);

	private static Bitmap icon(int resId) {
		return BitmapFactory.decodeResource(ExtendedApplication.getAppContext().getResources(), resId);
	}
}
