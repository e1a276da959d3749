/* Stand-in for the Adjust SDK's LogLevel: the log levels a config can take. */
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE
}
