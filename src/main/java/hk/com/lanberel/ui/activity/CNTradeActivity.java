/*
 * Builds a screen of three top tabs, each holding its own nested tab bar of five watchlist pages,
 * inside the bars set up by BeforeLoginMainActivity. createContentFragment assembles this fragment
 * tree, and selectMarkets gives each watchlist page its market through fragment arguments before
 * any page is attached. While the activity is resumed, a broadcast receiver on the global context
 * listens for "changeActionBarTitleText" and sets the action bar title and drawer visibility from
 * a numeric bar id. The left drawer rows come from getLeftDrawerListViewAdapter, and the third
 * row's subtitle follows the current ColorThemeManager setting.
 */
package hk.com.lanberel.ui.activity;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import hk.lanberel.ketradepro.common.util.AppContext;
import hk.lanberel.ketradepro.marketinfo.fragments.BottomNavigationFragment;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.network.SessionManager;
import hk.com.lanberel.util.ColorThemeManager;
import hk.com.lanberel.ui.adapter.LeftDrawerAdapter;
import hk.com.lanberel.ui.fragment.WatchlistFragment;
import hk.com.lanberel.ui.tabbar.SlidingTabLayout;
import hk.com.lanberel.ui.tabbar.TabBarFragment;
import hk.com.lanberel.ui.tabbar.TabItem;

import java.util.ArrayList;

public class CNTradeActivity extends BeforeLoginMainActivity implements
        BottomNavigationFragment.BottomNavigationListener {
    /**
     * Outer tab bar, assigned and returned by createContentFragment, so it stays null until that
     * call has run.
     */
    private TabBarFragment tabFragment;

    @Override
    protected void configureBars(int leftDrawerMode) {
        // The parent configures the bars first, so the settings below are applied after, and take
        // precedence over, anything it sets on the same bars.
        super.configureBars(leftDrawerMode);

        // footer bar
        getFooterBarFragment().setText(R.string.disclaimer_providedby_lanberel);
        getFooterBarFragment().setVisible(true);
        // The disclaimer link is read from ExtendedApplication each time the bars are configured,
        // not stored in this activity.
        getFooterBarFragment().setDisclaimerURL(ExtendedApplication.getDisclaimerURL());

        getActionBarFragment().setVisible(false);

        // The flag is set although the bar is hidden; the title receiver below changes this same
        // flag for each bar id.
        getActionBarFragment().setRightDrawerVisible(true);

    }

    @Override
    protected void afterBarsConfigured(int leftDrawerMode) {
        // Adds nothing to the parent's behaviour; it only delegates.
        super.afterBarsConfigured(leftDrawerMode);

    }

    @Override
    protected Fragment createContentFragment(int leftDrawerMode) {
        TabBarFragment tabbarPage = new TabBarFragment();
        // The field is assigned here, before configuring, and the same object is returned at the
        // end, so the field and the content fragment are one instance.
        this.tabFragment = tabbarPage;
        tabFragment.setTabbarMode(SlidingTabLayout.TabbarMode.TEXT);
        // Swiping is turned off on the outer bar.
        tabFragment.setSwipeAble(false);
        tabbarPage.setHighlightEnabled(false);
        ArrayList<TabItem> items = new ArrayList<TabItem>();
        ArrayList<TabItem> itemsForpage1 = new ArrayList<TabItem>();

        // Each outer tab gets its own nested TabBarFragment and new WatchlistFragment instances,
        // because one fragment instance cannot be added to two containers.
        TabBarFragment item1tabBarFragment = new TabBarFragment();
        item1tabBarFragment.setTabbarMode(SlidingTabLayout.TabbarMode.TEXT);
        ArrayList<TabItem> item1PageItems = new ArrayList<TabItem>();

        // Page order matters: selectMarkets assigns markets by position in this list, so the first
        // page gets the first entry of watchlistExchanges.
        item1PageItems.add(TabBarFragment.createTabItem(R.string.CN_watchlist_item1_text,
                R.drawable.theme_10_tabbar_item3, R.drawable.theme_10_tabbar_item3_selected,
                new WatchlistFragment()));


        item1PageItems.add(TabBarFragment.createTabItem(R.string.CN_watchlist_item2_text,
                R.drawable.theme_10_tabbar_item3, R.drawable.theme_10_tabbar_item3_selected,
                new WatchlistFragment()));

        item1PageItems.add(TabBarFragment.createTabItem(R.string.CN_watchlist_item3_text,
                R.drawable.theme_10_tabbar_item3, R.drawable.theme_10_tabbar_item3_selected,
                new WatchlistFragment()));

        item1PageItems.add(TabBarFragment.createTabItem(R.string.CN_watchlist_item3_text,
                R.drawable.theme_10_tabbar_item3, R.drawable.theme_10_tabbar_item3_selected,
                new WatchlistFragment()));
        item1PageItems.add(TabBarFragment.createTabItem(R.string.CN_watchlist_item3_text,
                R.drawable.theme_10_tabbar_item3, R.drawable.theme_10_tabbar_item3_selected,
                new WatchlistFragment()));
        // Arguments have to be set while the pages are still unattached, which is why this runs
        // before setPageItems hands the pages to the nested bar.
        selectMarkets(item1PageItems);
        item1tabBarFragment.setPageItems(item1PageItems);

        // The nested bar becomes the content of one outer tab; all three outer tabs are built from
        // the same title and icon ids.
        TabItem watchlist1 = TabBarFragment.createTabItem(R.string.CN_Tabbar_item_3_title_text,
                R.drawable.theme_10_tabbar_item3, R.drawable.theme_10_tabbar_item3_selected,
                item1tabBarFragment);

        itemsForpage1.add(watchlist1);


        TabBarFragment item2tabBarFragment = new TabBarFragment();
        item2tabBarFragment.setTabbarMode(SlidingTabLayout.TabbarMode.TEXT);
        ArrayList<TabItem> item2PageItems = new ArrayList<TabItem>();

        item2PageItems.add(TabBarFragment.createTabItem(R.string.CN_watchlist_item1_text,
                R.drawable.theme_10_tabbar_item3, R.drawable.theme_10_tabbar_item3_selected,
                new WatchlistFragment()));


        item2PageItems.add(TabBarFragment.createTabItem(R.string.CN_watchlist_item2_text,
                R.drawable.theme_10_tabbar_item3, R.drawable.theme_10_tabbar_item3_selected,
                new WatchlistFragment()));

        item2PageItems.add(TabBarFragment.createTabItem(R.string.CN_watchlist_item3_text,
                R.drawable.theme_10_tabbar_item3, R.drawable.theme_10_tabbar_item3_selected,
                new WatchlistFragment()));

        item2PageItems.add(TabBarFragment.createTabItem(R.string.CN_watchlist_item3_text,
                R.drawable.theme_10_tabbar_item3, R.drawable.theme_10_tabbar_item3_selected,
                new WatchlistFragment()));
        item2PageItems.add(TabBarFragment.createTabItem(R.string.CN_watchlist_item3_text,
                R.drawable.theme_10_tabbar_item3, R.drawable.theme_10_tabbar_item3_selected,
                new WatchlistFragment()));
        selectMarkets(item2PageItems);
        item2tabBarFragment.setPageItems(item2PageItems);

        TabItem watchlist2 = TabBarFragment.createTabItem(R.string.CN_Tabbar_item_3_title_text,
                R.drawable.theme_10_tabbar_item3, R.drawable.theme_10_tabbar_item3_selected,
                item2tabBarFragment);

        itemsForpage1.add(watchlist2);


        // The third nested bar repeats the same five-page pattern with its own fresh fragments.
        TabBarFragment item3tabBarFragment = new TabBarFragment();
        item3tabBarFragment.setTabbarMode(SlidingTabLayout.TabbarMode.TEXT);
        ArrayList<TabItem> item3PageItems = new ArrayList<TabItem>();

        item3PageItems.add(TabBarFragment.createTabItem(R.string.CN_watchlist_item1_text,
                R.drawable.theme_10_tabbar_item3, R.drawable.theme_10_tabbar_item3_selected,
                new WatchlistFragment()));


        item3PageItems.add(TabBarFragment.createTabItem(R.string.CN_watchlist_item2_text,
                R.drawable.theme_10_tabbar_item3, R.drawable.theme_10_tabbar_item3_selected,
                new WatchlistFragment()));

        item3PageItems.add(TabBarFragment.createTabItem(R.string.CN_watchlist_item3_text,
                R.drawable.theme_10_tabbar_item3, R.drawable.theme_10_tabbar_item3_selected,
                new WatchlistFragment()));

        item3PageItems.add(TabBarFragment.createTabItem(R.string.CN_watchlist_item3_text,
                R.drawable.theme_10_tabbar_item3, R.drawable.theme_10_tabbar_item3_selected,
                new WatchlistFragment()));
        item3PageItems.add(TabBarFragment.createTabItem(R.string.CN_watchlist_item3_text,
                R.drawable.theme_10_tabbar_item3, R.drawable.theme_10_tabbar_item3_selected,
                new WatchlistFragment()));
        selectMarkets(item3PageItems);
        item3tabBarFragment.setPageItems(item3PageItems);

        TabItem watchlist3 = TabBarFragment.createTabItem(R.string.CN_Tabbar_item_3_title_text,
                R.drawable.theme_10_tabbar_item3, R.drawable.theme_10_tabbar_item3_selected,
                item3tabBarFragment);

        itemsForpage1.add(watchlist3);


        // The three outer tabs become the top bar's pages in the order they were added.
        this.tabFragment.setPageItems(itemsForpage1);

        // The outer bar is laid out with view_top_bar_1.
        this.tabFragment.setLayoutID(R.layout.view_top_bar_1);
        return this.tabFragment;
    }

    /** Page i of a watchlist tab shows the watchlist of market i of ExtendedApplication.watchlistExchanges. */
    private static void selectMarkets(ArrayList<TabItem> pages) {
        // The loop stops at the shorter of the two lists: with five pages and three exchanges,
        // pages 0 to 2 get "selectMarket" set to exchanges 0 to 2, and pages 3 and 4 receive no
        // arguments from this method.
        for (int i = 0; i < pages.size() && i < ExtendedApplication.watchlistExchanges.length; i++) {
            // A new Bundle is made for each page, because putString on a shared Bundle would
            // overwrite the market already given to earlier pages.
            Bundle args = new Bundle();
            args.putString("selectMarket", ExtendedApplication.watchlistExchanges[i]);
            pages.get(i).getFragment().setArguments(args);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the session is not logged in, the application is asked to require login; onCreate
        // does not return early, so the activity is still created either way.
        if (!SessionManager.getInstance().isLoggedIn()) {
            ExtendedApplication.getInstance().requireLogin();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter filter = new IntentFilter("changeActionBarTitleText");

        // Registered on the global context rather than the activity, so it must be unregistered on
        // that same context, which onPause does.
        AppContext.getGlobalContext().registerReceiver(titleReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // paired with the registration in onResume
        AppContext.getGlobalContext().unregisterReceiver(titleReceiver);
    }

    /**
     * Turns the "barID" string extra of a title broadcast into an action bar title and drawer
     * visibility.
     */
    private class ActionBarTitleReceiver extends BroadcastReceiver {
        ActionBarTitleReceiver() {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The filter built in onResume admits only this action, so this check passes for
                // every intent delivered here.
                if (intent.getAction().equals("changeActionBarTitleText")) {
                    // barID arrives as a string; a missing or non-numeric value makes parseInt
                    // throw, and the catch below logs it and leaves the title unchanged.
                    int by_id = Integer.parseInt( intent.getStringExtra( "barID" ) );
                    // Ids 1 to 4 show both drawers and id 5 hides both; for example, barID "5"
                    // sets the title from the item 5 string and hides the left and right drawers.
                    switch ( by_id ) {
                        case 1:{
                           getActionBarFragment().setheaderLogoTextViewStr(getResources().getString(R.string.CN_Tabbar_item_1_sp_title_text));
                           getActionBarFragment().setRightDrawerVisible(true);
                            getActionBarFragment().setLeftDrawerVisible(true);
                            break;
                        }
                        case 2:{
                           getActionBarFragment().setheaderLogoTextViewStr(getResources().getString(R.string.CN_Tabbar_item_2_title_text));
                           getActionBarFragment().setRightDrawerVisible(true);
                            getActionBarFragment().setLeftDrawerVisible(true);
                            break;
                        }
                        case 3:{
                           getActionBarFragment().setheaderLogoTextViewStr(getResources().getString(R.string.CN_Tabbar_item_3_title_text));
                           getActionBarFragment().setRightDrawerVisible(true);
                            getActionBarFragment().setLeftDrawerVisible(true);
                            break;
                        }
                        case 4:{
                           getActionBarFragment().setheaderLogoTextViewStr(getResources().getString(R.string.CN_Tabbar_item_4_title_text));
                           getActionBarFragment().setRightDrawerVisible(true);
                            getActionBarFragment().setLeftDrawerVisible(true);
                            break;
                        }
                        case 5:{
                           getActionBarFragment().setheaderLogoTextViewStr(getResources().getString(R.string.CN_Tabbar_item_5_sp_title_text));
                           getActionBarFragment().setRightDrawerVisible(false);
                            getActionBarFragment().setLeftDrawerVisible(false);
                            break;
                        }
                        // Any other id, such as 0 or 6, blanks the title and leaves the drawers as
                        // the last matching case set them.
                        default:{
                           getActionBarFragment().setheaderLogoTextViewStr("");
                        }
                    }
                }
            } catch (Throwable e) {
                // Catching Throwable keeps every failure, errors included, inside onReceive, where
                // it is only printed.
                e.printStackTrace();
            }
        }
    }
    
    /**
     * One receiver instance lives as long as the activity, so the object unregistered in onPause
     * is the same one registered in onResume.
     */
    private BroadcastReceiver titleReceiver = new ActionBarTitleReceiver();

    /**
     * Attached fragments need no handling on this screen, so the listener callback is empty.
     */
    @Override
    public void onFragmentAttached(Fragment fragment) {

    }

    @Override
    public int getLayoutResourceId() {
        // The content, footer and action bar of this screen are inflated from activity_cntrade.
        return R.layout.activity_cntrade;
    }

    /**
     * Only eleID 1 has a subtitle: theme setting 100 selects the first item 3 subtitle string and
     * 101 selects the second; any other setting or eleID, for example eleID 2, returns "".
     */
    public String getThemeSubtitle(int eleID) {
        String subtitle = "";
        if (eleID == 1) {
            if (ColorThemeManager.getInstance().getThemeSetting() == 100) {
                subtitle = getResources().getString(R.string.CN_leftdrawer_item_3_subtitle_1_text);
            }
            else if (ColorThemeManager.getInstance().getThemeSetting() == 101) {
                subtitle = getResources().getString(R.string.CN_leftdrawer_item_3_subtitle_2_text);
            }
        }
        return subtitle;
    }

    @Override
    public LeftDrawerAdapter getLeftDrawerListViewAdapter() {
        // Rows appear in the order added, titled by the item 1 to 8 strings; addItem returns the
        // adapter, which lets the calls chain, and the third string is ">" on six rows and empty
        // on rows 2 and 7.
        LeftDrawerAdapter adapter = new LeftDrawerAdapter(R.layout.cell_custom_grid);
        adapter.addItem(getString(R.string.CN_leftdrawer_item_1_title_text), "\u82f1\u8a9e", ">")
                .addItem(getString(R.string.CN_leftdrawer_item_2_title_text), "", "")
                .addItem(getString(R.string.CN_leftdrawer_item_3_title_text),
                        getThemeSubtitle(1), ">")
                .addItem(getString(R.string.CN_leftdrawer_item_4_title_text), "\u7d05\u6f32\u7da0\u8dcc",
                        ">")
                .addItem(getString(R.string.CN_leftdrawer_item_5_title_text), "\u91cd\u8a2d\u555f\u52d5",
                        ">")
                .addItem(getString(R.string.CN_leftdrawer_item_6_title_text), "", ">")
                .addItem(getString(R.string.CN_leftdrawer_item_7_title_text), "", "")
                .addItem(getString(R.string.CN_leftdrawer_item_8_title_text), "", ">");

        return adapter;
    }

}
