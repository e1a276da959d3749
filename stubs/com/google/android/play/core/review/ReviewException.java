/* Stand-in for Play Core's ReviewException: a failed review request with its error code. */
package com.google.android.play.core.review;

import com.google.android.gms.common.api.ApiException;

public class ReviewException extends ApiException {
    public ReviewException(int errorCode) {
        super(errorCode, "Review Error");
    }

    public int getErrorCode() {
        return getStatusCode();
    }
}
