/*
 * Logger strategy that writes to logcat with each tag prefixed by a random digit.
 */
package brinenix.sutra.readsutra.util

import android.util.Log
import com.orhanobut.logger.LogStrategy

class RotatingLogPrinter : LogStrategy {
    private var lastDigit: Int = 0
    private fun nextRandomDigit(): String {
        var digit: Int = (Math.random() * 10).toInt()
        // On a repeat, the digit steps to the next one modulo 10, so 9 becomes 0.
        if (digit == lastDigit) {
            digit = (digit + 1) % 10
        }
        lastDigit = digit
        return digit.toString()
    }

    override fun log(priority: Int, tag: String?, message: String) {
        Log.println(priority, nextRandomDigit() + tag, message)
    }
}
