/*
 * Routes keyboard shortcuts to playback actions. Callers register shortcuts for each action with
 * addAction, and both handler entry points look the shortcut up, let PlaybackShortcutService
 * interrupt any ongoing seek, then execute the mapped action. A shortcut that was never registered
 * returns false.
 */
package ca.evtara.fiberemote.core.playback.shortcuts;

import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcut;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutHandler;

import java.util.HashMap;
import java.util.Map;

public class PlaybackShortcutsToActionsMap implements KeyboardShortcutHandler
{
    private final Map<KeyboardShortcut, ShortcutPlaybackAction> keyboardShortcutToActionMap = new HashMap<KeyboardShortcut, ShortcutPlaybackAction>();
    private final PlaybackShortcutService playbackShortcutService;

    public PlaybackShortcutsToActionsMap(PlaybackShortcutService playbackShortcutService)
    {
        this.playbackShortcutService = playbackShortcutService;
    }

    /**
     * Binds each given shortcut to the action. Registering a shortcut again replaces its earlier
     * action, and an empty argument list changes nothing.
     */
    public void addAction(ShortcutPlaybackAction action, KeyboardShortcut... tizenKeys)
    {
        for (KeyboardShortcut tizenKey : tizenKeys)
        {
            keyboardShortcutToActionMap.put(tizenKey, action);
        }
    }

    public boolean canHandleShortcut(KeyboardShortcut keyboardShortcut)
    {
        return keyboardShortcutToActionMap.containsKey(keyboardShortcut);
    }

    /**
     * Interruption runs before execution so it sees the action left ongoing by the previous
     * shortcut, not one this call might register.
     */
    private boolean handleShortcut(KeyboardShortcut keyboardShortcut)
    {
        handleShortcutInterruption(keyboardShortcut, keyboardShortcutToActionMap.get(keyboardShortcut));
        return playbackShortcutService.executeAction(keyboardShortcutToActionMap.get(keyboardShortcut));
    }

    public ShortcutPlaybackAction playbackActionForKeyboardShortcut(KeyboardShortcut keyboardShortcut)
    {
        return keyboardShortcutToActionMap.get(keyboardShortcut);
    }

    @Override
    public boolean handleKeyboardShortcut(KeyboardShortcut keyboardShortcut)
    {
        if (canHandleShortcut(keyboardShortcut))
        {
            return handleShortcut(keyboardShortcut);
        }
        return false;
    }

    /**
     * Follows the same path as handleKeyboardShortcut; global shortcuts get no separate treatment
     * here.
     */
    @Override
    public boolean handleGlobalKeyboardShortcut(KeyboardShortcut keyboardShortcut)
    {
        if (canHandleShortcut(keyboardShortcut))
        {
            return handleShortcut(keyboardShortcut);
        }
        return false;
    }

    private void handleShortcutInterruption(KeyboardShortcut keyboardShortcut, ShortcutPlaybackAction playbackAction)
    {
        playbackShortcutService.interruptAction(keyboardShortcut, playbackAction);
    }
}
