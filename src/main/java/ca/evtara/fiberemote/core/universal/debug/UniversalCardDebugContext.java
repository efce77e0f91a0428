/*
 * Exposes three observable debug strings for a card: asset actions, full button details and lite
 * button details.
 */
package ca.evtara.fiberemote.core.universal.debug;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface UniversalCardDebugContext
{
    SCRATCHObservable<String> assetActionsDebugInfo();

    SCRATCHObservable<String> buttonsBundleDebugInfo();
    
    SCRATCHObservable<String> buttonsBundleDebugInfoLite();
}
