/*
 * Builds the mute toggle control of the media player from one output target stream, which yields
 * both the mute flag and the current volume. The mute flag alone drives the spoken description and
 * the hint, while the flag and the volume together choose among four icons. The action handed to
 * the control base class is the mute action of the target's controls, and the enablement check
 * accepts any playback configuration. Streams are built once in the constructor and returned by
 * the getters.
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
import ca.evtara.fiberemote.core.media.transfomers.MediaOutputTargetTransformers;
import ca.evtara.fiberemote.core.playback.service.PlaybackUIControlsConfiguration;
import ca.evtara.fiberemote.core.playback.shortcuts.ShortcutPlaybackAction;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcut;
import ca.evtara.fiberemote.core.watchon.analytics.MediaPlayerEventsAnalyticsReporter;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.Map;

public class MediaPlayerToggleMuteButton extends MediaPlayerControlButton
{
    /**
     * Both thresholds are compared with a strict less-than in ImageMapper, so each value is the
     * first volume of its band.
     */
    private final static Integer VOLUME_MEDIUM_THRESHOLD = 40;
    private final static Integer VOLUME_MAX_THRESHOLD = 80;
        
    private static final SCRATCHObservable<AutomationId> AUTOMATION_ID = SCRATCHObservables.just(AutomationId.MEDIA_PLAYER_TOGGLE_MUTE);
    private static final SCRATCHObservable<FonseAnalyticsEventName> ANALYTICS_EVENT_NAME = SCRATCHObservables.just(FonseAnalyticsEventName.MEDIA_PLAYER_TOGGLE_MUTED);

    private final SCRATCHObservable<MediaOutputTarget> mediaPlayerOutputTarget;
    private final SCRATCHObservable<String> accessibleDescription;
    private final SCRATCHObservable<MetaButtonEx.Image> image;
    private final SCRATCHObservable<String> hint;

    public MediaPlayerToggleMuteButton(SCRATCHObservable<MediaOutputTarget> mediaPlayerOutputTarget, MediaPlayerEventsAnalyticsReporter analyticsReporter, Map<ShortcutPlaybackAction, KeyboardShortcut> playbackShortcutMap)
    {
        super(mediaPlayerOutputTarget, analyticsReporter);
        this.mediaPlayerOutputTarget = mediaPlayerOutputTarget;

        // The flag feeds the description, the hint and the icon; the volume feeds only the icon.
        SCRATCHObservable<Boolean> isMutedObservable = mediaPlayerOutputTarget.compose(MediaOutputTargetTransformers.asIsMuted());
        SCRATCHObservable<Integer> currentVolumeObservable = mediaPlayerOutputTarget.compose(MediaOutputTargetTransformers.asCurrentVolume());

        this.accessibleDescription = isMutedObservable.map(new AccessibleDescriptionMapper()).distinctUntilChanged().share();
        // The pair is mapped to an icon, and startWith gives the button the medium icon before the
        // pair emits. distinctUntilChanged then drops repeats, such as a computed medium right
        // after the initial one, or a volume change from 50 to 60 that stays in the medium band.
        this.image = new SCRATCHObservableCombinePair<>(isMutedObservable, currentVolumeObservable).map(new ImageMapper()).startWith(MetaButtonEx.Image.MEDIA_PLAYER_VOLUME_MEDIUM).distinctUntilChanged().share();

        // Resolved once at construction, so the hint does not follow later edits to the shortcut
        // map.
        String shortCutString = KeyboardShortcutUtils.getDisplayName(playbackShortcutMap.get(ShortcutPlaybackAction.MUTE_TOGGLE));

        this.hint = isMutedObservable.map(Mappers.asEitherOr(CoreLocalizedStrings.PLAYBACK_HINT_UNMUTE, CoreLocalizedStrings.PLAYBACK_HINT_MUTE)).map(MediaPlayerButtonHintUtils.formatHint(shortCutString)).distinctUntilChanged().share();
    }

    @Override
    protected SCRATCHFunction<PlaybackUIControlsConfiguration, Boolean> isMediaControlEnabled() {
        // Returns a function that maps any configuration to true, so no configuration disables
        // this control through this check.
        return Mappers.toTrue();
    }

    @Override
    protected SCRATCHObservable<MediaControlAction> mediaControlAction(MediaControls mediaControls) {
        // Wraps the mute action of the given controls in a single-value stream; the same action is
        // supplied whatever the current mute state is.
        return SCRATCHObservables.just(mediaControls.mute());
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return this.accessibleDescription;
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
        return this.hint;
    }

    @Override
    public SCRATCHObservable<MetaButtonEx.Image> image()
    {
        return this.image;
    }

    private static class ImageMapper implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<Boolean, Integer>, MetaButtonEx.Image>
    {
        @Override
        public MetaButtonEx.Image apply(SCRATCHObservableCombinePair.PairValue<Boolean, Integer> tuple)
        {
            Boolean isMuted = tuple.first();
            Integer currentVolume = tuple.second();

            // Muted takes precedence over volume: a muted target at volume 90 still shows the
            // muted icon.
            if(isMuted)
            {
                return MetaButtonEx.Image.MEDIA_PLAYER_VOLUME_MUTED;
            }

            // Reached only when unmuted. For example, volume 39 gives low, 40 and 79 give medium,
            // and 80 gives max. The volume is unboxed, so it must not be null on this path.
            if(currentVolume < VOLUME_MEDIUM_THRESHOLD)
            {
                return MetaButtonEx.Image.MEDIA_PLAYER_VOLUME_LOW;
            }

            if(currentVolume < VOLUME_MAX_THRESHOLD)
            {
                return MetaButtonEx.Image.MEDIA_PLAYER_VOLUME_MEDIUM;
            }

            return MetaButtonEx.Image.MEDIA_PLAYER_VOLUME_MAX;
        }
    }

    private static class AccessibleDescriptionMapper implements SCRATCHFunction<Boolean, String> {
        @Override
        public String apply(Boolean value) {
            // A muted target announces un-mute and an unmuted one announces mute; the string is
            // fetched on each emission.
            return value ? CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_UN_MUTE.get() : CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_MUTE.get();
        }
    }
}
