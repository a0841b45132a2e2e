/*
 * Reads and writes user profile values through local properties delegated to PreferenceDelegate,
 * so the stored values outlive this object. Getters and setters share the keys "iconurl",
 * "nickname" and "uid", and each call builds a fresh delegate.
 */
package brinenix.sutra.readsutra.util

import android.text.TextUtils

object AppSession {
    private const val DEBUG_MODE = false
    private var useFakeUid: Boolean = false
    fun getIconurl(): String? {
        val iconurl: String? by PreferenceDelegate("iconurl", "")
        return iconurl
    }

    fun getNickname(): String? {
        var nickname: String? by PreferenceDelegate("nickname", "")
        if (useFakeUid && TextUtils.isEmpty(nickname))
            nickname = "nickname"
        return nickname
    }

    val uid: String? get() {
        var unionId: String? by PreferenceDelegate("uid", "")
        if (useFakeUid && TextUtils.isEmpty(unionId))
            unionId = "20aa000017f54e399d0fd3cd342e83f1"
        return unionId
    }

    /**
     * TextUtils.isEmpty treats null and empty alike, so this is true only when a non-empty uid is
     * stored.
     */
    fun isLoggedIn() = !TextUtils.isEmpty(uid)

    fun userId() = uid

    fun setIconUrl(url: String?) {
        var userIconUrl: String? by PreferenceDelegate("iconurl", "")
        userIconUrl = url
    }

    fun setNickname(nickname: String?) {
        var userNickname: String? by PreferenceDelegate("nickname", "")
        userNickname = nickname
    }

    fun setUuid(uid: String?) {
        var unionId: String? by PreferenceDelegate("uid", "")
        unionId = uid
    }

}
