/*
 * Shows the Google Play in-app review flow over the top activity when a map result is requested.
 * It first requests a ReviewInfo, then launches the review flow with it. A failed request is
 * passed on with the ReviewException error code and message.
 */
package com.fensatec.liboversea;

import android.app.Activity;
import android.util.Log;

import com.fensatec.FNContext;
import com.fensatec.callback.Callback;
import com.fensatec.network.MapResultCallback;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.util.Map;

public class GooglePlayReview implements MapResultCallback {

    private static String TAG = "o";
    @Override
    public void onResult(Callback<Map> callback) {
        Log.d(TAG,"Review");

        // Without a callback, no review is requested at all.
        if (callback == null) return ;
          Activity activity = FNContext.getInstance().getTopActivity() ;

        // 创建ReviewManager实例
        ReviewManager reviewManager = ReviewManagerFactory.create(activity);
        // 执行请求，获取ReviewInfo
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();

        // 将ReviewInfo传入launchReviewFlow, 启动应用内评论工作流。
        request.addOnCompleteListener( task -> {
            if (task.isSuccessful()) {
                Task<Void> flow = reviewManager.launchReviewFlow(activity, task.getResult());
                // The flow's own outcome is not inspected, so any completion reaches the callback
                // as onSuccess(null).
                flow.addOnCompleteListener( task2 -> {

                    Log.d(TAG,"Review complete");

                    callback.onSuccess(null);

                });

            } else {
                String msg = task.getException().getLocalizedMessage();
                int code = ((ReviewException)task.getException()).getErrorCode();
                Log.d(TAG,"Review error:"+code+" msg:"+msg);
                callback.onError(code, msg);
            }
        });

    }
}
