/*
 * Singleton, created lazily without locking, that asks for runtime permissions on behalf of an
 * activity. The callback runs at once only when no request is needed: below Android M, or when
 * every listed permission is already granted. When a request is made, the answer goes to the
 * activity's onRequestPermissionsResult under request code 100, and this class does not call the
 * callback.
 */
package com.fensatec.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    private static PermissionUtils instance = null;

    /**
     * 单例
     */
    public static PermissionUtils getInstance()
    {
        if(instance == null)
        {
            instance = new PermissionUtils();
        }
        return instance;
    }

    private PermissionUtils()
    {

    }

    public void requestPermissions(Activity activity,String[] permissions, @NonNull PermissionCallback callback)
    {
        //低于6.0
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            callback.onGranted();
            return;
        }
        List<String> needRequests = new ArrayList<String>();
        // An empty array leaves nothing to request, so onGranted runs right away.
        for(int i = 0;i < permissions.length;i++)
        {
            if (ContextCompat.checkSelfPermission(activity, permissions[i]) != PackageManager.PERMISSION_GRANTED)
            {
                needRequests.add(permissions[i]);
            }
        }
        if (needRequests.size() > 0)
        {
            // Sends the whole array passed in, including permissions already granted, not only the
            // missing ones collected above.
            ActivityCompat.requestPermissions(activity,permissions,100);
        }
        else
        {
            //已全部允许
            callback.onGranted();
        }
    }

    public interface PermissionCallback
    {
        void onGranted();
    }

}
