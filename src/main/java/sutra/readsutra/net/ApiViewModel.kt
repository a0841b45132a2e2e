/*
 * Turns each backend request into a LiveData the UI can observe. Every public method gets a call
 * from ApiClient.createService() and hands it to requestLiveData, which enqueues it and returns a
 * fresh MutableLiveData. ResponseCallback later posts one Resource into that LiveData: either a
 * success built from the handled response, or an error with a code and message. Every enqueued
 * call is kept in activeCalls so that onCleared can cancel the ones still pending.
 */
package sutra.readsutra.net

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import sutra.readsutra.net.Resource.Companion.handleResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ApiViewModel : ViewModel() {

    /**
     * Holds every call this view model enqueues. Entries are not removed when a call finishes; the
     * list is only emptied in onCleared.
     */
    private val activeCalls: MutableList<Call<*>?> = mutableListOf()

    // MARK: API 封装----------------------------------------------------------------------------------------------------
    fun getAppConfig() = requestLiveData(ApiClient.createService().getAppConfigData())

    fun getFohaoList() = requestLiveData(ApiClient.createService().getFohaoList())

    fun getNianFoTop() = requestLiveData(ApiClient.createService().getNianFoTop())

    fun getThemeList() = requestLiveData(ApiClient.createService().getNianFoThemeList())

    fun getThemeJoinList(themeId: String?, pageIndex: Int, pageSize: Int) = requestLiveData(ApiClient.createService().getThemeJoinList(themeId, pageIndex, pageSize))

    fun getUserThemes(uid: String?) = requestLiveData(ApiClient.createService().getUserNianFoThemeList(uid))

    fun login(openId: String?, unionId: String?, nickname: String?, gender: String?, avatarUrl: String?, country: String?, province: String?, city: String?) =
        requestLiveData(ApiClient.createService().saveUserInfo(openId, unionId, nickname, gender, avatarUrl, country, province, city))

    fun saveNianfo(huixiang: String?, themeId: String?, times: String?, uid: String?) =
        requestLiveData(ApiClient.createService().saveNianfo(huixiang, themeId, times, uid))

    fun saveDpbTheme(content: String?, countType: String?, countValue: String?, fohaoId: String?, isPublic: String?, themeId: String?, title: String?, uid: String?) =
        requestLiveData(ApiClient.createService().saveNianfoTheme(content, countType, countValue, fohaoId, isPublic, themeId, title, uid))

    fun closeTheme(themeId: String?, uid: String?) = requestLiveData(ApiClient.createService().closeNianfoTheme(themeId, uid))

    fun updatePushToken(token: String) = requestLiveData(ApiClient.createService().submitFirebaseToken(token))


    /**
     * Each invocation creates its own LiveData, so calling a method twice starts two requests with
     * two separate streams. The returned LiveData stays empty until the callback posts a value.
     */
    private fun <T> requestLiveData(call: Call<Resource<T>>): LiveData<Resource<T>> {
        val data = MutableLiveData<Resource<T>>()
        // The call is registered before enqueue so that onCleared can reach it even while it is
        // still in flight.
        activeCalls.add(call)
        call.enqueue(ResponseCallback(data))
        return data
    }

    override fun onCleared() {
        super.onCleared()
        for (call in activeCalls) {
            // Calls already cancelled are skipped; every other call gets cancel().
            call?.takeIf { !it.isCanceled }?.cancel()
        }
        activeCalls.clear()
    }

    /**
     * Bridges Retrofit's callback to the LiveData. postValue is used, so posting works from
     * whatever thread the callback runs on.
     */
    class ResponseCallback<T>(private val data: MutableLiveData<Resource<T>>) : Callback<Resource<T>> {
        override fun onResponse(call: Call<Resource<T>>, response: Response<Resource<T>>) {
            // handleResponse receives a success handler and an error handler. An error without a
            // code is posted with -1; for example, code null and msg "x" becomes
            // Resource.error(-1, null, "x").
            response.handleResponse({
                data.postValue(Resource.success(it))
            }, { code, msg ->
                data.postValue(Resource.error(code ?: -1, null, msg))
            })
        }

        override fun onFailure(call: Call<Resource<T>>, t: Throwable) {
            // Transport or conversion failures become an error Resource with code -1 and the
            // exception message, or an empty string when the exception has no message.
            data.postValue(Resource.error(-1, null, t.message ?: ""))
            t.printStackTrace()
        }
    }
}
