/*
 * Forwards meditation service events to the detail screen: each tick refreshes the shown time, and
 * finishing first resets the session, then notifies the screen.
 */
package brinenix.sutra.readsutra.ui.activity

import brinenix.sutra.readsutra.service.SittingMeditationService

class ServiceCallback internal constructor(@JvmField val sittingMeditationDetailActivity: SittingMeditationDetailActivity) : SittingMeditationService.SittingMeditationListener {
    override fun onFinished() {
        sittingMeditationDetailActivity.resetSession()
        sittingMeditationDetailActivity.notifySessionFinished()
    }

    override fun onTick() {
        sittingMeditationDetailActivity.refreshTime()
    }

}
