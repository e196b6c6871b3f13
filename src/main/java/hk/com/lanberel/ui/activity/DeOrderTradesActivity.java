/*
 * Order and trades screen with its own layout; it ignores events, fragment attachment, styling and
 * the secondary action, and finishes when closing is requested.
 */
package hk.com.lanberel.ui.activity;

import android.app.Fragment;
import android.os.Bundle;

import hk.com.lanberel.htf.trade1.R;

public class DeOrderTradesActivity extends SecOrderTradesActivity {
    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_de_ordertrades;
    }

    @Override
    public boolean onEventReceived(int itemViewId, int eventType, Object item) {
        // Returning false reports every event as not handled.
        return false;
    }

    @Override
    public void onFragmentAttached(Fragment aFragment) {
    }

    @Override
    public void applyFieldStyles(Bundle b) {
    }

    @Override
    public void onSecondaryAction() {
    }

    @Override
    public void onCloseRequested() {
        finish();
    }
}
