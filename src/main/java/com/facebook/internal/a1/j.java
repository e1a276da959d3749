/*
 * Registers three feature callbacks with com.facebook.internal.f0, but only once f0.g() returns
 * true. Each callback receives a boolean and does nothing when it is false. The crash callback
 * also checks two further features before running their extra setup.
 */
package com.facebook.internal.a1;

import androidx.annotation.RestrictTo;

import com.facebook.f0;
import com.facebook.internal.a1.m.c_2;
import com.facebook.internal.a1.n.a;
import com.facebook.internal.a1.o.e_2;

/* Registers the feature-gated crash, error and ANR report handlers. */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class j {

    public static final j a_4 = new j();

    private j() {
    }

    public static final void d() {
        // If f0.g() returns false, d returns without registering any callback.
        boolean ready = f0.g();
        if (!ready) {
            return;
        }
        com.facebook.internal.f0.a(com.facebook.internal.f0.b_2.CrashReport, j::e);
        com.facebook.internal.f0.a(com.facebook.internal.f0.b_2.ErrorReport, j::f);
        com.facebook.internal.f0.a(com.facebook.internal.f0.b_2.AnrReport, j::g);
    }

    private static final void e(boolean enabled) {
        if (enabled) {
            c_2.c.a();
            // Both of these checks sit inside the enabled branch, so neither the CrashShield nor
            // the ThreadCheck setup runs when CrashReport is off.
            if (com.facebook.internal.f0.g(com.facebook.internal.f0.b_2.CrashShield)) {
                h.a();
                a.a();
            }
            if (com.facebook.internal.f0.g(com.facebook.internal.f0.b_2.ThreadCheck)) {
                com.facebook.internal.a1.p.a.a();
            }
        }
    }

    private static final void f(boolean enabled) {
        if (enabled) {
            e_2.a();
        }
    }

    private static final void g(boolean enabled) {
        if (enabled) {
            com.facebook.internal.a1.l.e_2.a();
        }
    }
}
