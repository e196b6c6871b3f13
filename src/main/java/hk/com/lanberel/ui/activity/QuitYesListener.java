/*
 * Confirms quitting: finishing the splash activity ends the launch without opening the pre-login
 * screen.
 */
package hk.com.lanberel.ui.activity;

import android.content.DialogInterface;

class QuitYesListener implements DialogInterface.OnClickListener{
    final QuitPrompt prompt;

    QuitYesListener(QuitPrompt prompt){
        this.prompt = prompt;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        prompt.activity.finish();
    }
}
