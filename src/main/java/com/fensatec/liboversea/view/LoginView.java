/*
 * Builds the overseas login overlay from the "fragment_login" layout and adds it to the top
 * activity's content. show() inflates the view, picks visible buttons from the FN_LOGIN_METHOD
 * meta-data, spaces and scales them, applies the dialog offset and background, and wires the click
 * handlers. Each button click starts a LoginDispatcher login with this object as listener.
 * clickEnabled blocks further taps until a failure or cancel re-enables them. Results are passed
 * on to the AuthListener given to show(), and a successful login also removes the overlay.
 */
package com.fensatec.liboversea.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fensatec.FNContext;
import com.fensatec.Task2;
import com.fensatec.util.ResourceUtil;
import com.fensatec.util.SystemInfo;
import com.fensatec.login.LoginDispatcher;
import com.fensatec.callback2.AuthListener;
import com.fensatec.callback2.UserInfo;

public class LoginView implements AuthListener {
    private static String TAG = "LoginView";

    /**
     * The listener given to show(); every result is forwarded to it when it is non-null.
     */
    private AuthListener callback;
    Context context;
    private View rootView;
    /**
     * Cleared by any button click and set again only by enableClick, which failure and cancel
     * call; after a success the view is removed instead.
     */
    private boolean clickEnabled = true;
    LinearLayout loginContainer;
    ConstraintLayout facebookButton, guestButton, kakaoButton, googleButton, loginDialog;

    public LoginView(Context context) {
        this.context = context;
    }

    private void scaleLayout(ConstraintLayout layout, float scale) {
        if (layout == null) return;
        layout.setScaleX(scale);
        layout.setScaleY(scale);
    }


    private void applyTranslationOffset() {
        String offsetStr = SystemInfo.getMetaDataValue("FN_LOGIN_OFFSET");
        // Empty or missing meta-data leaves the dialog where the layout puts it.
        if (TextUtils.isEmpty(offsetStr)) return;
        // The value must parse as a float or this throws; "-40" moves the dialog up 40 pixels.
        float offset = Float.parseFloat(offsetStr);
        Log.d(TAG, "setTranslationY:" + offsetStr + ",offset:" + offset);
        loginDialog.setTranslationY(offset);
    }

    private void bindViews() {
        kakaoButton = findControl("btn_kakao_login");
        facebookButton = findControl("btn_facebook_login");
        guestButton = findControl("btn_guest_login");
        googleButton = findControl("btn_google_login");
        loginContainer = findControl("loginContainer");
        loginDialog = findControl("overseas_login_dialog");
    }

    private void applyLoginMethods() {
        String methods = SystemInfo.getMetaDataValue("FN_LOGIN_METHOD");
        // Without meta-data only the guest and Facebook buttons are shown.
        if (TextUtils.isEmpty(methods)) {
            Log.d(TAG, "default login method");
            methods = "GUEST|FB";
        }
        // Matching is by substring, so the order of the names in the string does not matter.
        if (googleButton != null)
            googleButton.setVisibility(methods.contains("GOOGLE") ? View.VISIBLE : View.GONE);
        if (kakaoButton != null)
            kakaoButton.setVisibility(methods.contains("KAKAO") ? View.VISIBLE : View.GONE);
        if (guestButton != null)
            guestButton.setVisibility(methods.contains("GUEST") ? View.VISIBLE : View.GONE);
        if (facebookButton != null)
            facebookButton.setVisibility(methods.contains("FB") ? View.VISIBLE : View.GONE);
        Log.d(TAG, "handleLoginMethod:" + methods + ",length:" + methods.split("\\|").length);
        // The count is the number of "|" tokens, not of visible buttons: "GUEST|FB" gives 2, so
        // the buttons keep full size with a 14 px gap, and four tokens shrink them.
        adaptButtonLayout(methods.split("\\|").length);
    }


    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    private void removeView() {
        try {
            ViewGroup vg = (ViewGroup) rootView.getParent();
            // A null parent means the view was never attached or was already removed, so nothing
            // is done.
            if (vg == null) {
                Log.d(TAG, "close parent is null");
                return;
            }
            vg.removeView(rootView);
        } catch (Exception e) {
            Log.d(TAG, "closeAll error");
            e.printStackTrace();
        }

    }


    private void onKakaoClick(View view) {
        if (!clickEnabled) {
            Log.d(TAG, "btn_kakao_login clickEnabled false");
            return;
        }
        Log.d(TAG, "btn_kakao_login");
        clickEnabled = false;
        // Each click handler passes its own login type to LoginDispatcher and this view as the
        // listener.
        LoginDispatcher.create().login(10, this);
    }

    private void onFacebookClick(View view) {
        if (!clickEnabled) {
            Log.d(TAG, "btn_kakao_login clickEnabled false");
            return;
        }
        Log.d(TAG, "btn_facebook_login");
        clickEnabled = false;
        LoginDispatcher.create().login(6, this);
    }

    private void onGoogleClick(View view) {
        if (!clickEnabled) {
            Log.d(TAG, "btn_kakao_login clickEnabled false");
            return;
        }
        Log.d(TAG, "btn_google_login");
        clickEnabled = false;
        LoginDispatcher.create().login(9, this);
    }

    private void onGuestClick(View view) {
        if (!clickEnabled) {
            Log.d(TAG, "btn_kakao_login clickEnabled false");
            return;
        }
        Log.d(TAG, "btn_guest_login");
        clickEnabled = false;
        LoginDispatcher.create().login(1, this);
    }

    private void addToActivity(ViewGroup.LayoutParams lp) {
        // addContentView must run on the main thread, which is why show() wraps this call in
        // runOnMainThread.
        FNContext.getInstance().getTopActivity().addContentView(rootView, lp);
    }


    private void adaptBackground() {
        // The mask fills the parent unless a login_bg drawable exists.
        ImageView loginMask = findControl("loginMask");
        if (loginMask == null) {
            Log.d(TAG, "no loginMask");
            return;
        }
        ViewGroup.LayoutParams lp = loginMask.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        int bgId = ResourceUtil.getResourceId(context, "drawable", "login_bg");
        if (bgId > 0) {
            Log.d(TAG, "login_bg resid:" + bgId);
            loginMask.setImageResource(bgId);
            // "true" fits the image to the screen height with its width wrapped; any other value
            // fits it to the width with its height wrapped.
            boolean isMatchHeight = "true".equals(SystemInfo.getMetaDataValue("FN_LOGIN_BG_HEIGHT_ADAPTER"));
            if (isMatchHeight) {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {//match width
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        } else {
            Log.d(TAG, "login_bg resid not found");
        }
        loginMask.setLayoutParams(lp);
    }

    private void adaptButtonLayout(int length) {
        int separatorWidth;
        float buttonScale;
        // Only a count of exactly 4 shrinks the buttons to 0.82 and drops the gap; every other
        // count keeps scale 1 and a 14 px gap.
        if (length == 4) {
            separatorWidth = 0;
            buttonScale = 0.82f;
        } else {
            separatorWidth = 14;
            buttonScale = 1f;
        }
        Log.d(TAG, "loginButtonAdapter:" + length + ",divider:" + separatorWidth + ",scale:" + buttonScale);
        // An empty GradientDrawable of the given size works as blank space between the container's
        // children.
        GradientDrawable divider = new GradientDrawable();
        divider.setSize(separatorWidth, 10);
        loginContainer.setDividerDrawable(divider);
        loginContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        scaleLayout(facebookButton, buttonScale);  // 根据按钮数量设置缩放比例
        scaleLayout(guestButton, buttonScale);
        scaleLayout(kakaoButton, buttonScale);
        scaleLayout(googleButton, buttonScale);
    }

    public static void runOnMainThread(Task2 task) {
        // Runs inline on the main thread; otherwise the task is posted, so it runs after the
        // caller has moved on.
        if (isMainThread()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> task.run());
        }
    }

    private void bindClickListeners() {
        // findControl returns null for ids missing from the layout, so the layout must contain all
        // four buttons or this throws.
        kakaoButton.setOnClickListener(this::onKakaoClick);
        facebookButton.setOnClickListener(this::onFacebookClick);
        googleButton.setOnClickListener(this::onGoogleClick);
        guestButton.setOnClickListener(this::onGuestClick);
        ImageView loginMask = findControl("loginMask");
        if (loginMask == null) return;
        // Giving the mask a listener makes it clickable, so taps on it are used here instead of
        // reaching the activity views underneath.
        loginMask.setOnClickListener((view) -> {
            Log.d(TAG, "mask click");

        });
    }


    public void show(AuthListener callback) {
        Log.d(TAG, "showView");
        this.callback = callback;
        Activity activity = FNContext.getInstance().getTopActivity();
        int layoutId = ResourceUtil.getResourceId(activity, "layout", "fragment_login");
        LayoutInflater layoutInflater = LayoutInflater.from(FNContext.getInstance().getTopActivity());
        // The view is inflated with no parent and attached later, so the view lookups below work
        // before it is added.
        rootView = layoutInflater.inflate(layoutId, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

        Rect rect = new Rect();
        rootView.getDrawingRect(rect);
        // The drawing rect is given zero height before the manual layout call, and it is then only
        // logged.
        rect.bottom = 0;
        rect.top = 0;
        rootView.layout(rect.left, rect.top, rect.right, rect.bottom);
        Log.d(TAG, "showView 2:" + rect.flattenToString());
        // 在主线程中添加到 Activity
        runOnMainThread(() -> addToActivity(layoutParams));
        // 初始化View
        bindViews();
        // Runs after bindViews because it needs loginContainer and the button fields.
        applyLoginMethods();
        bindClickListeners();
        applyTranslationOffset();
        adaptBackground();
    }

    @Override
    public void onFailure(String code, String message) {
        Log.d(TAG, "onFailed");
        enableClick();
        if (callback != null)
            callback.onFailure(code, message);
    }

    @Override
    public void onUserInfo(UserInfo info) {
        Log.d(TAG, "onSuccess");
        // Forwards first and then removes the overlay.
        if (callback != null)
            callback.onUserInfo(info);
        hide();
    }

    @Override
    public void onCancel() {
        Log.d(TAG, "onCancel");
        enableClick();
        if (callback != null)
            callback.onCancel();
    }

    public void hide() {
        // Does nothing before show() has inflated the view.
        if (rootView == null) {
            return;
        }
        runOnMainThread(() -> this.removeView());
    }

    public void enableClick() {
        Log.d(TAG, "enableClickboolean");
        this.clickEnabled = true;
    }

    protected <T> T findControl(String name) {
        int id = ResourceUtil.getResourceId(FNContext.getInstance().getTopActivity(), "id", name);
        if (id == 0) return null;
        // Searches inside the inflated overlay, so it needs show() to have run; ids are still
        // resolved against the top activity's resources.
        return (T) rootView.findViewById(id);
    }


}
