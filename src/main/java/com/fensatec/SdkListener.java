/*
 * Extension of BaseSdkListener that adds no callbacks of its own.
 */
package com.fensatec;

public interface SdkListener extends BaseSdkListener {

}
