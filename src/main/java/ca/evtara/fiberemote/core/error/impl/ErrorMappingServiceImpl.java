/*
 * Keeps the error-message resolver supplied with the current list of error descriptions. When the
 * daemon starts, doStart shares the background-refreshing error list observable and subscribes to
 * it through updateErrors. Each successful emission that carries data is pushed into the resolver,
 * which is the only object this class updates.
 */
package ca.evtara.fiberemote.core.error.impl;

import ca.evtara.fiberemote.core.error.ErrorInfoListObservableWithRefreshInBackground;
import ca.evtara.fiberemote.core.error.ErrorMappingService;
import ca.evtara.fiberemote.ticore.playback.error.ErrorInfo;
import ca.evtara.fiberemote.ticore.playback.error.impl.ErrorMessagesResolver;
import ca.evtara.fiberemote.ticore.util.Daemon;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.List;

public class ErrorMappingServiceImpl extends Daemon implements ErrorMappingService {

    private final ErrorInfoListObservableWithRefreshInBackground errorInfoListObservableWithRefreshInBackground;
    private final ErrorMessagesResolver errorMessagesResolver;

    public ErrorMappingServiceImpl(ErrorInfoListObservableWithRefreshInBackground errorInfoListObservableWithRefreshInBackground, ErrorMessagesResolver errorMessagesResolver) {
        this.errorInfoListObservableWithRefreshInBackground = errorInfoListObservableWithRefreshInBackground;
        this.errorMessagesResolver = errorMessagesResolver;
    }

    /**
     * Failed states, and successful states whose data is null, are skipped without calling the
     * resolver, so its most recent update stays in effect. The resolver parameter always receives
     * the same object as the field, and the subscription is tied to the manager passed in.
     */
    private void updateErrors(SCRATCHObservable<SCRATCHStateData<List<ErrorInfo>>> errorMappingObservable, SCRATCHSubscriptionManager subscriptionManager, final ErrorMessagesResolver errorMessagesResolver) {
        errorMappingObservable.subscribe(subscriptionManager, source -> {
            if (source.isSuccess() && source.getData() != null) {
                errorMessagesResolver.updateErrorList(source.getNonNullData());
            }
        });
    }

    @Override
    protected void doStart(SCRATCHSubscriptionManager subscriptionManager) {
        updateErrors(errorInfoListObservableWithRefreshInBackground.share(), subscriptionManager, errorMessagesResolver);
    }
}
