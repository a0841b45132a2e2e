/*
 * Holds shared app storage settings: a folder name, a cache path, a tag and one reusable toast.
 */
package app.storage

import android.widget.Toast

import brinenix.sutra.readsutra.XApplication

import java.io.File

object CacheStorage {
    @JvmField
    var folderName: String = File.separator + "SDSutra"

    /**
     * Built once when the object first loads, from folderName's value at that moment. Later
     * changes to folderName do not update it, and appContext must already be set.
     */
    var cacheDir: String = XApplication.appContext.cacheDir.absolutePath+CacheStorage.folderName + File.separator + "cache"

    var cacheTag: String = "SDSUTRA"

    @JvmField
    var toast: Toast? = null
}
