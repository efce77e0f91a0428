/*
 * Contract for dialing a channel by number: it handles keyboard shortcuts and exposes the digits
 * typed so far, whether the dialer is shown, and a channel to select in the guide.
 */
package ca.evtara.fiberemote.core.dialChannel;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutHandler;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;

public interface DialChannelUseCase extends KeyboardShortcutHandler {
    SCRATCHObservable<String> dialingNumber();
    SCRATCHObservable<Boolean> isVisible();
    SCRATCHObservable<SCRATCHOptional<EpgChannel>> selectedChannelInGuide();
}
