/*
 * Tests UOBOWebViewActivity, which loads the URL passed under contentUrlKey into its WebView. They
 * check the WebView's settings, that the bottom navigation bar is hidden only for the terms URL,
 * that a download becomes a DownloadManager request carrying the cookie and user agent, that the
 * file chooser returns a camera photo, a picked image or null, and that a load error is shown in
 * an alert. Robolectric shadows record the loaded URL, queued downloads, started activities and
 * dialogs, which the tests read back.
 */
package hk.com.lanberel.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Pair;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

import hk.com.lanberel.htf.trade1.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UOBOWebViewActivityTest {

	/**
	 * The one URL for which the bottom bar is expected to be hidden; any other URL leaves it
	 * visible.
	 */
	private static final String TERMS = "https://docs.example/client/terms_of_use.pdf";

	/**
	 * setup() runs the activity through create, start and resume, so the WebView has already been
	 * configured and loaded.
	 */
	private static UOBOWebViewActivity open(String url) {
		return Robolectric.buildActivity(UOBOWebViewActivity.class, new Intent()
				.putExtra(UOBOWebViewActivity.contentUrlKey, url)).setup().get();
	}

	private static ShadowWebView web(Activity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.contentWebView));
	}

	@Test
	public void loadsTheUrlWithItsSettingsAndHidesTheBottomBarForTheTermsOnly() {
		UOBOWebViewActivity terms = open(TERMS);
		WebView webView = terms.findViewById(R.id.contentWebView);
		assertEquals(TERMS, web(terms).getLastLoadedUrl());
		// The activity appends ";EMBEDDED_AOS" to the WebView's own user agent rather than
		// replacing it.
		assertTrue(webView.getSettings().getUserAgentString().endsWith(";EMBEDDED_AOS"));
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		assertTrue(webView.getSettings().getDomStorageEnabled());
		assertEquals(View.GONE, terms.getUOBOBottomNavigationBarFragment().getView().getVisibility());

		UOBOWebViewActivity page = open("https://docs.example/client/faq.html");
		assertEquals(View.VISIBLE, page.getUOBOBottomNavigationBarFragment().getView().getVisibility());
	}

	@Test
	public void aDownloadIsQueuedWithTheCookieIntoDownloads() {
		UOBOWebViewActivity activity = open(TERMS);
		String url = "https://docs.example/client/statement.pdf";
		// The cookie is set for the download URL, so the request is expected to carry it as a
		// "cookie" header.
		CookieManager.getInstance().setCookie(url, "session=42");
		// Arguments are URL, user agent, content disposition, MIME type and length; the title
		// "may.pdf" comes from the disposition's filename.
		web(activity).getDownloadListener().onDownloadStart(url, "TestAgent", "attachment; filename=may.pdf",
				"application/pdf", 100);

		ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
		assertEquals(1, downloads.getRequestCount());
		DownloadManager.Request request = downloads.getRequest(0);
		assertEquals(Uri.parse(url), shadowOf(request).getUri());
		assertEquals("may.pdf", shadowOf(request).getTitle().toString());
		assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, shadowOf(request).getNotificationVisibility());
		// The file is saved under that name in the public Downloads directory.
		assertTrue(shadowOf(request).getDestination().getPath().endsWith(Environment.DIRECTORY_DOWNLOADS + "/may.pdf"));
		assertTrue(shadowOf(request).getRequestHeaders().contains(Pair.create("cookie", "session=42")));
		assertTrue(shadowOf(request).getRequestHeaders().contains(Pair.create("User-Agent", "TestAgent")));
	}

	@Test
	public void anUploadTakesAPhotoOrAPickedImageOrNothing() {
		// A fake camera activity registered for ACTION_IMAGE_CAPTURE, so the capture intent
		// resolves and is offered in the chooser.
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new android.content.pm.ActivityInfo();
		camera.activityInfo.packageName = "com.example.camera";
		camera.activityInfo.name = "Capture";
		UOBOWebViewActivity activity = open(TERMS);
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		// The Pictures directory must exist for the photo file to be created in it.
		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
		// A one-element holder, because the lambdas can only assign into an effectively final
		// variable; null means the callback got nothing.
		final Uri[][] picked = new Uri[1][];

		// the photo the camera writes to the file it was handed
		web(activity).getWebChromeClient().onShowFileChooser(null, uris -> picked[0] = uris, null);
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		Intent capture = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
		Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A successful result with no data intent means the camera was used, so the photo's file
		// URI is handed back.
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
		assertEquals(photo.getPath(), picked[0][0].getPath());

		// an image picked from the gallery
		web(activity).getWebChromeClient().onShowFileChooser(null, uris -> picked[0] = uris, null);
		chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		Uri image = Uri.parse("content://media/external/images/media/7");
		// When the result carries a data URI, that URI is passed back unchanged in place of the
		// photo.
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image));
		assertEquals(image, picked[0][0]);

		// cancelled
		web(activity).getWebChromeClient().onShowFileChooser(null, uris -> picked[0] = uris, null);
		chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		// A cancelled chooser must still call the callback, with null, so the page is not left
		// waiting.
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
		assertNull(picked[0]);
	}

	@Test
	public void aPageThatFailsToLoadIsToldInAnAlert() {
		UOBOWebViewActivity activity = open(TERMS);
		// Minimal main-frame GET request for the terms URL.
		WebResourceRequest request = new WebResourceRequest() {
			public Uri getUrl() { return Uri.parse(TERMS); }
			public boolean isForMainFrame() { return true; }
			public boolean isRedirect() { return false; }
			public boolean hasGesture() { return false; }
			public String getMethod() { return "GET"; }
			public Map<String, String> getRequestHeaders() { return null; }
		};
		WebResourceError error = new WebResourceError() {
			public int getErrorCode() { return android.webkit.WebViewClient.ERROR_HOST_LOOKUP; }
			public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
		};
		// The WebView argument is null, so the error handler must not depend on it to show the
		// alert.
		web(activity).getWebViewClient().onReceivedError(null, request, error);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// The alert's message is the error's description text.
		assertEquals("net::ERR_NAME_NOT_RESOLVED", shadowOf(alert).getMessage().toString());
	}
}
