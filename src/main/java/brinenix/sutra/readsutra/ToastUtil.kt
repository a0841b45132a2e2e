package brinenix.sutra.readsutra

import android.annotation.SuppressLint
import android.content.Context
import android.widget.Toast

/**
 * The kept Toast is built from the application context, not from an Activity.
 */
@SuppressLint("StaticFieldLeak")
object ToastUtil {
    private var toast: Toast? = null

    // One short toast at a time: a new message replaces the one on screen
    fun show(context: Context, msg: String?) {
        toast?.cancel()
        toast = Toast.makeText(context.applicationContext, msg, Toast.LENGTH_SHORT).apply { show() }
    }
}
