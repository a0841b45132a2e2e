package sutra.readsutra.net

import brinenix.sutra.readsutra.util.TextFormatter

import okhttp3.Interceptor

object ApiClient {

    fun getApiService(interceptor: Array<Interceptor>, timeOut:Long=0):ApiService{
        val apiHeadInfo = mapOf(
            "version" to "3.1.7",
            "sysType" to "1",
            "languageType" to TextFormatter.getLanguageType(),
        )
        return RetrofitHelper.createService(ApiUrls.sutraUrl,apiHeadInfo,
            ApiService::class.java,timeOut,*interceptor)
    }
}
