/*
 * Backs a property with one key in the sutra_prefs file, picking the typed getter and putter from
 * the runtime type of the default. Anything that is not Long, Int, Boolean or Float is read and
 * written as a String.
 */
package brinenix.sutra.readsutra.util

import android.content.Context
import brinenix.sutra.readsutra.XApplication
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

// A property kept in the app's SharedPreferences under [name]; [default] decides the stored type
class PreferenceDelegate<T>(private val name: String, private val default: T) : ReadWriteProperty<Any?, T> {
    /**
     * Fetched on each access, so reads see changes made elsewhere, and XApplication.appContext
     * must already be set.
     */
    private val prefs get() = XApplication.appContext.getSharedPreferences("sutra_prefs", Context.MODE_PRIVATE)

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = with(prefs) {
        when (default) {
            is Long -> getLong(name, default)
            is Int -> getInt(name, default)
            is Boolean -> getBoolean(name, default)
            is Float -> getFloat(name, default)
            else -> getString(name, default as String?)
        } as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = with(prefs.edit()) {
        when (default) {
            is Long -> putLong(name, value as Long)
            is Int -> putInt(name, value as Int)
            is Boolean -> putBoolean(name, value as Boolean)
            is Float -> putFloat(name, value as Float)
            else -> putString(name, value as String?)
        }.apply()
    }
}
