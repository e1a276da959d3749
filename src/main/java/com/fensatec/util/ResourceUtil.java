/*
 * Looks up a resource id by name and type in the app's own package, logging a miss.
 */
package com.fensatec.util;

import android.content.Context;
import android.util.Log;

public class ResourceUtil {


	public static int getResourceId(Context context, String type, String name) {
		int resId = context.getResources().getIdentifier(name, type, context.getPackageName());
		// getIdentifier returns 0 when no such resource exists, and 0 is passed back to the
		// caller.
		if (resId == 0) {
			Log.d("ResourceUtil", name + " 资源文件读取不到！");
		}
		return resId;
	}
}
