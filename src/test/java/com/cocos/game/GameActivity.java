/*
 * The game's main activity hands each activity result first to the lifecycle dispatcher, then to
 * the share handler, so SDK screens started for result receive their answers.
 */
package com.cocos.game;

import android.app.Activity;
import android.content.Intent;

import com.fensatec.jsbridge.SdkJsBridge;
import com.fensatec.lifecycle.LifecycleDispatcher;

/** The game's main activity (the host's own; GameHost marks it FN_MAIN_ACTIVITY=true). */
public class GameActivity extends Activity {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LifecycleDispatcher.getInstance().onActivityResult(requestCode, resultCode, data);
        SdkJsBridge.handleShareResult(requestCode, resultCode, data);
    }
}
