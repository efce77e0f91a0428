/*
 * Builds the fullscreen toggle control of the media player from two inputs. A fullscreen flag
 * stream drives the icon, the spoken description and the hint, while the output target stream
 * supplies the action reported for analytics. Each derived stream is built once in the constructor
 * and returned by the getters, so every caller gets the same instance. The automation id and
 * analytics event name are class-wide constants, and the base class receives the target and the
 * reporter.
 */
package ca.evtara.fiberemote.core.media.player.button;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.help.KeyboardShortcutUtils;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.playback.shortcuts.ShortcutPlaybackAction;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcut;
import ca.evtara.fiberemote.core.watchon.analytics.MediaPlayerEventsAnalyticsReporter;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.Map;

public class MediaPlayerToggleFullscreenButton extends MediaPlayerButton
{
    /**
     * Single-value constant streams shared by every instance, because the id and the event name
     * never depend on player state.
     */
    private static final SCRATCHObservable<AutomationId> AUTOMATION_ID = SCRATCHObservables.just(AutomationId.MEDIA_PLAYER_TOGGLE_FULLSCREEN);
    private static final SCRATCHObservable<FonseAnalyticsEventName> ANALYTICS_EVENT_NAME = SCRATCHObservables.just(FonseAnalyticsEventName.MEDIA_PLAYER_TOGGLE_FULLSCREEN);

    /**
     * Kept as a field because getHint reads it, so the constructor must assign it before calling
     * getHint.
     */
    private final SCRATCHObservable<Boolean> isFullscreenObservable;
    private final SCRATCHObservable<String> accessibleDescription;
    private final SCRATCHObservable<MetaButtonEx.Image> image;
    private final SCRATCHObservable<MetaAction<Boolean>> primaryAction;
    private final SCRATCHObservable<String> hint;

    public MediaPlayerToggleFullscreenButton(SCRATCHObservable<MediaOutputTarget> mediaPlayerOutputTarget, MediaPlayerEventsAnalyticsReporter analyticsReporter, SCRATCHObservable<Boolean> isFullscreenObservable, Map<ShortcutPlaybackAction, KeyboardShortcut> playbackShortcutMap)
    {
        super(mediaPlayerOutputTarget, analyticsReporter);
        this.isFullscreenObservable = isFullscreenObservable;
        // Each stream maps the flag and drops consecutive repeats, so an identical flag emitted
        // again does not produce a new value. It is then shared so that all subscribers use one
        // upstream chain.
        this.accessibleDescription = isFullscreenObservable.map(new AccessibleDescriptionMapper()).distinctUntilChanged().share();
        this.image = isFullscreenObservable.map(new ImageMapper()).distinctUntilChanged().share();
        // The action comes from the current output target, not from the fullscreen flag: each new
        // target yields the toggleFullscreen action of its own controls.
        this.primaryAction = mediaPlayerOutputTarget.map(new ToggleFullscreenPrimaryActionMapper()).distinctUntilChanged().share();
        this.hint = getHint(playbackShortcutMap);
    }

    /**
     * The display name of the fullscreen shortcut is resolved once, so later edits to the map do
     * not reach the hint. The flag then picks the exit or enter hint text, which is formatted with
     * that name. This method runs during construction.
     */
    protected SCRATCHObservable<String> getHint(Map<ShortcutPlaybackAction, KeyboardShortcut> playbackShortcutMap)
    {
        final String shortCutString = KeyboardShortcutUtils.getDisplayName(playbackShortcutMap.get(ShortcutPlaybackAction.TOGGLE_FULLSCREEN));

        return this.isFullscreenObservable
                .map(Mappers.asEitherOr(CoreLocalizedStrings.PLAYBACK_HINT_EXIT_FULLSCREEN, CoreLocalizedStrings.PLAYBACK_HINT_FULLSCREEN))
                .map(MediaPlayerButtonHintUtils.formatHint(shortCutString))
                .distinctUntilChanged();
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

    @Override
    public SCRATCHObservable<MetaAction<Boolean>> primaryActionForAnalytics()
    {
        return this.primaryAction;
    }

    public static class ToggleFullscreenPrimaryActionMapper implements SCRATCHFunction<MediaOutputTarget, MetaAction<Boolean>>
    {
        @Override
        public MetaAction<Boolean> apply(MediaOutputTarget value)
        {
            return value.controls().toggleFullscreen();
        }
    }

    private static class ImageMapper implements SCRATCHFunction<Boolean, MetaButtonEx.Image>
    {
        @Override
        public MetaButtonEx.Image apply(Boolean value)
        {
            // True selects the on icon and false the off icon. The flag is unboxed here, so it
            // must not be null.
            return value ? MetaButtonEx.Image.MEDIA_PLAYER_FULLSCREEN_ON : MetaButtonEx.Image.MEDIA_PLAYER_FULLSCREEN_OFF;
        }
    }

    private static class AccessibleDescriptionMapper implements SCRATCHFunction<Boolean, String> {
        @Override
        public String apply(Boolean value) {
            // While fullscreen, the description announces exiting, and otherwise entering; the
            // localized string is fetched again on each emission.
            return value ? CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_EXIT_FULLSCREEN.get() : CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_ENTER_FULLSCREEN.get();
        }
    }
}
