/*
 * Merges several trick play enforcers into one. Attaching it attaches each enforcer in the
 * collection and re-emits their invalid-action messages on its own single event. The children's
 * subscriptions and attachments are kept on the manager given to doAttach. An empty collection
 * gives an event that never fires.
 */
package ca.evtara.fiberemote.core.media.trickplay.impl;

import ca.evtara.fiberemote.core.media.trickplay.MediaPlayerTrickPlayEnforcer;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHEvent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.Collection;

public class MediaPlayerTrickPlayCombinedEnforcer extends SCRATCHAttachableOnce implements MediaPlayerTrickPlayEnforcer
{

    private final Collection<MediaPlayerTrickPlayEnforcer> enforcers;

    private final SCRATCHEvent<String> invalidActionPerformedEvent = SCRATCHObservables.event();

    public MediaPlayerTrickPlayCombinedEnforcer(Collection<MediaPlayerTrickPlayEnforcer> enforcers)
    {
        this.enforcers = enforcers;
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);

        // One forwarder serves every child, since it holds nothing but the outgoing event.
        final Forward forward = new Forward(invalidActionPerformedEvent);

        for (MediaPlayerTrickPlayEnforcer enforcer : enforcers)
        {
            // Subscribing before attaching the child means a message it emits while attaching is
            // already forwarded.
            enforcer.invalidActionPerformedEvent().subscribe(subscriptionManager, forward);
            // The handle returned by attach is kept on the manager, so the child is released along
            // with it.
            subscriptionManager.add(enforcer.attach());
        }

    }

    @Override
    public SCRATCHObservable<String> invalidActionPerformedEvent()
    {
        return invalidActionPerformedEvent;
    }

    /**
     * Static, so it keeps no reference to the enclosing enforcer; each message passes through
     * unchanged.
     */
    private static class Forward implements SCRATCHConsumer<String>
    {

        private final SCRATCHEvent<String> invalidActionPerformedEvent;

        Forward(SCRATCHEvent<String> invalidActionPerformedEvent)
        {
            this.invalidActionPerformedEvent = invalidActionPerformedEvent;
        }

        @Override
        public void accept(String invalidActionPerformedMessage)
        {
            invalidActionPerformedEvent.notifyEvent(invalidActionPerformedMessage);
        }
    }

}
