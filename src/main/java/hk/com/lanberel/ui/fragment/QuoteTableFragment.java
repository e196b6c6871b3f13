/*
 * Shows one side of a stock's order book, ask or bid, as a five-row table, or shows a single
 * nominal price in its place. The side comes from the "title" argument set by newInstance and read
 * in onActivityCreated. onActivityCreated also wires the ListView, the adapter and an empty Quote.
 * Callers push market data through updateQuote, which hands the field map to reloadBidAskData;
 * that method refills the Quote's arrays for both sides, then builds rows for this fragment's side
 * only. A "clearBidAskData" broadcast empties the table, and tapping a row broadcasts its price.
 * updateQuote must come after onActivityCreated, because it uses the views and the Quote made
 * there.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import hk.lanberel.ketradepro.common.util.AppContext;
import hk.lanberel.ketradepro.common.util.PriceFormatter;
import hk.lanberel.ketradepro.marketinfo.models.Quote;
import hk.com.lanberel.CurrencyConverter;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.FormatUtils;
import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.util.AlertDialogHelper;
import hk.com.lanberel.service.ProductFieldKeys;
import hk.com.lanberel.service.ProductTags;
import hk.com.lanberel.network.SessionManager;
import hk.com.lanberel.ui.BaseFragment;
import hk.com.lanberel.ui.adapter.CNTradeTableAdapter;
import hk.com.lanberel.xml.model.CNTradeTableModel;

import java.util.ArrayList;
import java.util.HashMap;

public class QuoteTableFragment extends BaseFragment {
    /**
     * Rows handed to the adapter; each reload or clear replaces the list with a new one instead of
     * emptying it in place.
     */
    protected ArrayList<CNTradeTableModel> rows = null;
    protected CNTradeTableAdapter adapter = null;
    /**
     * Created in onActivityCreated; holds price, volume and broker arrays for both sides, although
     * only one side is shown.
     */
    protected Quote quote = null;
    /**
     * Expected to be "ask" or "bid"; any other value leaves the raw text in the header and
     * produces no rows.
     */
    protected String side;
    protected ArrayList<String> askTitles;
    protected ArrayList<String> bidTitles;
    protected String market;
    protected String stockCode;
    protected ListView tradeTable;
    protected TextView headerTitle;
    protected TextView nominalText;
    protected TextView clientTypeText;
    /**
     * Registered in onCreateView and unregistered in onDestroyView.
     */
    private BroadcastReceiver clearReceiver = new ClearBidAskReceiver();
    /**
     * Running prices for spread-depth mode: level 0 sets them from the top-of-book field, and each
     * deeper level moves them by one spread.
     */
    protected Double bidPrice, askPrice;

    /**
     * The side is stored under the "title" key, and onActivityCreated reads it back under the same
     * key.
     */
    public static QuoteTableFragment newInstance(String side) {
        QuoteTableFragment frag = new QuoteTableFragment();
        Bundle args = new Bundle();
        args.putString("title", side);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Queue strings hold levels separated by "@", each split by "," into broker, price and volume.
     * For example, "12,10.50,2000@7,10.48,500" gives two levels. At most 10 levels are read, and a
     * level with fewer than three parts is skipped, so it keeps its cleared values.
     */
    public void reloadBidAskData(HashMap<Integer, String> messageFields) {
        String buyPriceStr = messageFields.get(ProductTags.BID_PRICE);
        String buyQtyStr = messageFields.get(ProductTags.BID_VOLUME);
        String bid = messageFields.get(ProductTags.BID_QUEUE);
        // Spread type used to step prices between levels in spread-depth mode; an empty value
        // turns the stepping off.
        String raw = ProductTags.getInstance().getFieldValue(messageFields, ProductFieldKeys.SPREAD_TYPE);


        // The arrays are cleared before parsing, so levels missing from this message show zero and
        // an empty volume instead of old data.
        if (bid != null) {
            String[] bidTable = bid.split("@");
            if (bidTable != null) {
                for (int i = 0; i < 10; i++) {
                    quote.bidBrokers[i] = 0;
                    quote.bidPrices[i] = 0.0;
                    quote.bidVolumes[i] = "";
                }
                int length = bidTable.length < 10 ? bidTable.length : 10;
                for (int i = 0; i < length; i++) {
                    String[] tableData = bidTable[i].split(",");
                    if (tableData.length >= 3) {
                        // In spread-depth mode, queue prices are ignored: level 0 takes the
                        // BID_PRICE field and deeper levels step down from it. For example, with a
                        // bid of 10.50 and a spread of 0.02 returned each time, levels 1 and 2
                        // become 10.48 and 10.46.
                        if (ExtendedApplication.useSpreadDepth) {
                            if (i == 0) {
                                bidPrice = FormatUtils.toDouble(messageFields.get(ProductTags.BID_PRICE));
                                quote.bidPrices[i] = bidPrice;
                                quote.bidBrokers[i] = FormatUtils.toInt(tableData[0]);
                                quote.bidVolumes[i] = tableData[2];
                            } else {
                                // Depth is shown if either the market passed to updateQuote or the
                                // market derived from the stock code has depth. Otherwise deeper
                                // levels show price 0 and volume "-".
                                if (!SessionManager.getInstance().hasMarketDepth(market) && !SessionManager.getInstance().hasMarketDepth(quote.market)) {
                                    quote.bidPrices[i] = 0.0;
                                    quote.bidBrokers[i] = 0;
                                    quote.bidVolumes[i] = "-";
                                } else {
                                    // Each lower level is one spread below the previous price
                                    if (!"".equals(raw) && bidPrice > 0) {
                                        double adj = CurrencyConverter.getInstance().getBidSpread(raw, bidPrice);
                                        bidPrice = bidPrice - adj;
                                        quote.bidPrices[i] = bidPrice;
                                    }
                                    quote.bidBrokers[i] = FormatUtils.toInt(tableData[0]);
                                    quote.bidVolumes[i] = tableData[2];
                                }
                            }
                        } else {
                            // Without spread depth, the price comes from the level's second part.
                            // Only level 0 with an empty price falls back to the BID_PRICE field.
                            if (i == 0 && tableData[1].equals("")) {
                                quote.bidPrices[i] = FormatUtils.toDouble(messageFields.get(ProductTags.BID_PRICE));
                            } else {
                                quote.bidPrices[i] = FormatUtils.toDouble(tableData[1]);
                            }
                            quote.bidBrokers[i] = FormatUtils.toInt(tableData[0]);
                            quote.bidVolumes[i] = tableData[2];
                        }
                    }
                }
            }
        } else {
            // With no queue, only the top level is filled, from the single price and volume
            // fields. A missing or non-numeric price makes parseDouble throw, which leaves price
            // 0.0 and volume "0".
            quote.bidBrokers[0] = 0;
            try {
                quote.bidPrices[0] = Double.parseDouble(buyPriceStr);
                quote.bidVolumes[0] = buyQtyStr;
            } catch (Exception ex) {
                ex.printStackTrace();
                quote.bidPrices[0] = 0.0;
                quote.bidVolumes[0] = "0";
            }
            // Deeper levels show "-" so the table reads as having no depth data.
            for (int i = 1; i < 11; i++) {
                quote.bidBrokers[i] = 0;
                quote.bidPrices[i] = 0.0;
                quote.bidVolumes[i] = "-";
            }
        }

        // ask

        String sellPriceStr = messageFields.get(ProductTags.ASK_PRICE);
        String sellQtyStr = messageFields.get(ProductTags.ASK_VOLUME);
        String ask = messageFields.get(ProductTags.ASK_QUEUE);

        // Same parsing as the bid side, except that spread-depth levels step upward. For example,
        // with an ask of 10.50 and a spread of 0.02, levels 1 and 2 become 10.52 and 10.54.
        if (ask != null) {
            String[] askTable = ask.split("@");
            if (askTable != null) {
                for (int i = 0; i < 10; i++) {
                    quote.askBrokers[i] = 0;
                    quote.askPrices[i] = 0.0;
                    quote.askVolumes[i] = "";
                }
                int length = askTable.length < 10 ? askTable.length : 10;
                for (int i = 0; i < length; i++) {
                    String[] tableData = askTable[i].split(",");
                    if (tableData.length >= 3) {

                        if (ExtendedApplication.useSpreadDepth) {
                            if (i == 0) {

                                askPrice = FormatUtils.toDouble(messageFields.get(ProductTags.ASK_PRICE));
                                quote.askPrices[i] = askPrice;
                                quote.askVolumes[i] = tableData[2];
                                quote.askBrokers[i] = FormatUtils.toInt(tableData[0]);
                            } else {
                                if (!SessionManager.getInstance().hasMarketDepth(market) && !SessionManager.getInstance().hasMarketDepth(quote.market)) {
                                    quote.askPrices[i] = 0.0;
                                    quote.askBrokers[i] = 0;
                                    quote.askVolumes[i] = "-";
                                } else {
                                    // Each higher level is one spread above the previous price
                                    if (!"".equals(raw) && askPrice > 0) {
                                        double adj = CurrencyConverter.getInstance().getAskSpread(raw, askPrice);
                                        askPrice = askPrice + adj;
                                        quote.askPrices[i] = askPrice;
                                    }
                                    quote.askVolumes[i] = tableData[2];
                                    quote.askBrokers[i] = FormatUtils.toInt(tableData[0]);
                                }
                            }
                        } else {
                            // As on the bid side, an empty level-0 price falls back to the
                            // ASK_PRICE field.
                            if (i == 0 && tableData[1].equals("")) {
                                quote.askPrices[i] = FormatUtils.toDouble(messageFields.get(ProductTags.ASK_PRICE));
                            } else {
                                quote.askPrices[i] = FormatUtils.toDouble(tableData[1]);
                            }
                            quote.askVolumes[i] = tableData[2];
                            quote.askBrokers[i] = FormatUtils.toInt(tableData[0]);
                        }
                    }
                }
            }
        } else {
            // No ask queue: only the top ask level is filled, and a parse failure gives price 0.0
            // and volume "0".
            quote.askBrokers[0] = 0;
            try {
                quote.askPrices[0] = Double.parseDouble(sellPriceStr);
                quote.askVolumes[0] = sellQtyStr;
            } catch (Exception ex) {
                ex.printStackTrace();
                quote.askPrices[0] = 0.0;
                quote.askVolumes[0] = "0";
            }
            for (int i = 1; i < 11; i++) {
                quote.askBrokers[i] = 0;
                quote.askPrices[i] = 0.0;
                quote.askVolumes[i] = "-";
            }
        }

        // Any failure here, such as reading resources while the fragment is detached, is only
        // printed. The adapter then keeps its previous rows, since it is updated only at the end.
        try {
            // update bid and ask table
            rows = new ArrayList<CNTradeTableModel>();

            // Only five titles exist per side, so only the first five of the up to ten stored
            // levels are shown.
            askTitles = new ArrayList<>();
            bidTitles = new ArrayList<>();

            askTitles.add(this.getResources().getString(R.string.CN_stock_quote_ask_title1));
            askTitles.add(this.getResources().getString(R.string.CN_stock_quote_ask_title2));
            askTitles.add(this.getResources().getString(R.string.CN_stock_quote_ask_title3));
            askTitles.add(this.getResources().getString(R.string.CN_stock_quote_ask_title4));
            askTitles.add(this.getResources().getString(R.string.CN_stock_quote_ask_title5));

            bidTitles.add(this.getResources().getString(R.string.CN_stock_quote_bid_title1));
            bidTitles.add(this.getResources().getString(R.string.CN_stock_quote_bid_title2));
            bidTitles.add(this.getResources().getString(R.string.CN_stock_quote_bid_title3));
            bidTitles.add(this.getResources().getString(R.string.CN_stock_quote_bid_title4));
            bidTitles.add(this.getResources().getString(R.string.CN_stock_quote_bid_title5));


            if (quote != null) {
                if (side.equals("ask")) {
                    // Normally five rows are built; the shorter loop only applies when the arrays
                    // hold fewer than five entries. Each row carries a title, formatted price,
                    // volume, broker count as text, and "S" for ask or "B" for bid.
                    if (quote.askBrokers.length < 5) {
                        for (int i = 0; i < quote.askBrokers.length; i++) {
                            rows.add(new CNTradeTableModel(askTitles.get(i), PriceFormatter.formatPrice(quote.askPrices[i]), quote.askVolumes[i], String.valueOf(quote.askBrokers[i]), "S"));
                        }
                    } else {
                        for (int i = 0; i < 5; i++) {
                            rows.add(new CNTradeTableModel(askTitles.get(i), PriceFormatter.formatPrice(quote.askPrices[i]), quote.askVolumes[i], String.valueOf(quote.askBrokers[i]), "S"));
                        }
                    }

                } else if (side.equals("bid")) {
                    if (quote.bidBrokers.length < 5) {
                        for (int i = 0; i < quote.bidBrokers.length; i++) {
                            rows.add(new CNTradeTableModel(bidTitles.get(i), PriceFormatter.formatPrice(quote.bidPrices[i]), quote.bidVolumes[i], String.valueOf(quote.bidBrokers[i]), "B"));
                        }
                    } else {
                        for (int i = 0; i < 5; i++) {
                            rows.add(new CNTradeTableModel(bidTitles.get(i), PriceFormatter.formatPrice(quote.bidPrices[i]), quote.bidVolumes[i], String.valueOf(quote.bidBrokers[i]), "B"));
                        }
                    }
                }

                // The adapter is reattached and notified so the ListView redraws from the new row
                // list.
                tradeTable.setDivider(null);
                tradeTable.setDividerHeight(0);
                adapter.setDataObject(rows);
                tradeTable.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the displayed rows are dropped; the Quote arrays keep their values until the next
     * reload overwrites them.
     */
    public void clearTable() {

        rows = new ArrayList<CNTradeTableModel>();

        adapter.setDataObject(rows);
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns 0 until the view has been laid out.
     */
    public int getTextViewHeight() {
        return nominalText.getHeight();
    }

    /**
     * Called only when no adapter exists yet, so an adapter survives view recreation; a subclass
     * can override it to supply another adapter.
     */
    public CNTradeTableAdapter createAdapter() {
        return new CNTradeTableAdapter("trade");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here because the layout is inflated in onCreateView.
        tradeTable = (ListView) getView().findViewById(R.id.tradeTable);
        headerTitle = (TextView) getView().findViewById(R.id.headerTitle);
        nominalText = (TextView) getView().findViewById(R.id.nominalText);
        clientTypeText = (TextView) getView().findViewById(R.id.clientType);

        side = getArguments().getString("title");

        // The header first gets the raw side text, then known sides replace it with localized buy
        // or sell text plus that side's colour and border.
        headerTitle.setText(side);
        if (side.equals("ask")) {
            headerTitle.setBackgroundColor(AlertDialogHelper.getAttrColor(ExtendedApplication.getFragmentContext(this), R.attr.cn_cell_trade_table_ask_color));
            headerTitle.setText(R.string.CN_trade_order_sell);
            nominalText.setBackgroundResource(R.drawable.border_cn_ask);
        } else if (side.equals("bid")) {
            headerTitle.setBackgroundColor(AlertDialogHelper.getAttrColor(ExtendedApplication.getFragmentContext(this), R.attr.cn_cell_trade_table_bid_color));
            headerTitle.setText(R.string.CN_trade_order_buy);
            nominalText.setBackgroundResource(R.drawable.border_cn_bid);
        }

        // Create table data
        if (adapter == null) {
            adapter = createAdapter();
        }

        // A fresh Quote is created each time, so the table stays empty until the next updateQuote.
        quote = new Quote();

        tradeTable.setAdapter(adapter);

        // Tapping a row sends "CNReloadPrice" with the row's formatted price and the current
        // market, so a receiver elsewhere can pick up that price.
        tradeTable.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                CNTradeTableModel item = (CNTradeTableModel) parent.getItemAtPosition(position);
                String price = item.getStockPrice();

                AppContext.getGlobalContext().sendBroadcast(AppContext.buildIntent("CNReloadPrice", "tablePrice", price, "market", market));
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Each onCreateView registers the receiver once, and the matching onDestroyView
        // unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("clearBidAskData");
        // The receiver is registered on the application-wide context, so a "clearBidAskData"
        // broadcast from anywhere clears this table; onDestroyView unregisters it.
        AppContext.getGlobalContext().registerReceiver(clearReceiver, intentFilter);
        return inflater.inflate(R.layout.view_cn_trade_table, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppContext.getGlobalContext().unregisterReceiver(clearReceiver);
    }

    /**
     * BaseFragment hooks that this fragment leaves empty.
     */
    @Override
    public void onAttachChild(Fragment child) {

    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPauseView() {

    }

    @Override
    public void onResumeView() {

    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * The client-type label stays hidden until this is first called.
     */
    public void setTableClientType(String clientType) {
        clientTypeText.setVisibility(View.VISIBLE);
        clientTypeText.setText(clientType);
    }

    /**
     * Switches from the nominal view back to the table. market and the Quote's market are stored
     * before the reload because its depth checks read both. Exceptions are printed, so a failure
     * can leave the Quote partly updated.
     */
    public void updateQuote(String market, String stockCode, HashMap<Integer, String> messageFields) {
        try {
            tradeTable.setVisibility(View.VISIBLE);
            nominalText.setVisibility(View.GONE);

            this.stockCode = stockCode;
            this.market = market;
            quote.setName(messageFields.get(ProductTags.NAME));
            quote.setCode(this.stockCode);
            // The Quote's market is derived from the stock code and can differ from the market
            // argument; the depth checks accept either one.
            quote.market = CurrencyConverter.getInstance().getMarket(quote.getStock().getCode());
            reloadBidAskData(messageFields);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the table and shows one price. The ask side uses ask, and every other side uses bid.
     * The parse is not guarded, so a null or non-numeric value throws to the caller.
     */
    public void showNominalPrice(String ask, String bid) {
        tradeTable.setVisibility(View.GONE);
        nominalText.setVisibility(View.VISIBLE);
        if (side.equals("ask")) {
            headerTitle.setGravity(Gravity.CENTER);
            nominalText.setText(PriceFormatter.formatNominal(Double.parseDouble(ask)));
        } else {
            headerTitle.setGravity(Gravity.CENTER);
            nominalText.setText(PriceFormatter.formatNominal(Double.parseDouble(bid)));
        }
    }

    /**
     * Ignores null intents and prints any exception, such as a null action, instead of throwing.
     */
    private class ClearBidAskReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            try {
                if (intent.getAction().equals("clearBidAskData")) {
                    clearTable();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
