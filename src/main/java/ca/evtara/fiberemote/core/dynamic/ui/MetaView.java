/*
 * The common base of the meta views: a string id and observable visibility, plus the Accessible
 * and AutomationTestable contracts. It is Serializable, which is why the None singletons restore
 * themselves through readResolve.
 */
package ca.evtara.fiberemote.core.dynamic.ui;

import ca.evtara.fiberemote.core.accessibility.element.Accessible;
import ca.evtara.fiberemote.core.automation.AutomationTestable;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.io.Serializable;

public interface MetaView extends Accessible, AutomationTestable, Serializable
{
    public String viewId();
    public SCRATCHObservable<Boolean> isVisible();
}
