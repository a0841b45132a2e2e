// Stand-in for Google Mobile Ads (AdMob): the error of a failed ad load.
package com.google.android.gms.ads;

/**
 * Takes only a code and a message; the AdMob constructor also takes a domain, a cause and response
 * info.
 */
public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
