/*
 * Crash reporting: tags reports with a user id and key-value data, and sends exceptions the caller
 * caught.
 */
package com.evdarex.centralhub.services;

public interface ICrashReport {
    void setUserId(String userId);

    void putUserData(String key, String value);

    void postCatchedException(Throwable throwable);
}
