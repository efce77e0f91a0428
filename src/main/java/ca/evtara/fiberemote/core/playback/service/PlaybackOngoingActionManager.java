/*
 * Adds writable operations to the ongoing-action service: setting whether playback is active,
 * setting or clearing a shortcut action paired with a media control action, and reading the
 * current shortcut and whether an action is set.
 */
package ca.evtara.fiberemote.core.playback.service;

import ca.evtara.fiberemote.core.media.control.action.MediaControlAction;
import ca.evtara.fiberemote.core.playback.shortcuts.ShortcutPlaybackAction;

public interface PlaybackOngoingActionManager extends PlaybackOngoingActionService
{
    void setPlaybackActive(Boolean active);

    void setAction(ShortcutPlaybackAction shortcutAction, MediaControlAction mediaControlAction);

    void clearAction();

    ShortcutPlaybackAction getActionShortcut();

    boolean hasAction();
}
