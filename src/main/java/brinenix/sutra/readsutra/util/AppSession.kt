package brinenix.sutra.readsutra.util

import android.text.TextUtils

object AppSession {
    private const val DEBUG_MODE = false
    private var useFakeUid: Boolean = false
    fun getIconurl(): String? {
        val iconurl: String? by Preference("iconurl", "")
        return iconurl
    }

    fun getNickname(): String? {
        var nickname: String? by Preference("nickname", "")
        if (useFakeUid && TextUtils.isEmpty(nickname))
            nickname = "nickname"
        return nickname
    }

    val uid: String? get() {
        var unionId: String? by Preference("uid", "")
        if (useFakeUid && TextUtils.isEmpty(unionId))
            unionId = "20aa000017f54e399d0fd3cd342e83f1"
        return unionId
    }

    fun isLoggedIn() = !TextUtils.isEmpty(uid)

    fun userId() = uid

    fun setIconUrl(url: String?) {
        var userIconUrl: String? by Preference("iconurl", "")
        userIconUrl = url
    }

    fun setNickname(nickname: String?) {
        var userNickname: String? by Preference("nickname", "")
        userNickname = nickname
    }

    fun setUuid(uid: String?) {
        var unionId: String? by Preference("uid", "")
        unionId = uid
    }

}
