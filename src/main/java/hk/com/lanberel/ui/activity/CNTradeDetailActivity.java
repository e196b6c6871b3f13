/*
 * Shows the trading pages for each market in ExtendedApplication.tradeMarkets as two levels of
 * tabs: one outer tab per market, each holding TradeQueryFragment, OrderListFragment,
 * PositionFragment and HoldingFragment pages for that market. createContentFragment builds this
 * tree, stores the outer tabs in pageItems and reads the starting tab from the launching intent.
 * onResume then binds the outer ViewPager to pageItems, moves it to initialTab and wires up the
 * refresh button. While the activity is resumed, a receiver on the global context handles three
 * broadcasts: it toggles a fixed header, changes initialTab, or moves the pager to a holding's
 * market.
 */
package hk.com.lanberel.ui.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import hk.lanberel.ketradepro.common.util.AppContext;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.FormatUtils;
import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.network.AppDataStore;
import hk.com.lanberel.ui.fragment.HeaderFragment;
import hk.com.lanberel.ui.fragment.HoldingFragment;
import hk.com.lanberel.ui.fragment.OrderListFragment;
import hk.com.lanberel.ui.fragment.PositionFragment;
import hk.com.lanberel.ui.fragment.TradeQueryFragment;
import hk.com.lanberel.ui.tabbar.LockableViewPager;
import hk.com.lanberel.ui.tabbar.SlidingTabLayout;
import hk.com.lanberel.ui.tabbar.SlidingTabLayout2;
import hk.com.lanberel.ui.tabbar.TabBarFragment;
import hk.com.lanberel.ui.tabbar.TabBarPageFragment;
import hk.com.lanberel.ui.tabbar.TabItem;
import hk.com.lanberel.ui.tabbar.TabPagerAdapter;
import hk.com.lanberel.ui.view.PressedEffectImageButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CNTradeDetailActivity extends BeforeLoginMainActivity {

    /**
     * Handles each broadcast by its action; every branch reads string extras, and any failure is
     * caught at the end and printed.
     */
    private class MarketChangeReceiver extends BroadcastReceiver {

        MarketChangeReceiver() {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                // barID 2 or 3 shows the header area and puts a new HeaderFragment into it. Any
                // other id hides the area, and the last header fragment stays in place but is not
                // visible.
                if (intent.getAction().equals("gotoQueryDetail")) {

                    int by_id = Integer.parseInt(intent.getStringExtra("barID"));

                    switch (by_id) {

                        case 2:
                        case 3: {
                            headerContainer.setVisibility(View.VISIBLE);
                            showHeaderFragment();
                            break;
                        }
                        default: {
                            headerContainer.setVisibility(View.GONE);


                        }
                    }

                }
                else if (intent.getAction().equals("changeMarket")) {

                    String barId = intent.getStringExtra("barID");

                    // Only initialTab changes here, and ids outside 1 to 4 leave it unchanged. The
                    // pager moves to the new value at the next onResume, not at once.
                    int by_id = Integer.parseInt(barId);

                    // market bar id (1-based) to initial tab index
                    switch (by_id) {
                        case 1: {
                            initialTab = 0;
                            break;
                        }
                        case 2: {
                            initialTab = 1;
                            break;
                        }
                        case 3: {
                            initialTab = 2;
                            break;
                        }
                        case 4: {
                            initialTab = 3;
                            break;
                        }
                    }
                }
                else if (intent.getAction().equals("reloadDatainTrade")) {

                    // a holding tapped here: its market's tab, on the trade page
                    int marketTab = FormatUtils.getMarketTabIndex(intent.getStringExtra("currentMarket"));
                    // The outer pager moves to the market's tab, then that market's nested bar
                    // goes back to its first page, the TradeQueryFragment page. An index outside
                    // pageItems makes get throw, and the catch below logs it.
                    viewPager.setCurrentItem(marketTab);
                    ((TabBarFragment) pageItems.get(marketTab).getFragment()).setCurrentItem(0);
                }
            }
            catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A single instance is kept so that onPause unregisters the same object that onResume
     * registered.
     */
    private BroadcastReceiver marketReceiver = new MarketChangeReceiver();

    /**
     * Looked up only in createContentFragment, so that its view can be hidden.
     */
    private Fragment actionBarFragment;
    private Fragment headerFragment;
    private TabBarPageFragment tabPagerFragment;
    /**
     * headerContainer, viewPager and refreshButton are looked up again on every onResume.
     */
    private FrameLayout headerContainer;
    private ViewPager viewPager;
    private PressedEffectImageButton refreshButton;
    /**
     * Starts empty and is replaced in createContentFragment by the outer tabs, in the order SHA,
     * HKEX, US, OTHER for those present. The receiver and the pager adapter both index this list.
     */
    private ArrayList<TabItem> pageItems = new ArrayList<TabItem>();


    /**
     * Outer tab to open. It is read from the "initTab" extra with a default of 0, passed to each
     * TradeQueryFragment when built, and rewritten by "changeMarket".
     */
    private int initialTab;

    private void showHeaderFragment() {

        // A new HeaderFragment is created on each call; replace swaps out any header already in
        // fixedHeader, so repeated broadcasts never stack headers.
        headerFragment = new HeaderFragment();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fixedHeader, headerFragment);
        transaction.commit();

    }

    @Override
    protected Fragment createContentFragment(int leftDrawerMode) {

        // The shared AppDataStore is cleared before any page is created, so the new pages do not
        // start with data stored earlier.
        AppDataStore.getInstance().clear();

        Intent intent = getIntent();
        initialTab = intent.getIntExtra("initTab", 0);

        TabBarPageFragment tabbarPage = new TabBarPageFragment();
        // The layout must already contain actionbarFragment with a created view, since its view is
        // hidden here.
        this.actionBarFragment = getFragmentManager().findFragmentById(R.id.actionbarFragment);
        this.actionBarFragment.getView().setVisibility(View.GONE);

        this.tabPagerFragment = tabbarPage;
        // The outer bar uses text tabs with swiping turned off and highlighting turned on, and it
        // is laid out with view_top_bar_2.
        this.tabPagerFragment.setTabbarMode(SlidingTabLayout2.TabbarMode2.TEXT);
        this.tabPagerFragment.setSwipeAble(false);

        tabbarPage.setHighlightEnabled(true);

        ArrayList<TabItem> items = new ArrayList<TabItem>();
        ArrayList<TabItem> itemsForpage1 = new ArrayList<TabItem>();


        // marketList keeps the order of tradeMarkets, and each outer tab receives its market's
        // index in it, which can differ from its position in items. For example, with tradeMarkets
        // {"HKEX","SHA"} the items are SHA then HKEX, but SHA's tab gets 1 and HKEX's gets 0.
        List<String> marketList = Arrays.asList(ExtendedApplication.tradeMarkets);

        // A market missing from tradeMarkets gets no tab, so an array with none of the four leaves
        // items empty.
        if (Arrays.asList(ExtendedApplication.tradeMarkets).contains("SHA")) {

            TabBarFragment item1tabBarFragment = new TabBarFragment();
            item1tabBarFragment.setTabbarMode(SlidingTabLayout.TabbarMode.TEXT);
            ArrayList<TabItem> item1PageItems = new ArrayList<TabItem>();


            // Every market block adds its four pages in the same order and numbers them 1 to 4.
            item1PageItems.add(TabBarFragment
                    .createTabItem(R.string.CN_trade_detail_item1_text,
                            TradeQueryFragment.newInstance("SHA", initialTab),1
                    ));
            item1PageItems.add(TabBarFragment.createTabItem(R.string.CN_trade_detail_item2_text,
                    OrderListFragment.newInstance("SHA")
                    ,2
                    ));
            item1PageItems.add(TabBarFragment.createTabItem(R.string.CN_trade_detail_item3_text,
                    PositionFragment.newInstance("SHA")
                    ,3
                    ));
            item1PageItems.add(TabBarFragment.createTabItem(R.string.CN_trade_detail_item4_text,
                    HoldingFragment.newInstance("SHA")
                    ,4
                    ));
            item1tabBarFragment.setPageItems(item1PageItems);


            // The title of the outer tab comes from the watchlist item string of its block: item 1
            // for SHA, 2 for HKEX, 3 for US and 4 for OTHER.
            TabItem watchlist1 = TabBarFragment.createTabItem(R.string.CN_watchlist_item1_text,
                    R.drawable.theme_10_tabbar_item3, R.drawable.theme_10_tabbar_item3_selected,
                    item1tabBarFragment, marketList.indexOf("SHA"));

            items.add(watchlist1);

        }


        // Each market block builds its own nested TabBarFragment and page fragments, so no
        // fragment instance is shared between markets.
        if (Arrays.asList(ExtendedApplication.tradeMarkets).contains("HKEX")) {

            TabBarFragment item1tabBarFragment = new TabBarFragment();
            item1tabBarFragment.setTabbarMode(SlidingTabLayout.TabbarMode.TEXT);
            ArrayList<TabItem> item1PageItems = new ArrayList<TabItem>();


            item1PageItems.add(TabBarFragment
                    .createTabItem(R.string.CN_trade_detail_item1_text,
                            TradeQueryFragment.newInstance("HKEX", initialTab),1
                    ));
            item1PageItems.add(TabBarFragment.createTabItem(R.string.CN_trade_detail_item2_text,
                    OrderListFragment.newInstance("HKEX")
                    ,2
                    ));
            item1PageItems.add(TabBarFragment.createTabItem(R.string.CN_trade_detail_item3_text,
                    PositionFragment.newInstance("HKEX")
                    ,3
                    ));
            item1PageItems.add(TabBarFragment.createTabItem(R.string.CN_trade_detail_item4_text,
                    HoldingFragment.newInstance("HKEX")
                    ,4
                    ));
            item1tabBarFragment.setPageItems(item1PageItems);


            TabItem watchlist1 = TabBarFragment.createTabItem(R.string.CN_watchlist_item2_text,
                    R.drawable.theme_10_tabbar_item3, R.drawable.theme_10_tabbar_item3_selected,
                    item1tabBarFragment, marketList.indexOf("HKEX"));

            items.add(watchlist1);

        }


        if (Arrays.asList(ExtendedApplication.tradeMarkets).contains("US")) {

            TabBarFragment item1tabBarFragment = new TabBarFragment();
            item1tabBarFragment.setTabbarMode(SlidingTabLayout.TabbarMode.TEXT);
            ArrayList<TabItem> item1PageItems = new ArrayList<TabItem>();

            item1PageItems.add(TabBarFragment
                    .createTabItem(R.string.CN_trade_detail_item1_text,
                            TradeQueryFragment.newInstance("US", initialTab),1
                    ));
            item1PageItems.add(TabBarFragment.createTabItem(R.string.CN_trade_detail_item2_text,
                    OrderListFragment.newInstance("US")
                    ,2
                    ));
            item1PageItems.add(TabBarFragment.createTabItem(R.string.CN_trade_detail_item3_text,
                    PositionFragment.newInstance("US")
                    ,3
                    ));
            item1PageItems.add(TabBarFragment.createTabItem(R.string.CN_trade_detail_item4_text,
                    HoldingFragment.newInstance("US")
                    ,4
                    ));
            item1tabBarFragment.setPageItems(item1PageItems);


            TabItem watchlist1 = TabBarFragment.createTabItem(R.string.CN_watchlist_item3_text,
                    R.drawable.theme_10_tabbar_item3, R.drawable.theme_10_tabbar_item3_selected,
                    item1tabBarFragment, marketList.indexOf("US"));

            items.add(watchlist1);

        }


        if (Arrays.asList(ExtendedApplication.tradeMarkets).contains("OTHER")) {

            TabBarFragment item1tabBarFragment = new TabBarFragment();
            item1tabBarFragment.setTabbarMode(SlidingTabLayout.TabbarMode.TEXT);
            ArrayList<TabItem> item1PageItems = new ArrayList<TabItem>();

            item1PageItems.add(TabBarFragment
                    .createTabItem(R.string.CN_trade_detail_item1_text,
                            TradeQueryFragment.newInstance("OTHER", initialTab),1
                    ));
            item1PageItems.add(TabBarFragment.createTabItem(R.string.CN_trade_detail_item2_text,
                    OrderListFragment.newInstance("OTHER")
                    ,2
                    ));
            item1PageItems.add(TabBarFragment.createTabItem(R.string.CN_trade_detail_item3_text,
                    PositionFragment.newInstance("OTHER")
                    ,3
                    ));
            item1PageItems.add(TabBarFragment.createTabItem(R.string.CN_trade_detail_item4_text,
                    HoldingFragment.newInstance("OTHER")
                    ,4
                    ));
            item1tabBarFragment.setPageItems(item1PageItems);


            TabItem watchlist1 = TabBarFragment.createTabItem(R.string.CN_watchlist_item4_text,
                    R.drawable.theme_10_tabbar_item3, R.drawable.theme_10_tabbar_item3_selected,
                    item1tabBarFragment, marketList.indexOf("OTHER"));

            items.add(watchlist1);

        }


        // The list is replaced as a whole; later reads from onResume and the receiver see these
        // outer tabs.
        this.pageItems = items;
        this.tabPagerFragment.setPageItems(pageItems);
        this.tabPagerFragment.setLayoutID(R.layout.view_top_bar_2);

        // Records this screen's name in the application-wide field each time the content is built.
        ExtendedApplication.currentActivityName = "CNTradeDetailActivity";

        return this.tabPagerFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // All three actions share one filter and one receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("gotoQueryDetail");
        filter.addAction("changeMarket");
        filter.addAction("reloadDatainTrade");

        AppContext.getGlobalContext().registerReceiver(marketReceiver, filter);

        // The pager id comes from tabPagerFragment, so createContentFragment must have run and
        // that fragment's view must exist by this point.
        headerContainer = (FrameLayout) findViewById(R.id.fixedHeader);

        viewPager = (LockableViewPager) findViewById(this.tabPagerFragment.getViewPagerID());
        // A new adapter over pageItems is set on every resume, and the pager then scrolls to
        // initialTab, so a "changeMarket" received earlier takes effect here.
        viewPager.setAdapter(new TabPagerAdapter(this.getFragmentManager(), pageItems, this));
        viewPager.setCurrentItem(initialTab, true);


        // A tap only broadcasts "CNReloadQuote"; this activity's filter does not include that
        // action, so the activity does not handle it.
        refreshButton = this.tabPagerFragment.getRefreshButton();
        refreshButton.setVisibility(View.VISIBLE);

        refreshButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppContext.getGlobalContext().sendBroadcast(new Intent("CNReloadQuote"));
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // paired with the registration in onResume
        AppContext.getGlobalContext().unregisterReceiver(marketReceiver);
    }

    @Override
    protected void afterBarsConfigured(int leftDrawerMode) {
        super.afterBarsConfigured(leftDrawerMode);
    }

    @Override
    protected void configureBars(int leftDrawerMode) {
        // Only the footer is changed here: it shows the disclaimer text, and no disclaimer link is
        // set.
        super.configureBars(leftDrawerMode);

        getFooterBarFragment().setText(R.string.disclaimer_providedby_lanberel);
        getFooterBarFragment().setVisible(true);
    }

    @Override
    public int getLayoutResourceId() {
        // This layout must contain the fixedHeader and actionbarFragment views that the code looks
        // up.
        return R.layout.activity_cntrade;
    }
}
