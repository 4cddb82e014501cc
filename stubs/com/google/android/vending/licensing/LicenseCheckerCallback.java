/*
 * Stand-in for the Play licensing library's callback type, which is not served here.
 */
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int reason);
}
