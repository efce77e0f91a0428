/*
 * Turns playback actions into throttled media-control calls for the current output target, and
 * decides when a new shortcut interrupts a long-running rewind or fast-forward. Once started, the
 * daemon follows the output target and then that target's UI controls configuration. On every
 * usable configuration it rebuilds the static action-to-control map from the target's controls,
 * and gated actions are stored as null when their flag is off. executeAction reads that map, runs
 * the control at most once per 100 ms window, logs an analytics event, announces skip progress for
 * accessibility and registers interruptible actions with the ongoing-action manager.
 * interruptAction compares the pressed shortcut against a per-action blocklist before stopping the
 * ongoing action.
 */
package ca.evtara.fiberemote.core.playback.shortcuts;

import ca.evtara.fiberemote.core.accessibility.callback.AccessibilitySkipProgressAnnouncementCallback;
import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService;
import ca.evtara.fiberemote.core.analytics.AnalyticsLoggingService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.media.control.MediaControls;
import ca.evtara.fiberemote.core.media.control.action.MediaControlAction;
import ca.evtara.fiberemote.core.media.control.action.impl.BaseMediaControlActionInterrupter;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.playback.service.PlaybackOngoingActionManager;
import ca.evtara.fiberemote.core.playback.service.PlaybackUIControlsConfiguration;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcut;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutImpl;
import ca.evtara.fiberemote.core.watchon.PlayableProgress;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.util.Daemon;

import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.filter.SCRATCHFilter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlaybackShortcutService extends Daemon
{
    /**
     * Static, so every instance of the service shares it; UpdateActions writes one entry per
     * configured shortcut, keyed by that shortcut, on each successful configuration update.
     */
    private static final Map<KeyboardShortcut, MetaAction<Boolean>> actions = new HashMap<KeyboardShortcut, MetaAction<Boolean>>();
    /**
     * Static map read by executeAction, canShortcutBeInterrupted and interruptAction. A null value
     * means the current configuration disables the action, and before the first configuration
     * arrives the map is empty, so every lookup yields null.
     */
    private static final Map<ShortcutPlaybackAction, MediaControlAction> playbackActionToMetaActionMap = new HashMap<ShortcutPlaybackAction, MediaControlAction>();
    /**
     * Static: for an ongoing action, the shortcuts that must not interrupt it. Only FAST_FORWARD
     * and REWIND get an entry, so for any other ongoing action the lookup is null and
     * interruptAction leaves it running.
     */
    private static final Map<ShortcutPlaybackAction, Set<KeyboardShortcut>> playbackActionToInterruptShortcutBlocklist = new HashMap<ShortcutPlaybackAction, Set<KeyboardShortcut>>();


    private final SCRATCHObservable<MediaOutputTarget> outputTargetObservable;
    private final SCRATCHObservable<SCRATCHStateData<PlayableProgress>> playableProgress;
    /**
     * Which shortcut triggers each action; iterated on every configuration update, so each action
     * here must be one that getMetaAction handles.
     */
    private final Map<ShortcutPlaybackAction, KeyboardShortcut> targetActionKeyboardShortcuts;
    private final AnalyticsLoggingService analyticsLoggingService;
    private final PlaybackOngoingActionManager playbackOngoingActionManager;
    private final DateProvider dateProvider;
    private final AccessibilityService accessibilityService;
    /**
     * Epoch milliseconds of the last action that actually ran, shared by all actions; it starts at
     * 0, so the first call passes the 100 ms check.
     */
    private long lastExecutionTime;

    public PlaybackShortcutService(SCRATCHObservable<MediaOutputTarget> outputTargetObservable, SCRATCHObservable<SCRATCHStateData<PlayableProgress>> playableProgress,
            Map<ShortcutPlaybackAction, KeyboardShortcut> targetActionKeyboardShortcuts, AnalyticsLoggingService analyticsLoggingService,
            PlaybackOngoingActionManager playbackOngoingActionManager, DateProvider dateProvider, AccessibilityService accessibilityService)
    {
        this.outputTargetObservable = outputTargetObservable;
        this.playableProgress = playableProgress;
        this.targetActionKeyboardShortcuts = targetActionKeyboardShortcuts;
        this.analyticsLoggingService = analyticsLoggingService;
        this.playbackOngoingActionManager = playbackOngoingActionManager;
        this.dateProvider = dateProvider;
        this.accessibilityService = accessibilityService;
        // Runs on every construction and rewrites the static blocklist with an equivalent set each
        // time.
        setupInterruptShortcutBlocklist();
    }

    /**
     * Builds one set that FAST_FORWARD and REWIND share: the media fast-forward and rewind keys,
     * both first press and repeat, and single presses of numpad digits 0 to 9. These keys leave an
     * ongoing seek running when pressed.
     */
    private void setupInterruptShortcutBlocklist()
    {
        Set<KeyboardShortcut> keyboardShortcutList = TiCollectionsUtils.setOf(
                KeyboardShortcutImpl.builder().keyCode(KeyboardShortcut.Keycode.MEDIA_FAST_FORWARD).state(KeyboardShortcut.State.PRESSED).isRepeating(false).build(),
                KeyboardShortcutImpl.builder().keyCode(KeyboardShortcut.Keycode.MEDIA_FAST_FORWARD).state(KeyboardShortcut.State.PRESSED).isRepeating(true).build(),
                KeyboardShortcutImpl.builder().keyCode(KeyboardShortcut.Keycode.MEDIA_REWIND).state(KeyboardShortcut.State.PRESSED).isRepeating(false).build(),
                KeyboardShortcutImpl.builder().keyCode(KeyboardShortcut.Keycode.MEDIA_REWIND).state(KeyboardShortcut.State.PRESSED).isRepeating(true).build(),
                KeyboardShortcutImpl.builder().keyCode(KeyboardShortcut.Keycode.NUMPAD_0).state(KeyboardShortcut.State.PRESSED).isRepeating(false).build(),
                KeyboardShortcutImpl.builder().keyCode(KeyboardShortcut.Keycode.NUMPAD_1).state(KeyboardShortcut.State.PRESSED).isRepeating(false).build(),
                KeyboardShortcutImpl.builder().keyCode(KeyboardShortcut.Keycode.NUMPAD_2).state(KeyboardShortcut.State.PRESSED).isRepeating(false).build(),
                KeyboardShortcutImpl.builder().keyCode(KeyboardShortcut.Keycode.NUMPAD_3).state(KeyboardShortcut.State.PRESSED).isRepeating(false).build(),
                KeyboardShortcutImpl.builder().keyCode(KeyboardShortcut.Keycode.NUMPAD_4).state(KeyboardShortcut.State.PRESSED).isRepeating(false).build(),
                KeyboardShortcutImpl.builder().keyCode(KeyboardShortcut.Keycode.NUMPAD_5).state(KeyboardShortcut.State.PRESSED).isRepeating(false).build(),
                KeyboardShortcutImpl.builder().keyCode(KeyboardShortcut.Keycode.NUMPAD_6).state(KeyboardShortcut.State.PRESSED).isRepeating(false).build(),
                KeyboardShortcutImpl.builder().keyCode(KeyboardShortcut.Keycode.NUMPAD_7).state(KeyboardShortcut.State.PRESSED).isRepeating(false).build(),
                KeyboardShortcutImpl.builder().keyCode(KeyboardShortcut.Keycode.NUMPAD_8).state(KeyboardShortcut.State.PRESSED).isRepeating(false).build(),
                KeyboardShortcutImpl.builder().keyCode(KeyboardShortcut.Keycode.NUMPAD_9).state(KeyboardShortcut.State.PRESSED).isRepeating(false).build()
        );
        playbackActionToInterruptShortcutBlocklist.put(ShortcutPlaybackAction.FAST_FORWARD, keyboardShortcutList);
        playbackActionToInterruptShortcutBlocklist.put(ShortcutPlaybackAction.REWIND, keyboardShortcutList);
    }

    /**
     * Starting only subscribes to the output target; no action can run until a target emits and
     * its configuration succeeds.
     */
    @Override
    protected void doStart(SCRATCHSubscriptionManager subscriptionManager)
    {
        outputTargetObservable.subscribeWithChildSubscriptionManager(subscriptionManager, new OnOutputTargetChange());
    }

    /**
     * For each emitted output target, subscribes to that target's controls configuration through
     * the child manager supplied with it, rather than through the service-wide manager.
     */
    private class OnOutputTargetChange implements SCRATCHConsumer2<MediaOutputTarget, SCRATCHSubscriptionManager>
    {

        @Override
        public void accept(MediaOutputTarget mediaOutputTarget, SCRATCHSubscriptionManager subscriptionManager)
        {
            SCRATCHObservable<SCRATCHStateData<PlaybackUIControlsConfiguration>> playbackUIControlsConfiguration = mediaOutputTarget.playbackUIControlsConfiguration();
            playbackUIControlsConfiguration.subscribe(subscriptionManager, new UpdateActions(mediaOutputTarget));
        }
    }

    /**
     * Rebuilds the shared maps from one target's controls each time that target's configuration
     * emits.
     */
    private class UpdateActions implements SCRATCHConsumer<SCRATCHStateData<PlaybackUIControlsConfiguration>>
    {

        private final MediaOutputTarget mediaOutputTarget;

        public UpdateActions(MediaOutputTarget mediaOutputTarget)
        {
            this.mediaOutputTarget = mediaOutputTarget;
        }

        @Override
        public void accept(SCRATCHStateData<PlaybackUIControlsConfiguration> data)
        {
            // A failed or empty configuration is ignored, so the maps keep whatever the last
            // successful update put in them.
            if (data.isSuccess() && data.getData() != null)
            {
                MediaControls mediaControls = mediaOutputTarget.controls();
                PlaybackUIControlsConfiguration playbackUIControlsConfiguration = data.getData();
                // Cleared and then refilled with all thirteen actions. The first five are placed
                // without a gate, and the other eight only when the matching configuration flag is
                // true.
                playbackActionToMetaActionMap.clear();
                playbackActionToMetaActionMap.put(ShortcutPlaybackAction.MUTE_TOGGLE, mediaControls.mute());
                playbackActionToMetaActionMap.put(ShortcutPlaybackAction.RAISE_VOLUME, mediaControls.raiseVolume());
                playbackActionToMetaActionMap.put(ShortcutPlaybackAction.LOWER_VOLUME, mediaControls.lowerVolume());
                playbackActionToMetaActionMap.put(ShortcutPlaybackAction.TOGGLE_FULLSCREEN, mediaControls.toggleFullscreen());
                playbackActionToMetaActionMap.put(ShortcutPlaybackAction.TOGGLE_CLOSED_CAPTIONING, mediaControls.toggleClosedCaptioning());
                playbackActionToMetaActionMap.put(ShortcutPlaybackAction.PLAY_PAUSE, metaActionIfEnabled(mediaControls.playPause(), playbackUIControlsConfiguration.isPauseEnabled()));
                playbackActionToMetaActionMap.put(ShortcutPlaybackAction.SKIP_BACK, metaActionIfEnabled(mediaControls.skipBack(), playbackUIControlsConfiguration.isSkipBackEnabled()));
                playbackActionToMetaActionMap.put(ShortcutPlaybackAction.SKIP_FORWARD, metaActionIfEnabled(mediaControls.skipForward(), playbackUIControlsConfiguration.isSkipForwardEnabled()));
                playbackActionToMetaActionMap.put(ShortcutPlaybackAction.REWIND, metaActionIfEnabled(mediaControls.rewind(), playbackUIControlsConfiguration.isRewindEnabled()));
                playbackActionToMetaActionMap.put(ShortcutPlaybackAction.FAST_FORWARD, metaActionIfEnabled(mediaControls.fastForward(), playbackUIControlsConfiguration.isFastForwardEnabled()));
                // The three channel actions share one channel-change flag, so turning it off nulls
                // all three.
                playbackActionToMetaActionMap.put(ShortcutPlaybackAction.CHANNEL_UP, metaActionIfEnabled(mediaControls.channelUp(), playbackUIControlsConfiguration.isChannelChangeEnabled()));
                playbackActionToMetaActionMap.put(ShortcutPlaybackAction.CHANNEL_DOWN, metaActionIfEnabled(mediaControls.channelDown(), playbackUIControlsConfiguration.isChannelChangeEnabled()));
                playbackActionToMetaActionMap.put(ShortcutPlaybackAction.LAST_CHANNEL, metaActionIfEnabled(mediaControls.lastChannel(), playbackUIControlsConfiguration.isChannelChangeEnabled()));

                // Rebinds each configured shortcut to a freshly resolved control. An action that
                // getMetaAction has no case for makes it throw here, which aborts the rest of this
                // update.
                for (Map.Entry<ShortcutPlaybackAction, KeyboardShortcut> shortcutKeyboardShortcutEntry : targetActionKeyboardShortcuts.entrySet())
                {
                    KeyboardShortcut keyboardShortcut = shortcutKeyboardShortcutEntry.getValue();
                    ShortcutPlaybackAction action = shortcutKeyboardShortcutEntry.getKey();
                    actions.put(keyboardShortcut, getMetaAction(action, mediaOutputTarget.controls(), data.getData()));
                }
            }
        }
    }

    /**
     * Gates an action by a configuration flag: it returns the action unchanged when enabled and
     * null when disabled. For example, skipBack with isSkipBackEnabled false yields null, and
     * executeAction then returns false for SKIP_BACK.
     */
    private static MediaControlAction metaActionIfEnabled(MediaControlAction action, boolean enabled)
    {
        if (!enabled)
        {
            action = null;
        }
        return action;
    }


    /**
     * Resolves the control for one action with the same gates UpdateActions uses. Any action not
     * listed throws UnexpectedEnumValueException, so every action in the target shortcut map must
     * be one of these eleven.
     */
    private MetaAction<Boolean> getMetaAction(ShortcutPlaybackAction action, MediaControls mediaControls, PlaybackUIControlsConfiguration playbackUIControlsConfiguration)
    {
        switch (action)
        {
            case MUTE_TOGGLE:
                return mediaControls.mute();
            case RAISE_VOLUME:
                return mediaControls.raiseVolume();
            case LOWER_VOLUME:
                return mediaControls.lowerVolume();
            case TOGGLE_FULLSCREEN:
                return mediaControls.toggleFullscreen();
            case TOGGLE_CLOSED_CAPTIONING:
                return mediaControls.toggleClosedCaptioning();
            case PLAY_PAUSE:
                return metaActionIfEnabled(mediaControls.playPause(), playbackUIControlsConfiguration.isPauseEnabled());
            case SKIP_BACK:
                return metaActionIfEnabled(mediaControls.skipBack(), playbackUIControlsConfiguration.isSkipBackEnabled());
            case SKIP_FORWARD:
                return metaActionIfEnabled(mediaControls.skipForward(), playbackUIControlsConfiguration.isSkipForwardEnabled());
            case CHANNEL_UP:
                return metaActionIfEnabled(mediaControls.channelUp(), playbackUIControlsConfiguration.isChannelChangeEnabled());
            case CHANNEL_DOWN:
                return metaActionIfEnabled(mediaControls.channelDown(), playbackUIControlsConfiguration.isChannelChangeEnabled());
            case LAST_CHANNEL:
                return metaActionIfEnabled(mediaControls.lastChannel(), playbackUIControlsConfiguration.isChannelChangeEnabled());
            default:
                throw new UnexpectedEnumValueException(action);
        }
    }

    /**
     * Maps each of the thirteen actions to its keyboard analytics event; executeAction calls it
     * only when the action actually runs.
     */
    private FonseAnalyticsEventName getAnalyticsEventName(ShortcutPlaybackAction action)
    {
        switch (action)
        {
            case MUTE_TOGGLE:
                return FonseAnalyticsEventName.KEYBOARD_MUTE_TOGGLE;
            case RAISE_VOLUME:
                return FonseAnalyticsEventName.KEYBOARD_RAISE_VOLUME;
            case LOWER_VOLUME:
                return FonseAnalyticsEventName.KEYBOARD_LOWER_VOLUME;
            case TOGGLE_FULLSCREEN:
                return FonseAnalyticsEventName.KEYBOARD_TOGGLE_FULLSCREEN;
            case TOGGLE_CLOSED_CAPTIONING:
                return FonseAnalyticsEventName.KEYBOARD_TOGGLE_CLOSED_CAPTIONING;
            case PLAY_PAUSE:
                return FonseAnalyticsEventName.KEYBOARD_PLAY_PAUSE;
            case SKIP_BACK:
                return FonseAnalyticsEventName.KEYBOARD_SKIP_BACK;
            case SKIP_FORWARD:
                return FonseAnalyticsEventName.KEYBOARD_SKIP_FORWARD;
            case CHANNEL_UP:
                return FonseAnalyticsEventName.KEYBOARD_CHANNEL_UP;
            case CHANNEL_DOWN:
                return FonseAnalyticsEventName.KEYBOARD_CHANNEL_DOWN;
            case LAST_CHANNEL:
                return FonseAnalyticsEventName.KEYBOARD_LAST_CHANNEL;
            case REWIND:
                return FonseAnalyticsEventName.KEYBOARD_REWIND;
            case FAST_FORWARD:
                return FonseAnalyticsEventName.KEYBOARD_FAST_FORWARD;
            default:
                throw new UnexpectedEnumValueException(action);
        }
    }

    /**
     * Returns true whenever the action has an enabled control, even when the throttle skips it.
     * Returns false when the action is unmapped or disabled, so callers treat a throttled press as
     * handled.
     */
    public boolean executeAction(ShortcutPlaybackAction action)
    {
        MediaControlAction mediaControlAction = playbackActionToMetaActionMap.get(action);
        long currentTimeInMs = dateProvider.now().toEpochMilliseconds();

        if (mediaControlAction != null)
        {
            // The throttle is shared across all actions. With the last run at 1000 ms, a call at
            // 1080 is dropped (80 is not over 100) and one at 1101 runs. The timestamp changes
            // only when an action runs, so a held key fires about once per 100 ms.
            if (currentTimeInMs - lastExecutionTime > 100)
            {
                lastExecutionTime = currentTimeInMs;
                // Only SKIP_BACK and SKIP_FORWARD pass the filter; the first passing result
                // becomes a promise, and its success triggers an accessibility announcement of the
                // playable progress.
                mediaControlAction.execute()
                        .filter(new IsSkipAction(action))
                        .convert(SCRATCHPromise.fromFirst())
                        .onSuccess(new AccessibilitySkipProgressAnnouncementCallback(accessibilityService, playableProgress));
                // Logged as soon as the call is issued, without waiting for its result.
                analyticsLoggingService.logEvent(getAnalyticsEventName(action));
                // Only interruptible controls are registered as ongoing, and interruptAction
                // checks for that registration.
                if (canShortcutBeInterrupted(action))
                {
                    playbackOngoingActionManager.setAction(action, mediaControlAction);
                }
            }

            return true;
        }
        return false;
    }

    /**
     * Reads the interruptible flag from the current control; returns false when the action is
     * unmapped or disabled.
     */
    public boolean canShortcutBeInterrupted(ShortcutPlaybackAction action)
    {
        MediaControlAction mediaControlAction = playbackActionToMetaActionMap.get(action);
        if (mediaControlAction != null)
        {
            return mediaControlAction.isInterruptible();
        }

        return false;
    }

    /**
     * PlaybackShortcutsToActionsMap calls this before executing the new action. It clears any
     * interrupted-action record on the new action's control. Then, if the ongoing action is
     * FAST_FORWARD or REWIND and the pressed shortcut is not on its blocklist, it records that
     * action on the new control and asks the manager to interrupt. Example: during fast-forward, a
     * play/pause shortcut interrupts it, but a numpad digit or a rewind key press does not.
     */
    public void interruptAction(KeyboardShortcut keyboardShortcut, ShortcutPlaybackAction action)
    {
        final MediaControlAction metaActionWhichInterrupts = playbackActionToMetaActionMap.get(action);

        // Only controls extending BaseMediaControlActionInterrupter can record what they
        // interrupted. The reset happens even when nothing is ongoing, so a record from an earlier
        // press does not carry over.
        boolean hasInterrupter = (metaActionWhichInterrupts instanceof BaseMediaControlActionInterrupter);
        if (hasInterrupter)
        {
            ((BaseMediaControlActionInterrupter)metaActionWhichInterrupts).setInterruptedAction(null);
        }

        if (!playbackOngoingActionManager.hasAction())
        {
            return;
        }

        ShortcutPlaybackAction actionShortcut = playbackOngoingActionManager.getActionShortcut();
        // Null for any ongoing action other than FAST_FORWARD or REWIND, and a null here skips the
        // interruption below.
        Set<KeyboardShortcut> interruptShortcutBlocklist = playbackActionToInterruptShortcutBlocklist.get(actionShortcut);

        if (interruptShortcutBlocklist != null && !interruptShortcutBlocklist.contains(keyboardShortcut))
        {
            if (hasInterrupter)
            {
                ((BaseMediaControlActionInterrupter)metaActionWhichInterrupts).setInterruptedAction(actionShortcut);
            }
            playbackOngoingActionManager.interruptAction();
        }
    }

    /**
     * Filter in executeAction's result chain. It ignores the emitted value, so whether values pass
     * depends only on whether the action is a skip: either every value passes or none does.
     */
    private static class IsSkipAction implements SCRATCHFilter<Boolean>
    {
        private final ShortcutPlaybackAction action;
        private final static List<ShortcutPlaybackAction> skipShortcutActions = TiCollectionsUtils.listOf(
                ShortcutPlaybackAction.SKIP_BACK,
                ShortcutPlaybackAction.SKIP_FORWARD
        );

        IsSkipAction(ShortcutPlaybackAction action)
        {
            this.action = action;
        }

        @Override
        public boolean passesFilter(Boolean filterable)
        {
            return skipShortcutActions.contains(action);
        }
    }
}
