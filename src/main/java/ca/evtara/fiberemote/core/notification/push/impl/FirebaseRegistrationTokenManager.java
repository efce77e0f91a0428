/*
 * Daemon that, once started, sends the push registration token to the notification connector for
 * the current TV account. It combines the account and the token, and lets the pair through only
 * under the gate formed by shouldReportRegistrationToken. Each pair that passes triggers a new
 * registration, unless the account is a guest or the shared no-account instance. The subscription
 * belongs to the subscription manager passed to doStart, so it ends with that manager.
 */
package ca.evtara.fiberemote.core.notification.push.impl;

import ca.evtara.fiberemote.core.authentication.impl.NoTvAccount;
import ca.evtara.fiberemote.core.notification.push.NotificationConnector;
import ca.evtara.fiberemote.core.notification.push.NotificationRegistrationBodyImpl;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.util.Daemon;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;

public class FirebaseRegistrationTokenManager extends Daemon
{
    private final NotificationConnector notificationConnector;
    private final SCRATCHObservable<TvAccount> tvAccount;
    private final SCRATCHObservable<String> registrationToken;
    private final SCRATCHObservable<Boolean> shouldReportRegistrationToken;

    public FirebaseRegistrationTokenManager(NotificationConnector notificationConnector, SCRATCHObservable<TvAccount> tvAccount, SCRATCHObservable<String> registrationToken, SCRATCHObservable<Boolean> shouldReportRegistrationToken)
    {
        this.notificationConnector = notificationConnector;
        this.tvAccount = tvAccount;
        this.registrationToken = registrationToken;
        this.shouldReportRegistrationToken = shouldReportRegistrationToken;
    }

    @Override
    protected void doStart(SCRATCHSubscriptionManager subscriptionManager)
    {
        // The combined values are keyed by the observables appended here. Adding a source means
        // appending it and reading it back with that same instance.
        SCRATCHObservableCombineLatest
                .builder()
                .append(tvAccount)
                .append(registrationToken)
                .buildEx()
                .compose(SCRATCHTransformers.onlyWhen(shouldReportRegistrationToken))
                .subscribe(subscriptionManager, values -> {
                    // The locals shadow the fields of the same name, so the outer-class qualifier
                    // is needed to pass the field observables as lookup keys.
                    TvAccount tvAccount = values.from(FirebaseRegistrationTokenManager.this.tvAccount);
                    String registrationToken = values.from(FirebaseRegistrationTokenManager.this.registrationToken);
                    // Guests and the "no account" placeholder have no account to register the token with
                    if (!tvAccount.isGuest() && tvAccount != NoTvAccount.sharedInstance())
                    {
                        // Registration is sent again on every emission that passes, even if the
                        // account and token are the same as before; nothing here skips repeats.
                        notificationConnector.registerToken(tvAccount.getTvAccountId(), NotificationRegistrationBodyImpl.builder()
                                .registrationToken(registrationToken)
                                .build());
                    }
                });
    }
}
