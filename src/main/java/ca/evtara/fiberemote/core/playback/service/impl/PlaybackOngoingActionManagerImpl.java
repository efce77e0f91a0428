/*
 * Tracks at most one ongoing interruptible media control action with its shortcut, and publishes
 * whether playback is active. The action is held in an AtomicReference, and the shortcut is a
 * plain field that getActionShortcut exposes only while an action is set. interruptAction takes
 * the action and interrupts it, while clearAction drops it without interrupting.
 */
package ca.evtara.fiberemote.core.playback.service.impl;

import ca.evtara.fiberemote.core.media.control.action.MediaControlAction;
import ca.evtara.fiberemote.core.playback.service.PlaybackOngoingActionManager;
import ca.evtara.fiberemote.core.playback.shortcuts.ShortcutPlaybackAction;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.concurrent.atomic.AtomicReference;

public class PlaybackOngoingActionManagerImpl implements PlaybackOngoingActionManager {
    private final AtomicReference<MediaControlAction> ongoingAction = new AtomicReference<MediaControlAction>();
    /**
     * Starts FALSE, and subscribers receive the latest value set through setPlaybackActive.
     */
    private final SCRATCHBehaviorSubject<Boolean> isPlaybackActive = SCRATCHObservables.behaviorSubject(Boolean.FALSE);
    private ShortcutPlaybackAction ongoingActionShortcut;

    @Override
    public void setPlaybackActive(Boolean isActive) {
        isPlaybackActive.notifyEvent(isActive);
    }
    @Override
    public void setAction(ShortcutPlaybackAction ongoingActionShortcut, MediaControlAction ongoingAction) {
        MediaControlAction currentAction = this.ongoingAction.get();
        if (currentAction != null && currentAction != ongoingAction) {
            throw new IllegalStateException(String.format("Can't set action %s, action %s is already ongoing", ongoingAction.getClass().getSimpleName(), currentAction.getClass().getSimpleName()));
        }
        if (!ongoingAction.isInterruptible()) {
            throw new IllegalArgumentException(String.format("Action %s must be interruptible", ongoingAction.getClass().getSimpleName()));
        }

        this.ongoingActionShortcut = ongoingActionShortcut;
        this.ongoingAction.set(ongoingAction);
    }

    @Override
    public ShortcutPlaybackAction getActionShortcut() {
        // A stale shortcut is never returned once no action is set.
        if (ongoingAction.get() != null) {
            return ongoingActionShortcut;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasAction() {
        return ongoingAction.get() != null;
    }

    @Override
    public void interruptAction() {
        // getAndSet lets only one caller take and interrupt a given action. The shortcut is then
        // dropped too, unless a new action was set meanwhile.
        MediaControlAction action = ongoingAction.getAndSet(null);
        if (action != null) {
            action.interrupt();
            if (ongoingAction.get() == null) {
                ongoingActionShortcut = null;
            }
        }
    }

    @Override
    public void clearAction() {
        ongoingAction.set(null);
        ongoingActionShortcut = null;
    }

    @Override
    public SCRATCHObservable<Boolean> isPlaybackActive() {
        return isPlaybackActive;
    }
}
