/*
 * Builds the pre-login home screen: a grid of six icons, each opening a web page in
 * SecWebViewReDirectActivity, plus login and setting buttons on the host activity that switch its
 * tabs. onCreateView inflates the layout once and hands the same view back on later calls.
 * onActivityCreated then fills the grid and wires the listeners, so it relies on that view already
 * existing. A tapped grid position picks a redirect URL whose id is position plus one and whose
 * lang parameter follows the current language, with app and device query parameters merged in
 * through AppLog.buildUrl.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import hk.lanberel.ketradepro.marketinfo.fragments.BottomNavigationFragment.BottomNavigationListener;
import hk.com.lanberel.HTFApplication;
import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.util.AppInfo;
import hk.com.lanberel.ui.BaseFragment;
import hk.com.lanberel.ui.activity.BeforeLoginMainActivity;
import hk.com.lanberel.ui.activity.SecWebViewReDirectActivity;
import hk.com.lanberel.ui.adapter.IconListAdapter;
import hk.com.lanberel.ui.adapter.IconListItem;
import vendor.app.base.res.AppLog;

import java.util.ArrayList;

public class KimengHomeBeforeLoginFragment extends BaseFragment implements BottomNavigationListener {

    /**
     * Holds the inflated layout between onCreateView calls, so the hierarchy is built once per
     * fragment instance and reused when the fragment's view is created again.
     */
    private View rootView;

    /**
     * Left empty; all setup for this screen happens in onActivityCreated.
     */
    @Override
    public void ensureActivity(Bundle savedInstanceState) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Activity activity = this.getActivity();

        // The order of these items must match the switch in the click listener below, which maps
        // position 0 to id=1 and so on up to position 5 to id=6.
        ArrayList<IconListItem> items = new ArrayList<IconListItem>();
        // getView() returns the rootView produced by onCreateView, which runs before
        // onActivityCreated, so the grid can be looked up here.
        GridView gridView = (GridView) getView().findViewById(R.id.kimengHomeGridView);
        IconListAdapter adapter = new IconListAdapter(activity, R.layout.cell_kimeng_custom_grid,
                items);

        items.add(new IconListItem(HTFApplication.beforeLoginIcon1, this.getString(R.string.kehomebeforelogin_title_1)));
        items.add(new IconListItem(HTFApplication.beforeLoginIcon2, this.getString(R.string.kehomebeforelogin_title_2)));
        items.add(new IconListItem(HTFApplication.beforeLoginIcon3, this.getString(R.string.kehomebeforelogin_title_3)));
        items.add(new IconListItem(HTFApplication.beforeLoginIcon4, this.getString(R.string.kehomebeforelogin_title_4)));
        items.add(new IconListItem(HTFApplication.beforeLoginIcon5, this.getString(R.string.kehomebeforelogin_title_5)));
        items.add(new IconListItem(HTFApplication.beforeLoginIcon6, this.getString(R.string.kehomebeforelogin_title_6)));

        gridView.setAdapter(adapter);

        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tap builds a fresh intent that shows back and close controls but hides the
                // title in the target activity's action bar.
                Intent intent = new Intent(getActivity(), SecWebViewReDirectActivity.class);
                intent.putExtra(ActionBarFragment.EXTRA_SHOW_BACK, true);
                intent.putExtra(ActionBarFragment.EXTRA_SHOW_CLOSE, true);
                intent.putExtra(ActionBarFragment.EXTRA_SHOW_TITLE, false);

                // Stays empty if the language is none of eng, big5 or gb, and that empty value is
                // still put in the intent and the activity started.
                String url = "";

                // Query parameters identifying the app and the device
                String placeHolder = "&app_id=" + getActivity().getPackageName() + "&device_id="
                        + AppInfo.getDeviceId() + "&model=" + AppInfo.getModel();

                // Position selects the redirect id: for example, tapping the third cell (position
                // 2) while the language is big5 yields the base URL with id=3&lang=tc, which
                // AppLog.buildUrl combines with placeHolder.
                switch (position) {
                    case 0:
                        // Languages are checked in the order eng, big5, gb, mapping to the lang
                        // values en, tc and sc respectively.
                        if (AppLog.isLanguage("eng")) {
                            url = AppLog.buildUrl("https://ws.broker.example:9443/r/rd?platform=Android&id=1&lang=en", placeHolder);
                        } else if (AppLog.isLanguage("big5")) {
                            url = AppLog.buildUrl("https://ws.broker.example:9443/r/rd?platform=Android&id=1&lang=tc", placeHolder);
                        } else if (AppLog.isLanguage("gb")) {
                            url = AppLog.buildUrl("https://ws.broker.example:9443/r/rd?platform=Android&id=1&lang=sc", placeHolder);
                        }

                        // The URL must be in the intent before startActivity, since the target
                        // activity reads it from EXTRA_URL.
                        intent.putExtra(SecWebViewReDirectActivity.EXTRA_URL, url);
                        getActivity().startActivity(intent);

                        break;
                    case 1:
                        if (AppLog.isLanguage("eng")) {
                            url = AppLog.buildUrl("https://ws.broker.example:9443/r/rd?platform=Android&id=2&lang=en", placeHolder);
                        } else if (AppLog.isLanguage("big5")) {
                            url = AppLog.buildUrl("https://ws.broker.example:9443/r/rd?platform=Android&id=2&lang=tc", placeHolder);
                        } else if (AppLog.isLanguage("gb")) {
                            url = AppLog.buildUrl("https://ws.broker.example:9443/r/rd?platform=Android&id=2&lang=sc", placeHolder);
                        }

                        intent.putExtra(SecWebViewReDirectActivity.EXTRA_URL, url);
                        getActivity().startActivity(intent);
                        break;
                    case 2:

                        if (AppLog.isLanguage("eng")) {
                            url = AppLog.buildUrl("https://ws.broker.example:9443/r/rd?platform=Android&id=3&lang=en", placeHolder);
                        } else if (AppLog.isLanguage("big5")) {
                            url = AppLog.buildUrl("https://ws.broker.example:9443/r/rd?platform=Android&id=3&lang=tc", placeHolder);
                        } else if (AppLog.isLanguage("gb")) {
                            url = AppLog.buildUrl("https://ws.broker.example:9443/r/rd?platform=Android&id=3&lang=sc", placeHolder);
                        }

                        intent.putExtra(SecWebViewReDirectActivity.EXTRA_URL, url);
                        getActivity().startActivity(intent);

                        break;
                    case 3:
                        if (AppLog.isLanguage("eng")) {
                            url = AppLog.buildUrl("https://ws.broker.example:9443/r/rd?platform=Android&id=4&lang=en", placeHolder);
                        } else if (AppLog.isLanguage("big5")) {
                            url = AppLog.buildUrl("https://ws.broker.example:9443/r/rd?platform=Android&id=4&lang=tc", placeHolder);
                        } else if (AppLog.isLanguage("gb")) {
                            url = AppLog.buildUrl("https://ws.broker.example:9443/r/rd?platform=Android&id=4&lang=sc", placeHolder);
                        }

                        intent.putExtra(SecWebViewReDirectActivity.EXTRA_URL, url);
                        getActivity().startActivity(intent);

                        break;
                    case 4:

                        if (AppLog.isLanguage("eng")) {
                            url = AppLog.buildUrl("https://ws.broker.example:9443/r/rd?platform=Android&id=5&lang=en", placeHolder);
                        } else if (AppLog.isLanguage("big5")) {
                            url = AppLog.buildUrl("https://ws.broker.example:9443/r/rd?platform=Android&id=5&lang=tc", placeHolder);
                        } else if (AppLog.isLanguage("gb")) {
                            url = AppLog.buildUrl("https://ws.broker.example:9443/r/rd?platform=Android&id=5&lang=sc", placeHolder);
                        }

                        intent.putExtra(SecWebViewReDirectActivity.EXTRA_URL, url);
                        getActivity().startActivity(intent);

                        break;
                    case 5:

                        if (AppLog.isLanguage("eng")) {
                            url = AppLog.buildUrl("https://ws.broker.example:9443/r/rd?platform=Android&id=6&lang=en", placeHolder);
                        } else if (AppLog.isLanguage("big5")) {
                            url = AppLog.buildUrl("https://ws.broker.example:9443/r/rd?platform=Android&id=6&lang=tc", placeHolder);
                        } else if (AppLog.isLanguage("gb")) {
                            url = AppLog.buildUrl("https://ws.broker.example:9443/r/rd?platform=Android&id=6&lang=sc", placeHolder);
                        }

                        intent.putExtra(SecWebViewReDirectActivity.EXTRA_URL, url);
                        getActivity().startActivity(intent);

                        break;
                    // Positions outside 0 to 5 start nothing.
                    default:
                        break;
                }
            }
        };

        gridView.setOnItemClickListener(itemClickListener);

        // These buttons are looked up on the activity rather than on this fragment's view because
        // they belong to the host layout; the null checks let the fragment run in a host that
        // lacks them.
        final Button login = (Button) activity.findViewById(R.id.loginButton);
        final Button setting = (Button) activity.findViewById(R.id.settingButton);

        if (login != null) {
            // Login switches the host to tab 1 and setting to tab 2; both casts assume the host
            // activity is a BeforeLoginMainActivity.
            login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((BeforeLoginMainActivity) getActivity()).selectTab(1);
                }
            });
        }
        if (setting != null) {
            setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((BeforeLoginMainActivity) getActivity()).selectTab(2);
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reuse the inflated view, detaching it from its previous parent
        if (rootView != null) {
            // A View can have only one parent, so a reused rootView still attached to an earlier
            // container is detached first; otherwise adding it to the new container would throw
            // IllegalStateException.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        } else {
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container itself.
            rootView = inflater.inflate(R.layout.view_kimeng_home_before_login, container, false);
        }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only delegates to the superclass; this fragment stores no state of its own.
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        getArguments();
    }

    /**
     * BottomNavigationListener callbacks; this screen takes no action when a fragment is attached,
     * a page is reloaded or a page is hidden.
     */
    @Override
    public void onFragmentAttached(Fragment fragment) {

    }

    @Override
    public void onPageReload() {

    }

    @Override
    public void onPageHidden() {

    }
}
