/*
 * Shows a web page in a WebView, loading the URL passed in the launching intent under
 * contentUrlKey. It turns on JavaScript, DOM storage and file and content access, and appends a
 * tag to the user agent. Downloads go to the system DownloadManager with the page's cookies. Web
 * file inputs get a chooser offering the image picker and a new camera photo. The pending
 * file-input callback and the photo path are kept in fields between onShowFileChooser and
 * onActivityResult, which passes the chosen URI, or null, back to the page and clears the
 * callback.
 */
package hk.com.lanberel.ui.activity;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import vendor.app.base.res.AppLog;

import hk.lanberel.ketradepro.marketinfo.fragments.BottomNavigationFragment;
import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.util.AlertDialogHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UOBOWebViewActivity extends ExtendedActivity implements BottomNavigationFragment.BottomNavigationListener{
    /**
     * Set in onCreate and used by the download, chooser and result steps.
     */
    WebView webView;

    /**
     * Intent extra key under which onCreate reads the page URL; AppLog builds it from the given
     * suffix.
     */
    public static String contentUrlKey = AppLog.buildWithSuffix(new StringBuilder(), ".CONTENT_URL");
    public static String contentUrlExtraKey = AppLog.buildWithSuffix(new StringBuilder(), ".CONTENT_URL_EXTRA");

    /**
     * Name of the last created photo file. onActivityResult rebuilds its path from this when the
     * camera result has data but no URI.
     */
    private String photoFileName;

    /**
     * The pending answer for the page's file input. At most one is held, and it is cleared after
     * each result.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * The "file:" URI of the photo the camera was asked to write, used when the result carries no
     * data.
     */
    private String cameraImagePath;
    private Uri pendingUri = null;


    @Override
    public boolean onCustomEvent(int eventType, int eventId, Object data) {
        return false;
    }

    @Override
    public void onFragmentAttached(Fragment fragment) {

    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_uobo_webview;
    }


    /**
     * Creates an empty, uniquely named JPEG in the public Pictures folder for the camera to fill.
     * The name is "JPEG_", a yyyyMMdd_HHmmss timestamp, "_", and a random part added by
     * createTempFile. If the file cannot be created, IOException is thrown.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());
        String imageFileName = AppLog.concat("JPEG_", timeStamp, "_");
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        File image = File.createTempFile(imageFileName, ".jpg", storageDir);

        // Only the file name is kept; onActivityResult joins it back to the Pictures folder.
        photoFileName = image.getName();

        return image;
    }


    /**
     * Returning true tells the WebView that this client will deliver the result through the
     * callback later.
     */
    public class FileChooserClient extends WebChromeClient {

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // A callback still pending from an earlier chooser is answered with null first, so
            // that page is not left waiting and only one callback is held at a time.
            if (UOBOWebViewActivity.this.filePathCallback != null) {
                UOBOWebViewActivity.this.filePathCallback.onReceiveValue(null);
            }
            UOBOWebViewActivity.this.filePathCallback = filePathCallback;
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                File imageFile = null;
                try {
                    imageFile = createImageFile();
                } catch (IOException ex) {
                    Log.e("Alex", "Unable to create Image File", ex);
                }
                // If the photo file cannot be created, the camera intent is dropped and the
                // chooser shows only the image picker.
                if (imageFile != null) {
                    cameraImagePath = AppLog.newBuilder("file:").append(imageFile.getAbsolutePath()).toString();
                    takePictureIntent.putExtra("PhotoPath", cameraImagePath);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
                } else {
                    takePictureIntent = null;
                }
            }
            // The picker is limited to openable images and is the chooser's main intent; the
            // camera is added as an extra initial option.
            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("image/*");
            Intent[] intentArray;
            if (takePictureIntent != null) {
                intentArray = new Intent[]{takePictureIntent};
            } else {
                intentArray = new Intent[0];
            }
            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
            // Request code 1 is what onActivityResult checks to match this result.
            startActivityForResult(chooserIntent, 1);
            return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        int version = Build.VERSION.SDK_INT;
        // Other request codes, or a result with no pending callback, go to the superclass
        // unchanged.
        if (requestCode != 1 || filePathCallback == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        Uri[] results = null;
        // Check that the response is a good one
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                // If there is not data, then we may have taken a photo
                if (cameraImagePath != null) {
                    results = new Uri[]{Uri.parse(cameraImagePath)};
                }
            } else {
                // A picker returns the chosen item as the data string. If data exists without one,
                // the photo file is found by photoFileName and used only if it decodes as a
                // bitmap.
                String dataString = data.getDataString();

                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                } else {
                    File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    File file = new File(storageDir, photoFileName);

                    Uri uri = Uri.fromFile(file);

                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                        if (bitmap != null) {
                            results = new Uri[]{uri};
                        } else {
                            results = null;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        // A cancelled or failed result passes null, which tells the page nothing was chosen. The
        // callback is then cleared so the next chooser starts fresh.
        filePathCallback.onReceiveValue(results);
        filePathCallback = null;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);


        webView = (WebView) findViewById(R.id.contentWebView);
        AlertDialogHelper.attachWebView(webView, this);

        String targetURL = getIntent().getStringExtra(contentUrlKey);


        // The bottom navigation bar is hidden only when a bar fragment exists and the target is
        // one particular terms document URL.
        if(getUOBOBottomNavigationBarFragment() != null){
            if (targetURL.equals("https://docs.example/client/terms_of_use.pdf")){
                getUOBOBottomNavigationBarFragment().setVisible(false);
            }
        }


        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + ";EMBEDDED_AOS");
        // Cache and history are cleared before the first load, so the page is fetched fresh and
        // back navigation starts empty.
        webView.clearCache(true);
        webView.clearHistory();
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);

        webView.loadUrl(targetURL);
        // The request carries the WebView's cookies for the URL and the page's user agent. The
        // file name is guessed from the URL, Content-Disposition and MIME type, and the file is
        // saved to the public Downloads folder with a notification on completion.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setMimeType(mimetype);
                String cookies = CookieManager.getInstance().getCookie(url);
                request.addRequestHeader("cookie", cookies);
                request.addRequestHeader("User-Agent", userAgent);
                request.setDescription("Downloading file...");
                request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype));
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                String filename= URLUtil.guessFileName(url, contentDisposition, mimetype);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
                DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                dm.enqueue(request);
            }
        });


        // Installing FileChooserClient routes the page's file inputs to onShowFileChooser.
        webView.setWebChromeClient(new FileChooserClient());

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
