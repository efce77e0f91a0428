/*
 * Rewinds through the WatchOnDeviceController that DeviceMediaControlAction supplies, and it can
 * be interrupted by resetting the playback speed. Before rewinding, it clears a recorded
 * FAST_FORWARD shortcut from the PlaybackOngoingActionManager, so an opposite ongoing action is
 * not left recorded alongside this one.
 */
package ca.evtara.fiberemote.core.media.control.action.impl;

import ca.evtara.fiberemote.core.media.control.action.impl.device.DeviceMediaControlAction;
import ca.evtara.fiberemote.core.media.control.impl.DeviceMediaControls;
import ca.evtara.fiberemote.core.playback.service.PlaybackOngoingActionManager;
import ca.evtara.fiberemote.core.playback.shortcuts.ShortcutPlaybackAction;
import ca.evtara.fiberemote.core.watchon.device.WatchOnDeviceController;

import com.dralanor.scratch.core.event.SCRATCHPromise;

public class MediaControlRewindAction extends DeviceMediaControlAction {

    private final PlaybackOngoingActionManager playbackOngoingActionManager;

    public MediaControlRewindAction(DeviceMediaControls parent, PlaybackOngoingActionManager playbackOngoingActionManager) {
        super(parent);
        this.playbackOngoingActionManager = playbackOngoingActionManager;
    }

    @Override
    protected SCRATCHPromise<Boolean> execute(WatchOnDeviceController controller) {
        // Only a recorded FAST_FORWARD is cleared; a recorded REWIND, or none, is left alone. The
        // controller is called in every case.
        if (ShortcutPlaybackAction.FAST_FORWARD.equals(playbackOngoingActionManager.getActionShortcut())) {
            playbackOngoingActionManager.clearAction();
        }
        return controller.rewind();
    }

    @Override
    protected SCRATCHPromise<Boolean> interrupt(WatchOnDeviceController watchOnDeviceController) {
        // Interrupting only asks the controller to reset the playback speed.
        return watchOnDeviceController.resetPlaybackSpeed();
    }

    @Override
    public boolean isInterruptible() {
        return true;
    }
}
