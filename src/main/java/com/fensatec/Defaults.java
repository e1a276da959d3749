/*
 * Holds the screen orientation forced on the main activity; -1 means none is forced.
 */
package com.fensatec;

public class Defaults {
    public static int forcedOrientation = -1;
}
