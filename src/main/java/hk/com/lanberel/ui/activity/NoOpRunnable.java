package hk.com.lanberel.ui.activity;

class NoOpRunnable implements Runnable {
    NoOpRunnable(CNMarketDetailActivity activity){

    }

    @Override
    public void run(){

    }
}
