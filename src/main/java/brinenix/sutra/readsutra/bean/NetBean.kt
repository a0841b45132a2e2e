package brinenix.sutra.readsutra.bean

//版本更新接口
data class NetBean(
    var version: String,
    var channel: String,
    var upgradeInfo: String,
    var md5: String,
    var upgradeUrl: String,
    var notShowBookIds: List<String>,
    var audioUrl: String
) : BaseNet()
