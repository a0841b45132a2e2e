/*
 * Immutable app configuration record with nullable top-level fields and nested notice, app-info
 * and ad-info records; every field may be null.
 */
package brinenix.sutra.readsutra.bean

data class AppConfigInfo(
        val adChannel: String?,
        val appInfo: AppInfo?,
        val notShowBookIds: List<Int>?,
        val videoMenuIsShow: String?,
        val notice: Notice?,
        val adInfo: AdInfo?

) {

    data class Notice(
            val desc: String?,
            val `package`: String?,
            val title: String?,
            val isFocre: Int?,
            var lastVersion: String?
    )


    data class AppInfo(
        val downloadUrl: String?,
        val intro: String?,
        val version: String?
    )

    data class AdInfo(
            val channel: String?
    )
}
