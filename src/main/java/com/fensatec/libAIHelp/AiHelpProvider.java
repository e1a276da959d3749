/*
 * Listener that ties app events to AiHelpService: creation of the main activity starts the AIHelp
 * SDK, and each player login pushes current account data to it.
 */
package com.fensatec.libAIHelp;

import android.app.Activity;
import android.util.Log;

import com.fensatec.BaseListener;
import com.fensatec.FNContext;

public class AiHelpProvider extends BaseListener {
    public AiHelpProvider(FNContext fnContext) {
        super(fnContext);
    }

    @Override
    public void onPlayerLogin(String uid, String nick, int power, int level, int serverId, boolean newRole) {
        Log.d("AiHelpProvider", "onPlayerLogin: ");
        // Passing null makes updateUserInfo start from an empty JSON object, so only account data
        // and login fields are sent.
        AiHelpService.getInstance().updateUserInfo(null);
    }

    @Override
    public void onMainActivityCreate(Activity activity) {
        Log.d("AiHelpProvider", "onLifecycleMainActivityCreate: ");
        AiHelpService.getInstance().initAiHelp();
    }

    @Override
    public void onApplicationCreate() {

    }
}
