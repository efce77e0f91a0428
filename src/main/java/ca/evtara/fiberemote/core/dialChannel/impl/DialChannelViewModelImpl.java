/*
 * Exposes the dial-channel overlay to a view by forwarding visibility, the number being dialed,
 * the guide's selected channel and keyboard shortcut handling to the one DialChannelUseCase given
 * at construction. It keeps no state of its own besides a fixed automation id.
 */
package ca.evtara.fiberemote.core.dialChannel.impl;

import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dialChannel.DialChannelUseCase;
import ca.evtara.fiberemote.core.dialChannel.DialChannelViewModel;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcut;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;

public class DialChannelViewModelImpl implements DialChannelViewModel {

    /**
     * Built once per instance from DIAL_CHANNEL_OVERLAY and returned by automationId(), so every
     * caller of one view model gets the same observable.
     */
    private final SCRATCHObservable<AutomationId> automationId = SCRATCHObservables.just(AutomationId.DIAL_CHANNEL_OVERLAY);
    private final DialChannelUseCase useCase;

    public DialChannelViewModelImpl(DialChannelUseCase useCase) {
        this.useCase = useCase;
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible() {
        return useCase.isVisible();
    }

    @Override
    public SCRATCHObservable<String> dialingNumber() {
        return useCase.dialingNumber();
    }

    @Override
    public SCRATCHObservable<SCRATCHOptional<EpgChannel>> selectedChannelInGuide() {
        return useCase.selectedChannelInGuide();
    }

    @Override
    public boolean handleKeyboardShortcut(KeyboardShortcut keyboardShortcut) {
        return useCase.handleKeyboardShortcut(keyboardShortcut);
    }

    @Override
    public boolean handleGlobalKeyboardShortcut(KeyboardShortcut keyboardShortcut) {
        return useCase.handleGlobalKeyboardShortcut(keyboardShortcut);
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId() {
        return automationId;
    }
}
