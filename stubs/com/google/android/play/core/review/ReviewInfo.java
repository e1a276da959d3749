/* Stand-in for Play Core's ReviewInfo: the go-ahead for one in-app review flow of an app. */
package com.google.android.play.core.review;

public final class ReviewInfo {
    final String packageName;

    ReviewInfo(String packageName) {
        this.packageName = packageName;
    }
}
