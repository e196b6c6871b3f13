/*
 * Handles the HTTP reply to a quote request for the chart screen. It parses the JSON body, picks a
 * display name by app language and exchange, and writes price, previous close, name, code info and
 * exchange into the activity's quote view. It then points the chart view at the product and
 * schedules the activity's loadChart after its loadDelay. All state lives in the activity's fields
 * (exchange, productCode, stockName, quoteView, chartView, loadDelay). Any parse or field error is
 * caught and printed, which leaves the views unchanged and schedules no chart load.
 */
package hk.com.lanberel.ui.activity;

import app.quote.CodeInfo;
import hk.lanberel.ketradepro.common.util.AppContext;
import hk.com.lanberel.util.LanguageManager;

import java.io.IOException;

import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class ChartResponseCallback
        implements Callback {
    /**
     * The activity whose fields this callback reads and writes when the reply arrives.
     */
    final LanberelChartActivity chartActivity;

    ChartResponseCallback(LanberelChartActivity activity) {
        this.chartActivity = activity;
    }

    /**
     * Network failures do nothing here: no view is updated and no chart load is scheduled.
     */
    @Override
    public void onFailure(Call call, IOException exception) {
    }

    @Override
    public void onResponse(Call call, Response response)
            throws IOException {
        if (response.isSuccessful()) {
        }

        try {
            // The body is decoded as UTF-8, and the quote is the "d" object of the first element
            // of array "p". A missing array throws JSONException; a missing element or "d" gives
            // null, and the next call then throws. Both cases end in the catch below.
            JSONObject quote = new JSONObject(new String(response.body().bytes(), "UTF-8")).getJSONArray("p")
                    .optJSONObject(0).optJSONObject("d");
            // optString gives default text for absent keys instead of throwing, so missing fields
            // reach the float parsing below.
            String priceText = quote.optString("1");
            String stockName24 = quote.optString("24");
            String stockName25 = quote.optString("25");
            String prevCloseText = quote.optString("66");
            // Field "25" is used only when the app language code is not 1 and the exchange is not
            // "us"; otherwise field "24" is used. For example, a "us" listing always takes "24"
            // whatever the language.
            if ((LanguageManager.getInstance().getCurrentAppLangauge() != 1) && (!this.chartActivity.exchange.equalsIgnoreCase("us"))) {
                chartActivity.stockName = stockName25;
            } else {
                chartActivity.stockName = stockName24;
            }
            // drop up to two comma-separated prefixes from the name
            if (chartActivity.stockName.contains(",")) {
                // For a name "A,B,Name" the first cut gives "B,Name" and the second gives "Name";
                // a third comma would stay in the name.
                chartActivity.stockName = chartActivity.stockName.substring(1 + chartActivity.stockName.indexOf(","));
            }
            if (chartActivity.stockName.contains(",")) {
                chartActivity.stockName = chartActivity.stockName.substring(1 + chartActivity.stockName.indexOf(","));
            }
            // Both prices start at 0 so the view always receives numbers.
            float newPrice = 0.0F;
            float prevClosePrice = 0.0F;
            // The price is parsed first. If only the previous close fails, the parsed price is
            // kept and the close stays 0. If the price fails, both stay 0.
            try {
                newPrice = Float.parseFloat(priceText);
                prevClosePrice = Float.parseFloat(prevCloseText);
            } catch (Throwable throwable) {
            }
            this.chartActivity.quoteView.setAnyPersent(null);
            this.chartActivity.quoteView.setNewPrice(newPrice);
            this.chartActivity.quoteView.setPrevClosePrice(prevClosePrice);
            this.chartActivity.quoteView.setStockName(this.chartActivity.stockName);
            CodeInfo codeInfo = null;
            // "us" listings get a CodeInfo with type 0; every other exchange uses the fixed type
            // 8451.
            if (this.chartActivity.exchange.equalsIgnoreCase("us")) {
                codeInfo = new CodeInfo(this.chartActivity.productCode, 0);
            } else {
                codeInfo = new CodeInfo(this.chartActivity.productCode, 8451);
            }
            this.chartActivity.quoteView.setCodeInfo(codeInfo);
            this.chartActivity.quoteView.setExchange(this.chartActivity.exchange);
            this.chartActivity.chartView.setExchange(this.chartActivity.exchange);
            this.chartActivity.chartView.setProduct(this.chartActivity.productCode);
            // The chart load is posted through AppContext with the activity's loadDelay, and only
            // after the quote view has been filled.
            AppContext.postDelayed(new Runnable() {
                @Override
                public void run() {
                    chartActivity.loadChart();
                }
            }, this.chartActivity.loadDelay);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
