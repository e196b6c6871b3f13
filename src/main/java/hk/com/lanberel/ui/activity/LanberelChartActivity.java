/*
 * Opens the chart of the product in the "productCode" extra. It looks up the product's exchange
 * and sends a price request to a URL built from the user setting's format, with a
 * ChartResponseCallback for this activity. loadChart then reads quoteView for the quote line and
 * uses chartView's current size for the image. A view that has not been laid out yet has width and
 * height 0.
 */
package hk.com.lanberel.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import app.config.AppConfig;
import hk.com.lanberel.CurrencyConverter;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.auth.AuthCodeProvider;
import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.manager.WebRequestManager;
import hk.com.lanberel.network.SessionManager;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.xml.model.LanberelStock;
import hk.lanberel.ketradepro.marketinfo.views.ChartView;

/**
 * The chart screen of one product ("productCode"): its quote from the web service's price reply
 * (ChartResponseCallback), then the chart image for it.
 */
public class LanberelChartActivity extends ExtendedActivity {

    public static final String EXTRA_PRODUCT_CODE = "productCode";

    String productCode;
    String exchange;
    String stockName;
    LanberelStock quoteView = new LanberelStock();
    ChartView chartView;
    int loadDelay = 100;
    private TextView quoteText;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_lanberel_chart;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        quoteText = (TextView) findViewById(R.id.chartQuoteText);
        chartView = (ChartView) findViewById(R.id.chartView);
        productCode = getIntent().getStringExtra(EXTRA_PRODUCT_CODE);
        exchange = CurrencyConverter.getInstance().getExchangeOfCode(productCode);
        // The format's placeholders are filled in order: the product code, the web service auth
        // code and the language.
        String url = String.format(SessionManager.getInstance().getUserSetting().FDURLFormatCfg(), productCode,
                AuthCodeProvider.getLanberelWebServiceAuthCode(), AppConfig.getInstance().getLanberelWebServiceLanguage());
        WebRequestManager.getInstance().sendRequest(url, new ChartResponseCallback(this));
    }

    /** Shows the quote and loads the chart image of the view's size. */
    void loadChart() {
        // The string resource takes four values in order from quoteView: the name, the latest
        // price and the two change figures.
        quoteText.setText(getString(R.string.chart_quote_text, quoteView.getStockName(), quoteView.getNewPriceStr(),
                quoteView.getUpDownNum(), quoteView.getAnyPersent()));
        // The chart URL format gets, in order, the code, the exchange, 0, the view's width and
        // height in pixels, and 0.
        chartView.loadUrl(String.format(ExtendedApplication.chartUrlFormat, productCode, exchange, 0,
                chartView.getWidth(), chartView.getHeight(), 0));
    }
}
