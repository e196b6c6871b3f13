package hk.com.lanberel.ui.activity;

/** Retries the chart image once the chart view has been laid out. */
class MarketDetailChartRetry implements Runnable {
    final CNMarketDetailActivity activity;

    MarketDetailChartRetry(CNMarketDetailActivity activity){
        this.activity = activity;
    }

    @Override
    public void run(){
        if (activity.chartView.getWidth() > 0 && activity.chartView.getHeight() > 0) {
            new MarketDetailChartRefresher(activity).run();
        }
    }
}
