package hk.com.lanberel.ui.activity;

/** Retries the chart image once the chart view has been laid out. */
class NoOpRunnable implements Runnable {
    final CNMarketDetailActivity activity;

    NoOpRunnable(CNMarketDetailActivity activity){
        this.activity = activity;
    }

    @Override
    public void run(){
        if (activity.chartView.getWidth() > 0 && activity.chartView.getHeight() > 0) {
            new MarketDetailChartRefresher(activity).run();
        }
    }
}
