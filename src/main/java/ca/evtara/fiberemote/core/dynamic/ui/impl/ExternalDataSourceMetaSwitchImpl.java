/*
 * Provides a switch whose shown state comes from an external observable instead of from setOn.
 * on() returns that external state composed with forwardSourceAndListenTo over the inherited on
 * subject, then shared. setOn leaves the state alone and emits the requested value on
 * onChangeEvent, which callers observe through onChangedEvent(). Subscribing to onChangedEvent
 * also subscribes to the controlled state under the same subscription manager, and both last until
 * that subscriber is cancelled.
 */
package ca.evtara.fiberemote.core.dynamic.ui.impl;

import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.automation.AutomationId;

import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHEvent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableEmitter;
import com.dralanor.scratch.core.event.SCRATCHObservableOnSubscribe;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

public class ExternalDataSourceMetaSwitchImpl extends MetaSwitchImpl
{
    private final SCRATCHObservable<Boolean> controlledState;
    private final SCRATCHObservable<Boolean> onChange;
    /**
     * Carries the values requested through setOn; only subscribers of onChange receive them.
     */
    private final SCRATCHEvent<Boolean> onChangeEvent;

    public ExternalDataSourceMetaSwitchImpl(SCRATCHObservable<Boolean> controlledState)
    {
        super();
        onChangeEvent = SCRATCHObservables.event();
        // The inherited on subject is given to the transformer, so on() is built from both the
        // external source and that subject.
        this.controlledState = controlledState
                .compose(Transformers.forwardSourceAndListenTo(on))
                .share();

        this.onChange = SCRATCHObservables.create(new SCRATCHObservableOnSubscribe<Boolean>()
        {
            @Override
            public void subscribe(final SCRATCHObservableEmitter<Boolean> emitter)
            {
                // One manager per subscriber; setCancellable ties cancelling the emitter to this
                // manager, so both inner subscriptions end together.
                SCRATCHSubscriptionManager manager = new SCRATCHSubscriptionManager();
                emitter.setCancellable(manager);

                // Subscribed with no consumer, so the controlled-state chain stays subscribed for
                // exactly as long as this change listener is.
                ExternalDataSourceMetaSwitchImpl.this.controlledState.subscribe(manager);
                // Values, errors and completion of onChangeEvent are all forwarded to the
                // subscriber unchanged.
                onChangeEvent.subscribe(manager, new SCRATCHConsumer<Boolean>()
                {
                    @Override
                    public void accept(Boolean on)
                    {
                        emitter.onNext(on);
                    }
                }, new SCRATCHConsumer<SCRATCHOperationError>()
                {
                    @Override
                    public void accept(SCRATCHOperationError error)
                    {
                        emitter.onError(error);
                    }
                }, () -> emitter.onComplete());
            }
        }).share();
    }

    /**
     * These setters delegate to the parent and return this typed as the subclass, so calls can be
     * chained without a cast.
     */
    @Override
    public ExternalDataSourceMetaSwitchImpl setText(String text)
    {
        super.setText(text);
        return this;
    }

    @Override
    public ExternalDataSourceMetaSwitchImpl setAutomationId(AutomationId automationId)
    {
        super.setAutomationId(automationId);
        return this;
    }

    @Override
    public ExternalDataSourceMetaSwitchImpl setIsEnabled(boolean isEnabled)
    {
        super.setIsEnabled(isEnabled);
        return this;
    }

    @Override
    public ExternalDataSourceMetaSwitchImpl setIsVisible(boolean isVisible)
    {
        super.setIsVisible(isVisible);
        return this;
    }

    @Override
    public ExternalDataSourceMetaSwitchImpl setOn(boolean on)
    {
        // The parent's setOn is not called, so the switch's state is not changed here; only the
        // external source moves it, after observers of onChangedEvent act on the request.
        onChangeEvent.notifyEvent(on);
        return this;
    }

    public void refreshState()
    {
        // Re-emits the last value of the inherited on subject so observers of it see the current
        // value again.
        on.notifyEvent(on.getLastResult());
    }

    @Override
    public SCRATCHObservable<Boolean> on()
    {
        // Returns the controlled state, not the inherited on subject, so the shown state follows
        // the external source.
        return controlledState;
    }

    /**
     * Directly listen to the change event without going through the forwardTo.
     *
     * @return change event
     */
    public SCRATCHObservable<Boolean> onChangedEvent()
    {
        return onChange;
    }
}
