/*
 * Envelope for server replies holding code, optional data and a message; companion builders
 * substitute a fixed network-failure message for ERROR, and handleResponse turns a Retrofit
 * Response into success or error callbacks.
 */
package sutra.readsutra.net

import retrofit2.Response

data class Resource<T>(val code: Int, val data: T?, val msg: String){
    companion object {
        const val ERROR = -1
        const val SUCCESS = 1
        fun <T>success(data: T?): Resource<T>{
            return Resource(SUCCESS,data,"")
        }
        private var errorMsg = "网络连接失败，请稍候重试"
        /**
         * Only ERROR (-1) replaces msg with errorMsg: create(-1, null, "x") carries errorMsg,
         * create(0, null, "x") keeps "x".
         */
        fun <T> create(code: Int,data: T?,msg:String):Resource<T>{
            return if (code == ERROR) {
                Resource(code, data, errorMsg)
            } else {
                Resource(code, data, msg)
            }
        }
        fun <T> error(code: Int, data: T?, msg: String?) = create(code, data, msg ?: errorMsg)
        fun <T> Response<Resource<T>>.handleResponse(succ: (T) -> Unit, error: (Int, String?) -> Unit) {
            val result = this
            if (result.isSuccessful) {
                result.body()?.run {
                    // Any non-null data reaches succ even if code isn't SUCCESS; error fires for
                    // null data (with the body's code), a null body or HTTP failure (both with the
                    // HTTP status).
                    if (code == SUCCESS && data != null) {
                        succ(data)
                    } else {
                        if (data != null) {
                            succ(data)
                        }else{
                            error(code,msg)
                        }

                    }
                } ?: error(result.code(), errorMsg)
            } else {
                error(result.code(), errorMsg)
            }
        }


    }
}
