// Stand-in for Google Mobile Ads (AdMob): the media (image/video) of a native ad; the empty stand-in ads carry none.
package com.google.android.gms.ads;

/**
 * Declares no methods, unlike AdMob's MediaContent, which reports aspect ratio and whether there
 * is video.
 */
public interface MediaContent {
}
