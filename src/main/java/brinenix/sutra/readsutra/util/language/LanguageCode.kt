/*
 * Pairs the app's two languages, simplified and traditional Chinese, with Java's Locale constants.
 */
package brinenix.sutra.readsutra.util.language

import java.util.Locale

object LanguageCode {
    enum class Language(val locale: Locale) {
        SIMPLIFIED_CHINESE(Locale.SIMPLIFIED_CHINESE),
        TRADITIONAL_CHINESE(Locale.TRADITIONAL_CHINESE);

        fun toLocale(): Locale = locale
    }
}
