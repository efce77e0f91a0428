/*
 * Contract for elements exposing a screen-reader description and value as observable strings.
 */
package ca.evtara.fiberemote.core.accessibility.element;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface Accessible
{
    SCRATCHObservable<String> accessibleDescription();
    
    SCRATCHObservable<String> accessibleValue();
}
