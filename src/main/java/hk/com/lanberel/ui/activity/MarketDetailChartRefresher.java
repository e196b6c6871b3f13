/*
 * Runnable that reloads the market-detail chart web view with the URL the activity builds for its
 * current product code.
 */
package hk.com.lanberel.ui.activity;

class MarketDetailChartRefresher implements Runnable{
    final CNMarketDetailActivity activity;

    MarketDetailChartRefresher(CNMarketDetailActivity activity){
        this.activity = activity;
    }

    @Override
    public void run(){
        activity.chartView.loadUrl(activity.buildChartUrl(activity.productCode));
    }

}
