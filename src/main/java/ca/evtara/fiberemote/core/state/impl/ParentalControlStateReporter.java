/*
 * Caches the latest parental-control flag from an observable and adds it to analytics parameters.
 * Attaching clears the cache, then a weak-parent subscription refills it from each emission. Until
 * the first emission after an attach, addParameters adds nothing for this flag.
 */
package ca.evtara.fiberemote.core.state.impl;

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventParamName;
import ca.evtara.fiberemote.core.state.StateReporter;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableMultipleTimes;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.concurrent.atomic.AtomicReference;

public class ParentalControlStateReporter extends SCRATCHAttachableMultipleTimes implements StateReporter
{
    /**
     * null means no value has been received since the last attach.
     */
    private final AtomicReference<Boolean> isParentalControlActive = new AtomicReference<Boolean>();
    private final SCRATCHObservable<Boolean> isParentalControlActiveObservable;

    public ParentalControlStateReporter(SCRATCHObservable<Boolean> isParentalControlActiveObservable)
    {
        this.isParentalControlActiveObservable = isParentalControlActiveObservable;
    }

    @Override
    public void addParameters(AnalyticsEventParameters analyticsEventParameters)
    {
        Boolean isParentalControlActive = this.isParentalControlActive.get();

        // Leaves the parameter out when the flag is unknown, rather than reporting false.
        if (isParentalControlActive != null)
        {
            analyticsEventParameters.addParameter(FonseAnalyticsEventParamName.QOE_IS_PARENTAL_CONTROL_ACTIVE,
                    isParentalControlActive);
        }
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);
        // Cleared so that a re-attach does not report a value from the previous attachment.
        this.isParentalControlActive.set(null);
        isParentalControlActiveObservable.subscribe(new SCRATCHObservableCallbackWithWeakParent<Boolean, ParentalControlStateReporter>(
                subscriptionManager, this)
        {
            @Override
            protected void onEvent(Boolean event, ParentalControlStateReporter parent)
            {
                // A null event clears the cache again, which suppresses the parameter.
                parent.isParentalControlActive.set(event);
            }
        });
    }

}
