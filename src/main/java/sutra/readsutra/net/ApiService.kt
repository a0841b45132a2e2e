/*
 * Retrofit interface declaring the app's HTTP endpoints; relative paths resolve against the base
 * URL ApiClient supplies, while @Url parameters take a full address instead. Replies come back in
 * three shapes: plain beans, untyped Any, or Resource<T> envelopes that Resource.handleResponse
 * can unpack. Form posts use @FormUrlEncoded so each @Field becomes a urlencoded body pair, and
 * each method only returns a Call that the caller must execute or enqueue.
 */
package sutra.readsutra.net

import brinenix.sutra.readsutra.bean.AppConfigInfo
import brinenix.sutra.readsutra.bean.BaseNet
import brinenix.sutra.readsutra.bean.BaseNetT
import brinenix.sutra.readsutra.bean.CalendarExtrainfo
import brinenix.sutra.readsutra.bean.CalendarSunInfo
import brinenix.sutra.readsutra.bean.CalenderCountDownInfo
import brinenix.sutra.readsutra.bean.CategoryList
import brinenix.sutra.readsutra.bean.CultureColumnData
import brinenix.sutra.readsutra.bean.CultureDetailListInfo
import brinenix.sutra.readsutra.bean.FohaoInfo
import brinenix.sutra.readsutra.bean.LocationBaidu
import brinenix.sutra.readsutra.bean.NianFoThemeInfo
import brinenix.sutra.readsutra.bean.NianFoTopInfo
import brinenix.sutra.readsutra.bean.SaveThemeInfo
import brinenix.sutra.readsutra.bean.SignDateAndBg
import brinenix.sutra.readsutra.bean.ThemeJoinListInfo
import brinenix.sutra.readsutra.bean.UserSignInfo
import brinenix.sutra.readsutra.bean.VideoListInfo

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface ApiService {
    
    /**
     * Returns CategoryList directly rather than a Resource envelope, so no code check happens
     * here.
     */
    @GET("audio/category/list")
    fun getAudioList(): Call<CategoryList>

    @FormUrlEncoded
    @POST
    fun feedback(@Url url: String, @Field("content") content:String?):Call<BaseNet>

    /**
     * Shares SignDateAndBg with getSysDate, so both replies deserialize into the same bean.
     */
    @GET("sign/today/bg/get")
    fun getTodayBg():Call<SignDateAndBg>

    /**
     * 获取系统时间
     */
    @GET("sign/sysdate/get")
    fun getSysDate():Call<SignDateAndBg>

    /**
     * Typed as Any, so callers receive whatever structure the converter builds and must inspect it
     * themselves.
     */
    @GET("sutra/audio/download")
    fun getAudioUrl(@Query("audioId")audioId: String?):Call<Any>

    @GET("user/get")
    fun getUserInfo(@Query("unionId") unionId: String): Call<UserSignInfo>

    /**
     * Takes a full url; Kotlin fills output="json" at the call site before the proxy runs, so it
     * is sent unless overridden.
     */
    @GET
    fun getLocationCityForBaidu(@Url url:String,
                                @Query("location")location:String,
                                @Query("output")output:String = "json"): Call<LocationBaidu>


    @FormUrlEncoded
    @POST("sign/save")
    fun saveSignInfo(@Field("unionId")unionId: String?) :Call<Any>

    /**
     * times travels as a String field; any null argument is omitted from the form body.
     */
    @FormUrlEncoded
    @POST("nianfo/finishinfo/save")
    fun saveNianfo(@Field("huixiang")huixiang:String?,@Field("themeId")themeId:String?,@Field("times")times:String?,@Field("unionId")unionId:String?):Call<Resource<Any>>

    @FormUrlEncoded
    @POST("nianfo/user/theme/save")
    fun saveNianfoTheme(@Field("content")content: String?,
                        @Field("countType")countType: String?,
                        @Field("countValue")countValue: String?,
                        @Field("fohaoId")fohaoId: String?,
                        @Field("isPublic")isPublic:String?,
                        @Field("themeId")themeId: String?,
                        @Field("title")title: String?,
                        @Field("unionId")unionId: String?
                        ):Call<Resource<SaveThemeInfo>>

    @GET("nianfo/top/list")
    fun getNianFoTop():Call<Resource<List<NianFoTopInfo>>>

    @GET("nianfo/theme/list")
    fun getNianFoThemeList():Call<Resource<List<NianFoThemeInfo>>>

    /**
     * The default url is absolute and built from ApiUrls.baseUrl, so this and the next two calls
     * skip the sutra/ base path that ApiClient configures.
     */
    @GET
    fun getCalendarSunInfo(@Url url: String = "${ApiUrls.baseUrl}calendar/pub/sun/get",@Query("lon") lon: String,
                           @Query("lat") lat: String): Call<CalendarSunInfo>

    @GET
    fun getCalendarExtrainfo(@Url url: String = "${ApiUrls.baseUrl}calendar/pub/extrainfo/get",@Query("date") date: String): Call<CalendarExtrainfo>

    @GET
    fun getCultureCountDown(@Url url: String = "${ApiUrls.baseUrl}calendar/pub/countdown/get"): Call<CalenderCountDownInfo>

    /**
     * Paging is the caller's job: pageNum and pageSize go straight into the query with no checks.
     */
    @GET("culturelibaray/column/article/list")
    fun getCultureArticleList(@Query("columnId") columnId: Int,
                              @Query("pageNum") pageNum: Int,
                              @Query("pageSize") pageSize: Int): Call<BaseNetT<CultureDetailListInfo>>

    @GET("culturelibaray/column/list")
    fun getCultureColumnList(): Call<CultureColumnData>

    /**
     * Nullable Ints; a null drops that query parameter, leaving paging to the server's defaults.
     */
    @GET("minivideo/query")
    fun getVideoList(@Query("pageNum") pageNum: Int?,@Query("pageSize") pageSize: Int?): Call<VideoListInfo>



    /**
     * Each null profile field is left out of the form, so only the supplied values are posted.
     */
    @FormUrlEncoded
    @POST("appuser/save")
    fun saveUserInfo(@Field("openId") openId: String?,
                     @Field("unionId") unionId: String?,
                     @Field("nickname") nickname: String?,
                     @Field("gender") gender: String?,
                     @Field("avatarUrl") avatarUrl: String?,
                     @Field("country") country: String?,
                     @Field("province") province: String?,
                     @Field("city") city: String?): Call<Resource<Boolean>>


    /**
     * POST with no parameters; the config arrives inside a Resource envelope.
     */
    @POST("app/configdata")
    fun getAppConfigData():Call<Resource<AppConfigInfo>>

    @FormUrlEncoded
    @POST("minivideo/click/add")
    fun videoAdd(@Field("videoId")videoId:Int?):Call<Any>

    @FormUrlEncoded
    @POST("nianfo/theme/close")
    fun closeNianfoTheme(@Field("themeId")themeId: String?,
                         @Field("unionId")unionId: String?):Call<Resource<Any>>

    /**
     * Paged like the culture article list: pageNum and pageSize are passed through unchanged.
     */
    @GET("nianfo/theme/person/list")
    fun getThemeJoinList(
        @Query("themeId")themeId: String?,
        @Query("pageNum")pageNum:Int,
        @Query("pageSize")pageSize:Int
    ):Call<Resource<List<ThemeJoinListInfo>>>

    @GET("nianfo/user/theme/list")
    fun getUserNianFoThemeList(
        @Query("unionId") unionId:String?,
    ):Call<Resource<List<NianFoThemeInfo>>>

    @GET("nianfo/fohao/list")
    fun getFohaoList(
    ):Call<Resource<List<FohaoInfo>>>


    /**
     * fcmToken is non-null, so this field is always present in the form body.
     */
    @FormUrlEncoded
    @POST("app/fcm/register/token")
    fun submitFirebaseToken(@Field("fcmToken")fcmToken:String):Call<Resource<Any>>
}
