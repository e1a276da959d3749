/*
 * Holds a screen orientation that ActivityTracker reapplies when the main activity resumes; -1
 * turns this off.
 */
package com.fensatec;

public class OrientationConfig {
    public static int orientation = -1;
}
