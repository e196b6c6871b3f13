/*
 * Loads the URL from the EXTRA_URL extra into the layout's WebView. JavaScript is turned on, and
 * the view is handed to AlertDialogHelper.attachWebView with this activity before the page starts
 * loading.
 */
package hk.com.lanberel.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;

import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.util.AlertDialogHelper;

/**
 * Shows the page of the EXTRA_URL extra in a WebView under the action bar.
 */
public class SecWebViewReDirectActivity extends ExtendedActivity {

	public static final String EXTRA_URL = "hk.com.lanberel.EXTRA_URL";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		AlertDialogHelper.attachWebView(webView, this);
		webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_sec_web_view;
	}
}
