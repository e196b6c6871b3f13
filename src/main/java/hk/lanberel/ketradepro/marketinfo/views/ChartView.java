package hk.lanberel.ketradepro.marketinfo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * Shows a chart image that the web service draws for a URL (loadUrl), for one product of one
 * exchange, in a web view that fills it.
 */
public class ChartView extends FrameLayout {

	private final WebView webView;
	String exchange;
	String product;

	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		webView = new WebView(context);
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void loadUrl(String url) {
		webView.loadUrl(url);
	}

	public void setExchange(String exchange) {
		this.exchange = exchange;
	}

	public void setProduct(String product) {
		this.product = product;
	}
}
