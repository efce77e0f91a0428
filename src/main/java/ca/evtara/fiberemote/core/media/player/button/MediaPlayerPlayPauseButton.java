/*
 * Drives a play/pause button whose image, accessibility description, hint, analytics event name
 * and media control action all switch together as the video player state changes. The incoming
 * state stream is filtered down to the states that matter, seeded with NONE and shared. Each
 * derived stream maps that one stream through VideoPlayerStateValueMapper, so every output agrees
 * on whether the player counts as paused. Enablement ORs the parent's enabled flag with a forced
 * enable while paused or after a failed autostart. Visibility is built from the two settings flags
 * together with that enablement.
 */
package ca.evtara.fiberemote.core.media.player.button;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.help.KeyboardShortcutUtils;
import ca.evtara.fiberemote.core.media.control.MediaControls;
import ca.evtara.fiberemote.core.media.control.action.MediaControlAction;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.playback.service.PlaybackUIControlsConfiguration;
import ca.evtara.fiberemote.core.playback.shortcuts.ShortcutPlaybackAction;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcut;
import ca.evtara.fiberemote.core.watchon.analytics.MediaPlayerEventsAnalyticsReporter;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.playback.player.VideoPlayerState;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class MediaPlayerPlayPauseButton extends MediaPlayerControlButton
{
    /* ************************************************************************************************************* */
    /* Constants */
    private static final SCRATCHObservable<AutomationId> AUTOMATION_ID = SCRATCHObservables.just(AutomationId.MEDIA_PLAYER_PLAY_PAUSE);
    /**
     * States allowed through the filter in the constructor; any other state is dropped, so the
     * derived streams keep their last value instead of changing.
     */
    private static final List<VideoPlayerState> VIDEO_PLAYER_EFFECTIVE_STATES;
    /**
     * States in which the button is enabled even when the parent's enabled flag is false.
     */
    private static final List<VideoPlayerState> VIDEO_PLAYER_WHERE_BUTTON_IS_FORCED_ENABLED;
    static
    {
        VIDEO_PLAYER_EFFECTIVE_STATES = TiCollectionsUtils.listOf(
                VideoPlayerState.NONE,
                VideoPlayerState.PLAY_PAUSED,
                VideoPlayerState.PLAY_RESUMED,
                VideoPlayerState.PLAY_STARTED,
                VideoPlayerState.AUTOSTART_FAILED);

        VIDEO_PLAYER_WHERE_BUTTON_IS_FORCED_ENABLED = TiCollectionsUtils.listOf(VideoPlayerState.PLAY_PAUSED, VideoPlayerState.AUTOSTART_FAILED);
    }


    /* ************************************************************************************************************* */
    /* Private Variable */
    private final SCRATCHObservable<VideoPlayerState> videoPlayerState;
    private final SCRATCHObservable<String> accessibleDescription;
    private final SCRATCHObservable<MetaButtonEx.Image> image;
    private final SCRATCHObservable<FonseAnalyticsEventName> analyticsEventNameObservable;
    private final SCRATCHObservable<String> hint;
    private final SCRATCHObservable<Boolean> isPlayerControlsConfigurationFeatureEnabled;
    private final SCRATCHObservable<Boolean> isPlayPauseVisibleFromSettings;


    /* ************************************************************************************************************* */
    /* Constructor */
    public MediaPlayerPlayPauseButton(SCRATCHObservable<MediaOutputTarget> mediaOutputTargetSCRATCHObservable,
                                      MediaPlayerEventsAnalyticsReporter mediaPlayerEventsAnalyticsReporter,
                                      MediaPlayer.Mode mode,
                                      SCRATCHObservable<VideoPlayerState> videoPlayerState,
                                      Map<ShortcutPlaybackAction, KeyboardShortcut> keyboardShortcutMap,
                                      SCRATCHObservable<Boolean> isPlayerControlsConfigurationFeatureEnabled,
                                      SCRATCHObservable<Boolean> isPlayPauseVisibleFromSettings)
    {
        super(mediaOutputTargetSCRATCHObservable, mediaPlayerEventsAnalyticsReporter);

        // Seeding with NONE gives subscribers an initial value before the player reports anything,
        // and NONE maps to the paused values, so the button starts out showing play. The shared
        // result feeds every derived stream built below.
        this.videoPlayerState = videoPlayerState
                .filter(SCRATCHFilters.isEqualToAnyOf(VIDEO_PLAYER_EFFECTIVE_STATES))
                .startWith(VideoPlayerState.NONE)
                .share();

        this.isPlayerControlsConfigurationFeatureEnabled = isPlayerControlsConfigurationFeatureEnabled;
        this.isPlayPauseVisibleFromSettings = isPlayPauseVisibleFromSettings;

        // These calls must stay after the videoPlayerState assignment above, because each one
        // reads that field; called earlier, they would find it still null.
        accessibleDescription = getAccessibleDescription();
        image = getImage(mode);
        analyticsEventNameObservable = getAnalyticsEventNameObservable();
        hint = getHint(keyboardShortcutMap);
    }


    /* ************************************************************************************************************* */
    /* Overrides */
    @Override
    public SCRATCHObservable<Boolean> isVisible()
    {
        // Each call builds a fresh combined stream, because isEnabled() creates a new combination
        // every time it is called.
        return VisibilityUtils.visibilityFromSettings(isPlayerControlsConfigurationFeatureEnabled, isPlayPauseVisibleFromSettings, isEnabled());
    }

    @Override
    public SCRATCHObservable<Boolean> isEnabled()
    {
        // The button stays enabled while paused or after a failed autostart, so playback can be resumed
        SCRATCHObservable<Boolean> forceEnabled = videoPlayerState
                .map(SCRATCHMappers.isEqualToAnyOf(VIDEO_PLAYER_WHERE_BUTTON_IS_FORCED_ENABLED));

        // Example: parent disabled and state PLAY_PAUSED gives true; parent disabled and state
        // PLAY_STARTED gives false; parent enabled always gives true.
        return new SCRATCHObservableCombinePair<>(super.isEnabled(), forceEnabled)
                .map(Mappers.anyIsTrue());
    }


    /* ************************************************************************************************************* */
    /* Mapper */
    private static class MediaControlEnableWhenPauseEnabledMapper implements SCRATCHFunction<PlaybackUIControlsConfiguration, Boolean>
    {
        @Override
        public Boolean apply(PlaybackUIControlsConfiguration value)
        {
            // The configuration gates the whole play/pause control on its pause flag alone.
            return value.isPauseEnabled();
        }
    }


    /* ************************************************************************************************************* */
    /* Private Class */
    private static final class VideoPlayerStateValueMapper<T> implements SCRATCHFunction<VideoPlayerState, T>
    {

        /**
         * NONE, PLAY_PAUSED and AUTOSTART_FAILED count as paused. Because the filtered stream
         * carries only the five effective states, PLAY_RESUMED and PLAY_STARTED are the only ones
         * that reach the default value.
         */
        private static final Set<VideoPlayerState> PAUSED_STATES = TiCollectionsUtils.setOf(VideoPlayerState.NONE, VideoPlayerState.PLAY_PAUSED, VideoPlayerState.AUTOSTART_FAILED);

        /* ********************************************************************************************************* */
        /* Private Variable */
        private final T pausedValue;
        private final T defaultValue;


        /* ********************************************************************************************************* */
        /* Constructor */
        private VideoPlayerStateValueMapper(T pausedValue, T defaultValue)
        {
            this.pausedValue = pausedValue;
            this.defaultValue = defaultValue;
        }

        @Override
        public T apply(VideoPlayerState value)
        {
            // Example: with the non-PIP image mapper, PLAY_RESUMED is not in the set and yields
            // MEDIA_PLAYER_PAUSE, while AUTOSTART_FAILED yields MEDIA_PLAYER_PLAY.
            return PAUSED_STATES.contains(value) ? pausedValue : defaultValue;
        }
    }


    /* ************************************************************************************************************* */
    /* Method */
    protected SCRATCHObservable<String> getAccessibleDescription()
    {
        // Both labels are resolved once here and captured in the mapper; later emissions reuse
        // these strings.
        String playLabel = CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_PLAY.get();
        String pauseLabel = CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_PAUSE.get();
        // Paused states give the play label and playing states give the pause label, so the
        // description names the action a tap would take. Example: PLAY_STARTED followed by
        // PLAY_RESUMED both map to the pause label, so distinctUntilChanged emits it only once.
        return videoPlayerState
                .map(new VideoPlayerStateValueMapper<>(playLabel, pauseLabel))
                .distinctUntilChanged()
                .share();
    }

    protected SCRATCHObservable<MetaButtonEx.Image> getImage(MediaPlayer.Mode mode)
    {
        SCRATCHFunction<VideoPlayerState, MetaButtonEx.Image> mapFunction;
        // Only PIP mode uses the PIP image pair; every other mode uses the regular play and pause
        // images.
        if (MediaPlayer.Mode.PIP != mode)
        {
            mapFunction = new VideoPlayerStateValueMapper<>(MetaButtonEx.Image.MEDIA_PLAYER_PLAY, MetaButtonEx.Image.MEDIA_PLAYER_PAUSE);
        }
        else
        {
            mapFunction = new VideoPlayerStateValueMapper<>(MetaButtonEx.Image.MEDIA_PLAYER_PLAY_PIP, MetaButtonEx.Image.MEDIA_PLAYER_PAUSE_PIP);
        }

        return videoPlayerState
                .map(mapFunction)
                .distinctUntilChanged()
                .share();
    }

    protected SCRATCHObservable<String> getHint(Map<ShortcutPlaybackAction, KeyboardShortcut> keyboardShortcutMap)
    {
        // The shortcut's display name is resolved once and folded into every hint string this
        // stream emits.
        KeyboardShortcut keyboardShortcut = keyboardShortcutMap.get(ShortcutPlaybackAction.PLAY_PAUSE);
        final String keyDisplayName = KeyboardShortcutUtils.getDisplayName(keyboardShortcut);
        // The mapper yields false for paused states and true otherwise, and that boolean then
        // selects between the pause and play hint strings.
        return videoPlayerState
                .map(new VideoPlayerStateValueMapper<>(false, true))
                .map(Mappers.asEitherOr(CoreLocalizedStrings.PLAYBACK_HINT_PAUSE, CoreLocalizedStrings.PLAYBACK_HINT_PLAY))
                .map(MediaPlayerButtonHintUtils.formatHint(keyDisplayName))
                .distinctUntilChanged();
    }

    protected SCRATCHObservable<FonseAnalyticsEventName> getAnalyticsEventNameObservable()
    {
        // Paused states report MEDIA_PLAYER_PLAY and playing states report MEDIA_PLAYER_PAUSE,
        // matching the action the button would trigger.
        return videoPlayerState
                .map(new VideoPlayerStateValueMapper<>(FonseAnalyticsEventName.MEDIA_PLAYER_PLAY, FonseAnalyticsEventName.MEDIA_PLAYER_PAUSE))
                .distinctUntilChanged()
                .share();
    }

    @Override
    protected SCRATCHObservable<MediaControlAction> mediaControlAction(MediaControls mediaControls)
    {
        // Both actions are obtained from mediaControls once per call, and the mapper then picks
        // one for each state emission.
        return videoPlayerState
                .map(new VideoPlayerStateValueMapper<MediaControlAction>(mediaControls.play(), mediaControls.pause()))
                .distinctUntilChanged()
                .share();
    }

    @Override
    protected SCRATCHFunction<PlaybackUIControlsConfiguration, Boolean> isMediaControlEnabled()
    {
        // The mapper holds no state, so a new instance on each call behaves the same as reusing
        // one.
        return new MediaControlEnableWhenPauseEnabledMapper();
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return accessibleDescription;
    }

    @Override
    protected SCRATCHObservable<FonseAnalyticsEventName> analyticsEventName()
    {
        return analyticsEventNameObservable;
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        // A single static observable is shared by every instance, since the id never varies.
        return AUTOMATION_ID;
    }

    @Override
    public SCRATCHObservable<String> hint()
    {
        return hint;
    }

    @Override
    public SCRATCHObservable<MetaButtonEx.Image> image()
    {
        return image;
    }
}
