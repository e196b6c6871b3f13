/*
 * Serves as the negative button of the splash screen's launch-permission dialog and asks whether
 * to quit. "No" goes to SettingsOrRequestListener, which can request the whole permission set
 * again, and "yes" goes to QuitYesListener. The dialog is created and shown on the UI thread, and
 * touches outside it do not dismiss it.
 */
package hk.com.lanberel.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.htf.trade1.R;

class QuitPrompt implements DialogInterface.OnClickListener{
    final SplashActivity activity;
    /**
     * The first refused permission (the last one when none was refused), used for the rationale
     * check.
     */
    final String permission;
    /**
     * The full permission array from the original request, passed back unchanged if it is
     * requested again.
     */
    final String[] permissions;

    QuitPrompt(SplashActivity activity, String permission, String[] permissions){
        this.activity = activity;
        this.permission = permission;
        this.permissions = permissions;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {

        AlertDialog.Builder builder = new AlertDialog.Builder(
                activity, ExtendedApplication.getInstance().getDialogTheme());

        builder.setMessage(R.string.alert_really_quit);
        builder.setNegativeButton(R.string.alert_no_title,
                new SettingsOrRequestListener(this ));
        builder.setPositiveButton(R.string.alert_yes_title,
                new QuitYesListener(this ));

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog alertDialog = builder.create();

                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }
        });
    }
}
