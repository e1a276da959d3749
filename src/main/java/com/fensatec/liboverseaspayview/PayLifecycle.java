/*
 * A lifecycle listener built by InitializeContentProvider's factory. Its only real work is calling
 * PayManager.init when an activity is attached; the other hooks log and defer to BaseListener.
 */
package com.fensatec.liboverseaspayview;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.fensatec.BaseListener;
import com.fensatec.FNContext;

public class PayLifecycle extends BaseListener {

    private static final String TAG = "c";

    public PayLifecycle(FNContext context) {

        super(context);
    }

    @Override
    public void onPlayerLogin(String uid, String nick, int power, int level, int serverId, boolean newRole) {

    }

    @Override
    public void onApplicationCreate() {

        Log.d(TAG, "onLifecycleApplicationCreate");
        super.onApplicationCreate();
    }

    @Override
    public void onMainActivityCreate(Activity activity) {

        Log.d(TAG, "onLifecycleMainActivityCreate");
        super.onMainActivityCreate(activity);

        // PayManager.init runs on every attach, after the base class has handled the activity.
        PayManager.getInstance().init();
    }

    @Override
    public void onActivityCreate() {

        Log.d(TAG, "onLifecycleActivityCreate");
        super.onActivityCreate();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d(TAG, "onLifecycleActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityResume() {

        // Unlike the other hooks, this one only logs and does not call the base method.
        Log.d(TAG, "onLifecycleLaunchActivityResume");
    }
}
