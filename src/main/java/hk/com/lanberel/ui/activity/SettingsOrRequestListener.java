/*
 * Handles "no" on the quit confirmation for the launch permissions. When no rationale would be
 * shown for the refused permission, it shows a long toast, opens the app's details page in system
 * settings and finishes the splash activity. Otherwise it requests the same permission array again
 * with code 10. The answer then passes back through SplashActivity's code-10 branch, which can
 * start this dialog chain again.
 */
package hk.com.lanberel.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.htf.trade1.R;

class SettingsOrRequestListener implements DialogInterface.OnClickListener {
    final QuitPrompt prompt;

    SettingsOrRequestListener(QuitPrompt prompt){
        this.prompt = prompt;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        int version = Build.VERSION.SDK_INT;
        // After a refusal, a false rationale flag means the system will not prompt again, so only
        // the settings page can grant it.
        if (!prompt.activity.shouldShowRequestPermissionRationale(prompt.permission)) {
            Toast.makeText(prompt.activity,
                    ExtendedApplication.getAppContext().getResources()
                            .getString(R.string.alert_premission_desc),
                    Toast.LENGTH_LONG).show();
            Intent intent = new Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", prompt.activity.getPackageName(), null));
             intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            prompt.activity.startActivity(intent);
            prompt.activity.finish();
        } else {

            // The whole original set is requested again, not just the refused permission, so the
            // code-10 handler sees the same array as before.
            ActivityCompat.requestPermissions(prompt.activity,
                    prompt.permissions,
                    10);

        }
    }
}
