package ca.evtara.fiberemote.core.dateprovider.impl;

import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;

import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.date.SCRATCHSystemDateProvider;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

/*
 * A DateProvider that delegates to the "server time".
 *
 * This means that if the client's clock is wrong/shifted compared to the server's clock,
 * this date provider will still give "proper" results (as per the server time) for "now".
 *
 */
public class ServerTimeDateProvider implements DateProvider {

    private final AuthenticationService authenticationService;

    /**
     * Starts on the device clock so now() has a value before the authentication service first
     * emits a server-time provider.
     */
    private transient SCRATCHDateProvider dateProvider = new SCRATCHSystemDateProvider(); // in case there's no authentication service updating it
    private transient SCRATCHSubscriptionManager subscriptionManager;

    public ServerTimeDateProvider(AuthenticationService authenticationService) {
        this.authenticationService = authenticationService;

        initializeTransients();
    }

    /**
     * The callback is built with this provider as its weak parent and lives in
     * subscriptionManager, which ties the subscription to that manager.
     */
    private void initializeTransients() {
        subscriptionManager = new SCRATCHSubscriptionManager();
        authenticationService.serverTime().subscribe(new OnServerTimeDateProviderChanged(subscriptionManager, ServerTimeDateProvider.this));
    }

    @Override
    public KompatInstant now() {
        return dateProvider.now();
    }

    private static class OnServerTimeDateProviderChanged extends SCRATCHObservableCallbackWithWeakParent<SCRATCHDateProvider,ServerTimeDateProvider> {
        OnServerTimeDateProviderChanged(SCRATCHSubscriptionManager parent, ServerTimeDateProvider serverTimeDateProvider) {
            super(parent, serverTimeDateProvider);
        }
        @Override
        protected void onEvent(SCRATCHDateProvider newValue, ServerTimeDateProvider toUpdate) {
            // Each emission replaces the delegate, so every later now() call reads from the newest
            // provider.
            toUpdate.dateProvider = newValue;
        }
    }
}
