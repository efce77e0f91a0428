/*
 * Keeps a cast session alive by calling keepAlive on the cast manager on each minute tick, but
 * only while the manager's state is READY_TO_CAST, LOADING or CASTING. The subscription is set up
 * when the daemon starts, and the callback receives the subscription manager given to doStart.
 */
package ca.evtara.fiberemote.core.watchon.cast;

import ca.evtara.fiberemote.ticore.util.Daemon;

import com.dralanor.scratch.core.clock.SCRATCHClock;
import com.dralanor.scratch.core.date.SCRATCHMoment;
import com.dralanor.scratch.core.event.SCRATCHBaseObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;

/**
 * Controls the lifecycle of the {@link ca.evtara.fiberemote.core.watchon.cast.CastManager}.
 * The cast manager is sent a keep alive every minute while it is ready to cast, loading or casting.
 */
public class CastLifecycleManager extends Daemon
{
    private final CastManager castManager;
    private final SCRATCHClock clock;

    public CastLifecycleManager(CastManager castManager, SCRATCHClock clock)
    {
        this.castManager = castManager;
        this.clock = clock;
    }

    @Override
    protected void doStart(SCRATCHSubscriptionManager subscriptionManager)
    {
        // onlyWhen gates the minute ticks on the latest cast state, so ticks arriving in any state
        // outside the three listed do not reach keepAlive.
        clock.tickByMinute() //
                .compose(SCRATCHTransformers.onlyWhen(castManager.state(), SCRATCHFilters.isEqualToAnyOf(new CastState[]{CastState.READY_TO_CAST, CastState.LOADING, CastState.CASTING}))) //
                .subscribe(new TickByMinuteCallback(subscriptionManager, castManager));
    }

    private static class TickByMinuteCallback extends SCRATCHBaseObservableCallback<SCRATCHMoment>
    {
        private final CastManager castManager;

        TickByMinuteCallback(SCRATCHSubscriptionManager subscriptionManager, CastManager castManager)
        {
            super(subscriptionManager);
            this.castManager = castManager;
        }

        /**
         * The tick's moment is ignored; each tick that passes the state filter triggers one
         * keepAlive.
         */
        @Override
        protected void onEvent(SCRATCHMoment scratchMoment)
        {
            castManager.keepAlive();
        }
    }
}
