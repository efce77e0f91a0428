/*
 * The skip-forward button for the media player, built on the shared skip back/forward base class.
 * It supplies the forward skip action from the media controls, an accessible description that
 * follows the skip-interval observable, a hint that includes the keyboard shortcut's display name,
 * and an image chosen once from the player mode. Visibility combines the controls-configuration
 * feature flag, the skip-forward visibility setting and the base class's enabled state. Enablement
 * is read from the playback UI controls configuration through a small mapper. The image and hint
 * are fixed at construction; only the description and visibility change afterwards.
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

public class MediaPlayerSkipForwardButton extends MediaPlayerSkipBackForwardButton {

    /**
     * Constant observables depend on no constructor input, so one static instance of each is
     * shared by every button.
     */
    private static final SCRATCHObservable<AutomationId> AUTOMATION_ID = SCRATCHObservables.just(AutomationId.MEDIA_PLAYER_SKIP_FORWARD);

    private static final SCRATCHObservable<FonseAnalyticsEventName> ANALYTICS_EVENT_NAME = SCRATCHObservables.just(FonseAnalyticsEventName.MEDIA_PLAYER_SKIP_FORWARD);

    private static final SCRATCHObservable<MetaButtonEx.Image> IMAGE = SCRATCHObservables.just(MetaButtonEx.Image.MEDIA_PLAYER_SKIP_FORWARD);
    private static final SCRATCHObservable<MetaButtonEx.Image> IMAGE_PIP = SCRATCHObservables.just(MetaButtonEx.Image.MEDIA_PLAYER_SKIP_FORWARD_PIP);

    private final SCRATCHObservable<String> accessibleDescription;
    /**
     * Kept only so the constructor can derive the accessible description from it.
     */
    private final SCRATCHObservable<Integer> intervalInSeconds;
    /**
     * This flag and the next one are held unchanged and are combined with the enabled state each
     * time isVisible() is called.
     */
    private final SCRATCHObservable<Boolean> isPlayerControlsConfigurationFeatureEnabled;
    private final SCRATCHObservable<Boolean> isSkipForwardVisibleFromSettings;
    private final SCRATCHObservable<String> hint;
    private final SCRATCHObservable<MetaButtonEx.Image> image;

    public MediaPlayerSkipForwardButton(SCRATCHObservable<MediaOutputTarget> mediaOutputTarget, MediaPlayerEventsAnalyticsReporter mediaPlayerAnalyticsEventReporter, MediaPlayer.Mode mode, SCRATCHObservable<Integer> intervalInSeconds, Map<ShortcutPlaybackAction, KeyboardShortcut> shortcutPlaybackActionKeyboardShortcutMap, SCRATCHObservable<Boolean> isPlayerControlsConfigurationFeatureEnabled, SCRATCHObservable<Boolean> isSkipForwardVisibleFromSettings, SCRATCHObservable<SCRATCHStateData<PlayableProgress>> playableProgress, AccessibilityService accessibilityService) {
        super(mediaOutputTarget, mediaPlayerAnalyticsEventReporter, playableProgress, accessibilityService);
        this.intervalInSeconds = intervalInSeconds;
        this.isPlayerControlsConfigurationFeatureEnabled = isPlayerControlsConfigurationFeatureEnabled;
        this.isSkipForwardVisibleFromSettings = isSkipForwardVisibleFromSettings;
        // Each interval emission is formatted into the accessibility mask, so an interval of 30
        // yields that mask filled with 30. distinctUntilChanged drops a repeated string when the
        // same interval arrives again, and share lets all subscribers reuse one mapping.
        this.accessibleDescription = intervalInSeconds.map(new AccessibleDescriptionMapper()).distinctUntilChanged().share();
        // Only PIP mode gets the PIP image; every other mode, including any added later, falls
        // back to the regular image.
        this.image = mode != MediaPlayer.Mode.PIP ? IMAGE : IMAGE_PIP;
        // The shortcut is looked up and formatted once, so the hint stays fixed even if the map
        // changes after construction.
        KeyboardShortcut keyboardShortcut = shortcutPlaybackActionKeyboardShortcutMap.get(ShortcutPlaybackAction.SKIP_FORWARD);
        String displayName = KeyboardShortcutUtils.getDisplayName(keyboardShortcut);
        CoreLocalizedStrings hintLabel = CoreLocalizedStrings.PLAYBACK_HINT_SKIP_FORWARD;
        this.hint = SCRATCHObservables.just(MediaPlayerButtonHintUtils.formatHint(hintLabel, displayName));
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible() {
        // Each call builds a new combined observable from the two settings flags and the base
        // class's enabled state.
        return VisibilityUtils.visibilityFromSettings(isPlayerControlsConfigurationFeatureEnabled, isSkipForwardVisibleFromSettings, isEnabled());
    }

    @Override
    MediaControlAction mediaControlSkipAction(MediaControls mediaControls) {
        return mediaControls.skipForward();
    }

    @Override
    protected SCRATCHFunction<PlaybackUIControlsConfiguration, Boolean> isMediaControlEnabled() {
        return new IsMediaControlEnabledMapper();
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription() {
        return accessibleDescription;
    }

    @Override
    protected SCRATCHObservable<FonseAnalyticsEventName> analyticsEventName() {
        return ANALYTICS_EVENT_NAME;
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId() {
        return AUTOMATION_ID;
    }

    @Override
    public SCRATCHObservable<String> hint() {
        return hint;
    }

    @Override
    public SCRATCHObservable<MetaButtonEx.Image> image() {
        return image;
    }

    private static class IsMediaControlEnabledMapper implements SCRATCHFunction<PlaybackUIControlsConfiguration, Boolean> {
        @Override
        public Boolean apply(PlaybackUIControlsConfiguration playbackUIControlsConfiguration) {
            // Reads only the skip-forward flag; other controls in the same configuration have no
            // effect on this button.
            return playbackUIControlsConfiguration.isSkipForwardEnabled();
        }
    }

    private static class AccessibleDescriptionMapper implements SCRATCHFunction<Integer, String> {

        @Override
        public String apply(Integer seconds) {
            // The interval in seconds fills the mask's placeholder, giving a description that
            // states how far a press will skip.
            return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_SKIP_FORWARD_MASK.getFormatted(seconds);
        }
    }
}
