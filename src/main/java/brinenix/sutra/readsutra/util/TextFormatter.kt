package brinenix.sutra.readsutra.util

import brinenix.sutra.readsutra.util.language.LanguageCode
import brinenix.sutra.readsutra.util.language.LanguageHelper
import l4.a_2

object TextFormatter {

    fun isSimplifiedChinese(): Boolean {
        val currentLocale = LanguageHelper.currentLocale()
        return when (currentLocale) {
            LanguageCode.Language.SIMPLIFIED_CHINESE.toLocale() -> true
            LanguageCode.Language.TRADITIONAL_CHINESE.toLocale() -> false
            else -> false
        }
    }

    fun convertText(text: String?): String? {
        text ?: return null
        val currentLocale = LanguageHelper.currentLocale()
        return when (currentLocale) {
            LanguageCode.Language.SIMPLIFIED_CHINESE.toLocale() -> {
                a_2.g(text)
            }
            LanguageCode.Language.TRADITIONAL_CHINESE.toLocale() -> {
                a_2.j(text)
            }
            else -> {
                a_2.j(text)
            }
        }
    }

    fun convertCharacterVariants(char: Char?): List<String>? {
        char ?: return null
        val currentLocale = LanguageHelper.currentLocale()
        return when (currentLocale) {
            LanguageCode.Language.SIMPLIFIED_CHINESE.toLocale() -> {
                a_2.i(char)
            }
            LanguageCode.Language.TRADITIONAL_CHINESE.toLocale() -> {
                a_2.l(char)
            }
            else -> {
                a_2.l(char)
            }
        }
    }
    fun getLanguageCode(): String {
        val currentLocale = LanguageHelper.currentLocale()
        return when (currentLocale) {
            LanguageCode.Language.SIMPLIFIED_CHINESE.toLocale() -> "2"
            LanguageCode.Language.TRADITIONAL_CHINESE.toLocale() -> "1"
            else -> "1"
        }
    }
}
