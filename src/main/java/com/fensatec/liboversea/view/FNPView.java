package com.fensatec.liboversea.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fensatec.FNContext;
import com.fensatec.util.ResourceUtil;
import com.fensatec.callback.Callback;
import com.fensatec.liboversea.HybridBridge;
import com.fensatec.liboversea.OrderManager;
import com.fensatec.pay.PayResult;

public class FNPView extends Activity {
    /**
     * Set in onCreate and never cleared here, so getInstance returns the last created activity, or
     * null before the first one.
     */
    private static FNPView instance;
    private String mUrl;
    private String packageName;
    private WebView mWebView;
    String TAG = "FNPView";
    Context mContext;
    Callback<PayResult> mCallback;
    ProgressBar progressBar;
    ImageView fn_close_btn, overseas_fn_payview_bg;

    /**
     * Finishes first and then reports the cancel, so the callback runs while the activity is
     * closing.
     */
    private void onCloseClicked(View view) {
        Log.d(TAG,"fn_close_btn");
        close();
        mCallback.onCancel();
    }

    private void onBackgroundClicked(View view) {
        Log.d(TAG,"overseas_fn_payview_bg");
    }

    private void findControls() {
        fn_close_btn = getControl("fn_close_btn");
        progressBar = getControl("progress_bar");
        mWebView = getControl("fn_web_view");
        overseas_fn_payview_bg = getControl("overseas_fn_payview_bg");
    }

    public static FNPView getInstance() {
        return instance;
    }

    private void handleCatch(Exception e) {
        if (packageName != null)
            toGooglePlay(packageName);
        else
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
    }

    private void handleIntent(String url) {
        Intent intent = null;
        // Reset on every call so a package from an earlier link cannot trigger the store fallback.
        packageName = null;
        try {
            // URL结构： intent://PATH_AND_QUERY#Intent;PARAM_LIST end
            // 其中上面url中的PATH_AND_QUERY就是传统URL的一部分，不包括scheme部分
            if (url.startsWith("intent://")) {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                // 记录包名，启动失败时跳转到应用商店
                packageName = intent.getPackage();
            } else {
                // 其他 scheme 及其他站点的网页交给系统打开
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }
            // The top activity starts the intent, not this activity; a link nothing can handle
            // throws and goes to handleCatch.
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            handleCatch(e);
        }
    }

    private void setControlEvent() {
        fn_close_btn.setOnClickListener(view -> this.onCloseClicked(view));
        overseas_fn_payview_bg.setOnClickListener(view -> this.onBackgroundClicked(view));
    }

    private void setWebView() {
        // 设置全局回调
        mWebView.addJavascriptInterface(new HybridBridge(mCallback), "HybridAPI");
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 返回键回退网页
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Back is consumed only while the WebView has history; otherwise returning
                    // false lets the activity handle it.
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
                        mWebView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });
        // 显示加载进度
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Log.d(TAG,"onProgressChanged:" + newProgress);
                // Progress 100 hides the bar; any lower value shows it with that value.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d(TAG,"onPageStarted:" + url);
                // The check runs when a page starts loading, so the activity closes before that
                // page is shown, and no callback is called.
                if (url.contains("/payermax/front/"))
                    close();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e(FNPView.this.mContext.getPackageName(), "" + url);
                // Only pages of the pay page's own origin load here, where the HybridAPI bridge is.
                if (!url.startsWith("http:") && !url.startsWith("https:") || !origin(url).equals(origin(mUrl))) {
                    handleIntent(url);
                    return true;
                }
                return false;
            }
        });
        mWebView.loadUrl(mUrl);
    }

    private static String origin(String url) {
        Uri uri = Uri.parse(url);
        // Scheme and authority are compared together, so http and https on the same host, or a
        // different port, count as another origin.
        return uri.getScheme() + "://" + uri.getAuthority();
    }

    private void toGooglePlay(String packagename) {
        try {
            // Tries the market: scheme first and falls back to the web listing when no app handles
            // it.
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packagename)));
        } catch (ActivityNotFoundException anfe) {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packagename)));
        }
    }

    public void close() {
        finish();
    }

    protected <T> T getControl(String name) {
        // The id is looked up in the top activity's resources; an id that does not exist gives
        // null, and the cast is unchecked.
        int id = ResourceUtil.getResourceId(FNContext.getInstance().getTopActivity(), "id", name);
        if (id == 0) return null;
        return (T) findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // mContext is the top activity, not this one; startActivity and toasts go through it.
        mContext = FNContext.getInstance().getTopActivity();
        int layoutId = ResourceUtil.getResourceId(mContext, "layout", "fragment_pay");
        setContentView(layoutId);
        Intent intent = getIntent();
        mUrl = intent.getStringExtra("url");
        // Taken before findControls and setWebView, since the close handler and the JavaScript
        // bridge both use it.
        mCallback = OrderManager.getInstance().getCallback();
        findControls();
        setControlEvent();
        setWebView();
    }
}
