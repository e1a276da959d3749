/*
 * Keeps at most one layout listener per Activity, stored in the static map f under the Activity's
 * hashCode, and scans the Activity's root view when started and again after every global layout
 * pass, passing views with qualifying text to j.f.c. The companion a.a creates or reuses the
 * observer and starts it through g, while a.b removes it from the map and stops it through h. The
 * AtomicBoolean d makes the listener get added and removed at most once per start and stop. The
 * scan always runs on the main looper, posted through c when started from another thread.
 */
package com.facebook.v0.t0;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import com.facebook.v0.l0.n.d_2;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class i_2 implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Static entry point for callers, since the constructor is private and observers are built
     * only inside a.a.
     */
    public static final a e = new a();
    /**
     * Keyed by Activity.hashCode(); entries are added only in a.a and removed only in a.b.
     */
    private static final Map<Integer, i_2> f = new HashMap<>();
    /**
     * Held weakly, so the map does not keep an Activity alive; the scan in f checks get() for null
     * before using it.
     */
    private final WeakReference<Activity> b;
    private final Handler c;
    /**
     * True while this observer counts as started; getAndSet in g and h turns a repeated start or
     * stop into a no-op.
     */
    private final AtomicBoolean d;

    private i_2(Activity activity) {
        this.b = new WeakReference<>(activity);
        this.c = new Handler(Looper.getMainLooper());
        this.d = new AtomicBoolean(false);
    }

    /**
     * Raw map accessor used by the companion a; it returns null instead of the map when the call
     * to z0.n.a.d is true.
     */
    public static final Map a() {
        if (com.facebook.internal.z0.n.a.d(i_2.class)) {
            return null;
        }
        try {
            return f;
        } catch (Throwable th) {
            com.facebook.internal.z0.n.a.b(th, i_2.class);
            return null;
        }
    }

    public static final void b(i_2 observer) {
        if (com.facebook.internal.z0.n.a.d(i_2.class)) {
            return;
        }
        try {
            observer.g();
        } catch (Throwable th) {
            com.facebook.internal.z0.n.a.b(th, i_2.class);
        }
    }


    public static final void c(i_2 observer) {
        if (com.facebook.internal.z0.n.a.d(i_2.class)) {
            return;
        }
        try {
            observer.h();
        } catch (Throwable th) {
            com.facebook.internal.z0.n.a.b(th, i_2.class);
        }
    }

    private final void e() {
        if (com.facebook.internal.z0.n.a.d(this)) {
            return;
        }
        try {
            Runnable runnable = () -> f(this);
            // Views are touched only on the UI thread: the scan runs inline when already on the
            // main thread, and is otherwise queued on the main-looper Handler c.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                runnable.run();
            } else {
                this.c.post(runnable);
            }
        } catch (Throwable th) {
            com.facebook.internal.z0.n.a.b(th, this);
        }
    }

    private static final void f(i_2 observer) {
        if (com.facebook.internal.z0.n.a.d(i_2.class)) {
            return;
        }
        try {
            // The inner catch swallows any Exception from the scan, so one failing view ends only
            // this pass; other Throwables reach z0.n.a.b.
            try {
                View rootView = com.facebook.v0.p0.g_2.e(observer.b.get());
                Activity activity = observer.b.get();
                // Either the root view or the Activity may be gone once the weak reference clears;
                // the loop runs only when both are non-null.
                if (!(rootView == null || activity == null)) {
                    for (View view : g_2.a(rootView)) {
                        if (!d_2.g(view)) {
                            String text = g_2.d(view);
                            // Only text of 1 to 300 characters qualifies; for example, an empty
                            // string or a 301-character label is passed over.
                            if (text.length() > 0 && text.length() <= 300) {
                                j.f.c(view, rootView, activity.getLocalClassName());
                            }
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        } catch (Throwable th) {
            com.facebook.internal.z0.n.a.b(th, i_2.class);
        }
    }

    private final void g() {
        if (!com.facebook.internal.z0.n.a.d(this)) {
            try {
                // getAndSet(true) returns the old value, so only the first call since the last
                // stop registers the listener.
                if (!this.d.getAndSet(true)) {
                    View rootView = com.facebook.v0.p0.g_2.e(this.b.get());
                    if (rootView != null) {
                        ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
                        // Registration and the first scan happen only while the tree observer is
                        // alive.
                        if (viewTreeObserver.isAlive()) {
                            viewTreeObserver.addOnGlobalLayoutListener(this);
                            // Scans once right away instead of waiting for the next layout pass.
                            e();
                        }
                    }
                }
            } catch (Throwable th) {
                com.facebook.internal.z0.n.a.b(th, this);
            }
        }
    }


    private final void h() {
        if (!com.facebook.internal.z0.n.a.d(this)) {
            try {
                // Only a started observer unregisters; the flag is cleared first, so a second stop
                // does nothing.
                if (this.d.getAndSet(false)) {
                    View rootView = com.facebook.v0.p0.g_2.e(this.b.get());
                    if (rootView != null) {
                        ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
                        if (viewTreeObserver.isAlive()) {
                            viewTreeObserver.removeOnGlobalLayoutListener(this);
                        }
                    }
                }
            } catch (Throwable th) {
                com.facebook.internal.z0.n.a.b(th, this);
            }
        }
    }

    @Override
    public void onGlobalLayout() {
        if (!com.facebook.internal.z0.n.a.d(this)) {
            try {
                e();
            } catch (Throwable th) {
                com.facebook.internal.z0.n.a.b(th, this);
            }
        }
    }

    public static final class a {
        private a() {
        }

        public final void a(Activity activity) {
            // Looking up by hashCode lets a repeated start for the same Activity reuse its
            // observer instead of adding another listener.
            Integer key = activity.hashCode();
            Map observers = i_2.a();
            i_2 observer = (i_2) observers.get(key);
            if (observer == null) {
                observer = new i_2(activity);
                observers.put(key, observer);
            }
            i_2.b(observer);
        }

        public final void b(Activity activity) {
            Integer key = activity.hashCode();
            // The entry is removed before stopping, so a later a(activity) builds a fresh
            // observer.
            i_2 observer = (i_2) i_2.a().remove(key);
            if (observer != null) {
                i_2.c(observer);
            }
        }
    }
}
