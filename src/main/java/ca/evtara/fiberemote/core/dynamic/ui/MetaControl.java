package ca.evtara.fiberemote.core.dynamic.ui;

import com.dralanor.scratch.core.event.SCRATCHObservable;

/**
 * A view the user can act on, which can be disabled.
 */
public interface MetaControl extends MetaView
{
    SCRATCHObservable<Boolean> isEnabled();
}
