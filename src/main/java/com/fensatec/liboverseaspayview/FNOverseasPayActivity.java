/*
 * Shows a payment picker for the order held by PayManager, with one icon for each channel that
 * PaymentCheckManager lists and PayRouter has registered. Tapping an icon passes that channel id
 * and the stored order to PayRouter, with this activity as the result callback. A success closes
 * the screen and forwards the result to PayManager. Close and back report a cancel, while a
 * channel's cancel or error leaves the screen open. Icon images come from Base64 text in raw
 * resources; they are decoded on a worker thread and set on the main thread.
 */
package com.fensatec.liboverseaspayview;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fensatec.FNContext;
import com.fensatec.callback.Callback;
import com.fensatec.pay.PayResult;
import com.fensatec.pay.PayRouter;
import com.fensatec.pay.PaymentCheckManager;
import com.fensatec.util.ResourceUtil;
import com.fensatec.util.SystemInfo;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class FNOverseasPayActivity extends Activity implements Callback<PayResult> {

    private static String Tag = FNOverseasPayActivity.class.getSimpleName();

    static FNOverseasPayActivity instance = null;

    LinearLayout container;

    ImageView p_icon_gp;
    ImageView p_icon_pm;
    ImageView p_icon_mc;
    ImageView p_icon_pp;
    ImageView overseas_payview_bg;
    ImageView pv_icon_title;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and every view id are resolved by name through ResourceUtil, so
        // setContentView must run before any getControl call.
        setContentView(ResourceUtil.getResourceId(FNContext.getInstance().getTopActivity(), "layout", "fn_overseas_payview"));
        instance = this;
        this.container = getControl("overseas_payview_container");
        this.p_icon_gp = getControl("p_icon_gp");
        this.p_icon_pp = getControl("p_icon_pp");
        this.p_icon_pm = getControl("p_icon_pm");
        this.p_icon_mc = getControl("p_icon_mc");
        this.overseas_payview_bg = getControl("overseas_payview_bg");
        this.pv_icon_title = getControl("pv_icon_title");

        // initShow relies on the icon fields assigned above. initIcons only queues background
        // work, so the images appear after onCreate has returned.
        initShow();
        initEvent();
        initIcons();
    }

    private void initEvent() {

        // 设置点击事件
        this.p_icon_gp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Channel id 11 belongs to p_icon_gp, matching its case in setVisibility. The
                // order comes from the latest PayManager.startPay call.
                PayRouter.getInstance().pay(11, PayManager.getInstance().getRequest(), FNOverseasPayActivity.this);
            }
        });

        // Swallow clicks on the background
        this.overseas_payview_bg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        this.p_icon_pm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PayRouter.getInstance().pay(23, PayManager.getInstance().getRequest(), FNOverseasPayActivity.this);
            }
        });

        this.p_icon_mc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PayRouter.getInstance().pay(14, PayManager.getInstance().getRequest(), FNOverseasPayActivity.this);
            }
        });

        this.p_icon_pp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PayRouter.getInstance().pay(20, PayManager.getInstance().getRequest(), FNOverseasPayActivity.this);
            }
        });

        ImageView p_icon_close = getControl("p_icon_close");

        p_icon_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close is requested first and a cancel is then reported, so PayManager's
                // listener hears of it even when no channel was tried.
                finish();
                PayManager.getInstance().onCancel();
            }
        });
    }

    /**
     * 初始化图标
     */
    private void initIcons() {

        initIc(p_icon_gp, "fn_ic_gg");
        initIc(p_icon_pp, "fn_ic_pp");
        initIc(p_icon_pm, "fn_ic_pmx");
        initIc(p_icon_mc, "fn_ic_mcd");

        String titleName = getTitleName();

        initIc(pv_icon_title, titleName);


    }

    private String getTitleName() {
        String locale = SystemInfo.getLocale();

        //  中文简体;
        //  中文繁体;
        //  韩文
        //  英文
        if (TextUtils.isEmpty(locale)) {
            return "fn_pv_tt_en";
        }

        // Checks run in order, and a null or empty locale has already returned the English name.
        // Any tag containing "zh-Hant", such as "zh-Hant-TW", wins before the exact match below,
        // and "ko-KR" gives "fn_pv_tt_hg".
        if (locale.contains("zh-Hant")) {
            return "fn_pv_tt_fz";
        }

        if (locale.contains("ko-")) {
            return "fn_pv_tt_hg";
        }

        // Only the exact tag "zh-Hans-CN" picks this name; "zh-Hans-SG" falls through to the
        // English default.
        if ("zh-Hans-CN".equals(locale)) {
            return "fn_pv_tt_jz";
        }

        return "fn_pv_tt_en";
    }

    private void initIc(final ImageView imageView, final String resName) {
        // Reading and decoding run on FNContext's worker handler to keep file work off the UI
        // thread. The bitmap is posted back to the main handler because views may only be changed
        // there.
        FNContext.getInstance().getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {

                int id = ResourceUtil.getResourceId(FNContext.getInstance().getTopActivity(), "raw", resName);

                Resources resources = getResources();
                InputStream is = resources.openRawResource(id);
                InputStreamReader inputStreamReader = null;
                try {
                    inputStreamReader = new InputStreamReader(is);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                BufferedInputStream bufReader = new BufferedInputStream(is);
                StringBuffer result = new StringBuffer();
                byte[] bytes = new byte[1024];

                try {
                    int length;

                    // Base64 text is ASCII, so cutting it into 1024-byte chunks and turning each
                    // chunk into a String keeps the text intact.
                    while ((length = bufReader.read(bytes)) != -1) {

                        result.append(new String(bytes, 0, length));
                    }
                    bufReader.close();
                    is.close();
                    inputStreamReader.close();
                    bufReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                byte[] decoded = Base64.decode(result.toString(), Base64.DEFAULT);
                // If the decoded bytes are not an image, decodeByteArray returns null and
                // setImageBitmap(null) leaves the view empty.
                final Bitmap bitmap = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);

                FNContext.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
        });

    }

    private void initShow() {
        // All four icons start hidden, so only channels that pass both checks below are shown. For
        // example, ids [11, 20, 99] with only 11 and 99 registered show p_icon_gp alone, because
        // 99 has no case.
        p_icon_gp.setVisibility(View.GONE);
        p_icon_pp.setVisibility(View.GONE);
        p_icon_pm.setVisibility(View.GONE);
        p_icon_mc.setVisibility(View.GONE);

        List<Integer> channelIds = PaymentCheckManager.getInstance().getChannelIds();
        for (int i = 0; i < channelIds.size(); i++) {
            int id = channelIds.get(i).intValue();
            if (PayRouter.getInstance().isChannelRegistered(id)) {
                setVisibility(id);
            }
        }
    }

    /**
     * Maps a channel id to its icon and makes that icon visible. Ids with no case, including 0,
     * change nothing, and this method never hides an icon.
     */
    private void setVisibility(int payType) {
        Log.d(Tag, "setVisibility:" + payType);
        switch (payType) {
            case 11:
                p_icon_gp.setVisibility(View.VISIBLE);
                break;
            case 23:
                p_icon_pm.setVisibility(View.VISIBLE);
                break;
            case 14:
                p_icon_mc.setVisibility(View.VISIBLE);
                break;
            case 20:
                p_icon_pp.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The generic return lets callers assign without a cast. The unchecked cast fails at the
     * caller's assignment if the view has a different type.
     */
    protected <T> T getControl(String id) {
        int resource = ResourceUtil.getResourceId(FNContext.getInstance().getTopActivity(), "id", id);
        if (resource == 0) return null;
        return (T) findViewById(resource);
    }

    @Override
    public void onBackPressed() {
        // By default, super.onBackPressed finishes the activity; the cancel is then passed on to
        // PayManager's listener.
        super.onBackPressed();
        PayManager.getInstance().onCancel();
    }

    @Override
    public void onSuccess(PayResult result) {
        // The close is requested before the result goes to PayManager, which hands it to the
        // callback given in startPay.
        finish();
        PayManager.getInstance().onSuccess(result);
    }

    @Override
    public void onCancel() {
        // A channel cancel keeps the picker open. setVisibility(0) matches no case, so the icons
        // stay as they are and PayManager is not told.
        setVisibility(0);
        Log.d(Tag, "onCancel");
    }

    @Override
    public void onError(int code, String msg) {
        // The error is only logged. As with onCancel, the picker stays open and PayManager's
        // listener is not called.
        setVisibility(0);
        Log.d(Tag, "onError:code" + code + ",msg:" + msg);
    }
}
