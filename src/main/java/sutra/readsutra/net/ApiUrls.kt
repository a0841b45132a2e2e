package sutra.readsutra.net

object ApiUrls {
    val rootUrl = "https://api.sutraapp.example/"
    val baseUrl = "https://api.sutraapp.example/"
    val sutraUrl = "https://api.sutraapp.example/sutra/"

    var isDebugEnabled = false

}
