/*
 * Shows an inflated layout as a floating window through WindowManager and closes it with a close
 * button, the back key or a touch outside the body. All instances share one static WindowManager
 * and an insertion-ordered map of open views keyed by layout name, so showing a new window hides
 * every earlier one and removeViews takes all of them off screen. show must run before the close,
 * lookup and removal helpers, because it inflates contentView and sets the shared state they read.
 * Adding and removing views are pushed onto the main thread through runOnUiThread.
 */
package com.fensatec;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.fensatec.util.ResourceUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;

public class FloatWindow {
    protected Context context;
    protected View contentView;
    protected String layoutName;
    /**
     * Static, so it is assigned by whichever instance last ran show and is used by every instance
     * for adding and removing views.
     */
    protected static WindowManager windowManager;
    /**
     * Created lazily on the first show; showing the same layout name again replaces the earlier
     * entry while keeping its original position in the order.
     */
    protected static LinkedHashMap<String, View> openViews;
    protected boolean hideOnClose = true;
    protected boolean showCloseButton = true;
    protected float verticalMargin = 0.0F;
    protected boolean closeOnTouchOutside = false;
    private CloseListener closeListener;

    public FloatWindow(Context context, String layoutName, String verticalMargin) {
        this(context, layoutName, true, true, false, "", verticalMargin);
    }

    protected FloatWindow(Context context, String layoutName, boolean hideOnClose, boolean showCloseButton, boolean closeOnTouchOutside, String defaultStyle, String verticalMargin) {
        this.layoutName = layoutName;
        this.context = context;
        this.hideOnClose = hideOnClose;
        this.showCloseButton = showCloseButton;
        this.closeOnTouchOutside = closeOnTouchOutside;
        defaultStyle.equals("");
        // A null margin keeps the 0.0 default; "0.1" becomes 0.1F, and a non-numeric string makes
        // parseFloat throw NumberFormatException out of the constructor.
        if (verticalMargin != null) {
            this.verticalMargin = Float.parseFloat(verticalMargin);
        }
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * hideOnClose chooses dismiss; otherwise removeViews takes down every open floating view, not
     * only this one, before the listener is notified.
     */
    private void handleClose(View view) {
        if (this.hideOnClose) {
            dismiss();
        } else {
            removeViews();
        }

        if (this.closeListener != null) {
            this.closeListener.onClose();
        }
    }

    private void addToWindow(WindowManager.LayoutParams params) {
        windowManager.addView(this.contentView, params);
    }

    /**
     * On the main thread the task runs synchronously; from any other thread it is posted to the
     * main looper and runs later, so the caller cannot rely on it having finished.
     */
    public static void runOnUiThread(UiTask task) {
        if (isMainThread()) {
            task.run();
        } else {
            (new Handler(Looper.getMainLooper())).post(() -> {
                task.run();
            });
        }

    }

    protected void bindCloseButton() {
        int btnId = ResourceUtils.getResourceId(this.context, "id", "btnClose");
        // A zero id means the resources define no btnClose, so nothing is hidden or bound.
        if (btnId == 0) {
            return;
        }
        if (!this.showCloseButton) {
            if (this.contentView.findViewById(btnId) != null) {
                this.contentView.findViewById(btnId).setVisibility(View.GONE);
            }
        } else {
            // Assumes the inflated layout contains btnClose whenever the button is shown.
            this.contentView.findViewById(btnId).setOnClickListener(view -> {
                handleClose(view);
            });
        }
    }

    protected void dismiss() {
        // The base class has no dismiss behaviour of its own.
        throw null;
    }

    protected void removeViews() {
        // A null manager means show has never run, so there is nothing to remove.
        if (windowManager == null) {
            return;
        }
        runOnUiThread(() -> {
            // The map is cleared only after every removal succeeds; an exception is printed and
            // leaves all entries in the map.
            try {
                for (View view : openViews.values()) {
                    windowManager.removeView(view);
                }

                openViews.clear();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
    }

    protected <T> T findViewByName(String layoutName) {
        int viewId = ResourceUtils.getResourceId(this.context, "id", layoutName);
        // Returns null for an unknown name; the unchecked cast leaves a type mismatch to surface
        // as ClassCastException where the caller assigns the result.
        return (T) (viewId == 0 ? null : this.contentView.findViewById(viewId));
    }

    protected void show() {
        try {
            this.contentView = LayoutInflater.from(this.context).inflate(ResourceUtils.getResourceId(this.context, "layout", this.layoutName), null);
            if (openViews == null) {
                openViews = new LinkedHashMap();
            }

            // Earlier views are hidden rather than removed, so only the newest window stays
            // visible while the others remain attached.
            Iterator iterator = openViews.values().iterator();

            while (iterator.hasNext()) {
                View view = (View) iterator.next();
                view.setVisibility(View.GONE);
            }

            this.contentView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    Rect outRect = new Rect();
                    Rect middleRect = new Rect();
                    // Assumes the root is a ViewGroup whose first child is the body. Example: with
                    // the child's hit rect at 100,400 to 980,1500, a touch at (50,300) inside the
                    // root's visible rect dismisses when closeOnTouchOutside is set.
                    v.getLocalVisibleRect(outRect);
                    ((ViewGroup) v).getChildAt(0).getHitRect(middleRect);
                    if (!middleRect.contains(x, y) && outRect.contains(x, y) && FloatWindow.this.closeOnTouchOutside) {
                        dismiss();
                    }

                    // Consumes every touch on the root, whether or not it closed the window.
                    return true;
                }
            });
            openViews.put(this.layoutName, this.contentView);
            bindCloseButton();
            // Assigned before the UI task is queued because addToWindow reads this static field.
            windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            // Lets touches outside the window's bounds pass to the windows behind it.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            params.format = PixelFormat.TRANSLUCENT;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Interpreted as a fraction of the container height.
            params.verticalMargin = this.verticalMargin;
            params.alpha = 1.0F;
            params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
            // Focus is taken so the key listener below receives the back key.
            this.contentView.setFocusableInTouchMode(true);
            this.contentView.requestFocus();
            this.contentView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // The fragment_login layout hands keys to the root's onKeyDown instead of
                    // closing; every other layout dismisses on back and consumes it, leaving other
                    // keys unhandled.
                    if (layoutName.equals("fragment_login")) {
                        return contentView.onKeyDown(keyCode, event);
                    } else {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dismiss();
                            Log.d("-----","点击了主页返回"+keyCode);
                            return true;
                        }
                    }
                    return false;
                }
            });
            runOnUiThread(() -> {
                addToWindow(params);
            });
        } catch (Exception e) {
            // Exceptions raised while building the window are printed, not rethrown, and the
            // window is then not added.
            e.printStackTrace();
        }

    }

    public interface CloseListener {
        void onClose();
    }

    public interface UiTask {
        void run();
    }
}
