/*
 * Shows the trade records for one market, fed by responses that SessionManager delivers to this
 * fragment as its callback. onActivityCreated reads the "currentMarket" argument, binds the views,
 * sets the column titles and attaches an adapter. onShow registers the callback and sets the trade
 * date in AppDataStore to today or to null, depending on the "dataKind" argument.
 * onMessageReceived stores a client_trades_enq_response and calls reloadUIFromModel, which
 * rebuilds the rows and the last-updated footer. onHide clears the callback, so responses received
 * after that are not delivered to this fragment.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.FormatUtils;
import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.util.AlertDialogHelper;
import hk.com.lanberel.util.LanguageManager;
import hk.com.lanberel.network.ApiConnection;
import hk.com.lanberel.network.AppDataStore;
import hk.com.lanberel.network.ErrorInfo;
import hk.com.lanberel.network.ResponseCallback;
import hk.com.lanberel.network.SessionManager;
import hk.com.lanberel.ui.BaseFragment;
import hk.com.lanberel.ui.adapter.TradeDetailAdapter;
import hk.com.lanberel.xml.model.CNTradeDetailModel;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.client_trades_enq_response;
import hk.com.lanberel.xml.model.client_trades_enq_response_trade;

import java.util.ArrayList;
import java.util.Date;

public class CNTradeInfoDetailFragment extends BaseFragment implements ResponseCallback {

    protected TextView titleText1;
    protected TextView titleText2;
    protected TextView titleText3;
    protected TextView titleText4;

    protected ListView listView;

    /**
     * Holds the latest trades response. It stays null until the first matching message arrives,
     * and while it is null reloadUIFromModel does nothing.
     */
    protected client_trades_enq_response tradesResponse = null;
    protected ArrayList<client_trades_enq_response_trade> trades = null;
    /**
     * Replaced by a new list on every reload rather than cleared in place, so the adapter always
     * receives a list built from the latest response only.
     */
    protected ArrayList<CNTradeDetailModel> tradeDetails = null;

    private TextView timeUpdateText;

    protected TradeDetailAdapter adapter = null;
    /**
     * Set from the fragment arguments in onActivityCreated, defaulting to an empty string. It is
     * compared with each trade's exchange_code.
     */
    private String currentMarket;

    /**
     * Uses adapter, listView and timeUpdateText without checks, so onActivityCreated must have run
     * first. If the response or its trades list is null, it returns without touching the rows
     * already shown.
     */
    public void reloadUIFromModel() {
        if(tradesResponse != null){
            if(tradesResponse.trades != null) {
                trades = tradesResponse.trades;

                tradeDetails = new ArrayList<CNTradeDetailModel>();
                for(int i = 0; i < trades.size(); i++) {
                    client_trades_enq_response_trade data = trades.get(i);
                    // A trade is kept when its exchange code equals currentMarket exactly. For
                    // example, with currentMarket "A", a trade with exchange_code "A" is kept and
                    // one with "B" is skipped.
                    if(data.exchange_code.equals(currentMarket)) {
                        // Each row carries the buy/sell flag, product code, creation time, price,
                        // quantity, the value from calculateDeal() and the order number.
                        CNTradeDetailModel item = new CNTradeDetailModel(data.bs_flag, data.product_code, data.create_time,data.price,data.qty,data.calculateDeal() ,data.order_no);
                        tradeDetails.add(item);
                    }else if(currentMarket.equals("OTHER")&&SessionManager.getInstance().isExchangeMatch(currentMarket, data.exchange_code)){

                        // Only when currentMarket is "OTHER" can a trade with a different code be
                        // kept, and only if SessionManager.isExchangeMatch accepts the pair. Such
                        // a row is built the same way as an exact match.
                        CNTradeDetailModel item = new CNTradeDetailModel(data.bs_flag, data.product_code, data.create_time,data.price,data.qty,data.calculateDeal() ,data.order_no);
                        tradeDetails.add(item);
                    }
                }

                adapter.setDataObject(tradeDetails);
                // The adapter is reattached and then notified, so the list redraws from the new
                // tradeDetails.
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                // The footer joins the localized last-updated label and the response's
                // __lastUpdated value with one space.
                String timeText = String.format("%s %s", LanguageManager.getInstance().getString(R.string.footer_lastupdated_text), tradesResponse.__lastUpdated);
                timeUpdateText.setText(timeText);
            }
        }
    }

    @Override
    public void onBundleReceived(Bundle bundle) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getArguments() must not be null here. With no "currentMarket" entry, the empty-string
        // default means only trades whose exchange code is also empty match.
        currentMarket = getArguments().getString("currentMarket", "");

        timeUpdateText = (TextView)this.getView().findViewById(R.id.timeUpdateTextView);

        listView = (ListView)this.getView().findViewById(R.id.infoListView);
        titleText1 = (TextView)this.getView().findViewById(R.id.infoTextView1);
        titleText2 = (TextView)this.getView().findViewById(R.id.infoTextView2);
        titleText3 = (TextView)this.getView().findViewById(R.id.infoTextView3);
        titleText4 = (TextView)this.getView().findViewById(R.id.infoTextView4);

        titleText1.setText(R.string.CN_trade_query_deal_title1);
        titleText2.setText(R.string.CN_trade_query_deal_title2);
        titleText3.setText(R.string.CN_trade_query_deal_title3);
        titleText4.setText(R.string.CN_trade_query_deal_title4);

        // The adapter is created once and kept when the view is recreated. createAdapter is public
        // and non-final, so a subclass can supply a different TradeDetailAdapter.
        if(this.adapter == null) {
            this.adapter = this.createAdapter();
        }
        listView.setAdapter(adapter);
    }

    public TradeDetailAdapter createAdapter() {
        return new TradeDetailAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_cn_trade_info_detail, container, false);
    }

    @Override
    public void onDataCleared() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onTradeUpdated(ErrorInfo status, int responseCode, int requestCode) {
    }

    @Override
    public void onMessageReceived(ApiConnection source,
                                  XMLApiResponseMessage response, int type) {
        // The instanceof test alone already rejects null. Responses of any other type are ignored,
        // and the stored model is left unchanged.
        if ((response != null) && (response instanceof client_trades_enq_response)) {
            tradesResponse = (client_trades_enq_response) response;

            this.reloadUIFromModel();
        }
    }

    @Override
    public void onFragmentAttached(Fragment fragment) {
    }

    @Override
    public void onShow() {
        // register the callback to get notified when message received
        SessionManager.getInstance().setCallback(this);

        // The "dataKind" argument must be present. "today" sets the trade date to today's date
        // formatted by FormatUtils, and any other value sets it to null.
        Bundle bundle = getArguments();
        if(bundle.getString("dataKind").equals("today")) {
            String date = FormatUtils.formatDate(new Date());
            AppDataStore.getInstance().setTradeDate(date);
        }else{
            AppDataStore.getInstance().setTradeDate(null);
        }

        // The footer's right-hand text is set to the provider string each time the fragment is
        // shown.
        View view = getView().findViewById(R.id.footbarFragment);
        TextView rightTextView = (TextView) view.findViewById(R.id.rightFooterBarTimeTextView);
        rightTextView.setText(R.string.disclaimer_providedby_lanberel);

        View leftBtn = getView().findViewById(R.id.footbarFragment).findViewById(R.id.leftFooterBarDisclaimerButton);
        // The disclaimer button is optional in the layout. When it is present, a new listener
        // replaces any earlier one each time onShow runs.
        if (leftBtn != null) {
            Button leftBtnButton = (Button) leftBtn;
            leftBtnButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                        AlertDialogHelper.showDisclaimer(getActivity(), ExtendedApplication.disclaimerUrl);
                }
            });
        }
    }

    @Override
    public void onHide() {
        // de-register the callback when the fragment is not shown
        SessionManager.getInstance().setCallback(null);
    }
}
