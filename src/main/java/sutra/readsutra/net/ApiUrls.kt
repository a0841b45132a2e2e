package sutra.readsutra.net

object ApiUrls {
    /**
     * Getters call host() on every read, so setting the property later still takes effect.
     */
    val rootUrl get() = host("https://api.sutraapp.example/")
    val baseUrl get() = host("https://api.sutraapp.example/")
    fun getSutraUrl() = host("https://api.sutraapp.example/sutra/")

    var isDebugEnabled = false

    // System property "sutra.api.base" (e.g. http://127.0.0.1:PORT/) points every host at the stand-in server
    fun host(url: String) = System.getProperty("sutra.api.base")?.let { url.replaceFirst(Regex("^\\w+://[^/]+/"), it) } ?: url

}
