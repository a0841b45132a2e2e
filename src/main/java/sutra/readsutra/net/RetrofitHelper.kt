/*
 * Builds Retrofit services on one shared OkHttp builder. createService calls buildRetrofit, which
 * clears that builder's interceptors and adds the caller's interceptors, then a HeaderInterceptor
 * for the map. When isLoggingEnabled is true, it also adds a body-level logger that routes its
 * lines through logFilter. It then sets the requested timeout, builds a client, and attaches a
 * Gson converter and a main-thread callback executor. Because the builder is shared, each build
 * changes the interceptors and timeouts the next build starts from.
 */
package sutra.readsutra.net

import com.blankj.utilcode.util.LogUtils
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.net.Proxy
import java.util.concurrent.TimeUnit

object RetrofitHelper {

    private const val TAG = "RetrofitHelper"
    /**
     * Created once in init with 10-second timeouts and no proxy, then reused and changed by every
     * buildRetrofit call.
     */
    private val clientBuilder: OkHttpClient.Builder
    /**
     * Read only while building, so it must be set before createService to affect a service.
     */
    var isLoggingEnabled = false
    // 定义三个相同的超时时间常量
    private const val CONNECT_TIMEOUT = 10L  // 连接超时
    private const val READ_TIMEOUT = 10L     // 读取超时
    private const val WRITE_TIMEOUT = 10L    // 写入超时


    init {
        clientBuilder = OkHttpClient().newBuilder().apply {
            connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)  // 设置连接超时时间为 10 秒
            readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)       // 设置读取超时时间为 10 秒
            writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)     // 设置写入超时时间为 10 秒

            proxy(Proxy.NO_PROXY)
        }
    }

    private fun buildRetrofit(url: String, headMap: Map<String, String>? = null, timeOut: Long = 10, vararg interceptor: Interceptor): Retrofit {
        val httpClient = clientBuilder.apply {
            // Clearing first stops interceptors from earlier builds from piling up on the shared
            // builder.
            interceptors().clear()
            interceptor.forEach {
                addInterceptor(it)
            }
            // Added after the caller's interceptors, so those see the request before the map
            // entries are appended.
            addInterceptor(HeaderInterceptor(headMap))
            if (isLoggingEnabled) {
                val loggingInterceptor = HttpLoggingInterceptor { logFilter(it) }.apply {
                    level = HttpLoggingInterceptor.Level.BODY
                }
                addInterceptor(loggingInterceptor)
            }
        }

        return Retrofit.Builder().apply {
            baseUrl(url)
            // The timeOut argument, 10 seconds by default, replaces the init values for connect,
            // read and write. For example, timeOut = 30 gives 30 s for all three, and the builder
            // keeps that until the next build.
            httpClient.connectTimeout(timeOut, TimeUnit.SECONDS)
            // 设置读取超时
            httpClient.readTimeout(timeOut, TimeUnit.SECONDS)
            // 设置写入超时
            httpClient.writeTimeout(timeOut, TimeUnit.SECONDS)

            client(httpClient.build())
            addConverterFactory(GsonConverterFactory.create())
            // 回调在主线程：Retrofit 只在 Dalvik 上自动如此，在 JVM 宿主上需指明
            callbackExecutor { android.os.Handler(android.os.Looper.getMainLooper()).post(it) }
        }.build()
    }

    // 过滤响应头及空行，以 "{" 开头的内容按 JSON 输出
    private fun logFilter(line: String) {
        // Lines starting with a listed prefix, and empty lines, are dropped, except lines starting
        // with "{", which go to LogUtils.json. Every other line, such as the request line, goes to
        // LogUtils.d.
        if (line.startsWith("Content")
            || line.startsWith("Empty")
            || line.startsWith("Transfer")
            || line.startsWith("Date")
            || line.startsWith("Server")
            || line.startsWith("{")
            || line.startsWith("Set-Cookie")
            || line.startsWith("Vary")
            || line.startsWith("Keep-Alive")
            || line.startsWith("KConnection")
            || line.isEmpty()
        ) {
            if (line.startsWith("{")) {
                LogUtils.json(line)
            }
        } else {
            LogUtils.d(line)
        }
    }

    fun <T> createService(url: String, headMap: Map<String, String>?, service: Class<T>, timeOut: Long = 10, vararg interceptor: Interceptor): T = buildRetrofit(url, headMap, timeOut, *interceptor).create(service)

    // 将 headMap 中的键值作为查询参数追加到请求 URL
    class HeaderInterceptor(private val headers: Map<String, String>?) : Interceptor {
        // Rebuilds the request URL so each map entry is appended as a query parameter, beside any
        // existing parameter of the same name. A null map leaves the URL unchanged.
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val builder = request.url.newBuilder()
            headers?.forEach {
                builder.addQueryParameter(it.key, it.value)
            }
            val url = builder.build()
            return chain.proceed(request.newBuilder().url(url).build())
        }
    }


}
