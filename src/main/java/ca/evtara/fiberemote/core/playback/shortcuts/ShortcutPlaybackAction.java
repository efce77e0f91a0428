/*
 * Lists the thirteen playback actions a keyboard shortcut can trigger, each paired with a
 * localized accessibility string. PlaybackShortcutService keys its control, analytics and
 * blocklist maps on these constants, and PlaybackShortcutsToActionsMap maps shortcuts onto them.
 */
package ca.evtara.fiberemote.core.playback.shortcuts;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

public enum ShortcutPlaybackAction
{
    MUTE_TOGGLE(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_TOGGLE_MUTE),
    RAISE_VOLUME(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_RAISE_VOLUME_MASK),
    LOWER_VOLUME(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_LOWER_VOLUME_MASK),
    PLAY_PAUSE(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_TOGGLE_PLAY_PAUSE),
    SKIP_BACK(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_SKIP_BACK_MASK),
    SKIP_FORWARD(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_SKIP_FORWARD_MASK),
    FAST_FORWARD(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_FAST_FORWARD),
    REWIND(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_REWIND),
    CHANNEL_UP(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_CHANNEL_UP),
    CHANNEL_DOWN(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_CHANNEL_DOWN),
    LAST_CHANNEL(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_LAST_CHANNEL),
    TOGGLE_FULLSCREEN(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_TOGGLE_FULLSCREEN),
    TOGGLE_CLOSED_CAPTIONING(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_TOGGLE_CLOSED_CAPTIONING);

    /**
     * Localized accessibility text for the action, fixed for each constant when the enum is
     * initialised.
     */
    private final LocalizedString displayName;

    ShortcutPlaybackAction(LocalizedString displayName)
    {
        this.displayName = displayName;
    }
}
