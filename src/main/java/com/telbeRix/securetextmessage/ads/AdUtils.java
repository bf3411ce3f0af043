/*
 * Holds constant strings: a test device id and the banner and full-screen ad unit ids.
 */
package com.telbeRix.securetextmessage.ads;

public class AdUtils {
    public static final String AD_TEST_DEVICE = "123";
    public static final String CODE_BANNER = "YOUR_BANNER_AD_UNIT_ID";
    public static final String CODE_FULL = "YOUR_INTERSTITIAL_AD_UNIT_ID";
}
