package brinenix.sutra.readsutra.ui.activity

import brinenix.sutra.readsutra.service.SittingMeditationService

class ServiceCallback internal constructor(@JvmField val sittingMeditationDetailActivity: SittingMeditationDetailActivity) : SittingMeditationService.SittingMeditationListener {
    override fun onFinished() {
        sittingMeditationDetailActivity.resetSessionExternal()
        sittingMeditationDetailActivity.notifySessionFinished()
    }

    override fun onTick2() {
        sittingMeditationDetailActivity.refreshTimeExternal()
    }

}
