/*
 * Holds -1 as the shared value meaning an int is unset.
 */
package com.fensatec;

public class Defaults {
    public static int unset = -1;
}
