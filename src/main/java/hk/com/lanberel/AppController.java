package hk.com.lanberel;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import hk.com.lanberel.ui.activity.BeforeLoginMainActivity;

/**
 * Runs the app's delayed tasks on the main thread, and takes the user back to the login.
 */
public class AppController {

	public void runDelayed(long delayMillis, Runnable task) {
		new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
	}

	public void postDelayed(long delayMillis, Runnable task) {
		runDelayed(delayMillis, task);
	}

	/** Opens the main screen, whose Login button leads to the login, alone in a new task. */
	public void returnToLogin() {
		Context context = ExtendedApplication.getAppContext();
		context.startActivity(new Intent(context, BeforeLoginMainActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
	}
}
