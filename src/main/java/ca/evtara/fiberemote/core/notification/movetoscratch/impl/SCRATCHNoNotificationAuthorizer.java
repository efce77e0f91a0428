package ca.evtara.fiberemote.core.notification.movetoscratch.impl;

import ca.evtara.fiberemote.core.notification.movetoscratch.SCRATCHNotificationAuthorizer;
import ca.evtara.fiberemote.core.notification.movetoscratch.SCRATCHNotificationOptions;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.List;

/**
 * Implementation of the SCRATCHNotificationAuthorizer that is used when no notification system can be enabled
 * <p>
 * It assumes that the system DOES NOT require authorization and that NO is the default response
 * <p>
 */
public class SCRATCHNoNotificationAuthorizer implements SCRATCHNotificationAuthorizer {
    @Override
    public boolean systemRequiresUserAuthorization() {
        // Returning false means callers never prompt the user through this authorizer.
        return false;
    }

    @Override
    public SCRATCHObservable<Boolean> areNotificationsAuthorized() {
        // Always false, so notifications are treated as not authorized.
        return SCRATCHObservables.justFalse();
    }

    @Override
    public SCRATCHObservable<Boolean> askForNotificationsAuthorization(final List<SCRATCHNotificationOptions> options) {
        // Asking never changes the answer; the result is always false.
        return SCRATCHObservables.justFalse();
    }

    @Override
    public boolean shouldAskForDownloadNotificationsAuthorization() {
        // Download notification prompts are never requested either.
        return false;
    }
}
