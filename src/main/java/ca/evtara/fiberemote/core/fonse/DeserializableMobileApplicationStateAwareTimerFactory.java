/*
 * Serializable timer factory that forwards to the current environment's state-aware timer factory,
 * fetched at construction and again after deserialization. It keeps the set of allowed application
 * states given to its constructor. The no-argument createNew uses that stored set, while createNew
 * with a set ignores it and passes the argument through. initializeFields runs from the base
 * constructor before allowedStates is assigned, so it must not read that field.
 */
package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.state.MobileApplicationState;
import ca.evtara.fiberemote.core.state.MobileApplicationStateAwareTimerFactory;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.timer.SCRATCHTimer;

import java.util.Set;

class DeserializableMobileApplicationStateAwareTimerFactory extends DeserializableProxy<MobileApplicationStateAwareTimerFactory>
        implements MobileApplicationStateAwareTimerFactory
{
    private final Set<MobileApplicationState> allowedStates;

    DeserializableMobileApplicationStateAwareTimerFactory(Set<MobileApplicationState> allowedStates)
    {
        this.allowedStates = allowedStates;
    }

    @Override
    protected void initializeFields()
    {
        delegate = EnvironmentFactory.currentEnvironment.mobileApplicationStateAwareTimerFactory;
    }

    @Override
    public SCRATCHTimer createNew()
    {
        return delegate.createNew(allowedStates);
    }

    @Override
    public SCRATCHTimer createNew(Set<MobileApplicationState> allowedStates)
    {
        return delegate.createNew(allowedStates);
    }

    @Override
    public void startMonitoringApplicationState(SCRATCHObservable<MobileApplicationState> onApplicationStateChanged)
    {
        delegate.startMonitoringApplicationState(onApplicationStateChanged);
    }
}
