/*
 * Stand-in for Play Core's ReviewManagerFactory: no Play Store. requestReviewFlow succeeds with a
 * ReviewInfo for the app, and launchReviewFlow completes at once, as the real flow does whether or
 * not the user reviewed; a ReviewInfo of another app fails it with ReviewException (error -1).
 */
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class ReviewManagerFactory {
    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        String packageName = context.getPackageName();
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                TaskCompletionSource<ReviewInfo> source = new TaskCompletionSource<>();
                source.setResult(new ReviewInfo(packageName));
                return source.getTask();
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                TaskCompletionSource<Void> source = new TaskCompletionSource<>();
                if (reviewInfo == null || !packageName.equals(reviewInfo.packageName)) {
                    source.setException(new ReviewException(-1));
                } else {
                    source.setResult(null);
                }
                return source.getTask();
            }
        };
    }
}
