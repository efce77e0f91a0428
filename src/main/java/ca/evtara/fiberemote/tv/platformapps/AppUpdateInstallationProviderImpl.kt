/*
 * Reports whether the app is about to be updated, by watching installation sessions for the app's
 * own package and for "com.google.android.gms". Sessions are filtered and each is paired with its
 * live progress. The results are combined into one list that is rebuilt whenever sessions change.
 * Two flags are derived from that list, and both require the app to be in the foreground.
 * appWillUpdate ORs the two flags and emits only when the result changes.
 */
package ca.evtara.fiberemote.tv.platformapps

import ca.evtara.fiberemote.core.authentication.NetworkStateService
import ca.evtara.fiberemote.core.movetoscratch.observable.SCRATCHListMapper
import ca.evtara.fiberemote.core.platformapps.AppUpdateInstallationProvider
import ca.evtara.fiberemote.core.platformapps.InstallationSession
import ca.evtara.fiberemote.core.platformapps.InstallationSessionsProvider
import ca.evtara.fiberemote.core.state.MobileApplicationState
import ca.evtara.fiberemote.core.state.MobileApplicationStateService
import ca.evtara.fiberemote.ticore.movetoscratch.SCRATCHStronglyTypedCombinedLatestObservableWorkaround
import com.dralanor.scratch.core.date.SCRATCHDuration
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair
import com.dralanor.scratch.core.event.SCRATCHObservableCombineTriple
import com.dralanor.scratch.core.event.SCRATCHObservables
import kotlin.Pair

class AppUpdateInstallationProviderImpl(
        installationSessionsProvider: InstallationSessionsProvider,
        networkStateService: NetworkStateService,
        mobileApplicationStateService: MobileApplicationStateService,
        fibeTvPackageName: SCRATCHObservable<String>,
        maxDurationWithoutUpdateObservable: SCRATCHObservable<SCRATCHDuration>): AppUpdateInstallationProvider
{
    // Any change to the session list rebuilds the per-session progress observables, and switchMap
    // drops the previous combination so removed sessions stop emitting.
    private val criticalSessions = SCRATCHObservableCombinePair(installationSessionsProvider.sessions(), fibeTvPackageName)
            .map { (sessions, fibeTvPackageName) -> sessions
                    .filter { it.packageName() == fibeTvPackageName || it.packageName() == "com.google.android.gms"}
            }
            .map(object: SCRATCHListMapper<InstallationSession, SCRATCHObservable<Pair<InstallationSession, Float>>>(){
                // Pairs the session with each progress value so later steps can check both who
                // started the install and how far it has gone.
                override fun mapItem(session: InstallationSession): SCRATCHObservable<Pair<InstallationSession, Float>> {
                    return session.progress().map { session to it }}})
            .switchMap { SCRATCHStronglyTypedCombinedLatestObservableWorkaround.combine(it) }

    // Any progress update re-emits the list and restarts the inner subscription, so this flag
    // stays true only while updates keep arriving within the configured duration.
    private val userTriggeredSessionExists: SCRATCHObservable<Boolean> = criticalSessions
            .map { sessionsInProgress -> sessionsInProgress.filter { it.first.isInstalledByUser() } }
            .map { sessionsInProgress -> sessionsInProgress.isNotEmpty() }
            .switchMap { userTriggeredSessionExists ->
                maxDurationWithoutUpdateObservable.switchMap {
                    // The latest flag is emitted at subscription, then false once the timer fires;
                    // a new list or duration replaces this timer before it can fire.
                    SCRATCHObservables.timer(it).map { false }
                            .defaultValueOnSubscription(userTriggeredSessionExists)
                }
            }

    // Counts as downloading only in the foreground, with connectivity, and while a recently
    // updated user-installed session exists.
    private val applicationIsVisibleToTheUserAndCriticalSessionIsDownloading = SCRATCHObservableCombineTriple(
            mobileApplicationStateService.onApplicationStateChanged(),
            networkStateService.hasConnectivity(),
            userTriggeredSessionExists)
            .map { (applicationState, hasConnectivity, userTriggeredSessionExists) ->
                applicationState == MobileApplicationState.FOREGROUND && hasConnectivity && userTriggeredSessionExists
            }

    // Needs no connectivity or user install: progress 0.95 in the foreground gives true, while 0.5
    // gives false.
    private val applicationIsVisibleToTheUserAndCriticalSessionIsInstalling = SCRATCHObservableCombinePair(
            criticalSessions,
            mobileApplicationStateService.onApplicationStateChanged())
            .map { (criticalSessions, applicationState) ->
                applicationState == MobileApplicationState.FOREGROUND && criticalSessions.any { (_, progress) -> progress >= 0.9f}
            }

    // If either flag is true the result is true, and repeated values are suppressed, so inputs
    // false, false, true emit false then true.
    override fun appWillUpdate(): SCRATCHObservable<Boolean> {
        return SCRATCHObservableCombinePair(applicationIsVisibleToTheUserAndCriticalSessionIsDownloading, applicationIsVisibleToTheUserAndCriticalSessionIsInstalling)
                .map { (applicationIsVisibleToTheUserAndCriticalSessionIsDownloading, applicationIsVisibleToTheUserAndCriticalSessionIsInstalling) ->
                    applicationIsVisibleToTheUserAndCriticalSessionIsDownloading || applicationIsVisibleToTheUserAndCriticalSessionIsInstalling
                }
                .distinctUntilChanged()
    }
}
