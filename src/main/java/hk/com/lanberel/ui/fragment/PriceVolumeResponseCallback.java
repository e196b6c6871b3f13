/*
 * Builds intraday price and volume series from the "ohlc" array of a JSON response, lined up
 * against NewChartFragment.timeLabels. It fills holder.items for the volume view and fills the
 * price chart's time list, price list and min/max range. Then, if a stock is set, it posts the
 * stock-specific chart setup and invalidate through AppContext.runOnHandler on the chart's
 * handler.
 */
package hk.com.lanberel.ui.fragment;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import app.quote.model.BasicQuote;
import hk.lanberel.ketradepro.common.util.AppContext;

class PriceVolumeResponseCallback
        implements Callback {

    final NewChartFragment.PriceVolumeHolder holder;

    PriceVolumeResponseCallback(NewChartFragment.PriceVolumeHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onFailure(Call call, IOException e) {
    }

    @Override
    public void onResponse(Call call, Response response)
            throws IOException {
        JSONArray ohlcArray = null;

        ArrayList<String> l_timeoffset = new ArrayList<String>();
        ArrayList<Double> l_price = new ArrayList<Double>();
        // Starting lowest at 999999 and highest at 0 lets the first close set both values. If no
        // close is read at all, lowest ends above highest and is reset to 0 below.
        double lowest = 999999;
        double highest = 0;

        try {

            ohlcArray = new JSONObject(new String(response.body().bytes(), "UTF-8")).getJSONArray("ohlc");
            // quotes are consumed in order; a time label without its own quote takes the price of the next pending quote
            int quoteIndex = 0;
            // Every label is added to the time list. Once the quotes run out, labels get no price
            // and no volume item, so the time list can be longer than the price list.
            for (int i = 0; i < NewChartFragment.timeLabels.length; i++) {

                String l_timeoffset_data = NewChartFragment.timeLabels[i];
                l_timeoffset.add(l_timeoffset_data);
                double real_price = 0.0;
                if (quoteIndex < ohlcArray.length()){
                    real_price = ohlcArray.getJSONObject(quoteIndex).getDouble("c");
                    highest = ohlcArray.getJSONObject(quoteIndex).getDouble("c")>highest?ohlcArray.getJSONObject(quoteIndex).getDouble("c") : highest;
                    lowest = ohlcArray.getJSONObject(quoteIndex).getDouble("c")<lowest?ohlcArray.getJSONObject(quoteIndex).getDouble("c"):lowest;

                    String jquoteTimeStr = ohlcArray.getJSONObject(quoteIndex).getString("m");
                    holder.chart.currentQuote = new BasicQuote();

                    // Example: labels L1, L2, L3 and quotes whose "m" values are L2 and L3. L1
                    // does not match, so it takes the first quote's close with total 0 and
                    // quoteIndex stays at 0. L2 matches and takes that close and "to" total, and
                    // the index moves to 1. L3 then matches the second quote.
                    if (l_timeoffset_data.equals(jquoteTimeStr)) {
                        l_price.add(ohlcArray.getJSONObject(quoteIndex).getDouble("c"));
                        // The close is scaled by 1000 and truncated, so 12.345 becomes 12345.
                        holder.chart.currentQuote.setNewPrice((long)(ohlcArray.getJSONObject(quoteIndex).getDouble("c") * 1000));
                        holder.chart.currentQuote.setTotal((long) ohlcArray.getJSONObject(quoteIndex).getDouble("to"));
                        holder.items.add(holder.chart.currentQuote);
                        quoteIndex++;
                    } else {
                        l_price.add(real_price);
                        holder.chart.currentQuote.setNewPrice((long)(real_price*1000));
                        holder.chart.currentQuote.setTotal(0);
                        holder.items.add(holder.chart.currentQuote);
                    }
                }

            }
        } catch (Exception e) {
            // A parse error stops the loop, but the partly filled lists are still passed to the
            // charts below.
            e.printStackTrace();
        }

        if(lowest>highest)
            lowest = 0;

        // These calls run on whichever thread delivers the response. Only the stock-dependent
        // setup is posted through the handler.
        holder.chart.priceVolumeView.setPriceVolItems(holder.items);
        holder.chart.priceVolumeView.refresh();
        holder.chart.priceChart.setMinPrice(lowest);
        holder.chart.priceChart.setMaxPrice(highest);

        holder.chart.priceChart.setTimeArray(l_timeoffset);
        holder.chart.priceChart.setPriceArray(l_price);
        // When no stock is set, the chart's stock info is not updated and it is not invalidated
        // from here.
        if(holder.chart.stock!=null)
            AppContext.runOnHandler(new Runnable() {

                @Override
                public void run() {
                    holder.chart.priceChart.setStock(holder.chart.stock);
                    holder.chart.priceChart.setStockInfo(holder.chart.indexValues, holder.chart.indexData,
                            holder.chart.stock.getStockName());
                    holder.chart.priceChart.attachPriceVolumeView(holder.chart.priceVolumeView, holder.chart.stock.getCodeInfo());
                    holder.chart.priceChart.invalidate();

                }
            }, holder.chart.handler);
    }

}
