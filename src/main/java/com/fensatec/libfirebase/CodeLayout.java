/*
 * Holds the single layout resource id that CodeActivity inflates.
 */
package com.fensatec.libfirebase;

public final class CodeLayout {
    public static final int codeLayout = 2131558428;
}
