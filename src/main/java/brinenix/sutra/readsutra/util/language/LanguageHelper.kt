package brinenix.sutra.readsutra.util.language

import android.content.Context
import android.content.res.Configuration
import brinenix.sutra.readsutra.util.PreferenceDelegate
import java.util.Locale

object LanguageHelper {
    private var savedLanguage: String by PreferenceDelegate("app_language", "")

    // The saved choice, else simplified Chinese on a simplified-Chinese system and traditional Chinese otherwise
    fun currentLocale(): Locale {
        if (savedLanguage.isNotEmpty()) return Locale.forLanguageTag(savedLanguage)
        val system = Locale.getDefault()
        val simplified = system.language == "zh" && (system.script == "Hans" || system.country == "CN" || system.country == "SG")
        return if (simplified) LanguageCode.Language.SIMPLIFIED_CHINESE.locale else LanguageCode.Language.TRADITIONAL_CHINESE.locale
    }

    fun setLocale(context: Context, locale: Locale) {
        savedLanguage = locale.toLanguageTag()
        // Only the application's own resources: a screen's are shared with every screen wrapped in the same locale.
        val resources = context.applicationContext.resources
        val config = Configuration(resources.configuration)
        config.setLocale(locale)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(config, resources.displayMetrics)
    }
}

fun wrapContext(context: Context?): Context? {
    context ?: return null
    val config = Configuration(context.resources.configuration)
    config.setLocale(LanguageHelper.currentLocale())
    return context.createConfigurationContext(config)
}
