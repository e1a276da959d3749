/*
 * Lazily created helper that checks a set of runtime permissions and calls back at once when none
 * is missing.
 */
package com.fensatec.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

	private static PermissionHelper instance;

	private PermissionHelper() {

	}

	public static PermissionHelper getInstance() {
		if (instance == null) {
			instance = new PermissionHelper();
		}
		return instance;
	}

	public interface PermissionCallback {
		void onGranted();       // 已经获取权限
	}

	// 只要有一个权限未获取，就申请整组权限
	public void requestPermissions(Activity activity, String[] permissions, @NonNull PermissionCallback callback) {
		// 6.0才用动态权限
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
			// Below API 23, permissions are granted at install time, so the callback fires
			// straight away.
			callback.onGranted();
			return;
		}
		// 检查该权限是否已经获取
		List<String> needPermissions = new ArrayList<>();
		// Collects the permissions not yet granted; only whether this list is empty is used.
		for (int i = 0; i < permissions.length; i++) {
			int hasPermission = ContextCompat.checkSelfPermission(activity, permissions[i]);
			if (hasPermission != PackageManager.PERMISSION_GRANTED) {
				needPermissions.add(permissions[i]);
			}
		}
		// 需要申请权限
		if (needPermissions.size() > 0) {
			// The whole input array is requested with code 100. The system reports the answer to
			// the activity's onRequestPermissionsResult, not to callback.
			ActivityCompat.requestPermissions(activity, permissions, 100);
		} else {
			// 权限已被获取，直接回调
			callback.onGranted();
		}
	}
}
