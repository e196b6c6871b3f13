/*
 * Hosts a DepositFragment as the only content of the fragmentCNtradeHome container in the
 * activity_cn_trade_home layout. onCreate creates the fragment, sets its lifecycle flag and puts
 * it in place with one replace transaction. The other overrides add nothing beyond their
 * superclass calls, and onCustomEvent reports every event as unhandled.
 */
package hk.com.lanberel.ui.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;

import hk.lanberel.ketradepro.marketinfo.fragments.BottomNavigationFragment;
import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.ui.BaseFragment;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.fragment.DepositFragment;

public class CNTradeDepositActivity extends ExtendedActivity implements
        BottomNavigationFragment.BottomNavigationListener {

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_cn_trade_home;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BaseFragment tradeHome = null;
        try {
            tradeHome = new DepositFragment();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        tradeHome.setFragmentLiveCycle(true);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // replace removes any fragment already in the container, so after the activity is
        // recreated the container still holds a single deposit page.
        transaction.replace(R.id.fragmentCNtradeHome, tradeHome);

        transaction.commit();
    }

    @Override
    public void onFragmentAttached(Fragment fragment) {

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStateRestored(Bundle savedInstanceState) {
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public boolean onCustomEvent(int eventID, int eventResultCode, Object data) {
        // Returns false for every event id and result code, so no custom event is marked as
        // handled by this activity.
        return false;
    }
}
