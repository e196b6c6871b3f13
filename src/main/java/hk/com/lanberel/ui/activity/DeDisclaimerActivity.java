/*
 * Disclaimer screen that picks one of two layouts from a user setting and applies no field styles.
 */
package hk.com.lanberel.ui.activity;

import android.os.Bundle;

import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.network.SessionManager;

public class DeDisclaimerActivity extends DisclaimerActivity {

    @Override
    public int getLayoutResourceId() {
        try {
            // Only the exact value "Y" selects activity_de_disclaimer; null, any other value or a
            // thrown exception falls back to activity_de_disclaimer_2.
            if (SessionManager.getInstance().getUserSetting().LoginDisclaimerAgreeButtonRight != null
                    && SessionManager.getInstance().getUserSetting().LoginDisclaimerAgreeButtonRight.equals("Y")) {
                return R.layout.activity_de_disclaimer;
            } else {
                return R.layout.activity_de_disclaimer_2;
            }
        } catch (Throwable t) {

        }
        return R.layout.activity_de_disclaimer_2;
    }

    @Override
    public void applyFieldStyles(Bundle b) {

    }


}
