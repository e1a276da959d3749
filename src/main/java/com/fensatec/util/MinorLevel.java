/*
 * Four constants in a fixed order, UNDER8 through ADULT, with ordinals 0 to 3.
 */
package com.fensatec.util;

public enum MinorLevel {
    UNDER8,
    OVER8,
    OVER16,
    ADULT
}
