/*
 * Launch screen that controls entry to the app. onCreate closes extra launches that are not the
 * task root, and stops behind a blocking alert on a failed signature or root check. For a
 * logged-in session with a "routeTo" extra, it forwards straight to that activity. Otherwise it
 * shows the layout with the version name and, after a delay, requests the launch permissions
 * chosen by ExtendedApplication flags, then the SMS permissions when enabled, and finally opens
 * BeforeLoginMainActivity. onRequestPermissionsResult continues this chain for request codes 10
 * and 11, and the dialog listener classes return into it.
 */
package hk.com.lanberel.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.network.SessionManager;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.util.AppInfo;
import hk.com.lanberel.util.RootDetector;
import hk.com.lanberel.util.SignatureVerifier;

public class SplashActivity extends ExtendedActivity {
	/**
	 * Posts the delayed permission step; kept as a field so onDestroy can cancel it.
	 */
	private Handler handler;

	/**
	 * Delay in milliseconds before the permission step runs; a subclass can override it to change
	 * the wait.
	 */
	public int getSplashDelayMillis(){
		return 3000;
	}

	/**
	 * If both SMS permissions are already granted, the pre-login screen opens at once. Otherwise
	 * both are requested, and the answer arrives in onRequestPermissionsResult under code 11.
	 */
	public void requestSmsPermissions(){
		if ((ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED)){
			openBeforeLoginMain();
		} else {
			ActivityCompat.requestPermissions(SplashActivity.this, new String[] {Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS}, 11);
		}
	}

	/**
	 * The last step of every successful path. Finishing the splash means going back from the
	 * pre-login screen does not return to it.
	 */
	public void openBeforeLoginMain(){
		Intent i = new Intent(SplashActivity.this, BeforeLoginMainActivity.class);
		startActivity(i);
		SplashActivity.this.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// A launch into a task that already has activities closes itself instead of running the
		// splash flow again.
		if (!this.isTaskRoot()) {
			this.finish();
			return;
		}

		// A failed signature check shows a blocking alert and returns before the layout or the
		// delayed step is set up, so nothing in this activity moves on.
		if(ExtendedApplication.isSignatureCheckEnabled){
			boolean isValid = SignatureVerifier.isValid(this);

			if(!isValid){
				showBlockingAlert(this,R.string.sign_invalid_encounter);
				return;
			}
		}
		// A rooted device is handled the same way: the alert is shown and no permission step or
		// navigation is scheduled.
		if(ExtendedApplication.isRootCheckEnabled){
			boolean isRooted = RootDetector.isDeviceRooted();

			if(isRooted){
				showBlockingAlert(this,R.string.root_device_encounter);
				return;
			}
		}

		SessionManager.getInstance().isLoggedIn();

		// Only a logged-in session whose intent carries a "routeTo" class skips the splash.
		// CLEAR_TOP with SINGLE_TOP reuses an existing instance of that activity in the task
		// instead of stacking a new one.
		if(SessionManager.getInstance().isLoggedIn()){
			Intent intent = getIntent();

			@SuppressWarnings("unchecked")
			Class<ExtendedActivity> routeTo = (Class<ExtendedActivity>) intent.getSerializableExtra("routeTo");

			if(routeTo != null){
				Intent i = new Intent(SplashActivity.this, routeTo);

				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
				SplashActivity.this.finish();

				return;
			}
		}

		setContentView(R.layout.activity_splashscreen);

		// A missing version view or a failing version lookup is ignored, and the splash still
		// continues.
		try{
			TextView versionNumberTextView = (TextView) findViewById(R.id.versionNumberTextView);

			versionNumberTextView.setText(AppInfo.getVersionName());
		} catch(Exception e){
			;
		}

		// The handler is created only on the full splash path, so it stays null after any early
		// return above.
		handler = new Handler();

		// When permission requests are off, this goes straight to the SMS step or the pre-login
		// screen. When they are on, the set is chosen by flags: call-phone gives storage plus
		// CALL_PHONE, record-audio gives storage, camera and audio, and otherwise storage plus
		// camera. If any member is missing, the whole set is requested with code 10. For example,
		// with call-phone on and only CALL_PHONE refused, all three are asked for again.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if(ExtendedApplication.isPermissionRequestEnabled){
					if(ExtendedApplication.isCallPhonePermissionEnabled){
						if ((ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)) {
							ActivityCompat.requestPermissions(SplashActivity.this, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE}, 10);
						} else {
							if(ExtendedApplication.isSmsPermissionEnabled){
								requestSmsPermissions();
							} else {
								openBeforeLoginMain();
							}
						}
					} else {
						if(ExtendedApplication.isRecordAudioPermissionEnabled){
							if ((ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)) {
								ActivityCompat.requestPermissions(SplashActivity.this, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 10);
							} else {
								if(ExtendedApplication.isSmsPermissionEnabled){
									requestSmsPermissions();
								} else {
									openBeforeLoginMain();
								}
							}
						} else if(((!ExtendedApplication.isRecordAudioPermissionEnabled) && (ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) || (ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
							ActivityCompat.requestPermissions(SplashActivity.this, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 10);
						} else {
							if(ExtendedApplication.isSmsPermissionEnabled){
								requestSmsPermissions();
							} else {
								openBeforeLoginMain();
							}
						}
					}
				} else {
					if(ExtendedApplication.isSmsPermissionEnabled){
						requestSmsPermissions();
					} else {
						openBeforeLoginMain();
					}
				}
			}

		}, getSplashDelayMillis());

		// Below API 26 the screen is locked to portrait; on newer versions this code leaves the
		// orientation unchanged.
		if (Build.VERSION.SDK_INT < 26){
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// a splash left before its delay opens nothing
		if (handler != null) {
			// Passing null removes every pending callback and message on this handler. The null
			// check covers the early returns in onCreate that never created one.
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public boolean onCustomEvent(int eventType, int eventId, Object data){
		return false;
	}

	@Override
	public void onFragmentAttached(Fragment fragment) {
	}

	@Override
	public void onRestoreState(Bundle savedInstanceState){

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		// Code 10 is the launch permission set and code 11 is the SMS pair; any other code is
		// ignored.
		switch (requestCode) {
			// storage, camera, audio or phone permissions requested on launch
			case 10: {

				if (permissions.length > 0) {
					// the first refused permission, or the last one when all are granted
					int refused = 0;
					// The upper bound keeps the index in range. For results [granted, denied,
					// granted] the loop stops at 1. With all three granted it stops at 2, the last
					// index, whose granted result moves the flow on.
					while (refused < grantResults.length - 1 && grantResults[refused] == PackageManager.PERMISSION_GRANTED) {
						refused++;
					}
					final String permission = permissions[refused];

					// An empty result array, which Android returns when a request is interrupted,
					// leaves the index at 0 and counts as a refusal, so the dialog is shown.
					if (grantResults.length > 0
							&& grantResults[refused] == PackageManager.PERMISSION_GRANTED) {
						if(ExtendedApplication.isSmsPermissionEnabled){
							requestSmsPermissions();
						} else {
							openBeforeLoginMain();
						}

					} else {
						// A refusal shows an explanation dialog. "No" opens QuitPrompt with the
						// refused permission and the full set. "OK" either sends the user to app
						// settings or requests the same set again with code 10.
						AlertDialog.Builder builder = new AlertDialog.Builder(
								SplashActivity.this, ExtendedApplication.getInstance().getDialogTheme());

						builder.setMessage(R.string.alert_premission_granting);
						builder.setNegativeButton(R.string.alert_no_title,
								new QuitPrompt(SplashActivity.this, permission, permissions));
						builder.setPositiveButton(R.string.alert_ok_title,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int id) {
										int version = Build.VERSION.SDK_INT;

										// With no rationale to show after a refusal, the system
										// will not prompt again, so the user is sent to the
										// settings page and the splash finishes.
										if (!SplashActivity.this.shouldShowRequestPermissionRationale(permission)) {
											Toast.makeText(
													SplashActivity.this,
													ExtendedApplication
															.getAppContext()
															.getResources()
															.getString(
																	R.string.alert_premission_desc),
													Toast.LENGTH_LONG)
													.show();
											Intent intent = new Intent(
													Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
													Uri.fromParts(
															"package",
															SplashActivity.this
																	.getPackageName(),
															null));
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											SplashActivity.this
													.startActivity(intent);
											SplashActivity.this.finish();
										} else {
											// When the rationale would be shown, the same array is
											// requested again, which brings the flow back into
											// this code-10 branch.
											ActivityCompat.requestPermissions(SplashActivity.this,
													permissions,
													10);
										}

									}
								});

						// The dialog is created and shown on the UI thread, and outside touches
						// are ignored, so the user has to pick a button.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								AlertDialog alertDialog = builder.create();

								alertDialog.setCanceledOnTouchOutside(false);
								alertDialog.show();
							}
						});
					}
				}

				return;
			// SMS permissions
			} case 11: {

				if (permissions.length > 0) {
					// Only the first result is checked; in every request this class makes, that is
					// READ_SMS.
					final String permission = permissions[0];

					if (grantResults.length > 0
							&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						openBeforeLoginMain();
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								SplashActivity.this, ExtendedApplication.getInstance().getDialogTheme());

						builder.setMessage(R.string.alert_premission_granting);
						// An SMS refusal follows the same pattern. "No" goes to
						// PermissionDenialPrompt, and "OK" either opens settings or requests both
						// SMS permissions again with code 11.
						builder.setNegativeButton(R.string.alert_no_title,
								new PermissionDenialPrompt(SplashActivity.this, permission));
						builder.setPositiveButton(R.string.alert_ok_title,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int id) {
										int version = Build.VERSION.SDK_INT;

										if (!SplashActivity.this.shouldShowRequestPermissionRationale(permission)) {
											Toast.makeText(
													SplashActivity.this,
													ExtendedApplication
															.getAppContext()
															.getResources()
															.getString(
																	R.string.alert_premission_desc),
													Toast.LENGTH_LONG)
													.show();
											Intent intent = new Intent(
													Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
													Uri.fromParts(
															"package",
															SplashActivity.this
																	.getPackageName(),
															null));
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											SplashActivity.this
													.startActivity(intent);
											SplashActivity.this.finish();
										} else {
											ActivityCompat.requestPermissions(SplashActivity.this,
													new String[]{
															Manifest.permission.READ_SMS,
															Manifest.permission.RECEIVE_SMS},
													11);
										}

									}
								});

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								AlertDialog alertDialog = builder.create();

								alertDialog.setCanceledOnTouchOutside(false);
								alertDialog.show();
							}
						});
					}
				}

				return;
			}
			default: {
				return;
			}
		}
	}
}
