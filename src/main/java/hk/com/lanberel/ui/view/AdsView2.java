/*
 * Shows a clickable banner that uses one disclaimer image for every supported language code while
 * still opening a language-specific link. It extends AdsView, and its setupBanner replaces the
 * parent's version. Java dispatches the overridden method even from the parent constructor, so
 * this version runs before the subclass constructor body runs. loadBanner here is a separate
 * static method with the same file lookup as AdsView.loadBanner. It reads the disclaimer file name
 * that setupBanner passes in.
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

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.util.AlertDialogHelper;
import hk.com.lanberel.util.LanguageManager;
import hk.com.lanberel.util.SettingsManager;

import java.io.File;
import java.io.FileInputStream;

public class AdsView2 extends AdsView{

	/**
	 * The super constructor already runs this class's setupBanner through dynamic dispatch;
	 * setupBanner and inject then run once more here.
	 */
	public AdsView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupBanner();
		ViewInjector.inject(this);
	}

	/**
	 * Static, so it hides rather than overrides AdsView.loadBanner; unqualified calls inside this
	 * class resolve to this copy.
	 */
	public static Bitmap loadBanner(String local){
		Bitmap bitmap = null;
		// Returns null before checking any banner file if the AlertDialogHelper directory is
		// absent.
		if (!new File(AlertDialogHelper.getFileDirPathName()).exists()) {
			return null;
		}
		
		File mediaStorageDir = new File(Environment.getExternalStorageDirectory().toString()+ "/ayersmobile/temp/banner/" +local+ ".jpg");
		if(!mediaStorageDir.exists()) {
			// The .png path is tried only when no .jpg exists with the same base name.
			mediaStorageDir = new File(Environment.getExternalStorageDirectory().toString()+ "/ayersmobile/temp/banner/" +local+ ".png");
		}
		if(!mediaStorageDir.exists()) {
			return null;
		}
		try {
	        BitmapFactory.Options opts = new BitmapFactory.Options();
	        FileInputStream fis = new FileInputStream(mediaStorageDir);
            bitmap = BitmapFactory.decodeStream(fis, null, opts);
            fis.close();
            // A null result from decodeStream makes this line throw. The exception is caught and
            // null is returned.
            String sizeMessage = "getfromSdCard success? "+bitmap.getWidth()+" "+bitmap.getHeight();
          } catch (Exception e) {
            e.printStackTrace();
          }

		return bitmap;
	}
	public AdsView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupBanner();
		ViewInjector.inject(this);
	}
	
	/**
	 * Language codes 1, 2 and 3 all load the same disclaimer drawable and file name. Any other
	 * code leaves the image cleared.
	 */
	@Override
	void setupBanner() {
		setScaleType(ExtendedApplication.getAppConfig().getUrlbannerType());
		if (!ExtendedApplication.getAppConfig().getBANNERENABLE()) {
			// The view stays invisible but still takes up space, and the listener is still
			// attached.
			setVisibility(View.INVISIBLE);
		}
		Bitmap bitmap = null;
		try {
			if (LanguageManager.getInstance().getCurrentAppLangauge() == 1) {
				 bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.apps_banner_disclaimer);
				 // The downloaded disclaimer image is used only when the flag is on and the file
				 // decodes to a non-null bitmap.
				 if (ExtendedApplication.downloadedBannerEnabled && loadBanner("apps_banner_disclaimer") != null) {
						bitmap = loadBanner("apps_banner_disclaimer");
					}
			} else if (LanguageManager.getInstance().getCurrentAppLangauge() == 2) {
				 bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.apps_banner_disclaimer);
				 if (ExtendedApplication.downloadedBannerEnabled && loadBanner("apps_banner_disclaimer") != null) {
						bitmap = loadBanner("apps_banner_disclaimer");
					}
			} else if (LanguageManager.getInstance().getCurrentAppLangauge() == 3) {
				 bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.apps_banner_disclaimer);
				 if (ExtendedApplication.downloadedBannerEnabled && loadBanner("apps_banner_disclaimer") != null) {
						bitmap = loadBanner("apps_banner_disclaimer");
					}
			}
			// Decoding errors of any kind, including out-of-memory, are caught by the Throwable
			// handler, so setup always goes on to attach the listener.
			setImageBitmap(bitmap);
		} catch (Throwable tr) {
			// ignore this error
		}
		
		
		setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String link = null;
				// Unlike the image, the link still depends on the language code. Code 1 uses the
				// plain link getter and codes 2 and 3 use the _tc and _sc getters.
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
				// Clicks with no configured link are ignored.
				if(link!=null && !link.equals("")){
					Intent intent = new Intent(Intent.ACTION_VIEW);  
					intent.setData(Uri.parse(link));  	
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ExtendedApplication.getAppContext().startActivity(intent);
				}
			}
		});			
	}	
}
