/*
 * Stand-in for the Play licensing library's obfuscator type, which is not served here.
 */
package com.google.android.vending.licensing;

public interface Obfuscator {
}
