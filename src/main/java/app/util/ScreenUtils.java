/*
 * Decides once whether the device screen is tall, by dividing the long side of the real display
 * size by the short side and testing it against 1.97. The answer is cached in volatile statics for
 * later calls.
 */
package app.util;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import app.config.AppConfig;

/**
 * 屏幕长边与短边之比不小于1.97则认为是全面屏
 */
public class ScreenUtils {
    private static volatile boolean isInit = false;
    private static volatile boolean isAll = false;//是否是全面屏

    public static boolean isAllScreenDevice() {
        if (isInit) {
            return isAll;
        }
        // The flag is set before measuring, so a missing window service also caches false.
        isInit = true;
        isAll = false;
        WindowManager windowManager = (WindowManager) AppConfig.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            float width, height;
            if (point.x < point.y) {
                width = point.x;
                height = point.y;
            } else {
                width = point.y;
                height = point.x;
            }
            // A 1080x2160 screen gives 2.0 and counts; 1080x1920 gives about 1.78 and does not.
            if (height / width >= 1.97f) {
                isAll = true;
            }
        }
        return isAll;
    }

}
