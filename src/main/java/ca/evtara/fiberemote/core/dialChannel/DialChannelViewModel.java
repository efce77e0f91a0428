/*
 * Presentation-side counterpart of the dial-channel use case, with the same three observables and
 * keyboard handling plus the automation-testing contract, for views that show the number being
 * dialed and react to guide selection.
 */
package ca.evtara.fiberemote.core.dialChannel;

import ca.evtara.fiberemote.core.automation.AutomationTestable;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutHandler;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;

public interface DialChannelViewModel extends KeyboardShortcutHandler, AutomationTestable {
    SCRATCHObservable<String> dialingNumber();
    SCRATCHObservable<Boolean> isVisible();
    SCRATCHObservable<SCRATCHOptional<EpgChannel>> selectedChannelInGuide();
}
