/*
 * Robolectric tests of TextFormatter under each language that LanguageHelper can set. After each
 * switch the test reads the same phrase in both scripts, the API code and the simplified flag.
 * tearDown puts simplified Chinese back for later tests.
 */
package brinenix.sutra.readsutra.util

import brinenix.sutra.readsutra.util.language.LanguageCode
import brinenix.sutra.readsutra.util.language.LanguageHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "zh-rCN")
class TextFormatterTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        LanguageHelper.setLocale(app, LanguageCode.Language.SIMPLIFIED_CHINESE.locale)
    }

    /** Both scripts' text, the API's language code and the calendar's flag, under the language chosen. */
    private fun shown(locale: Locale): List<Any?> {
        LanguageHelper.setLocale(app, locale)
        // The two inputs are one phrase written in traditional and in simplified script, so the
        // two results show which way the text is converted.
        return listOf(TextFormatter.format("般若波羅蜜多心經 觀自在菩薩"), TextFormatter.format("般若波罗蜜多心经 观自在菩萨"),
            TextFormatter.getLanguageCode(),
            TextFormatter.isSimplifiedChinese())
    }

    @Test
    fun textsFollowTheChosenLanguage() {
        val simplified = listOf("般若波罗蜜多心经 观自在菩萨", "般若波罗蜜多心经 观自在菩萨", "2", true)
        val traditional = listOf("般若波羅蜜多心經 觀自在菩薩", "般若波羅蜜多心經 觀自在菩薩", "1", false)
        assertEquals(simplified, shown(LanguageCode.Language.SIMPLIFIED_CHINESE.locale))
        assertEquals(traditional, shown(LanguageCode.Language.TRADITIONAL_CHINESE.locale))
        // English gives the traditional results, not the simplified ones.
        assertEquals(traditional, shown(Locale.ENGLISH))
        assertNull(TextFormatter.format(null))
    }
}
