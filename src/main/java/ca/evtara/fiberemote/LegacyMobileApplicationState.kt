/*
 * Merges the app's foreground/background state and an interactive flag into one
 * MobileApplicationState stream. Each source gets a default on subscription (BACKGROUND and
 * false), and the state is reduced to a foreground boolean before the two are combined. Repeated
 * equal results are dropped.
 */
package ca.evtara.fiberemote

import ca.evtara.fiberemote.core.state.MobileApplicationState

import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState.State
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair
import com.dralanor.scratch.core.event.function.SCRATCHMappers

object LegacyMobileApplicationState {
    @JvmStatic
    fun from(
        applicationStateObservable: SCRATCHObservable<State>,
        interactiveStateObservable: SCRATCHObservable<Boolean>,
        isTv: Boolean
    ): SCRATCHObservable<MobileApplicationState> {
        return SCRATCHObservableCombinePair(
            applicationStateObservable.defaultValueOnSubscription(State.BACKGROUND)
                .map(SCRATCHMappers.isEqualTo(State.FOREGROUND)),
            interactiveStateObservable.defaultValueOnSubscription(false)
        )
            .map { (isForeground: Boolean?, isInteractive: Boolean?) ->
                when {
                    // The order of branches matters. On TV, not being interactive wins even over
                    // foreground, so (true, false) gives BACKGROUND. On a non-TV device the
                    // interactive flag is ignored and only foreground counts.
                    isTv && !(isInteractive!!) -> MobileApplicationState.BACKGROUND
                    isForeground!! -> MobileApplicationState.FOREGROUND
                    isTv && isInteractive!! -> MobileApplicationState.BACKGROUND_INTERACTIVE
                    else -> MobileApplicationState.BACKGROUND
                }
            }
            .distinctUntilChanged()
    }
}
