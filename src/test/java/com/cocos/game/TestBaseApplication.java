package com.cocos.game;

import android.content.ContentProvider;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;

import backend.GameServerStub;

/**
 * Robolectric's application for every run (Test + the manifest's Application class). Does what a
 * device does and Robolectric does not: creates the manifest's providers after attachBaseContext
 * and before onCreate. The backend stand-in is started first, as the game's server would be up.
 */
public class TestBaseApplication extends BaseApplication {
    @Override
    public void onCreate() {
        GameServerStub.start();
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS);
            for (ProviderInfo p : pi.providers) {
                Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class)).create(p);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        super.onCreate();
    }
}
