/*
 * Stands in for the real parental control operations with no network access: each promise first
 * waits one second on the alarm clock and then settles with a fixed value. Fetch resolves with
 * FakeTvAccountParentalControlSettings(false), update simply completes, and credential validation
 * succeeds or fails depending only on the username. The subscription manager and TV account
 * arguments are not used.
 */
package ca.evtara.fiberemote.core.parentalcontrol.operation.fake;

import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzCredentials;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettings;
import ca.evtara.fiberemote.core.parentalcontrol.fake.FakeTvAccountParentalControlSettings;
import ca.evtara.fiberemote.core.parentalcontrol.operation.ParentalControlOperationFactory;
import ca.evtara.fiberemote.core.parentalcontrol.operation.impl.ParentalControlSettingsUpdate;

import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.SCRATCHSupplier;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

public class FakeParentalControlOperationFactory implements ParentalControlOperationFactory {

    private final SCRATCHAlarmClock alarmClock;

    public FakeParentalControlOperationFactory(SCRATCHAlarmClock alarmClock) {
        this.alarmClock = alarmClock;
    }

    @Override
    public SCRATCHPromise<ParentalControlSettings> createFetchSettings(SCRATCHSubscriptionManager subscriptionManager, String tvAccountId) {
        // The supplier runs only after the one-second delay has settled, so a fresh fake settings
        // object is built for each fetch.
        return delayedPromise().onSettledReturn(new SCRATCHSupplier<SCRATCHPromise<ParentalControlSettings>>() {
            @Override
            public SCRATCHPromise<ParentalControlSettings> get() {
                return SCRATCHPromise.resolved(new FakeTvAccountParentalControlSettings(false));
            }
        });
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> createUpdateSettings(SCRATCHSubscriptionManager subscriptionManager, String tvAccountId, ParentalControlSettingsUpdate parentalControlSettingsUpdate) {
        // The update passes the delay's own no-content value through, so it always resolves after
        // one second whatever update was passed in.
        return delayedPromise().convert(SCRATCHPromise.<SCRATCHNoContent>fromFirst());
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> createValidateCredentials(final AuthnzCredentials credentials) {
        return delayedPromise().onSettledReturn(new SCRATCHSupplier<SCRATCHPromise<SCRATCHNoContent>>() {
            @Override
            public SCRATCHPromise<SCRATCHNoContent> get() {
                // A username such as "viewer" resolves; a null username or exactly "error" rejects
                // with an Error of code 0. The equality check is case-sensitive, so "Error" still
                // resolves.
                if(credentials.getUsername() != null && !credentials.getUsername().equals("error")) {
                    return SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance());
                } else {
                    return SCRATCHPromise.rejected(new ca.evtara.fiberemote.core.Error(0, "Fake Error", "Fake Error Body"));
                }
            }
        });
    }

    /**
     * Each call creates a new one-second alarm, maps its expiry status to no content, and takes
     * the first emission as the promise value.
     */
    private SCRATCHPromise<SCRATCHNoContent> delayedPromise() {
        return alarmClock.createAlarmWithDuration(SCRATCHDuration.ofSeconds(1))
                .onExpired()
                .map(SCRATCHMappers.<SCRATCHAlarmClock.AlarmStatus>toNoContent())
                .convert(SCRATCHPromise.<SCRATCHNoContent>fromFirst());
    }
}
