/*
 * Shows a clickable banner image whose picture and target link depend on the app's current
 * language code. Each constructor runs setupBanner, which applies the configured scale type, hides
 * the view when banners are disabled, and picks the bundled drawable for the language. When the
 * downloaded-banner flag is on, setupBanner lets a file found by loadBanner replace that drawable.
 * A click looks up the language's link in the app config at click time and opens it with an
 * ACTION_VIEW intent.
 */
package hk.com.lanberel.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.util.AlertDialogHelper;
import hk.com.lanberel.util.LanguageManager;
import hk.com.lanberel.util.SettingsManager;

import java.io.File;
import java.io.FileInputStream;

public class AdsView extends ImageView{

	public AdsView(Context context) {
		super(context);
		setupBanner();
		ViewInjector.inject(this);
	}

	/**
	 * Returns the decoded banner named local, or null. A .jpg file is tried before a .png file
	 * under the external-storage banner folder.
	 */
	public static Bitmap loadBanner(String local){
		Bitmap bitmap = null;
		// Nothing is read unless the directory from AlertDialogHelper exists, even though the
		// banner path is built separately below.
		if (!new File(AlertDialogHelper.getFileDirPathName()).exists()) {
			return null;
		}
		
		File mediaStorageDir = new File(Environment.getExternalStorageDirectory().toString()+ "/ayersmobile/temp/banner/" +local+ ".jpg");
		if(!mediaStorageDir.exists()) {
			// The .png path is used only when no .jpg with the same name exists; a name matching
			// neither file returns null.
			mediaStorageDir = new File(Environment.getExternalStorageDirectory().toString()+ "/ayersmobile/temp/banner/" +local+ ".png");
		}
		if(!mediaStorageDir.exists()) {
			return null;
		}
		try {
	        BitmapFactory.Options opts = new BitmapFactory.Options();
	        FileInputStream fis = new FileInputStream(mediaStorageDir);
            // decodeStream returns null for data it cannot decode. The size line then throws, the
            // catch prints the trace, and null is still returned.
            bitmap = BitmapFactory.decodeStream(fis, null, opts);
            fis.close();
            String sizeMessage = "getfromSdCard success? "+bitmap.getWidth()+" "+bitmap.getHeight();
          } catch (Exception e) {
            e.printStackTrace();
          }

		return bitmap;
	}
	public AdsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupBanner();
		ViewInjector.inject(this);
	}

	public AdsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupBanner();
		ViewInjector.inject(this);
	}
	
	/**
	 * Called from every constructor, before ViewInjector.inject.
	 */
	void setupBanner() {
		setScaleType(ExtendedApplication.getAppConfig().getUrlbannerType());
		if (!ExtendedApplication.getAppConfig().getBANNERENABLE()) {
			// INVISIBLE keeps the banner's layout space, and the image and click listener below
			// are still set.
			setVisibility(View.INVISIBLE);
		}
		Bitmap bitmap = null;
		try {
			// Codes 1, 2 and 3 each pick their own bundled drawable and downloaded file name; any
			// other code leaves bitmap null.
			if (LanguageManager.getInstance().getCurrentAppLangauge() == 1) {
				 bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.apps_banner);
				 // A downloaded file replaces the bundled image only when the flag is on and
				 // loadBanner returns a bitmap for that name.
				 if (ExtendedApplication.downloadedBannerEnabled && loadBanner("banner") != null) {
						bitmap = loadBanner("banner");
					}
			} else if (LanguageManager.getInstance().getCurrentAppLangauge() == 2) {
				 bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.apps_banner_tc);
				 if (ExtendedApplication.downloadedBannerEnabled && loadBanner("banner_tc") != null) {
						bitmap = loadBanner("banner_tc");
					}
			} else if (LanguageManager.getInstance().getCurrentAppLangauge() == 3) {
				 bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.apps_banner_sc);
				 if (ExtendedApplication.downloadedBannerEnabled && loadBanner("banner_sc") != null) {
						bitmap = loadBanner("banner_sc");
					}
			}
			// With a null bitmap this clears the image. Any Throwable in decoding, such as a
			// resource that cannot be loaded, is swallowed, leaving the view without a new image.
			setImageBitmap(bitmap);
		} catch (Throwable tr) {
			// ignore this error
		}
		
		
		setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String link = null;
				// The language is read again on each click, so a language changed after setup
				// picks the new link.
				if(LanguageManager.getInstance().getCurrentAppLangauge() == 1){
					link=ExtendedApplication.getAppConfig().getUrlbannerlink();
					if (ExtendedApplication.downloadedBannerEnabled) {
						SettingsManager.getInstance().getMobileSetting();
					}
				}else if(LanguageManager.getInstance().getCurrentAppLangauge() == 2){
					link=ExtendedApplication.getAppConfig().getUrlbannerlink_tc();
					if (ExtendedApplication.downloadedBannerEnabled) {
						SettingsManager.getInstance().getMobileSetting();
					}
				}else if(LanguageManager.getInstance().getCurrentAppLangauge() == 3){
					link=ExtendedApplication.getAppConfig().getUrlbannerlink_sc();
					if (ExtendedApplication.downloadedBannerEnabled) {
						SettingsManager.getInstance().getMobileSetting();
					}
				}
				// A null or empty link makes the click do nothing.
				if(link!=null && !link.equals("")){
					Intent intent = new Intent(Intent.ACTION_VIEW);  
					intent.setData(Uri.parse(link));  	
					// NEW_TASK is required because the activity is started from the application
					// context, not from an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ExtendedApplication.getAppContext().startActivity(intent);
				}
			}
		});			
	}
}
