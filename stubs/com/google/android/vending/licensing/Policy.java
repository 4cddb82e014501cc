/*
 * Stand-in for the Play licensing library's policy type, which is not served here.
 */
package com.google.android.vending.licensing;

public interface Policy {
    /** The licensing server's answer for a copy without a licence. */
    int NOT_LICENSED = 0x0231;
}
