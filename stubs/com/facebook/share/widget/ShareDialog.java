/*
 * Stand-in for the Facebook SDK's ShareDialog: no Facebook app or network. show posts its answer
 * to the main looper, to the callback registered on this dialog. A valid content gets a
 * Sharer.Result whose post id is made from the content (the link, or the photos' pixels); a link
 * without URL or a photo share without bitmaps gets onError.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.Arrays;

public class ShareDialog {
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareLinkContent content) {
        if (content == null || content.getContentUrl() == null) {
            answer(null, "ShareLinkContent has no content URL");
        } else {
            answer(postId(content.getContentUrl().toString().hashCode()), null);
        }
    }

    public void show(SharePhotoContent content) {
        if (content == null || content.getPhotos().isEmpty()) {
            answer(null, "SharePhotoContent has no photos");
            return;
        }
        int hash = 17;
        for (SharePhoto photo : content.getPhotos()) {
            Bitmap bitmap = photo.getBitmap();
            if (bitmap == null || bitmap.isRecycled()) {
                answer(null, "SharePhoto has no bitmap");
                return;
            }
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            hash = 31 * (31 * hash + w) + Arrays.hashCode(pixels);
        }
        answer(postId(hash), null);
    }

    private static String postId(int hash) {
        return "post_" + Integer.toHexString(hash);
    }

    private void answer(String postId, String error) {
        FacebookCallback<Sharer.Result> cb = callback;
        if (cb == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) cb.onError(new FacebookException(error));
            else cb.onSuccess(new Sharer.Result(postId));
        });
    }
}
