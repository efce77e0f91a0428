/*
 * Declares a clickable text link that is also Executable; its text is observable, while its
 * underline flag is a plain boolean.
 */
package ca.evtara.fiberemote.core.dynamic.ui;

import ca.evtara.fiberemote.core.Executable;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface MetaLink extends MetaControl, Executable
{
    public SCRATCHObservable<String> text();
    public boolean isUnderlined();
}
