/*
 * Wires an inactivity service to the app's Android state. The create factory derives one
 * retail-mode flag from the session configuration and builds every input from application
 * services, mostly as mapped booleans. Once started, the service also listens to activity
 * transitions, calling activate() when one enters the app and deactivate() when one leaves it.
 * While retail demo mode is on, the delay and playback inputs use fallbacks, and transition
 * handling is gated by the same flag.
 */
package ca.evtara.fiberemote.screensaver

import ca.evtara.fiberemote.ActivityTransitionObservable
import ca.evtara.fiberemote.ActivityTransitionObservable.ActivityTransition
import ca.evtara.fiberemote.FibeRemoteApplication
import ca.evtara.fiberemote.core.Mappers
import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService
import ca.evtara.fiberemote.core.authentication.SessionConfiguration
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers
import ca.evtara.fiberemote.core.autotune.AutotuneConfigurationRepository
import ca.evtara.fiberemote.core.inactivity.InactivityServiceImpl
import ca.evtara.fiberemote.core.playback.service.PlaybackOngoingActionService
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys
import ca.evtara.fiberemote.core.softwareinput.SoftwareInputService
import ca.evtara.fiberemote.core.state.MobileApplicationState
import ca.evtara.fiberemote.core.state.MobileApplicationStateService
import ca.evtara.fiberemote.eas.EASDisplayActivity
import ca.evtara.fiberemote.tv.eas.EASDisplayTvActivity
import ca.evtara.fiberemote.ticore.Feature
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.event.function.SCRATCHMappers
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory

/**
 * Passes the first seven inputs unchanged to InactivityServiceImpl and keeps the last two for its
 * own transition subscription in doStart.
 */
class AndroidLifecycleAwareInactivityService(
    timerFactory: SCRATCHTimerFactory,
    inactivityDelayInSeconds: SCRATCHObservable<Int>,
    isPlaybackActive: SCRATCHObservable<Boolean>,
    isEasActive: SCRATCHObservable<Boolean>,
    isSoftwareInputClosed: SCRATCHObservable<Boolean>,
    isAppInForeground: SCRATCHObservable<Boolean>,
    isScreenReaderEnabled: SCRATCHObservable<Boolean>,
    private val activityTransitionObservable: SCRATCHObservable<ActivityTransition>,
    private val retailModeNotEnabled: SCRATCHObservable<Boolean>
) : InactivityServiceImpl(
    timerFactory,
    inactivityDelayInSeconds,
    isPlaybackActive,
    isEasActive,
    isSoftwareInputClosed,
    isAppInForeground,
    isScreenReaderEnabled
) {

    override fun doStart(subscriptionManager: SCRATCHSubscriptionManager) {
        // The base wiring runs first, and the transition subscription below is registered on the
        // same subscriptionManager, so both end together.
        super.doStart(subscriptionManager)
        // Transitions are gated by retailModeNotEnabled before any filtering, so this handling
        // depends on retail demo mode being off.
        activityTransitionObservable
                .compose(SCRATCHTransformers.onlyWhen(retailModeNotEnabled))
                .filter { it.from != it.to }
                .subscribe(subscriptionManager) {
                    // Only EnteringAppTransition and LeavingAppTransition act, and any other
                    // transition type is ignored. Transitions whose from equals to never reach
                    // this point.
                    when (it) {
                        is ActivityTransition.EnteringAppTransition -> activate()
                        is ActivityTransition.LeavingAppTransition -> deactivate()
                        else -> {}
                    }
                }
    }

    /**
     * JvmStatic exposes create as a static method to Java callers.
     */
    companion object {
        @JvmStatic
        fun create(
            context: FibeRemoteApplication,
            timerFactory: SCRATCHTimerFactory,
            sessionConfiguration: SCRATCHObservable<SessionConfiguration>,
            autotuneConfigurationRepository: AutotuneConfigurationRepository,
            applicationPreferences: ApplicationPreferences,
            playbackOngoingActionService: PlaybackOngoingActionService,
            softwareInputService: SoftwareInputService,
            mobileApplicationStateService: MobileApplicationStateService,
            accessibilityService: AccessibilityService
        ): AndroidLifecycleAwareInactivityService {
            // Shared by the inactivity delay, the playback state and the transition handling
            val retailModeNotEnabled = sessionConfiguration
                .compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.RETAIL_DEMO))
                .map(SCRATCHMappers.isFalse())
            // In retail mode the delay comes from the autotune configuration's
            // refreshDelayInSeconds instead of the stored preference, and playback is reported as
            // inactive through the false fallback.
            return AndroidLifecycleAwareInactivityService(
                timerFactory,
                inactivityDelayInSeconds = applicationPreferences.observableValue(FonseApplicationPreferenceKeys.INACTIVITY_DELAY_IN_SECONDS).compose(
                    SCRATCHTransformers.onlyWhenWithFallback(
                        retailModeNotEnabled,
                        autotuneConfigurationRepository.configuration()
                            .map { it.refreshDelayInSeconds() }
                    )
                ),
                isPlaybackActive = playbackOngoingActionService.isPlaybackActive().compose(
                    SCRATCHTransformers.onlyWhenWithFallback(
                        retailModeNotEnabled,
                        false
                    )
                ),
                isEasActive = context.mediaPlayerActivityLifecycle.activityObservable().map {
                    // The && short-circuits, so nonNullData is read only for successful results. A
                    // successful result holding either EAS display activity gives true, and a
                    // failed result gives false.
                    it.isSuccess && (it.nonNullData is EASDisplayActivity || it.nonNullData is EASDisplayTvActivity)
                },
                isSoftwareInputClosed = softwareInputService.isOpened().map(Mappers.isFalse()),
                isAppInForeground = mobileApplicationStateService.onApplicationStateChanged()
                        .map(SCRATCHMappers.isEqualTo(MobileApplicationState.FOREGROUND)),
                isScreenReaderEnabled = accessibilityService.isScreenReaderEnabled(),
                activityTransitionObservable = ActivityTransitionObservable(context),
                retailModeNotEnabled = retailModeNotEnabled
            )
        }
    }
}
