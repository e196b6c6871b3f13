/*
 * Shows the live quote screen for one selected product, with a header price, a five-level depth
 * ladder, four content tabs and an expandable summary panel. onCreate binds the views and
 * listeners and uses ExtendedApplication.newChartEnabled to choose between a chart image with a
 * depth list and a chart fragment with separate bid/ask fragments. onResume settles the product
 * from SelectedProduct, registers a broadcast receiver, makes this activity the message callback,
 * subscribes to that single product and rebuilds the tab fragments. Each pushed field map, keyed
 * by ProductTags constants, reaches onMessageReceived, which fills the shared Quote. Only a map
 * whose exchange and product codes match the current ones refreshes the header, the depth levels
 * and the drop-down panel.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import vendor.app.base.res.AppLog;
import hk.lanberel.ketradepro.WatchlistManager;
import hk.lanberel.ketradepro.marketinfo.models.Quote;
import hk.lanberel.ketradepro.marketinfo.views.ChartView;
import hk.lanberel.ketradepro.common.util.AppContext;
import hk.lanberel.ketradepro.common.util.ModelLogHelper;
import hk.lanberel.ketradepro.common.util.PriceFormatter;
import app.config.AppConfig;
import hk.com.lanberel.CurrencyConverter;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.FormatUtils;
import hk.com.lanberel.auth.AuthCodeProvider;
import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.util.AlertDialogHelper;
import hk.com.lanberel.util.ColorThemeManager;
import hk.com.lanberel.util.LanguageManager;
import hk.com.lanberel.manager.WebRequestManager;
import hk.com.lanberel.network.AppDataStore;
import hk.com.lanberel.network.ErrorInfo;
import hk.com.lanberel.service.MessageCallback;
import hk.com.lanberel.service.ProductFieldKeys;
import hk.com.lanberel.service.ProductTags;
import hk.com.lanberel.service.QuoteSubscriber;
import hk.com.lanberel.network.SessionManager;
import hk.com.lanberel.ui.adapter.CNTradeTableAdapter;
import hk.com.lanberel.ui.fragment.ActionBarFragment;
import hk.com.lanberel.ui.fragment.DropDownFragment;
import hk.com.lanberel.ui.fragment.F10Fragment;
import hk.com.lanberel.ui.fragment.KLineFragment;
import hk.com.lanberel.ui.fragment.NewChartFragment;
import hk.com.lanberel.ui.fragment.QuoteTableFragment;
import hk.com.lanberel.ui.model.SelectedProduct;
import hk.com.lanberel.ui.product.info.CompanyInfoFragment;
import hk.com.lanberel.xml.model.CNTradeTableModel;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements MessageCallback so that pushed quote maps from ProductTags and QuoteSubscriber reach
 * onMessageReceived. The fields below are shared between lifecycle methods, click listeners and
 * those callbacks.
 */
public class CNMarketDetailActivity extends BeforeLoginMainActivity implements MessageCallback {
    /**
     * Settled in onResume from SelectedProduct. It filters incoming messages and supplies the
     * subscription item and the tab fragments' arguments.
     */
    String productCode;
    /**
     * Created in onCreate only when null. onMessageReceived and reloadBidAsk fill it, and
     * populateQuoteTable and the chart click listener read it.
     */
    Quote quote;
    ChartView chartView;
    private TextView openPriceText;
    private TextView highPriceText;
    private TextView prevClosePriceText;
    private TextView lowPriceText;
    private TextView volumeText;
    private TextView turnoverText;
    private TextView updateTimeText;
    private ListView tradeListView;
    private Button showDownButton;

    private FrameLayout dropDownLayout;
    private FrameLayout companyFragmentLayout;

    DropDownFragment dropDownFragment;

    /**
     * Tracks whether the drop-down panel is open. Only the showDownButton listener flips it.
     */
    private boolean expanded = false;
    /**
     * Registered on the global context in onResume and unregistered in onPause, so it exists only
     * while the screen is resumed.
     */
    protected BroadcastReceiver priceReceiver = new PriceReloadReceiver();
    private Button timeTabButton;
    private Button klineTabButton;
    private Button f10TabButton;
    private Button infoTabButton;
    private LinearLayout imageLayout;
    private Button tradeButton;
    private RelativeLayout favouriteLayout;

    /**
     * Rebuilt on every populateQuoteTable call. Rows run from the ask levels to the bid levels,
     * and the list is handed to tableAdapter.
     */
    private ArrayList<CNTradeTableModel> tradeTableModels;
    private ArrayList<String> askTitles;
    private ArrayList<String> bidTitles;
    private CNTradeTableAdapter tableAdapter;

    private KLineFragment klineFragment;
    private F10Fragment f10Fragment;
    private CompanyInfoFragment infoFragment;
    private TextView lastPriceText;
    private String productName;
    private String exchangeCode;

    /**
     * Holds one of "time", "kline", "f10" or "info". A tab listener sets it just before passing it
     * to showTab.
     */
    private String selectedTab;
    /**
     * Taken from LOT_SIZE in updateHeaderQuote and copied into SelectedProduct.
     */
    private String lotSize;
    private TextView changeText;
    private LinearLayout askBidLayout;
    private FrameLayout newChartLayout;
    private NewChartFragment newChartFragment;
    private QuoteTableFragment askFragment;
    private QuoteTableFragment bidFragment;

    /**
     * Running prices used in global market mode to derive deeper depth levels. Each level
     * overwrites them, and level 0 resets them from the message's best bid or ask.
     */
    protected Double firstBidPrice;
    protected Double firstAskPrice;

    /**
     * Computed only in global market mode and kept across messages. A message without EPS or
     * dividend leaves the previous value in place.
     */
    protected Double peRatio;
    protected Double yieldPercent;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_cn_market_overview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Adapter and quote are created only when absent, so later code can always dereference
        // them.
        super.onCreate(savedInstanceState);
        if (tableAdapter == null) {
            tableAdapter = createTableAdapter();
        }
        if (quote == null) {
            quote = new Quote();
        }

        // Every lookup relies on these ids existing in the layout returned by getLayoutResourceId.
        // A missing id gives null and fails later at the listener setup.
        lastPriceText = (TextView) findViewById(R.id.textView40);
        changeText = (TextView) findViewById(R.id.textView43);
        openPriceText = (TextView) findViewById(R.id.marketValue1);
        highPriceText = (TextView) findViewById(R.id.marketValue4);
        prevClosePriceText = (TextView) findViewById(R.id.marketValue2);
        lowPriceText = (TextView) findViewById(R.id.marketValue5);
        volumeText = (TextView) findViewById(R.id.marketValue3);
        turnoverText = (TextView) findViewById(R.id.marketValue6);
        updateTimeText = (TextView) findViewById(R.id.timeUpdateTextView);
        tradeListView = (ListView) findViewById(R.id.timeListView);
        timeTabButton = (Button) findViewById(R.id.timeButton);
        klineTabButton = (Button) findViewById(R.id.klineButton);
        f10TabButton = (Button) findViewById(R.id.f10Button);
        infoTabButton = (Button) findViewById(R.id.informationButton);
        showDownButton = (Button) findViewById(R.id.showDownButton);

        dropDownLayout = (FrameLayout) findViewById(R.id.dropDownLayout);
        companyFragmentLayout = (FrameLayout) findViewById(R.id.companyFragment);
        chartView = (ChartView) findViewById(R.id.chartView);
        newChartLayout = (FrameLayout) findViewById(R.id.newChartView);
        // The ask and bid tables are created once. showBidAskFragments swaps them into their
        // containers each time depth is refreshed in new chart mode.
        if (askFragment == null) {
            askFragment = QuoteTableFragment.newInstance("ask");
        }
        if (bidFragment == null) {
            bidFragment = QuoteTableFragment.newInstance("bid");
        }
        askBidLayout = (LinearLayout) findViewById(R.id.askbidLayout);


        imageLayout = (LinearLayout) findViewById(R.id.imageLayout);
        tradeButton = (Button) findViewById(R.id.tradeButton);
        favouriteLayout = (RelativeLayout) findViewById(R.id.addToFavouriteButton);


        // Styles only, marking the time tab as selected. Tab content is loaded only when showTab
        // runs.
        highlightTabButton(0, timeTabButton, klineTabButton, f10TabButton, infoTabButton);


        // A tapped depth row opens the trade screen pre-filled with that row's price. The initial
        // tab index comes from the current exchangeCode.
        tradeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                CNTradeTableModel cnTradeTableModel = (CNTradeTableModel) adapterView.getItemAtPosition(position);
                Intent intent = new Intent(CNMarketDetailActivity.this, CNTradeDetailActivity.class);
                intent.putExtra(ActionBarFragment.EXTRA_SHOW_BACK, true);
                intent.putExtra(ActionBarFragment.EXTRA_SHOW_MENU, false);
                intent.putExtra("initTab", FormatUtils.getMarketTabIndex(exchangeCode));
                intent.putExtra("initPrice", cnTradeTableModel.getStockPrice());
                startActivity(intent);
            }
        });
        // The time tab hides the companyFragment container because its content lives in
        // imageLayout. The other three tabs show that container and put their fragment into it.
        timeTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                companyFragmentLayout.setVisibility(View.GONE);
                selectedTab = "time";
                showTab(selectedTab);
                highlightTabButton(0, timeTabButton, klineTabButton, f10TabButton, infoTabButton);

            }
        });
        klineTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                companyFragmentLayout.setVisibility(View.VISIBLE);
                selectedTab = "kline";

                showTab(selectedTab);
                highlightTabButton(1, timeTabButton, klineTabButton, f10TabButton, infoTabButton);

            }
        });

        f10TabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                companyFragmentLayout.setVisibility(View.VISIBLE);
                selectedTab = "f10";
                showTab(selectedTab);
                highlightTabButton(2, timeTabButton, klineTabButton, f10TabButton, infoTabButton);

            }
        });

        infoTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                companyFragmentLayout.setVisibility(View.VISIBLE);
                selectedTab = "info";

                showTab(selectedTab);
                highlightTabButton(3, timeTabButton, klineTabButton, f10TabButton, infoTabButton);

            }
        });
        // Opening replaces the container's content with dropDownFragment on every expand, while
        // closing only hides the container. The listener reads dropDownFragment at click time, and
        // it is created further down in onCreate before any click can arrive.
        showDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (expanded) {
                    showDownButton.setText(getResources().getString(R.string.CN_market_dashboard_extend_down));
                    dropDownLayout.setVisibility(View.GONE);
                    expanded = false;
                } else {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.replace(R.id.dropDownLayout, dropDownFragment);
                    transaction.commit();

                    dropDownLayout.setVisibility(View.VISIBLE);
                    showDownButton.setText(getResources().getString(R.string.CN_market_dashboard_extend_up));
                    expanded = true;
                }
            }
        });

        // Opens the trade screen the same way a row tap does, but without an initial price.
        tradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CNMarketDetailActivity.this, CNTradeDetailActivity.class);
                intent.putExtra(ActionBarFragment.EXTRA_SHOW_BACK, true);
                intent.putExtra(ActionBarFragment.EXTRA_SHOW_MENU, false);
                intent.putExtra("initTab", FormatUtils.getMarketTabIndex(exchangeCode));
                startActivity(intent);
            }
        });
        // Adds the current exchange and product to the watchlist, passing null for the remaining
        // arguments.
        favouriteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                WatchlistManager.getWrapperInstance().addToWatchlist(null, exchangeCode, productCode, null, null);
            }
        });
        // Built once with empty arguments. onMessageReceived later pushes market cap, lot size,
        // spreads and the quote into it.
        if (dropDownFragment == null) {
            dropDownFragment = new DropDownFragment();
            dropDownFragment.setArguments(new Bundle());
        }
        // With the new chart enabled, the chart fragment and the bid/ask containers replace the
        // chart image and the depth list. Without it, the reverse applies, and the chart image
        // opens a full chart when tapped.
        if (ExtendedApplication.newChartEnabled) {
            chartView.setVisibility(View.GONE);
            tradeListView.setVisibility(View.GONE);
            newChartLayout.setVisibility(View.VISIBLE);
            askBidLayout.setVisibility(View.VISIBLE);


            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // Reads the product from SelectedProduct directly, because productCode and
            // exchangeCode are only settled later in onResume. The last argument is true when the
            // exchange code is "us", ignoring case.
            newChartFragment = NewChartFragment.newInstance(false, SelectedProduct.getInstance().getProduct_code(), SelectedProduct.getInstance().getExchange_code(), SelectedProduct.getInstance().getExchange_code().equalsIgnoreCase("us"));
            transaction.replace(R.id.newChartView, newChartFragment);
            transaction.commit();
        } else {
            chartView.setVisibility(View.VISIBLE);
            tradeListView.setVisibility(View.VISIBLE);
            newChartLayout.setVisibility(View.GONE);
            askBidLayout.setVisibility(View.GONE);
            // Shows the chart dialog only when the user setting supports charts for exchangeCode
            // and the quote already has a non-empty code. Any Throwable is printed and swallowed
            // so the tap cannot crash the screen.
            chartView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (SessionManager.getInstance().getUserSetting().shouldChartSupported(exchangeCode)) {
                            String quoteCode = quote.getCode();
                            if (quoteCode != null && quoteCode.length() > 0) {
                                AlertDialogHelper.getInstance().showChart(quoteCode.trim());
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }


    /**
     * Mirrors the registration in onResume. Android's unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered, so the two calls must stay
     * paired.
     */
    @Override
    public void onPause() {
        super.onPause();
        AppContext.getGlobalContext().unregisterReceiver(priceReceiver);
    }

    /**
     * The receiver is attached to the application context, so the matching unregister in onPause
     * must use the same context.
     */
    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = AppLog.intentFilter("CNReloadPrice");
        AppContext.getGlobalContext().registerReceiver(priceReceiver, intentFilter);
        // Resolution order matters. The stored product is read first, and a non-empty current
        // product_code then overrides it. For example, stored A with current B gives B. With
        // stored A and an empty current code, A is used and copied back into the current fields
        // below.
        if (!SelectedProduct.getInstance().getStoredProduct().isEmpty()) {
            productCode = SelectedProduct.getInstance().getStoredProduct();
            exchangeCode = SelectedProduct.getInstance().getStoredExchange();
            productName = SelectedProduct.getInstance().getStoredName();
        }
        if (!SelectedProduct.getInstance().getProduct_code().isEmpty()) {
            productCode = SelectedProduct.getInstance().getProduct_code();
            exchangeCode = SelectedProduct.getInstance().getExchange_code();
            productName = SelectedProduct.getInstance().getProduct_name();
        }
        // Writes the settled product into both the stored and the current SelectedProduct fields,
        // so a later resume resolves to the same product.
        if (!productCode.isEmpty()) {
            SelectedProduct.getInstance().setStoredExchange(exchangeCode);
            SelectedProduct.getInstance().setStoredProduct(productCode);
            SelectedProduct.getInstance().setStoredName(productName);

            SelectedProduct.getInstance().setExchange_code(exchangeCode);
            SelectedProduct.getInstance().setProduct_code(productCode);
            SelectedProduct.getInstance().setProduct_name(productName);
        }


        // From here on, both sources deliver their maps to onMessageReceived on this instance.
        ProductTags.getInstance().setCallback(this);
        QuoteSubscriber.getInstance().setCallback(this);
        ArrayList<AppDataStore.SubscriptionItem> arrayList = new ArrayList<AppDataStore.SubscriptionItem>();
        AppDataStore.SubscriptionItem item = new AppDataStore.SubscriptionItem(exchangeCode, productCode);
        arrayList.add(item);
        // Clears every earlier subscription before subscribing, so only this one exchange/product
        // pair stays subscribed.
        AppDataStore.getInstance().clearSubscriptions();
        AppDataStore.getInstance().subscribe(arrayList, false);

        // Tab fragments are rebuilt on each resume so that they carry the current product.
        // KLineFragment and F10Fragment share one bundle holding "stockcode" and "stockname", and
        // setArguments with that bundle replaces the empty one set just before.
        Bundle bundle = new Bundle();
        klineFragment = new KLineFragment();
        klineFragment.setArguments(new Bundle());
        bundle.putString("stockcode", productCode);
        bundle.putString("stockname", productName);
        klineFragment.setArguments(bundle);

        f10Fragment = new F10Fragment();
        f10Fragment.setArguments(new Bundle());
        f10Fragment.setArguments(bundle);


        // The company info fragment gets only the product code, under the key "productcode".
        infoFragment = new CompanyInfoFragment();
        Bundle infoBundle = new Bundle();

        infoBundle.putString("productcode", productCode);

        infoFragment.setArguments(infoBundle);


        // The format string comes from the user setting. Its three positional arguments are the
        // product code, the web service auth code and the web service language, in that order.
        String FDURLKey = SessionManager.getInstance().getUserSetting().FDURLFormatCfg();
        String url = String.format(FDURLKey, productCode, AuthCodeProvider.getLanberelWebServiceAuthCode(), AppConfig.getInstance().getLanberelWebServiceLanguage());
        try {
            boolean shouldSetProtocolToHttp = false;
            // In global market mode a US product skips this request. Otherwise PriceCallback
            // receives the response with a reference to this activity.
            if (ExtendedApplication.globalMarketMode) {
                if ("US".equals(exchangeCode)) {
                    shouldSetProtocolToHttp = true;
                }
            }
            if (!shouldSetProtocolToHttp) {
                WebRequestManager.getInstance().sendRequest(url, new PriceCallback(CNMarketDetailActivity.this));
            }
            // The header first shows "code name" with the name known at resume. updateHeaderQuote
            // rewrites it once a message supplies the resolved name.
            getCNActionBarFragment().setheaderLogoTextViewStr(productCode + " " + productName);
            getCNActionBarFragment().setRightDrawerVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds nothing beyond the superclass.
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Builds the chart image URL by scaling the chart view's current size down by a
     * width-dependent divisor. For example, 720x480 becomes 180x120 (divided by 4), 500x300
     * becomes 166x100 (divided by 3), 300x200 becomes 150x100 (divided by 2), and 200 or less
     * stays as is. The local exchangeCode shadows the field and comes from the code itself.
     */
    final String buildChartUrl(String code) {
        String region = CurrencyConverter.getInstance().getRegionOfCode(code);
        String exchangeCode = CurrencyConverter.getInstance().getExchangeOfCode(code);
        int preferWidth = chartView.getWidth();
        int preferHeight = chartView.getHeight();

        // Always passed as 0. Format arguments run: code, exchange, this factor, width, height,
        // then 1 or 0 for landscape.
        int thumbnailResizeFactor = 0;
        // Chart image size
        if (preferWidth > 600) {
            preferWidth /= 4;
            preferHeight /= 4;
        } else if (preferWidth > 400) {
            preferWidth /= 3;
            preferHeight /= 3;
        } else if (preferWidth > 200) {
            preferWidth /= 2;
            preferHeight /= 2;
        }
        boolean isLandScap = SessionManager.getInstance().isLandscapeChart(region);
        return String.format(ExtendedApplication.chartUrlFormat,
                code, exchangeCode, thumbnailResizeFactor, preferWidth, preferHeight, isLandScap?1:0);

    }

    /**
     * Rebuilds the depth list from quote. Asks come first and bids follow, each row tagged "S" or
     * "B", with titles taken from the five ask and five bid string resources.
     */
    private void populateQuoteTable() {
        tradeTableModels = new ArrayList<>();
        askTitles = new ArrayList<>();
        bidTitles = new ArrayList<>();
        askTitles.add(getResources().getString(R.string.CN_stock_quote_ask_title1));
        askTitles.add(getResources().getString(R.string.CN_stock_quote_ask_title2));
        askTitles.add(getResources().getString(R.string.CN_stock_quote_ask_title3));
        askTitles.add(getResources().getString(R.string.CN_stock_quote_ask_title4));
        askTitles.add(getResources().getString(R.string.CN_stock_quote_ask_title5));
        bidTitles.add(getResources().getString(R.string.CN_stock_quote_bid_title1));
        bidTitles.add(getResources().getString(R.string.CN_stock_quote_bid_title2));
        bidTitles.add(getResources().getString(R.string.CN_stock_quote_bid_title3));
        bidTitles.add(getResources().getString(R.string.CN_stock_quote_bid_title4));
        bidTitles.add(getResources().getString(R.string.CN_stock_quote_bid_title5));

        if (quote != null) {
            // With five or more ask levels, levels 5 down to 1 are listed, so the rows read ask 5
            // to ask 1, then bid 1 to bid 5, and the two best prices meet in the middle. With
            // fewer levels, asks are listed in ascending level order.
            if (quote.askBrokers.length < 5) {
                for (int i = 0; i < quote.askBrokers.length; i++) {
                    tradeTableModels.add(new CNTradeTableModel(askTitles.get(i),

                            PriceFormatter.formatTablePrice(quote.askPrices[i]), quote.askVolumes[i],
                            String.valueOf(quote.askBrokers[i]), "S"));
                }
            } else {

                // Asks are listed from the fifth level down to the first
                for (int i = 4; i >= 0; i--) {
                    tradeTableModels.add(new CNTradeTableModel(askTitles.get(i),

                            PriceFormatter.formatTablePrice(quote.askPrices[i]), quote.askVolumes[i],
                            String.valueOf(quote.askBrokers[i]), "S"));
                }
            }

            // Bids always run from level 1 outward. The "fewer than five" branches index the
            // titles by level, so they never go past the fifth title.
            if (quote.bidBrokers.length < 5) {
                for (int i = 0; i < quote.bidBrokers.length; i++) {
                    tradeTableModels.add(new CNTradeTableModel(bidTitles.get(i),
                            PriceFormatter.formatTablePrice(quote.bidPrices[i]), quote.bidVolumes[i],
                            String.valueOf(quote.bidBrokers[i]), "B"));
                }
            } else {
                for (int i = 0; i < 5; i++) {
                    tradeTableModels.add(new CNTradeTableModel(bidTitles.get(i),
                            PriceFormatter.formatTablePrice(quote.bidPrices[i]), quote.bidVolumes[i],
                            String.valueOf(quote.bidBrokers[i]), "B"));
                }
            }

            // The adapter is attached only when quote exists. Dividers are removed either way.
            tableAdapter.setDataObject(tradeTableModels);
            tradeListView.setAdapter(tableAdapter);
        }
        tradeListView.setDivider(null);
        tradeListView.setDividerHeight(0);

    }

    /**
     * Puts both quote table fragments into their containers in a single transaction. It runs from
     * the time tab and after each depth reload in new chart mode.
     */
    private void showBidAskFragments() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.bidLayout, bidFragment);
        transaction.replace(R.id.askLayout, askFragment);
        transaction.commit();

    }

    /**
     * Public factory for the depth list adapter, built with the "market" argument.
     */
    public CNTradeTableAdapter createTableAdapter() {
        return new CNTradeTableAdapter("market");
    }


    /**
     * Adds nothing beyond the superclass.
     */
    @Override
    protected void onTabChanged(int currentTabIndex) {
        super.onTabChanged(currentTabIndex);
    }

    /**
     * Maps the tab tag to an index. An unknown tag leaves -1, so no case runs and the screen is
     * unchanged.
     */
    private void showTab(String tabTag) {
        int tabIndex = -1;
        switch (tabTag) {
            case "time":
                tabIndex = 0;
                break;
            case "kline":
                tabIndex = 1;
                break;
            case "f10":
                tabIndex = 2;
                break;
            case "info":
                tabIndex = 3;
                break;
        }

        switch (tabIndex) {
            // The time tab shows imageLayout and refreshes whichever depth view the chart mode
            // uses. Tabs 1 to 3 hide imageLayout and put the fragment built in onResume into
            // companyFragment.
            case 0:
                imageLayout.setVisibility(View.VISIBLE);
                if (!ExtendedApplication.newChartEnabled) {
                    populateQuoteTable();
                } else {
                    showBidAskFragments();
                }


                break;
            case 1:
                imageLayout.setVisibility(View.GONE);


                FragmentTransaction transaction1 = getFragmentManager().beginTransaction();
                transaction1.replace(R.id.companyFragment, klineFragment);
                transaction1.commit();

                break;
            case 2:
                imageLayout.setVisibility(View.GONE);

                FragmentTransaction transaction2 = getFragmentManager().beginTransaction();
                transaction2.replace(R.id.companyFragment, f10Fragment);
                transaction2.commit();
                break;
            case 3:
                imageLayout.setVisibility(View.GONE);

                FragmentTransaction transaction3 = getFragmentManager().beginTransaction();
                transaction3.replace(R.id.companyFragment, infoFragment);
                transaction3.commit();
                break;
        }
    }

    /**
     * Fills the header, the six summary values and the product name from one pushed map.
     * QUOTE_TYPE must be present: "QUOTE_DLY" selects the delayed label and any other value
     * selects the realtime label.
     */
    private void updateHeaderQuote(HashMap<Integer, String> response) {

        int color;

        String lastQuoteStr = response.get(ProductTags.LAST_PRICE);
        String YestQuoteStr = response.get(ProductTags.PREV_CLOSE);
        boolean isRealTimeQuote = true;

        String quoteType = response.get(ProductTags.QUOTE_TYPE);

        isRealTimeQuote = (quoteType.equals("QUOTE_DLY") ? false : true);
        String _header_format = isRealTimeQuote ?
                getString(R.string.hkex_realtime) : getString(R.string.quote_delayed);

        AppLog.concat("_header_format= ", _header_format);
        updateTimeText.setText(_header_format);
        // Starts from the summary text colour, so an unchanged price keeps the neutral colour.
        color = openPriceText.getCurrentTextColor();
        // A missing or "0" previous close shows "--" instead of dividing by zero. For example,
        // last 10.5 and previous 10.0 give a change of 0.5 and 5.00%, shown as "+0.500(+5.00%)" in
        // the up colour. Last 9.8 gives "-0.200(-2.00%)" in the down colour, and an equal price
        // gives "+0.000(+0.00%)" in the neutral colour.
        if (YestQuoteStr != null && !YestQuoteStr.equals("0")) {

            double changeRate = Double.parseDouble(lastQuoteStr) - Double.parseDouble(YestQuoteStr);
            double changeRatePercent = changeRate / Double.parseDouble(YestQuoteStr) * 100;

            if (changeRate > 0) {
                changeText.setText(String.format("+%.3f(+%.2f%%)", changeRate, changeRatePercent));
                color = ColorThemeManager.getInstance().getUpDownColors(this)[0];
            } else if (changeRate < 0) {
                changeText.setText(String.format("%.3f(%.2f%%)", changeRate, changeRatePercent));
                color = ColorThemeManager.getInstance().getUpDownColors(this)[1];
            } else {
                changeText.setText(String.format("+%.3f(+%.2f%%)", changeRate, changeRatePercent));
            }

        } else {
            changeText.setText("--");
        }

        FormatUtils.formatNominal(response.get(ProductTags.LAST_PRICE));

        // LAST_PRICE is parsed without a null check, so a map lacking it throws, and the caller's
        // catch abandons the rest of the update. Open and high use formatValue, while low and
        // previous close use formatQuotePrice.
        lastPriceText.setText(PriceFormatter.formatQuotePrice(Double.parseDouble(response.get(ProductTags.LAST_PRICE))));
        if (response.get(ProductTags.OPEN_PRICE) != null)
            openPriceText.setText(PriceFormatter.formatValue(Double.parseDouble(response.get(ProductTags.OPEN_PRICE))));
        if (response.get(ProductTags.HIGH_PRICE) != null)
            highPriceText.setText(PriceFormatter.formatValue(Double.parseDouble(response.get(ProductTags.HIGH_PRICE))));
        if (response.get(ProductTags.LOW_PRICE) != null)
            lowPriceText.setText(PriceFormatter.formatQuotePrice(Double.parseDouble(response.get(ProductTags.LOW_PRICE))));
        if (response.get(ProductTags.PREV_CLOSE) != null)
            prevClosePriceText.setText(PriceFormatter.formatQuotePrice(Double.parseDouble(response.get(ProductTags.PREV_CLOSE))));
        // In global market mode, volume and turnover are abbreviated by formatLargeNumber, falling
        // back to the raw string if parsing fails. Otherwise the raw string is shown.
        if (response.get(ProductTags.VOLUME) != null && ExtendedApplication.globalMarketMode) {
            try {
                volumeText.setText(formatLargeNumber(Double.parseDouble(response.get(ProductTags.VOLUME))));
            } catch (Throwable t) {
                volumeText.setText(response.get(ProductTags.VOLUME));
            }
        } else {
            volumeText.setText(response.get(ProductTags.VOLUME));
        }
        if (response.get(ProductTags.TURNOVER) != null && ExtendedApplication.globalMarketMode) {
            try {
                turnoverText.setText(formatLargeNumber(Double.parseDouble(response.get(ProductTags.TURNOVER))));
            } catch (Throwable t) {
                turnoverText.setText(response.get(ProductTags.TURNOVER));
            }
        } else {
            turnoverText.setText(response.get(ProductTags.TURNOVER));
        }

        // In global market mode the default name is used. When the app language value is not 1 and
        // the exchange is not US, the localized name replaces it, falling back to PRODUCT_NAME if
        // absent. Outside global mode PRODUCT_NAME is used.
        if (ExtendedApplication.globalMarketMode) {
            String proName = ProductTags.getInstance().getExtendedField(response, ProductFieldKeys.NAME_DEFAULT);
            if (LanguageManager.getInstance().getCurrentAppLangauge() != 1 && !exchangeCode.equalsIgnoreCase("us")) {
                proName = ProductTags.getInstance().getExtendedField(response, ProductFieldKeys.NAME_LOCALIZED);
                if (proName == null) {
                    proName = response.get(ProductTags.PRODUCT_NAME);
                }
            }
            AppLog.concat("reloadHeader:12 ", proName);

            productName = proName;
        } else {
            productName = response.get(ProductTags.PRODUCT_NAME);
        }
        lotSize = response.get(ProductTags.LOT_SIZE);


        // Applies the up, down or neutral colour chosen above to both the last price and the
        // change text.
        lastPriceText.setTextColor(color);
        changeText.setTextColor(color);


        // Publishes lot size, nominal price and name to SelectedProduct so that other screens read
        // the latest values.
        SelectedProduct.getInstance().setLot_size(lotSize);
        SelectedProduct.getInstance().setProduct_nominal(FormatUtils.formatNominal(response.get(ProductTags.LAST_PRICE)));
        SelectedProduct.getInstance().setProduct_name(productName);

        getCNActionBarFragment().setheaderLogoTextViewStr(productCode + " " + productName);
    }

    /**
     * Resets all four buttons to the inactive colours, then recolours the selected one. Any index
     * outside 0 to 3 highlights the time tab. The parameters shadow the fields of the same names.
     */
    private void highlightTabButton(int currentTab, Button timeTabButton, Button klineTabButton, Button f10TabButton, Button infoTabButton) {
        timeTabButton.setBackgroundColor(AlertDialogHelper.resolveAttrColor(this,
                R.attr.cn_market_buttontab_inactive_color));
        timeTabButton.setTextColor(AlertDialogHelper.resolveAttrColor(this,
                R.attr.cn_market_buttontab_title_color));
        klineTabButton.setBackgroundColor(AlertDialogHelper.resolveAttrColor(this,
                R.attr.cn_market_buttontab_inactive_color));
        klineTabButton.setTextColor(AlertDialogHelper.resolveAttrColor(this,
                R.attr.cn_market_buttontab_title_color));
        f10TabButton.setBackgroundColor(AlertDialogHelper.resolveAttrColor(this,
                R.attr.cn_market_buttontab_inactive_color));
        f10TabButton.setTextColor(AlertDialogHelper.resolveAttrColor(this,
                R.attr.cn_market_buttontab_title_color));
        infoTabButton.setBackgroundColor(AlertDialogHelper.resolveAttrColor(this,
                R.attr.cn_market_buttontab_inactive_color));
        infoTabButton.setTextColor(AlertDialogHelper.resolveAttrColor(this,
                R.attr.cn_market_buttontab_title_color));

        switch (currentTab) {
            case 0:
                timeTabButton.setBackgroundColor(AlertDialogHelper.resolveAttrColor(this,
                        R.attr.cn_market_infotab_bg_color));
                timeTabButton.setTextColor(AlertDialogHelper.resolveAttrColor(this,
                        R.attr.cn_market_buttontab_active_color));
                break;
            case 1:
                klineTabButton.setBackgroundColor(AlertDialogHelper.resolveAttrColor(this,
                        R.attr.cn_market_infotab_bg_color));
                klineTabButton.setTextColor(AlertDialogHelper.resolveAttrColor(this,
                        R.attr.cn_market_buttontab_active_color));
                break;
            case 2:
                f10TabButton.setBackgroundColor(AlertDialogHelper.resolveAttrColor(this,
                        R.attr.cn_market_infotab_bg_color));
                f10TabButton.setTextColor(AlertDialogHelper.resolveAttrColor(this,
                        R.attr.cn_market_buttontab_active_color));
                break;
            case 3:
                infoTabButton.setBackgroundColor(AlertDialogHelper.resolveAttrColor(this,
                        R.attr.cn_market_infotab_bg_color));
                infoTabButton.setTextColor(AlertDialogHelper.resolveAttrColor(this,
                        R.attr.cn_market_buttontab_active_color));
                break;
            default:
                timeTabButton.setBackgroundColor(AlertDialogHelper.resolveAttrColor(this,
                        R.attr.cn_market_infotab_bg_color));
                timeTabButton.setTextColor(AlertDialogHelper.resolveAttrColor(this,
                        R.attr.cn_market_buttontab_active_color));
        }
    }

    /**
     * Shows the footer bar with the data provider disclaimer text.
     */
    @Override
    protected void onFooterInit(int main_tab_index) {
        super.onFooterInit(main_tab_index);

        getFooterBarFragment().setText(R.string.disclaimer_providedby_lanberel);
        getFooterBarFragment().setVisible(true);
    }

    /**
     * The whole update runs between beginUpdate and endUpdate. Every Throwable is caught inside,
     * so endUpdate is always reached even when a parse fails partway through.
     */
    @Override
    public void onMessageReceived(HashMap<Integer, String> response) {
        beginUpdate();
        try {
            // Absent values become "", which keeps the later equals checks null-safe. Lot size is
            // stored for every message, including messages for other products.
            String response_exchange_code = response.get(ProductTags.EXCHANGE_CODE) != null ? response.get(ProductTags.EXCHANGE_CODE) : "";
            String response_product_code = response.get(ProductTags.PRODUCT_CODE) != null ? response.get(ProductTags.PRODUCT_CODE) : "";
            String reload_last_price = (response.get(ProductTags.LAST_PRICE) != null) ? response.get(ProductTags.LAST_PRICE) : "";
            String reload_lotSize = (response.get(ProductTags.LOT_SIZE) != null) ? response.get(ProductTags.LOT_SIZE) : "";
            SelectedProduct.getInstance().setLot_size(reload_lotSize);


            String currentCurr = ProductTags.getInstance().getExtendedField(response, ProductFieldKeys.CURRENCY) != null ? ProductTags.getInstance().getExtendedField(response, ProductFieldKeys.CURRENCY) : "";
            String bidPrice = response.get(ProductTags.BID_PRICE) != null ? response.get(ProductTags.BID_PRICE) : "";
            String askPrice = response.get(ProductTags.ASK_PRICE) != null ? response.get(ProductTags.ASK_PRICE) : "";
            Double bidPriceRate = 0.0;
            Double askPriceRate = 0.0;
            String reload_MarketCap = "";

            // Market cap is the last price times quote.isc, formatted only when isc is positive.
            // For example, 12.5 times 1,000,000 gives 12,500,000. An empty last price throws here
            // and ends the update.
            if (quote.isc > 0L && reload_last_price != null) {
                double result = Double.parseDouble(reload_last_price) * quote.isc;

                reload_MarketCap = PriceFormatter.formatMarketCap(result);
            }
            // The first spreads come from the exchange. An empty bid or ask string makes parsing
            // throw, and the catch leaves the rate at 0.0, or keeps the bid rate if only the ask
            // fails.
            try {
                bidPriceRate = CurrencyConverter.getInstance().bidSpreadForExchange(exchangeCode, Double.parseDouble(bidPrice));
                askPriceRate = CurrencyConverter.getInstance().askSpreadForExchange(exchangeCode, Double.parseDouble(askPrice));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Global market mode replaces the spreads with currency-based ones and derives P/E as
            // last price over EPS (20 / 2 = 10) and yield as dividend over last price times 100
            // (0.8 / 20 * 100 = 4.0). Values of "" or "null" are skipped.
            if (ExtendedApplication.globalMarketMode) {
                try {
                    bidPriceRate = CurrencyConverter.getInstance().bidSpreadForCurrency(currentCurr, Double.parseDouble(bidPrice));
                    askPriceRate = CurrencyConverter.getInstance().askSpreadForCurrency(currentCurr, Double.parseDouble(askPrice));
                    //get P/E ratio and yield

                    if (ProductTags.getInstance().getExtendedField(response, ProductFieldKeys.EPS) != null) {
                        String pe = ProductTags.getInstance().getExtendedField(response, ProductFieldKeys.EPS);
                        if (pe != null && !pe.equals("") && !pe.equals("null")) {
                            peRatio = Double.parseDouble(reload_last_price) / Double.parseDouble(pe);
                        }
                    }
                    if (ProductTags.getInstance().getExtendedField(response, ProductFieldKeys.DIVIDEND) != null) {

                        String yield = ProductTags.getInstance().getExtendedField(response, ProductFieldKeys.DIVIDEND);
                        if (yield != null && !yield.equals("") && !yield.equals("null")) {
                            yieldPercent = Double.parseDouble(yield) / Double.parseDouble(reload_last_price) * 100;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The quote is updated for every message, even one for another product, and always
            // takes the current productCode. Its market is derived from the stock's code.
            quote.setName(response.get(ProductTags.PRODUCT_NAME));
            quote.setCode(productCode);
            quote.getStock().setExchangeCode(exchangeCode);
            quote.market = CurrencyConverter.getInstance().getMarketOfCode(quote.getStock().getCode());



            // Month and 52-week extremes are overwritten only when the map carries them, so
            // earlier values survive messages without them.
            String month1LowPrice = ProductTags.getInstance().getExtendedField(response, ProductFieldKeys.MONTH1_LOW);
            if (month1LowPrice != null) {

                quote.month1Low = FormatUtils.parseDouble(month1LowPrice);
            }
            String month1HighPrice = ProductTags.getInstance().getExtendedField(response, ProductFieldKeys.MONTH1_HIGH);
            if (month1HighPrice != null) {

                quote.month1High = FormatUtils.parseDouble(month1HighPrice);
            }
            String week52Low = ProductTags.getInstance().getExtendedField(response, ProductFieldKeys.WEEK52_LOW);
            if (week52Low != null) {

                quote.week52Low = FormatUtils.parseDouble(week52Low);
            }
            String week52High = ProductTags.getInstance().getExtendedField(response, ProductFieldKeys.WEEK52_HIGH);

            if (week52High != null) {

                quote.week52High = FormatUtils.parseDouble(week52High);
            }

            quote.setCCY(response.get(ProductTags.CURRENCY));

            // Only a message whose exchange and product codes match the current ones exactly, with
            // case counted, refreshes the visible quote and the drop-down.
            if (response_exchange_code.equals(exchangeCode) && response_product_code.equals(productCode)) {
                updateHeaderQuote(response);
                reloadBidAsk(response, quote);

                if (ExtendedApplication.globalMarketMode) {
                    // Zeros are substituted only when both values are missing. If just one is
                    // null, it reaches setQuoteDetails as null.
                    if (peRatio == null && yieldPercent == null) {
                        peRatio = 0.0;
                        yieldPercent = 0.0;
                    }

                    dropDownFragment.setQuoteDetails(reload_MarketCap, reload_lotSize, askPriceRate, bidPriceRate, peRatio, yieldPercent, exchangeCode);

                } else {
                    dropDownFragment.setQuoteSummary(reload_MarketCap, reload_lotSize, askPriceRate, bidPriceRate);
                }
                boolean shouldSetProtocolToHttp = false;
                if (ExtendedApplication.globalMarketMode) {
                    if ("US".equals(response_exchange_code)) {
                        shouldSetProtocolToHttp = true;
                    }
                }
                // Hands the drop-down panel the same shared Quote object that reloadBidAsk just
                // filled.
                dropDownFragment.setCurrentQuote(quote);
            }


            // In new chart mode the chart reloads at once, and both quote tables get the same map
            // 300 ms later. The refresh button's listener is reattached on every message, and it
            // reruns onResume, which resubscribes and rebuilds the tab fragments.
            if (ExtendedApplication.newChartEnabled && newChartFragment != null) {
                newChartFragment.reloadChart();
                AppContext.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        askFragment.updateQuote(exchangeCode, productCode, response);
                        bidFragment.updateQuote(exchangeCode, productCode, response);
                    }
                }, 300);
                getCNActionBarFragment().getPortfolioRefreshButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onResume();
                    }
                });
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        endUpdate();
    }

    /**
     * Fills up to ten depth levels per side of q from the BID_QUEUE and ASK_QUEUE strings, then
     * refreshes whichever depth view is active. q is the quote field itself, so the writes through
     * quote below land in the same arrays.
     */
    private void reloadBidAsk(HashMap<Integer, String> response, Quote q) {

        AppLog.builder("reloadBidAsk:hahah ").append(ModelLogHelper.describe(q)).toString();

        try {
            String bidPriceStr = response.get(ProductTags.BID_PRICE);
            String bidVolume = response.get(ProductTags.BID_VOLUME);
            String bidQueue = response.get(ProductTags.BID_QUEUE);

            String currentCurr = ProductTags.getInstance().getExtendedField(response, ProductFieldKeys.CURRENCY);
            String[] bidQueues = null;

            // Queue entries are "@"-separated, each "broker,price,volume"
            if (bidQueue != null) {
                // "12,10.50,3000@15,10.48,2000" splits into two levels: broker 12 at 10.50 with
                // volume "3000", and broker 15 at 10.48 with volume "2000".
                bidQueues = bidQueue.split("@");
            }
            if (bidQueues != null) {

                // All ten levels are cleared first, and at most ten entries are read. An entry
                // with fewer than three comma-separated items is skipped and keeps its cleared
                // values.
                final int maxBidQueueCount = 10;
                for (int i = 0; i < maxBidQueueCount; ++i) {
                    q.bidBrokers[i] = 0;
                    q.bidPrices[i] = 0d;
                    q.bidVolumes[i] = "";
                }

                int length = maxBidQueueCount;
                if (bidQueues.length < maxBidQueueCount) {
                    length = bidQueues.length;
                }

                for (int i = 0; i < length; ++i) {
                    String entry = bidQueues[i];
                    String[] items = entry.split(",");
                    if (items.length >= 3) {
                        q.bidBrokers[i] = FormatUtils.parseInt(items[0]);
                        if (ExtendedApplication.globalMarketMode) {
                            // Level 0 comes from BID_PRICE, and later levels step down from it.
                            // With a best bid of 10.00 and a spread of 0.01, levels 1 and 2 become
                            // 9.99 and 9.98. Without a currency or with a non-positive price,
                            // deeper levels keep the cleared 0.
                            if (i == 0) {
                                firstBidPrice = FormatUtils.parseDouble(response.get(ProductTags.BID_PRICE));
                                quote.bidPrices[i] = firstBidPrice;
                            } else {
                                // Each deeper level is one currency spread below the previous one
                                if (currentCurr != null && !currentCurr.isEmpty() && firstBidPrice > 0) {
                                    double secondBidPrice = firstBidPrice - CurrencyConverter.getInstance().bidSpreadForCurrency(currentCurr, firstBidPrice);
                                    quote.bidPrices[i] = secondBidPrice;
                                    firstBidPrice = secondBidPrice;
                                }
                            }
                        } else {
                            // Outside global mode the queue's own price is used, except that an
                            // empty price at level 0 falls back to BID_PRICE.
                            if (i == 0 && items[1].equals("")) {
                                q.bidPrices[i] = FormatUtils.parseDouble(response.get(ProductTags.BID_PRICE));
                            } else {
                                q.bidPrices[i] = FormatUtils.parseDouble(items[1]);
                            }
                        }
                        q.bidVolumes[i] = items[2];
                    }
                }
            } else {
                // Without a queue, only level 0 is filled from BID_PRICE and BID_VOLUME, with an
                // unparsable price giving 0. Levels 1 to 10 are cleared with "-" volumes, so the
                // arrays must hold at least eleven entries.
                q.bidBrokers[0] = 0;
                try {
                    q.bidPrices[0] = Double.parseDouble(bidPriceStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    q.bidPrices[0] = 0d;
                }
                q.bidVolumes[0] = bidVolume;

                for (int i = 1; i < 11; ++i) {
                    q.bidBrokers[i] = 0;
                    q.bidPrices[i] = 0d;
                    q.bidVolumes[i] = "-";
                }
            }


            String askPriceStr = response.get(ProductTags.ASK_PRICE);
            String askVolume = response.get(ProductTags.ASK_VOLUME);
            String askQueue = response.get(ProductTags.ASK_QUEUE);
            String[] askQueues = null;
            if (askQueue != null) {
                askQueues = askQueue.split("@");
            }
            // Ask side mirrors the bid side, except that derived levels step upward by the ask
            // spread. For example, 10.02 with a spread of 0.01 gives 10.03 and then 10.04.
            if (askQueues != null) {

                final int maxBidQueueCount = 10;
                for (int i = 0; i < maxBidQueueCount; ++i) {
                    q.askBrokers[i] = 0;
                    q.askPrices[i] = 0d;
                    q.askVolumes[i] = "";
                }

                int length = maxBidQueueCount;
                if (askQueues.length < maxBidQueueCount) {
                    length = askQueues.length;
                }

                for (int i = 0; i < length; ++i) {
                    String entry = askQueues[i];
                    String[] items = entry.split(",");
                    if (items.length >= 3) {
                        q.askBrokers[i] = FormatUtils.parseInt(items[0]);
                        if (ExtendedApplication.globalMarketMode) {
                            if (i == 0) {
                                firstAskPrice = FormatUtils.parseDouble(response.get(ProductTags.ASK_PRICE));
                                quote.askPrices[i] = firstAskPrice;
                            } else {
                                // Each deeper level is one currency spread above the previous one
                                if (currentCurr != null && !currentCurr.isEmpty() && firstAskPrice > 0) {
                                    double secondAskPrice = firstAskPrice + CurrencyConverter.getInstance().askSpreadForCurrency(currentCurr, firstAskPrice);
                                    quote.askPrices[i] = secondAskPrice;
                                    firstAskPrice = secondAskPrice;
                                }
                            }
                        } else {
                            if (i == 0 && items[1].equals("")) {
                                q.askPrices[i] = FormatUtils.parseDouble(response.get(ProductTags.ASK_PRICE));
                            } else {
                                q.askPrices[i] = FormatUtils.parseDouble(items[1]);
                            }
                        }
                        q.askVolumes[i] = items[2];
                    }
                }
            } else {
                // Without an ask queue, level 0 comes from ASK_PRICE and ASK_VOLUME, and levels 1
                // to 10 are cleared with "-" volumes.
                q.askBrokers[0] = 0;
                try {
                    q.askPrices[0] = Double.parseDouble(askPriceStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    q.askPrices[0] = 0d;
                }
                q.askVolumes[0] = askVolume;

                for (int i = 1; i < 11; ++i) {
                    q.askBrokers[i] = 0;
                    q.askPrices[i] = 0d;
                    q.askVolumes[i] = "-";
                }
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }

        // In chart image mode the list is rebuilt and an image refresh is scheduled. If the chart
        // view has no size yet because layout is not done, a retry runs after 2000 ms; otherwise
        // the refresh runs after 100 ms. New chart mode re-adds the bid/ask fragments instead.
        if (!ExtendedApplication.newChartEnabled) {

            populateQuoteTable();
            int width = chartView.getWidth();
            int height = chartView.getHeight();

            if (ExtendedApplication.newChartEnabled) {
                AppLog.builder("------------> ChartImageDownload skipped1 :").append(ExtendedApplication.newChartEnabled).toString();
            } else {

                if (!(width > 0 && height > 0)) {
                    try {
                        AppContext.postDelayed(new MarketDetailChartRetry(CNMarketDetailActivity.this), 2000);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                } else {
                    MarketDetailChartRefresher imageDownload = new MarketDetailChartRefresher(CNMarketDetailActivity.this);
                    AppContext.postDelayed(imageDownload, 100);
                }
            }
        } else {
            showBidAskFragments();
        }
    }

    /**
     * Abbreviates by thousands, with the index taken as the integer part of log10, divided by 3.
     * For example, 1,234,567 gives 6 / 3 = 2, which becomes "1.23M", and 45,600 gives 4 / 3 = 1,
     * which becomes "45.6K". Values below 1,000 get index 0 and end with a space.
     */
    public static String formatLargeNumber(double number) {
        NumberFormat formatter = new DecimalFormat("#,###.##");
        int index = (int) StrictMath.log10(number) / 3;
        return AppLog.builder(formatter.format(number / Math.pow(10, index * 3))).append(" KMB".charAt(index)).toString();
    }

    /**
     * Handles the "CNReloadPrice" broadcast, which another screen uses to ask this one to open
     * trading. It opens the trade screen with the broadcast's price and the tab index of its
     * market.
     */
    private class PriceReloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored. The extras are read with getSerializableExtra and cast to
            // String.
            if (intent == null) return;
            if (intent.getAction().equals("CNReloadPrice")) {

                String tablePrice = (String) intent.getSerializableExtra("tablePrice");
                String market = (String) intent.getSerializableExtra("market");

                Intent tradeIntent = new Intent(CNMarketDetailActivity.this, CNTradeDetailActivity.class);
                tradeIntent.putExtra(ActionBarFragment.EXTRA_SHOW_BACK, true);
                tradeIntent.putExtra(ActionBarFragment.EXTRA_SHOW_MENU, false);
                tradeIntent.putExtra("initTab", FormatUtils.getMarketTabIndex(market));
                tradeIntent.putExtra("initPrice", tablePrice);
                startActivity(tradeIntent);
            }
        }
    }

    /**
     * Supplies no fragment for any position to the base class.
     */
    @Override
    protected Fragment createFragment(int position) {

        return null;
    }

    /**
     * Status changes from the callback sources are ignored on this screen.
     */
    @Override
    public void onStatusChanged(ErrorInfo errorInfo, int action, int identifier) {

    }

}
