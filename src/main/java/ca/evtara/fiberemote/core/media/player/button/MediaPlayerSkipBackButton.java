/*
 * Defines the skip-back control on top of MediaPlayerSkipBackForwardButton, which wraps the skip
 * action so that a progress announcement follows a successful skip. The constructor derives the
 * accessible description from the skip interval stream, picks a picture-in-picture or a regular
 * icon from the player mode, and formats a fixed hint that includes the keyboard shortcut bound to
 * SKIP_BACK. Visibility combines the feature flag, the settings switch and the enabled state.
 * Enablement itself comes from the skip-back flag of the playback UI controls configuration.
 */
package ca.evtara.fiberemote.core.media.player.button;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService;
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
import ca.evtara.fiberemote.core.watchon.PlayableProgress;
import ca.evtara.fiberemote.core.watchon.analytics.MediaPlayerEventsAnalyticsReporter;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.Map;

public class MediaPlayerSkipBackButton extends MediaPlayerSkipBackForwardButton
{
    private static final SCRATCHObservable<AutomationId> AUTOMATION_ID = SCRATCHObservables.just(AutomationId.MEDIA_PLAYER_SKIP_BACK);
    private static final SCRATCHObservable<FonseAnalyticsEventName> ANALYTICS_EVENT_NAME = SCRATCHObservables.just(FonseAnalyticsEventName.MEDIA_PLAYER_SKIP_BACK);
    private static final SCRATCHObservable<MetaButtonEx.Image> IMAGE = SCRATCHObservables.just(MetaButtonEx.Image.MEDIA_PLAYER_SKIP_BACK);
    /**
     * Alternate icon, chosen only when the player mode is PIP.
     */
    private static final SCRATCHObservable<MetaButtonEx.Image> IMAGE_PIP = SCRATCHObservables.just(MetaButtonEx.Image.MEDIA_PLAYER_SKIP_BACK_PIP);

    private final SCRATCHObservable<Integer> intervalInSeconds;
    private final SCRATCHObservable<String> accessibleDescription;
    private final SCRATCHObservable<String> hint;
    private final SCRATCHObservable<MetaButtonEx.Image> image;
    /**
     * Combined with the settings switch and isEnabled() in isVisible().
     */
    private final SCRATCHObservable<Boolean> isPlayerControlsConfigurationFeatureEnabled;
    private final SCRATCHObservable<Boolean> isSkipBackVisibleFromSettings;

    public MediaPlayerSkipBackButton(SCRATCHObservable<MediaOutputTarget> mediaOutputTargetObservable,
                                     MediaPlayerEventsAnalyticsReporter mediaPlayerEventsAnalyticsReporter,
                                     MediaPlayer.Mode mode,
                                     SCRATCHObservable<Integer> intervalInSeconds,
                                     Map<ShortcutPlaybackAction, KeyboardShortcut> shortcuts,
                                     SCRATCHObservable<Boolean> isPlayerControlsConfigurationFeatureEnabled,
                                     SCRATCHObservable<Boolean> isSkipBackVisibleFromSettings,
                                     SCRATCHObservable<SCRATCHStateData<PlayableProgress>> playableProgress,
                                     AccessibilityService accessibilityService)
    {
        super(mediaOutputTargetObservable, mediaPlayerEventsAnalyticsReporter, playableProgress, accessibilityService);
        this.intervalInSeconds = intervalInSeconds;
        this.isPlayerControlsConfigurationFeatureEnabled = isPlayerControlsConfigurationFeatureEnabled;
        this.isSkipBackVisibleFromSettings = isSkipBackVisibleFromSettings;
        // Re-formatted whenever the interval changes. For example, an interval of 10 yields the
        // skip-back mask formatted with 10. distinctUntilChanged drops repeated values, and share
        // lets every subscriber use one mapping.
        this.accessibleDescription = intervalInSeconds.map(new AccessibleDescriptionMapper()).distinctUntilChanged().share();
        // The mode is read once here, so the icon cannot change for the life of this button.
        this.image = mode == MediaPlayer.Mode.PIP ? IMAGE_PIP : IMAGE;
        // The shortcut is looked up once, so the hint does not reflect later changes to the map.
        String shortcutDisplay = KeyboardShortcutUtils.getDisplayName(shortcuts.get(ShortcutPlaybackAction.SKIP_BACK));
        this.hint = SCRATCHObservables.just(MediaPlayerButtonHintUtils.formatHint(CoreLocalizedStrings.PLAYBACK_HINT_SKIP_BACK, shortcutDisplay));
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible()
    {
        // A new combined visibility observable is built on every call.
        return VisibilityUtils.visibilityFromSettings(isPlayerControlsConfigurationFeatureEnabled, isSkipBackVisibleFromSettings, isEnabled());
    }

    @Override
    MediaControlAction mediaControlSkipAction(MediaControls mediaControls)
    {
        // Returns the raw skip action. The parent class adds the accessibility announcement around
        // it.
        return mediaControls.skipBack();
    }

    @Override
    protected SCRATCHFunction<PlaybackUIControlsConfiguration, Boolean> isMediaControlEnabled()
    {
        return new IsMediaControlEnabledMapper();
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return accessibleDescription;
    }

    @Override
    protected SCRATCHObservable<FonseAnalyticsEventName> analyticsEventName()
    {
        return ANALYTICS_EVENT_NAME;
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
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

    /**
     * Reads only the skip-back flag of the configuration.
     */
    private static class IsMediaControlEnabledMapper implements SCRATCHFunction<PlaybackUIControlsConfiguration, Boolean>
    {
        @Override
        public Boolean apply(PlaybackUIControlsConfiguration playbackUIControlsConfiguration)
        {
            return playbackUIControlsConfiguration.isSkipBackEnabled();
        }
    }

    /**
     * Formats the skip-back accessibility mask with the interval in seconds.
     */
    private static class AccessibleDescriptionMapper implements SCRATCHFunction<Integer, String>
    {
        @Override
        public String apply(Integer intervalInSeconds)
        {
            return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_SKIP_BACK_MASK.getFormatted(intervalInSeconds);
        }
    }
}
