/*
 * Receives broadcasts that carry a remote key code in the "KEY_CODE" extra and turns each code
 * into an action: recording an app launch, opening the main TV activity with a button-specific
 * action, or driving the media player and in-app navigation. The receiver is created without its
 * dependencies, so onReceive first waits for the application's initialization event, injects the
 * fields from the resulting component, and only then dispatches. Every press resets inactivity and
 * may interrupt an ongoing playback action before the per-key handler runs. Most handlers combine
 * several observables, take one snapshot with first(), read it on the UI thread and branch on
 * account, player and app state.
 */
package ca.evtara.fiberemote

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.leanback.app.GuidedStepSupportFragment

import ca.evtara.fiberemote.core.CoreLocalizedStrings
import ca.evtara.fiberemote.core.Transformers
import ca.evtara.fiberemote.core.analytics.AnalyticsService
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEvents
import ca.evtara.fiberemote.core.analytics.`FonseAnalyticsEvents$AppLaunch`
import ca.evtara.fiberemote.core.authentication.NetworkStateService
import ca.evtara.fiberemote.core.authentication.SessionConfiguration
import ca.evtara.fiberemote.core.authentication.impl.NoTvAccount
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.settings.AccessibilityHidePlayerOverlayDelayType
import ca.evtara.fiberemote.core.fonse.ControllerFactory
import ca.evtara.fiberemote.core.inactivity.InactivityService
import ca.evtara.fiberemote.core.media.Media
import ca.evtara.fiberemote.core.media.player.MediaPlayer
import ca.evtara.fiberemote.core.navigation.NavigationSection
import ca.evtara.fiberemote.core.navigation.NavigationService
import ca.evtara.fiberemote.core.platformapps.MostRecentlyUsedItemsProvider
import ca.evtara.fiberemote.core.playback.service.PlaybackOngoingActionService
import ca.evtara.fiberemote.core.playback.userinteraction.MediaPlayerOverlayInteractionHelper
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys
import ca.evtara.fiberemote.core.route.Route
import ca.evtara.fiberemote.core.route.RouteUtil
import ca.evtara.fiberemote.core.state.MobileApplicationState
import ca.evtara.fiberemote.core.state.MobileApplicationStateService
import ca.evtara.fiberemote.core.toast.Toaster
import ca.evtara.fiberemote.core.toast.impl.CoreLocalizedStringToastImpl
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource
import ca.evtara.fiberemote.core.vod.entity.VodProviderCollection
import ca.evtara.fiberemote.core.vod.entity.VodProvidersService
import ca.evtara.fiberemote.core.watchon.device.v2.MediaPlayerOverlayInteractionType
import ca.evtara.fiberemote.injection.component.ApplicationComponent
import ca.evtara.fiberemote.ticore.Feature
import ca.evtara.fiberemote.ticore.authentication.TvService
import ca.evtara.fiberemote.tv.AndroidTvNavigationServiceProxy
import ca.evtara.fiberemote.tv.MainTvActivity

import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair
import com.dralanor.scratch.core.event.SCRATCHObservables
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue

import javax.inject.Inject

class ButtonReceiver : BroadcastReceiver() {
    @Inject
    lateinit var analyticsService: AnalyticsService

    @Inject
    lateinit var toaster: Toaster

    @Inject
    lateinit var mediaPlayerOverlayInteractionHelper: MediaPlayerOverlayInteractionHelper

    @Inject
    lateinit var navigationServiceProxy: NavigationServiceProxy

    @Inject
    lateinit var controllerFactory: ControllerFactory

    /**
     * Shared by several handlers to read the master TV account and feature flags; each handler
     * takes only its first value.
     */
    @Inject
    lateinit var sessionConfigurationObservable: SCRATCHObservable<SessionConfiguration>

    @Inject
    lateinit var mostRecentlyUsedAppsProvider: MostRecentlyUsedItemsProvider

    @Inject
    lateinit var mediaPlayer: MediaPlayer

    @Inject
    lateinit var vodProvidersService: VodProvidersService

    @Inject
    lateinit var applicationPreferences: ApplicationPreferences

    @Inject
    lateinit var mobileApplicationStateService: MobileApplicationStateService

    @Inject
    lateinit var networkStateService: NetworkStateService

    @Inject
    lateinit var playbackOngoingActionService: PlaybackOngoingActionService

    @Inject
    lateinit var inactivityService: InactivityService

    override fun onReceive(context: Context, intent: Intent) {
        // The initialization event is mapped to its component and limited to one emission with
        // first(), so injection and dispatch happen once per broadcast even if the event fires
        // again.
        FibeRemoteApplication.getInstance().onInitializationEvent()
            .map { it.component }
            .first()
            .subscribe(SCRATCHSubscriptionManager()) { applicationComponent: ApplicationComponent? ->
                setupComponent(applicationComponent!!)
                // Runs after injection because every handler reads injected fields. A broadcast
                // without "KEY_CODE" yields -1, which is neither in allowActionInterruptKeyCodes
                // nor a branch below, so only the inactivity reset takes effect.
                handleKeyEvent(intent.getIntExtra("KEY_CODE", -1), context)
            }
    }

    private fun setupComponent(applicationComponent: ApplicationComponent) {
        applicationComponent.inject(this)
    }

    private fun handleKeyEvent(keyCode: Int, context: Context) {
        inactivityService.onUserActivity()
        // Called before the dispatch below, so an ongoing playback action is interrupted before
        // the new key's action starts.
        handleActionInterrupt(keyCode)

        // Codes not listed fall through with no action beyond the two calls above.
        when (keyCode) {
            // For these two codes no app is launched here; the package is only logged as a
            // remote-button launch and recorded as recently used.
            1001 -> handleExternallyLaunchedApp("com.netflix.ninja")
            1002 -> handleExternallyLaunchedApp("com.google.android.youtube.tv")
            1101 -> handleFibeButton(context)
            1103 -> startPrime()
            1102 -> startCrave()
            1201 -> startMainActivity(context, "android.intent.action.ON_DEMAND_BUTTON_ACTION")
            1204 -> handlePvrButton(context)
            1202 -> handleLastButton(context)
            1203 -> handleGuideButton(context)
            284 -> startMainActivity(context, Intent.ACTION_ALL_APPS)
        }
    }

    private fun handlePvrButton(context: Context) {
        // Derives a Boolean stream from the session configuration telling whether the RECORDINGS
        // feature is on.
        val featureEnabledObservable = sessionConfigurationObservable.compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.RECORDINGS))
        val appStateObservable = mobileApplicationStateService.onApplicationStateChanged()
        // first() takes a single snapshot of both values, so later changes to the feature or app
        // state do not re-run this handler.
        SCRATCHObservableCombineLatest.builder().append(featureEnabledObservable).append(appStateObservable).buildEx()
            .first()
            .observeOn(UiThreadDispatchQueue.newInstance())
            .subscribe { _, values ->
                val mobileApplicationState: MobileApplicationState = values.from(appStateObservable)
                val isFeatureEnabled: Boolean = values.from(featureEnabledObservable)

                // Example: feature off and app FOREGROUND shows a warning toast; feature off while
                // the app is in any other state, or feature on, opens the main activity with the
                // PVR action instead.
                if (!isFeatureEnabled && mobileApplicationState == MobileApplicationState.FOREGROUND) {
                    toaster.make(CoreLocalizedStringToastImpl.warning(CoreLocalizedStrings.TOAST_PVR_REQUIRED, ApplicationResource.TOAST_ICON_ERROR))
                } else {
                    startMainActivity(context, "android.intent.action.PVR_BUTTON_ACTION")
                }
            }
    }

    private fun handleActionInterrupt(keyCode: Int) {
        if (allowActionInterruptKeyCodes.contains(keyCode)) {
            playbackOngoingActionService.interruptAction()
        }
    }

    private fun handleFibeButton(context: Context) {
        val mediaObservable = mediaPlayer.media()
        val playerModeObservable = mediaPlayer.mode()
        val appStateObservable = mobileApplicationStateService.onApplicationStateChanged()
        SCRATCHObservableCombineLatest.builder().append(sessionConfigurationObservable)
            .append(networkStateService.hasConnectivity()).append(mediaObservable).append(playerModeObservable)
            .append(appStateObservable).buildEx()
            .first()
            .observeOn(UiThreadDispatchQueue.newInstance())
            .subscribe { _, values ->
                val masterTvAccount = values.from(sessionConfigurationObservable).masterTvAccount
                val contentOptional = values.from(mediaObservable)
                val playerMode: MediaPlayer.Mode = values.from(playerModeObservable)
                val mobileApplicationState: MobileApplicationState = values.from(appStateObservable)

                // Guest status is checked two ways: by the account's tvService being GUEST here,
                // and by the isGuest flag or the shared NoTvAccount instance on the next line.
                val isGuestAccount = masterTvAccount.tvService === TvService.GUEST
                val isStandardUserAccount = !masterTvAccount.isGuest && masterTvAccount !== NoTvAccount.sharedInstance()
                val isMediaAvailableInForeground = contentOptional.isPresent() && mobileApplicationState == MobileApplicationState.FOREGROUND
                val isInPIPMode = playerMode == MediaPlayer.Mode.PIP

                // Branches are checked in order, so a GUEST tvService wins over the other checks.
                // Example: a standard account with media present, app in foreground and player not
                // in PIP matches no branch, so the press does nothing.
                if (isGuestAccount) {
                    startMainActivity(context, "android.intent.action.FIBE_BUTTON_ACTION_FOR_INTERNET_GUESTS")
                } else if (!isStandardUserAccount) {
                    startMainActivity(context, "android.intent.action.FIBE_BUTTON_ACTION_FOR_STANDARD_USERS")
                } else if (!isMediaAvailableInForeground) {
                    // Reached for standard accounts when there is no media or the app is not in
                    // the foreground.
                    navigateToLive(context)
                } else if (isInPIPMode) {
                    mediaPlayer.expand()
                }
            }
    }

    private fun handleLastButton(context: Context) {
        // Finishes any open guided-step dialog before the player is touched.
        closeGuidedStepDialogIfAny()

        val mediaObservable = mediaPlayer.media()
        val playerModeObservable = mediaPlayer.mode()
        val accessibilityHideOverlayDelayObservable = applicationPreferences.observableValue(FonseApplicationPreferenceKeys.ACCESSIBILITY_HIDE_PLAYER_OVERLAY_DELAY_TYPE)
        SCRATCHObservableCombineLatest.builder().append(sessionConfigurationObservable).append(mediaObservable)
            .append(playerModeObservable).append(accessibilityHideOverlayDelayObservable).buildEx()
            .first()
            .observeOn(UiThreadDispatchQueue.newInstance())
            .subscribe { _, values ->
                val masterTvAccount = values.from(sessionConfigurationObservable).masterTvAccount
                val contentOptional = values.from(mediaObservable)
                // Null when no media is present, which makes the session type null as well.
                val playbackSessionType =
                    (contentOptional.orElse(null) as Media?)?.playable()?.playbackSessionType
                val playerMode: MediaPlayer.Mode = values.from(playerModeObservable)
                val hidePlayerOverlayDelayType: AccessibilityHidePlayerOverlayDelayType = values.from(accessibilityHideOverlayDelayObservable)

                val isGuestAccount = masterTvAccount.tvService === TvService.GUEST
                val isStandardUserAccount = !masterTvAccount.isGuest && masterTvAccount !== NoTvAccount.sharedInstance()

                // A null session type counts as not live, so with no media the standard-account
                // path goes to navigateToLive.
                val isLiveSessionType = playbackSessionType?.isLiveOrRestartPlaybackSessionType ?: false
                val isInPIPMode = playerMode == MediaPlayer.Mode.PIP

                // Guest accounts and accounts that are not standard users get no action from this
                // button.
                if (isStandardUserAccount && !isGuestAccount) {
                    if (isLiveSessionType) {
                        if (isInPIPMode) {
                            // PIP is expanded before switching channel so the switch happens in
                            // the full player.
                            mediaPlayer.expand()
                        }
                        // The last-channel command is sent through the first output target the
                        // player reports, not through the player object itself.
                        mediaPlayer.outputTarget().first().subscribe { _, outputTarget ->
                            outputTarget.controls().lastChannel().execute()
                        }
                        // Example: with the preference at NEVER_HIDE the overlay stays as it is;
                        // any other delay type asks the helper to hide it after the channel
                        // switch.
                        if (hidePlayerOverlayDelayType !== AccessibilityHidePlayerOverlayDelayType.NEVER_HIDE) {
                            mediaPlayerOverlayInteractionHelper.overlayInteraction(MediaPlayerOverlayInteractionType.HIDE_OVERLAY)
                        }
                    } else {
                        navigateToLive(context)
                    }
                }
            }
    }

    private fun handleGuideButton(context: Context) {
        // Same dialog cleanup as the last-channel button before deciding where the guide opens.
        closeGuidedStepDialogIfAny()

        val mediaObservable = mediaPlayer.media()
        val playerModeObservable = mediaPlayer.mode()
        SCRATCHObservableCombineLatest.builder().append(mediaObservable).append(playerModeObservable).buildEx()
            .first()
            .observeOn(UiThreadDispatchQueue.newInstance())
            .subscribe { _, values ->
                val contentOptional = values.from(mediaObservable)
                val playable = contentOptional.orElse(null) as Media?
                val playbackSessionType = playable?.playable()?.playbackSessionType

                val playerMode: MediaPlayer.Mode = values.from(playerModeObservable)

                val isLiveSessionType = playbackSessionType?.isLiveOrRestartPlaybackSessionType ?: false
                val isInPIPMode = playerMode == MediaPlayer.Mode.PIP
                // Only live or restart playback outside PIP opens the guide inside the current
                // screen as a subsection; no media, non-live media, or PIP mode relaunch the main
                // activity with the guide action.
                if (isLiveSessionType && !isInPIPMode) {
                    controllerFactory.newMetaEpgController().epgController()
                        .first()
                        .subscribe { _, epgController ->
                            navigationServiceProxy.navigateToSubsection(
                                NavigationSection.SUB_SECTION_CONTROLLER,
                                epgController, NavigationService.Transition.ANIMATED
                            )
                        }
                } else {
                    startMainActivity(context, "android.intent.action.GUIDE_BUTTON_ACTION")
                }
            }
    }

    private fun closeGuidedStepDialogIfAny() {
        // Only the Android TV proxy exposes a current activity, so with any other proxy
        // implementation nothing is closed.
        if (navigationServiceProxy is AndroidTvNavigationServiceProxy) {
            val mainActivity = (navigationServiceProxy as AndroidTvNavigationServiceProxy).currentActivity
            // The guided-step fragment is located by this fixed tag; a fragment under that tag of
            // another type is left alone.
            val fragment = mainActivity?.supportFragmentManager?.findFragmentByTag("leanBackGuidedStepSupportFragment")
            if (fragment is GuidedStepSupportFragment) {
                // Skipped once the fragment's state is saved, because fragment back-stack changes
                // are not allowed after state saving in androidx.
                if (!fragment.isStateSaved) {
                    fragment.finishGuidedStepSupportFragments()
                }
            }
        }
    }

    private fun navigateToLive(context: Context) {
        // The string passed to close is a caller label; the live route is opened only if closing
        // succeeds.
        mediaPlayer.close("ButtonReceiver.navigateToLive")
            .onSuccess {
                navigationServiceProxy.navigateToRoute(RouteUtil.createWatchOnDeviceLiveRoute(), NavigationService.Transition.ANIMATED)
            }
        // Runs right away without waiting for close, bringing the main activity forward with no
        // action while navigation follows later.
        startMainActivity(context)
    }

    private fun handleExternallyLaunchedApp(packageName: String) {
        analyticsService.logEvent(
            FonseAnalyticsEvents.AppLaunch(
                packageName,
                null, `FonseAnalyticsEvents$AppLaunch`.LaunchContext.REMOTE_BUTTON
            )
        )
        mostRecentlyUsedAppsProvider.add(packageName)
    }

    /**
     * The action defaults to null, which leaves the intent without an action.
     */
    private fun startMainActivity(context: Context, action: String? = null) {
        val intent = Intent(context, MainTvActivity::class.java)
        intent.action = action
        // Required because the context given to a broadcast receiver is not an activity, and
        // Android only starts an activity from such a context in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    private fun startPrime() {
        // Builds an external-app route for the package, naming the activity and action to launch
        // and tagging analytics with remoteButton, then hands it to the proxy.
        val route: Route = RouteUtil.createExternalAppRouteForPackage("com.amazon.amazonvideo.livingroom")
        route.addParam("externalAppActivity", "com.amazon.ignition.IgnitionActivity")
        route.addParam("externalAppAction", "com.amazon.amazonvideo.livingroom.AMAZON_BUTTON")
        route.addParam("analyticsContext", "remoteButton")
        navigationServiceProxy.navigateToRoute(route)
    }

    private fun startCrave() {
        // One subscription manager holds both the outer pair subscription and the nested provider
        // lookup.
        SCRATCHSubscriptionManager().also { subscriptionManager ->
            SCRATCHObservableCombinePair(sessionConfigurationObservable, networkStateService.hasConnectivity())
                .first()
                .subscribe(subscriptionManager) { results ->
                    val sessionConfiguration = results.first()
                    val isInternetWorking = results.second()
                    val isCraveInternalEnabled = sessionConfiguration.isFeatureEnabled(Feature.SETTINGS_CRAVE_REMOTE_BUTTON)
                    // The preference is inverted: when the open-app call-to-action preference is
                    // true, this is false and the external app route below is used.
                    val shouldExternalAppStore = !applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.SETTINGS_CRAVE_REMOTE_BUTTON_CALL_TO_ACTION_OPEN_APP)
                    // Example: connectivity true, feature on and preference false opens the in-app
                    // VOD route; if any of the three fails, the external package route is used.
                    if (isInternetWorking && isCraveInternalEnabled && shouldExternalAppStore) {
                        // The provider lookup is bounded by START_CRAVE_TIMEOUT, and any error,
                        // including the timeout, is replaced by an empty collection so a route is
                        // still built and navigated.
                        vodProvidersService.vodProviderCollection()
                            .compose(Transformers.stateDataSuccessValueWithTimeout(AndroidTvNavigationServiceProxy.START_CRAVE_TIMEOUT, javaClass.name))
                            .onErrorResumeNextWithObservable(SCRATCHObservables.just(VodProviderCollection(emptyList())))
                            .first()
                            .subscribe(subscriptionManager) { vodProviderCollection ->
                                val route = AndroidTvNavigationServiceProxy.createCraveVodRoute(vodProviderCollection, applicationPreferences)
                                navigationServiceProxy.navigateToRoute(route)
                            }
                    } else {
                        // The fallback launches the package as an external app with only the
                        // analytics context parameter.
                        val route: Route = RouteUtil.createExternalAppRouteForPackage("ca.bellmedia.cravetv")
                        route.addParam("analyticsContext", "remoteButton")
                        navigationServiceProxy.navigateToRoute(route)
                    }
                }
        }
    }

    companion object {
        /**
         * Holds exactly the ten codes that handleKeyEvent dispatches, so every handled press
         * interrupts an ongoing playback action; a code added to the dispatch but not here would
         * not interrupt.
         */
        private val allowActionInterruptKeyCodes = setOf(
            1001,
            1002,
            1101,
            1103,
            1102,
            1201,
            1202,
            1203,
            1204,
            284
        )
    }
}
