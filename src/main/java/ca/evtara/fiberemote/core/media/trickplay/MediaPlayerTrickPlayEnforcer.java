package ca.evtara.fiberemote.core.media.trickplay;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;
import com.dralanor.scratch.core.event.SCRATCHObservable;

/**
 * Detects invalid trick play operations performed on the media player and
 * reports them.
 *
 */
public interface MediaPlayerTrickPlayEnforcer extends SCRATCHAttachable
{

    /**
     * Emitted when an invalid trick play operation has been performed, with
     * the localized message.
     */
    SCRATCHObservable<String> invalidActionPerformedEvent();
}
