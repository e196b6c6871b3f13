/*
 * Scans a barcode from the live camera preview and broadcasts the decoded text, all inside a
 * portrait-locked activity. onCreate opens the camera, configures a ZBar ImageScanner and attaches
 * a CameraPreview with the preview and autofocus callbacks. Each preview frame is handed to the
 * scanner. The first frame that yields a symbol stops and releases the camera, schedules the
 * broadcast and finishes the activity. Autofocus keeps repeating in a loop until that point or
 * until the back key releases the camera.
 */
package hk.com.lanberel.ui.view;

import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import hk.lanberel.ketradepro.common.util.AppContext;
import hk.com.lanberel.htf.trade1.R;

import java.util.Iterator;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;

public class BarcodeScanner extends AppCompatActivity {
	
	private Camera camera;
	private ImageScanner scanner;
	private Handler handler;
	private CameraPreview cameraPreview;
	private boolean scanned;
	private boolean autoFocusActive = true;

    static {
        // Loads the native library once, when the class is first loaded.
        System.loadLibrary("iconv");
    }
	
	/**
	 * Returns null instead of throwing when the camera cannot be opened; Camera.open() with no
	 * argument opens the first back-facing camera.
	 */
	public static Camera getCameraInstance(){
        Camera camera = null;
        try {
            camera = Camera.open(); 
        }
        catch (Exception e){
        }
        return camera;
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.barcode_scanner);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		handler=new Handler();
		camera = getCameraInstance();
		scanner = new ImageScanner();
		// Symbol type 0 applies the setting to all symbologies; density 3 scans every third pixel
		// line on each axis.
		scanner.setConfig(0, Config.X_DENSITY, 3);
		scanner.setConfig(0, Config.Y_DENSITY, 3);
		cameraPreview = new CameraPreview(this, camera, previewCallback,autoFocusCallback);
		FrameLayout preview = (FrameLayout)findViewById(R.id.cameraPreview);
		preview.addView(cameraPreview);
	}
	
	/**
	 * Starts the next autofocus cycle only while the flag is set, so the loop ends once the camera
	 * has been released.
	 */
	private Runnable autoFocusRunnable=new Runnable() {
        @Override
        public void run() {
            if(autoFocusActive)
                camera.autoFocus(autoFocusCallback);
        }
    };
	Camera.PreviewCallback previewCallback=new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			Camera.Parameters parameters=camera.getParameters();
			Camera.Size size=parameters.getPreviewSize();
			
			// Y800 reads the frame's first width×height bytes as grayscale, which matches the Y
			// plane of the default NV21 preview format.
			Image barcode=new Image(size.width,size.height,"Y800");
			barcode.setData(data);
			
			int result=scanner.scanImage(barcode);
			// A nonzero result means symbols were found. The preview callback is removed, the
			// preview stopped and the camera released, so no further frames are scanned.
			if(result!=0){
				autoFocusActive=false;
				BarcodeScanner.this.camera.setPreviewCallback(null);
				BarcodeScanner.this.camera.stopPreview();
				BarcodeScanner.this.camera.release();
				BarcodeScanner.this.camera = null;
				Iterator<Symbol> symbols=scanner.getResults().iterator();
				if(symbols.hasNext()){
					Symbol sym = symbols.next();
					final String text=sym.getData().trim();
					// The broadcast is sent 200 ms later through the global context, so it fires
					// after finish() has been called.
					AppContext.runDelayed(new Runnable() {
						@Override
						public void run() {
							AppContext.getGlobalContext().sendBroadcast(AppContext.createBroadcastIntent("qrScanningSuccess", "qrScanningSuccess", text));
						}
					}, 200);

					finish();
					scanned = true;
				}
			}
		}
	};
	
	Camera.AutoFocusCallback autoFocusCallback=new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			// Each completed focus, whether or not it succeeded, schedules another one a second
			// later.
			handler.postDelayed(autoFocusRunnable, 1000);
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// The camera is null once a scan has already released it, so it is released only once.
			if(camera!=null){
				autoFocusActive=false;
				camera.setPreviewCallback(null);
				camera.release();
				camera=null;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
