/*
 * Builds the send-debug-information button from plain inputs, turning the boolean visibility into
 * a constant observable and fixing the enabled state to true.
 */
package ca.evtara.fiberemote.core.card.buttons.base.impl;

import ca.evtara.fiberemote.core.card.buttons.CardButtonEx;
import ca.evtara.fiberemote.core.logging.FirebaseLogger;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public final class BaseShowCardSendDebugInformationButtonHelper {

    public static CardButtonEx getButton(FirebaseLogger firebaseLogger,
                                         SCRATCHObservable<String> debugInformation,
                                         boolean isVisible) {
        // Visibility is fixed for the button's lifetime, because it is taken from a plain boolean
        // at creation time.
        return new BaseShowCardSendDebugInformationButton(
                getSendDebugInformationButtonVisibleObservable(isVisible),
                getSendDebugInformationButtonEnabledObservable(firebaseLogger),
                firebaseLogger,
                debugInformation);
    }

    /**
     * Always emits true, whatever logger is passed, so the button is never disabled.
     */
    private static SCRATCHObservable<Boolean> getSendDebugInformationButtonEnabledObservable(FirebaseLogger firebaseLogger) {
        return SCRATCHObservables.just(true);
    }

    private static SCRATCHObservable<Boolean> getSendDebugInformationButtonVisibleObservable(boolean isVisible) {
        return SCRATCHObservables.just(isVisible);
    }
}
