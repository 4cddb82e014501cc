/*
 * Stand-in for the Play licensing library's obfuscator, which is not served here: the stand-in
 * checker stores nothing, so it obfuscates nothing.
 */
package com.google.android.vending.licensing;

public class AESObfuscator implements Obfuscator {
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
