/*
 * Declares a view whose whole content is one observable markdown string.
 */
package ca.evtara.fiberemote.core.dynamic.ui;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface MetaMarkdownLabel extends MetaView
{
    public SCRATCHObservable<String> markdown();
}
