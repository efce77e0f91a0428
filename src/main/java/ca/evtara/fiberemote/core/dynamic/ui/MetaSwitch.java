/*
 * Declares an on/off control with observable text and state; the state is set through updateOn or
 * flipped through toggle.
 */
package ca.evtara.fiberemote.core.dynamic.ui;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface MetaSwitch extends MetaControl
{
    public void updateOn(boolean on);
    public SCRATCHObservable<String> text();
    public SCRATCHObservable<Boolean> on();
    public void toggle();
}
