package hk.com.lanberel.ui.activity;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The FD price reply of the market detail screen ({"p":[{"d":{...}}]}): its issued shares ("isc")
 * let the screen work out the market cap from the feed's last price.
 */
class PriceCallback implements Callback {
    final CNMarketDetailActivity activity;

    PriceCallback(CNMarketDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            JSONObject quote = new JSONObject(response.body().string()).getJSONArray("p").getJSONObject(0).getJSONObject("d");
            activity.quote.isc = quote.optLong("isc");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
