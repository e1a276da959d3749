/*
 * Shows a short toast from any thread by posting to the main handler, using the application
 * context so that no activity is needed.
 */
package com.fensatec.util;

import android.widget.Toast;

import com.fensatec.FNContext;

public class ToastUtil {

	public static void showToast(final String msg) {
		FNContext.getInstance().getMainHandler().post(new Runnable() {
			@Override
			@SuppressWarnings("deprecation")
			public void run() {
				Toast toast = Toast.makeText(FNContext.getInstance().getApplicationContext(), msg, Toast.LENGTH_SHORT);
				toast.show();
			}
		});
	}
}
