/*
 * Static helpers for an Android app: text width and number checks, number and percent formatting,
 * dp to pixel conversion using the application's display metrics, app-type and market checks,
 * asset reading and a single main-thread alert dialog. Application resources are read once in a
 * static initializer, so the application held by ApplicationHolder must exist before the class
 * loads. showAlert shares two static fields and a main-looper Handler to avoid showing a duplicate
 * dialog for the same context.
 */
package app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.base.ApplicationHolder;
import app.config.AppConfig;
import app.market.MarketCode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.util.Enumeration;

public class AppUtils {

    /**
     * 全角转半角
     *
     * @param input String.
     * @return 半角字符串
     */
    public static String toHalfWidth(String input) {
        // Null and empty input both return an empty string.
        if (TextUtils.isEmpty(input))
            return "";
        char[] cs = input.toCharArray();

        for (int i = 0; i < cs.length; i++) {
            // 12288 is the ideographic space U+3000, mapped to an ASCII space.
            if (cs[i] == 12288) {
                cs[i] = (char) 32;
                continue;
            }

            // 65281 to 65374 are the full-width forms of ASCII 33 to 126, so subtracting 65248
            // maps full-width 'A' (65313) to 65.
            if ((cs[i] > 65280) && (cs[i] < 65375)) {
                cs[i] = (char) (cs[i] - 65248);
            }
        }
        return new String(cs);
    }

    public static boolean isBlank(String str) {
        return (str == null) || (str.trim().equals(""));
    }

    /**
     * 功能描述：是否为数字
     *
     */
    public static boolean isNumeric(String str) {
        if ((str == null) || (str.length() <= 0)) {
            return false;
        } else {
            // Checks bytes in the default charset: only digits pass, plus a '-' in the first
            // position, so "-12" is true, "1.5" false, and a lone "-" true.
            byte[] bs = str.getBytes();
            for (int i = 0; i < bs.length; i++) {
                if (((i != 0) || (bs[i] != 45)) && ((bs[i] < 48) || (bs[i] > 57))) {
                    return false;
                }
            }
            return true;
        }
    }

    public static float getDensity() {
        return resources.getDisplayMetrics().density;
    }

    /**
     * 获取本地IP地址
     */
    public static String getLocalIpAddress() {
        try {
            // Returns the first non-loopback address of any interface, which may be IPv4 or IPv6;
            // null when none is found or the listing fails.
            Enumeration<?> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                Enumeration<?> enumIpAdd = ((NetworkInterface) networkInterfaces.nextElement())
                        .getInetAddresses();
                while (enumIpAdd.hasMoreElements()) {
                    InetAddress hs = (InetAddress) enumIpAdd.nextElement();
                    if (!hs.isLoopbackAddress()) {
                        return hs.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            LogUtil.log("WifiPreference IpAddress",
                    e.toString());
        }
        return null;
    }

    public static DecimalFormat getOnePointDecimalFormat() {
        return onePointFormat;
    }

    public static DecimalFormat getPersentDecimalFormat() {
        return twoDecimalFormat;
    }

    /**
     * 读取本地的tt.bks
     *
     * @return
     */
    public static byte[] getSSLBytes() {
        // Reads the whole asset into memory; any IOException is logged and null is returned.
        String path = "tt.bks";
        byte[] buffer = null;
        InputStream inputStream = null;
        try {
            inputStream = resources.getAssets().open(path);
            buffer = readStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            LogUtil.log("HSEXCEPTION", e.getMessage());
        }

        return buffer;
    }

    public static boolean isAJZQ() {
        // Compares the configured app type exactly, so getAppType must not return null.
        return AppConfig.getInstance().getAppType().equals("ajzq");
    }

    public static boolean isHKTrade() {
        return AppConfig.getInstance().getAppType().equals("hk");
    }

    public static boolean isHTZQ() {
        return AppConfig.getInstance().getAppType().equals("htzq");
    }

    /**
     * 获得许可证数据
     *
     * @return
     */
    public static byte[] getLicenseBytes() {
        return new byte[100];
    }

    public static boolean isSCZQ() {
        return AppConfig.getInstance().getAppType().equals("sczq");
    }

    public static boolean isSXZQ() {
        return AppConfig.getInstance().getAppType().equals("sxzq");
    }

    public static boolean isXSD() {
        return AppConfig.getInstance().getAppType().equals("xsdzq");
    }

    public static boolean isZXZQ() {
        return AppConfig.getInstance().getAppType().equals("zxzq");
    }

    public static boolean isMarketTypeA(MarketCode marketNo) {
        // True only for a non-null code whose market value is exactly 8192.
        return marketNo != null && 8192 == marketNo.getMarket();
    }

    /**
     * 单位转像素(px)
     */
    public static int dpToPxRounded(float dp) {
        // Adding 0.5 before truncation rounds positive results to nearest: 10 dp at density 2.75
        // gives 27.5 + 0.5, so 28.
        return (int) ((dp * resources.getDisplayMetrics().density) + 0.5f);
    }

    static {
        String filesPath = ApplicationHolder.getApplication().getFilesDir().getAbsolutePath() + File.separator;
    }

    public static boolean isMarketTypeB(MarketCode marketNo) {
        return marketNo != null && 16384 == marketNo.getMarket();
    }

    /**
     * 四舍五入
     */
    public static double roundDouble(double val, int precision) {
        double ret = 0.0;
        try {
            BigDecimal bd;
            // BigDecimal.valueOf uses the double's shortest decimal form, so 2.675 at precision 2
            // gives 2.68. NaN or infinity throws here and yields 0.0.
            bd = BigDecimal.valueOf(val);
            // HALF_UP rounds ties away from zero, so -2.5 at precision 0 gives -3.0.
            bd = bd.setScale(precision, BigDecimal.ROUND_HALF_UP);
            ret = bd.doubleValue();
        } catch (Exception e) {
            return 0.0;
        }
        return ret;
    }

    /**
     * Hold the dialog shown by showAlert and its context; both are read and written only inside
     * the runnable, which runs on the main thread.
     */
    static AlertDialog alertDialog;
    static Context alertContext;

    private static byte[] readStream(InputStream inStream) {
        // Copies the stream in 100-byte chunks until end of stream; on a read error it returns
        // null, and the caller closes the input stream.
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[100];
            int len;

            while ((len = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            return outStream.toByteArray(); // 字节数组
        } catch (IOException e) {
            LogUtil.log("HSEXCEPTION", e.getMessage());
        } finally {
            try {
                outStream.close();
            } catch (IOException e) {
                LogUtil.log("HSEXCEPTION", e.getMessage());
            }
        }
        return null;
    }

    public static float dpToPx(float dp) {
        return dp * resources.getDisplayMetrics().density;
    }

    /**
     * Bound to the main looper so showAlert can post dialog work from any thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * 获得当前屏幕的宽
     */
    public static int getWidth() {
        return 1000;
    }

    /**
     * 获得当前屏幕的高<br>
     *
     */
    public static int getHeight() {
        return 1000;
    }

    /**
     * Resolved when the class loads; dp conversions and asset reads all depend on it.
     */
    private static Resources resources = ApplicationHolder.getApplication().getResources();

    /**
     * 获取字段格式化之后的数值
     */
    public static String formatNumber(String val, int radix) {
        String newP = "";
        long pa = 1;
        long dInd;
        // Scientific notation becomes plain text with eight decimals first, so "1.5E6" becomes
        // "1500000.00000000" and, with radix 2, finally "150.00万".
        if (val.contains("E") || val.contains("e")) {
            /**科学计算法处理**/
            DecimalFormat df = new DecimalFormat("0.00000000");
            val = "" + df.format(new BigDecimal(val));
        }

        // A value that ends with '-' is returned unchanged.
        if (!val.endsWith("-")) {
            // dInd counts the integer digits before '.', not a leading '-'.
            dInd = val.indexOf(".");
            if (dInd < 0) {
                dInd = val.length();
            }
            if (val.startsWith("-")) {
                dInd--;
            }
            // Values with 4 or fewer integer digits are rounded to whole numbers regardless of
            // radix. "123456.789" with radix 2 gives "12.35万".
            if (dInd < 5) {
                newP = "";
                pa = 1;
                radix = 0;
            } else if (dInd < 9) {
                newP = "万";
                pa = 10000;
            } else if (dInd < 12) {
                newP = "亿";
                pa = 100000000;
            } else {
                newP = "千亿";
                pa = 100000000000L;
            }
            try {
                double p = Double.parseDouble(val) / pa;
                // If parsing fails, val keeps its text and gets no unit.
                val = String.format("%." + radix + "f", p) + newP;
            } catch (Exception ex) {
            }
        }
        return val;
    }

    /**
     * DecimalFormat instances are not synchronized, so these shared formatters should be used from
     * one thread at a time.
     */
    private static final DecimalFormat twoDecimalFormat = new DecimalFormat("0.00");
    private static final DecimalFormat onePointFormat = new DecimalFormat("0.0");
    private static DecimalFormat percentFormat = new DecimalFormat("0.00%");

    /**
     * 返回保留两位小数的百分比数
     */
    public static String formatPercent(double value) {
        // The pattern multiplies by 100, so 0.1234 gives "12.34%".
        return percentFormat.format(value);
    }

    public static void showAlert(Context context, final String msg) {
        // Builds a non-cancelable dialog whose OK button clears the shared fields; nothing is
        // shown for a null context or while a dialog for the same context is still showing.
        Runnable r = new Runnable() {

            @Override
            public void run() {

                try {
                    if (alertDialog != null && alertDialog.isShowing() && alertContext == context) {
                        return;
                    }
                    if (context == null) {
                        return;
                    }
                    AlertDialog.Builder b = new AlertDialog.Builder(context).setTitle(
                            "提示").setMessage(msg).setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    alertDialog = null;
                                    if (alertDialog != null && alertDialog.isShowing()) {
                                        alertDialog.dismiss();
                                    }
                                    alertDialog = null;
                                    alertContext = null;
                                }
                            });
                    b.setCancelable(false);
                    alertDialog = b.show();
                    alertContext = context;
                } catch (android.view.WindowManager.BadTokenException e) {
                    LogUtil.log("HSEXCEPTION", e.getMessage());
                }

            }
        };

        // Runs at once on the main thread, otherwise posts, because dialogs must be created on the
        // main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            r.run();
        } else {
            handler.post(r);
        }
    }

    public static boolean isModeA(int mode) {
        // Keeps bits 12 to 15 only; true when they equal 0x4 (16384 is 0x4000), whatever the lower
        // bits hold.
        return 16384 == (mode & 0xF000);
    }

    public static boolean isModeB(int mode) {

        // Compares the upper byte of the low 16 bits with 0x23, since 8960 is 0x2300.
        return 8960 == (mode & 0xFF00);
    }

    public static boolean isZero(float value) {
        // Both bounds are exclusive, so exactly 0.00001 is not treated as zero.
        return value < 0.00001f && value > -0.00001f;
    }

    public static boolean isModeC(int mode) {
        // Same high-nibble test as isModeA, matching 0x7000 (28672).
        return 28672 == (mode & 0xf000);
    }

}
