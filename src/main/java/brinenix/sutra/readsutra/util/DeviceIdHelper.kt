package brinenix.sutra.readsutra.util

import android.content.Context
import java.util.UUID

// One id per install, made on first use and kept in the app's preferences
class DeviceIdHelper private constructor(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences("device_id", Context.MODE_PRIVATE)

    fun getDeviceUuid(): String = prefs.getString("device_uuid", null)
        ?: UUID.randomUUID().toString().replace("-", "").also { prefs.edit().putString("device_uuid", it).apply() }

    companion object {
        fun getInstance(context: Context) = DeviceIdHelper(context)
    }
}
