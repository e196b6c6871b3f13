/*
 * A dialog button listener that finishes the activity held by the given PermissionDenialPrompt,
 * whatever button id it receives.
 */
package hk.com.lanberel.ui.activity;

import android.content.DialogInterface;

class PermissionExitListener implements DialogInterface.OnClickListener{
    final PermissionDenialPrompt prompt;

    PermissionExitListener(PermissionDenialPrompt prompt){
        this.prompt = prompt;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        prompt.activity.finish();
    }
}
