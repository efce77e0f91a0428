/*
 * Runs as a screen-saver dream for the retail demo. onCreate and onDreamingStarted each wait for
 * the first application initialization event and inject this service from its component before
 * touching the injected fields. On creation, it launches MainTvActivity with the autotune action
 * unless the app is already in the foreground. When dreaming starts, it doubles the screen-off
 * timeout, waits one second and wakes up. After five more seconds it sets the timeout back to the
 * configured refresh delay.
 */
package ca.evtara.fiberemote.retailDemo

import android.content.Intent
import android.provider.Settings
import android.service.dreams.DreamService
import ca.evtara.fiberemote.FibeRemoteApplication
import ca.evtara.fiberemote.core.Mappers
import ca.evtara.fiberemote.core.autotune.AutotuneConfigurationRepository
import ca.evtara.fiberemote.core.state.MobileApplicationState
import ca.evtara.fiberemote.core.state.MobileApplicationStateService
import ca.evtara.fiberemote.tv.MainTvActivity
import com.dralanor.scratch.core.date.SCRATCHDuration
import com.dralanor.scratch.core.event.SCRATCHObservables
import com.dralanor.scratch.core.event.SCRATCHPromise
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import kotlin.time.Duration.Companion.seconds

class RetailDemoDream : DreamService() {

    companion object {
        val BEFORE_WAKEUP_DELAY: SCRATCHDuration = SCRATCHDuration.ofSeconds(1)
        val AFTER_WAKEUP_DELAY: SCRATCHDuration = SCRATCHDuration.ofSeconds(5)
    }

    /**
     * Both fields are set by component.inject inside the initialization callbacks, and reading
     * them earlier throws because they are lateinit.
     */
    lateinit var autotuneConfigurationRepository: AutotuneConfigurationRepository
    lateinit var mobileApplicationStateService: MobileApplicationStateService

    override fun onCreate() {
        super.onCreate()

        // .first() makes each callback run for one initialization event only, and the new
        // SCRATCHSubscriptionManager created here is not stored anywhere.
        FibeRemoteApplication.getInstance().onInitializationEvent()
            .map { it.component }
            .first()
            .subscribe(SCRATCHSubscriptionManager()) { component ->
                component.inject(this)

                // Only the first reported application state counts. The activity starts in a new
                // task because a service has no task of its own.
                mobileApplicationStateService.onApplicationStateChanged()
                    .convert(SCRATCHPromise.fromFirst())
                    .onSuccess {
                        if (it != MobileApplicationState.FOREGROUND) {
                            val intent = Intent(this, MainTvActivity::class.java)
                            intent.action = "android.intent.action.START_AUTOTUNE"
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            this.startActivity(intent)
                        }
                    }
            }
    }

    override fun onDreamingStarted() {
        super.onDreamingStarted()

        FibeRemoteApplication.getInstance().onInitializationEvent()
            .map { it.component }
            .first()
            .subscribe(SCRATCHSubscriptionManager()) { component ->
                component.inject(this)

                // Extend the screen timeout while waking up, then restore it to the configured refresh delay
                autotuneConfigurationRepository.configuration()
                    .map { configuration -> configuration.refreshDelayInSeconds() }
                    .convert(SCRATCHPromise.fromFirst())
                    .onSuccess { delayInSeconds ->
                        Settings.System.putString(contentResolver, Settings.System.SCREEN_OFF_TIMEOUT, convertRefreshDelayToString(delayInSeconds * 2))
                    }
                    .onSuccessReturn { delayInSeconds -> waitForDelay(BEFORE_WAKEUP_DELAY, delayInSeconds) }
                    .onSuccess { wakeUp() }
                    .onSuccessReturn { delayInSeconds -> waitForDelay(AFTER_WAKEUP_DELAY, delayInSeconds) }
                    .onSuccess { delayInSeconds -> Settings.System.putString(contentResolver, Settings.System.SCREEN_OFF_TIMEOUT, convertRefreshDelayToString(delayInSeconds)) }
            }
    }

    /**
     * Resolves with i once the duration elapses, so the delay value passes unchanged through each
     * step of the dreaming chain.
     */
    private fun waitForDelay(duration: SCRATCHDuration, i: Int): SCRATCHPromise<Int> {
        return SCRATCHObservables.timer(duration).map(Mappers.asStaticValue(i)).convert(SCRATCHPromise.fromFirst())
    }

    /**
     * Converts seconds to the milliseconds string that SCREEN_OFF_TIMEOUT takes. A 30 second
     * refresh delay becomes "30000", and the doubled 60 becomes "60000".
     */
    private fun convertRefreshDelayToString(i: Int): String {
        return i.seconds.inWholeMilliseconds.toString()
    }
}
