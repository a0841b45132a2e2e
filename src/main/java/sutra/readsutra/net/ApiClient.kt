/*
 * Builds ApiService through RetrofitHelper on getSutraUrl(), passing a version, sysType and
 * current language-code map, any interceptors spread as varargs, and a timeout defaulting to 10.
 */
package sutra.readsutra.net

import brinenix.sutra.readsutra.util.TextFormatter

import okhttp3.Interceptor

object ApiClient {

    fun createService(interceptor: Array<Interceptor> = emptyArray(), timeOut:Long=10):ApiService{
        val apiHeadInfo = mapOf(
            "version" to "3.1.7",
            "sysType" to "1",
            "languageType" to TextFormatter.getLanguageCode(),
        )
        return RetrofitHelper.createService(ApiUrls.getSutraUrl(),apiHeadInfo,
            ApiService::class.java,timeOut,*interceptor)
    }

}
