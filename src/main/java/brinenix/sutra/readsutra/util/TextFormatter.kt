/*
 * Converts Chinese text between simplified and traditional forms with opencc4j, based on the
 * locale LanguageHelper reports. Each method compares that locale with the simplified and
 * traditional language codes. Only the simplified locale produces simplified output; every other
 * locale, including non-Chinese ones, is handled as traditional.
 */
package brinenix.sutra.readsutra.util

import brinenix.sutra.readsutra.util.language.LanguageCode
import brinenix.sutra.readsutra.util.language.LanguageHelper
import com.github.houbb.opencc4j.util.ZhConverterUtil

object TextFormatter {

    /**
     * True only for the simplified locale; an English locale, for example, returns false.
     */
    fun isSimplifiedChinese(): Boolean {
        val currentLocale = LanguageHelper.currentLocale()
        return when (currentLocale) {
            LanguageCode.Language.SIMPLIFIED_CHINESE.toLocale() -> true
            LanguageCode.Language.TRADITIONAL_CHINESE.toLocale() -> false
            else -> false
        }
    }

    fun format(text: String?): String? {
        text ?: return null
        val currentLocale = LanguageHelper.currentLocale()
        return when (currentLocale) {
            LanguageCode.Language.SIMPLIFIED_CHINESE.toLocale() -> {
                ZhConverterUtil.toSimple(text)
            }
            LanguageCode.Language.TRADITIONAL_CHINESE.toLocale() -> {
                ZhConverterUtil.toTraditional(text)
            }
            else -> {
                ZhConverterUtil.toTraditional(text)
            }
        }
    }

    /**
     * Uses the converter's single-char overload, which yields a list of strings rather than one
     * string; a null char returns null.
     */
    fun convertCharacterVariants(char: Char?): List<String>? {
        char ?: return null
        val currentLocale = LanguageHelper.currentLocale()
        return when (currentLocale) {
            LanguageCode.Language.SIMPLIFIED_CHINESE.toLocale() -> {
                ZhConverterUtil.toSimple(char)
            }
            LanguageCode.Language.TRADITIONAL_CHINESE.toLocale() -> {
                ZhConverterUtil.toTraditional(char)
            }
            else -> {
                ZhConverterUtil.toTraditional(char)
            }
        }
    }
    /**
     * Maps the locale to a code string: simplified gives "2", while traditional and every other
     * locale give "1".
     */
    fun getLanguageCode(): String {
        val currentLocale = LanguageHelper.currentLocale()
        return when (currentLocale) {
            LanguageCode.Language.SIMPLIFIED_CHINESE.toLocale() -> "2"
            LanguageCode.Language.TRADITIONAL_CHINESE.toLocale() -> "1"
            else -> "1"
        }
    }
}
