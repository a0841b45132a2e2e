/*
 * Writes ad lifecycle and a few UI events to the Android log under one shared tag. Each helper
 * picks a fixed event key and places its arguments in numbered slots of logEvent. AdAnalytics
 * passes its calls on to the top-level helpers. Load events put the current time in value10, and
 * adStartLoad also puts the top activity's class name in value1. No state is kept between calls,
 * and no call order is enforced.
 */
package app.utils

import android.util.Log
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.TimeUtils
import common.Tags

/**
 * These private keys become the first log line of each event.
 */
private const val AD_CAN_SHOW = "ad_can_show"
private const val AD_SHOW_LIMIT = "ad_show_limit"

private const val AD_START_LOAD = "ad_start_load"
private const val AD_LOADED  = "ad_loaded"
private const val AD_LOAD_FAILED  = "ad_load_failed"

private const val AD_PRE_SHOW = "ad_pre_show"
private const val AD_SHOW = "ad_show"
private const val AD_SHOW_FAILED = "ad_show_failed"

private const val AD_CLOSE = "ad_close"
private const val AD_CLICK = "ad_click"

/**
 * Unlike the ad keys, these are public, so code outside this file can pass them to logEvent as the
 * key.
 */
const val SPLASH_BEGIN = "splash_begin"
const val SPLASH_TIME_OVER = "splash_time_over"

private const val NATIVE_AD_START_LOAD = "native_ad_start_load"
private const val NATIVE_AD_LOADED = "native_ad_loaded"
private const val NATIVE_AD_SHOW = "native_ad_show"

const val FINISH_PRAYER = "finish_prayer"
const val LISTEN_ITEM_CLICK = "listen_item_click"

private const val AUDIO_PRAYER_NEXT_CLICK = "audio_prayer_next_click"
private const val AUDIO_PRAYER_CLOSE_CLICK = "audio_prayer_close_click"

private val TAG = Tags.defaultTag()

object AdAnalytics {
    // The unit id always goes to value3, a show tag to value1, and a failure message or reason to
    // value2.
    fun logLoadRequest(unitId: String?) = adStartLoad(unitId)
    fun logLoaded(unitId: String?) = adLoaded(unitId)
    fun logLoadFailed(msg: String?, unitId: String?) = adLoadFailed(msg, unitId)
    fun logRequest(tag: String?) = adCanShow(tag)
    fun logShow(tag: String?, unitId: String?) = adPreShow(tag, unitId)
    fun logShown(tag: String?, unitId: String?) = adShow(tag, unitId)
    fun logShowFailed(tag: String?, reason: String?, unitId: String?) = adShowFailed(tag, reason, unitId)
    fun logDismissed(tag: String?, unitId: String?) = adClose(tag, unitId)
    fun logClicked(tag: String?, unitId: String?) = adClick(tag, unitId)
    // The package-qualified name calls the top-level logEvent, because a plain call here would
    // resolve to this member and call itself.
    fun logEvent(name: String, pageName: String?) = app.utils.logEvent(name, value1 = pageName)
}

fun adStartLoad(value3: String?) {
    // If there is no top activity, value1 is an empty string rather than null.
    logEvent(AD_START_LOAD, value1 = ActivityUtils.getTopActivity()?.javaClass?.simpleName ?: "", value3 = value3, value10 = TimeUtils.getNowString())
}

fun adLoaded(value3: String?) {
    logEvent(AD_LOADED, value3 = value3, value10 = TimeUtils.getNowString())
}

fun adLoadFailed(value2: String?, value3: String?) {
    logEvent(AD_LOAD_FAILED, value2 = value2, value3 = value3, value10 = TimeUtils.getNowString())
}

fun adCanShow(value1: String?) {
    logEvent(AD_CAN_SHOW, value1 = value1)
}

fun adShowLimit(value1: String?, value2: String?, value3: String?) {
    logEvent(AD_SHOW_LIMIT, value1 = value1, value2 = value2, value3 = value3)
}

fun adPreShow(value1: String?, value3: String?) {
    logEvent(AD_PRE_SHOW, value1 = value1, value3 = value3)
}

fun adShow(value1: String?, value3: String?) {
    logEvent(AD_SHOW, value1 = value1, value3 = value3)
}

fun adShowFailed(value1: String?, value2: String?, value3: String?) {
    logEvent(AD_SHOW_FAILED, value1 = value1, value2 = value2, value3 = value3)
}

fun adClose(value1: String?, value3: String?) {
    logEvent(AD_CLOSE, value1 = value1, value3 = value3)
}

fun adClick(value1: String?, value3: String?) {
    logEvent(AD_CLICK, value1 = value1, value3 = value3)
}

/**
 * String templates turn the values into text, so adIndex 3 with hasDownloaded true logs "3" and
 * "true".
 */
fun audioPrayerNextClick(adIndex: Int, hasDownloaded: Boolean) {
    logEvent(AUDIO_PRAYER_NEXT_CLICK, value1 = "$adIndex", value2 = "$hasDownloaded")
}

fun audioPrayerCloseClick(hasDownloaded: Boolean) {
    logEvent(AUDIO_PRAYER_CLOSE_CLICK, value1 = "$hasDownloaded")
}

fun nativeAdStartLoad() {
    logEvent(NATIVE_AD_START_LOAD, value10 = TimeUtils.getNowString())
}

fun nativeAdLoaded() {
    logEvent(NATIVE_AD_LOADED, value10 = TimeUtils.getNowString())
}

fun nativeAdShow(tag: String) {
    logEvent(NATIVE_AD_SHOW, value1 = tag, value10 = TimeUtils.getNowString())
}

/**
 * Only key is required. Any slot left out defaults to null.
 */
fun logEvent(
    key: String,
    value1: String? = null,
    value2: String? = null,
    value3: String? = null,
    value4: String? = null,
    value5: String? = null,
    value6: String? = null,
    value7: String? = null,
    value8: String? = null,
    value9: String? = null,
    value10: String? = null
) {
    Log.i(TAG, key)
    // Null slots are concatenated as the text "null", so logEvent("x", value1 = "a") logs six
    // spaces, "a", then nine "null" entries, each followed by a space.
    Log.i(
        TAG, "      " + value1 + " "
                + value2 + " "
                + value3 + " "
                + value4 + " "
                + value5 + " "
                + value6 + " "
                + value7 + " "
                + value8 + " "
                + value9 + " "
                + value10 + " "
    )
}
