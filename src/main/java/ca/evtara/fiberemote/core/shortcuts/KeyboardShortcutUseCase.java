/*
 * Contract for acting on keyboard shortcuts pressed over an EPG channel or a schedule item. Each
 * call returns an optional promise, which is empty when nothing is done. Factory is serializable
 * and creates a use case on demand.
 */
package ca.evtara.fiberemote.core.shortcuts;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;

import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.io.Serializable;

public interface KeyboardShortcutUseCase {
    SCRATCHOptional<SCRATCHPromise<SCRATCHNoContent>> onChannelItemKeyboardShortcutTriggered(KeyboardShortcut keyboardShortcut, EpgChannel epgChannel);
    SCRATCHOptional<SCRATCHPromise<SCRATCHNoContent>> onScheduleItemKeyboardShortcutTriggered(KeyboardShortcut keyboardShortcut, EpgScheduleItem epgScheduleItem, EpgChannel epgChannel);

    interface Factory extends Serializable {
        KeyboardShortcutUseCase create();
    }
}
