/*
 * Delays a wrapped search operation until a session configuration is available. start subscribes
 * to the first value of the session observable; when it arrives, the wrapped operation receives
 * it, is registered with the subscription manager and is started, in that order so its request
 * parameters can read the session. didFinishEvent and setPriority go straight to the wrapped
 * operation, while cancel cancels the subscription manager.
 */
package ca.evtara.fiberemote.core.search.datasource;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.operation.Operation;
import ca.evtara.fiberemote.core.operation.WrappedOperation;

import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHQueueTaskPriority;

public class CompanionWsV3SearchWithSessionConfigurationOperation<T, C> implements Operation<T> {

    /**
     * Holds the pending session subscription and, once a configuration has arrived, the wrapped
     * operation itself.
     */
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

    protected final WrappedOperation<T, C> wrappedOperation;
    private final SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable;

    public CompanionWsV3SearchWithSessionConfigurationOperation(WrappedOperation<T, C> wrappedOperation,
                                                                SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable) {
        this.wrappedOperation = wrappedOperation;
        this.sessionConfigurationObservable = sessionConfigurationObservable;
    }

    @Override
    public void start() {
        sessionConfigurationObservable
                .first()
                .subscribe(subscriptionManager, new SCRATCHConsumer<SessionConfiguration>() {
                    @Override
                    public void accept(final SessionConfiguration sessionConfiguration) {
                        wrappedOperation.setSessionConfiguration(sessionConfiguration);
                        // Registered before start, in the same manager that cancel() cancels.
                        subscriptionManager.add(wrappedOperation);
                        wrappedOperation.start();
                    }
                });
    }

    @Override
    public SCRATCHObservable<T> didFinishEvent() {
        // Delegated, so listeners can attach before start and still receive the wrapped
        // operation's result.
        return wrappedOperation.didFinishEvent();
    }

    @Override
    public void cancel() {
        subscriptionManager.cancel();
    }

    @Override
    public void setPriority(SCRATCHQueueTaskPriority priority) {
        wrappedOperation.setPriority(priority);
    }
}
