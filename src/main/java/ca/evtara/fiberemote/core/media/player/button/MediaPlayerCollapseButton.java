/*
 * Builds one media player button that becomes either a picture-in-picture button or a collapse
 * button, depending on the output target. The target's set of supported player modes is computed
 * once as a single observable. Five separate mappers derive the accessibility text, automation id,
 * image, click action and analytics name from that set, and each result is de-duplicated.
 * Picture-in-picture always wins when it is supported. The button's visibility follows its enabled
 * state.
 */
package ca.evtara.fiberemote.core.media.player.button;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.media.transfomers.MediaOutputTargetTransformers;
import ca.evtara.fiberemote.core.watchon.analytics.MediaPlayerEventsAnalyticsReporter;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;

import java.util.Set;

public class MediaPlayerCollapseButton extends MediaPlayerButton
{
    private final SCRATCHObservable<String> accessibleDescription;
    private final SCRATCHObservable<AutomationId> automationId;
    private final SCRATCHObservable<MetaButtonEx.Image> image;
    private final SCRATCHObservable<MetaAction<Boolean>> primaryAction;
    private final SCRATCHObservable<FonseAnalyticsEventName> analyticsEventNameObservable;

    public MediaPlayerCollapseButton(MediaPlayer mediaPlayer, MediaPlayerEventsAnalyticsReporter mediaPlayerEventsAnalyticsReporter)
    {
        super(mediaPlayer.outputTarget(), mediaPlayerEventsAnalyticsReporter);

        // Each of the five outputs below reads this same observable, so they all switch together
        // when the target's supported modes change.
        SCRATCHObservable<Set<MediaPlayer.Mode>> supportedModes = mediaPlayer.outputTarget().compose(MediaOutputTargetTransformers.asSupportedModes());
        this.accessibleDescription = supportedModes
                .map(new AccessibleDescriptionMapper())
                .distinctUntilChanged();
        this.automationId = supportedModes.map(new AutomationIdMapper()).distinctUntilChanged();
        this.image = supportedModes.map(new ImageMapper()).distinctUntilChanged();
        // Of the five mappers, only this one checks COLLAPSED. The display mappers test just for
        // PIP and otherwise show collapse values.
        this.primaryAction = supportedModes.map(new SupportedModesToPrimaryActionMapper(mediaPlayer)).distinctUntilChanged();
        this.analyticsEventNameObservable = supportedModes.map(new AnalyticsEventNameMapper()).distinctUntilChanged();
    }

    /**
     * Hides the button whenever it is disabled instead of showing it greyed out, by reusing the
     * isEnabled() value of the superclass.
     */
    @Override
    public SCRATCHObservable<Boolean> isVisible()
    {
        return isEnabled();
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
        return automationId;
    }

    @Override
    public SCRATCHObservable<MetaButtonEx.Image> image()
    {
        return image;
    }

    @Override
    public SCRATCHObservable<MetaAction<Boolean>> primaryActionForAnalytics()
    {
        return primaryAction;
    }

    private static class SupportedModesToPrimaryActionMapper implements SCRATCHFunction<Set<MediaPlayer.Mode>, MetaAction<Boolean>>
    {
        private final MediaPlayer mediaPlayer;

        SupportedModesToPrimaryActionMapper(MediaPlayer mediaPlayer)
        {
            this.mediaPlayer = mediaPlayer;
        }

        /**
         * PIP is checked before COLLAPSED. For example, {PIP, COLLAPSED} gives
         * StartPipMediaPlayerAction, {COLLAPSED} gives CollapseMediaPlayerAction, and {} falls
         * through to the no-op.
         */
        @Override
        public MetaAction<Boolean> apply(Set<MediaPlayer.Mode> supportedModes)
        {
            // PiP > Collapse
            if (supportedModes.contains(MediaPlayer.Mode.PIP))
            {
                return new StartPipMediaPlayerAction(mediaPlayer);
            }
            else if (supportedModes.contains(MediaPlayer.Mode.COLLAPSED))
            {
                return new CollapseMediaPlayerAction(mediaPlayer);
            }
            // Reached when neither mode is supported. The other mappers still report the collapse
            // image, id, text and event name in this case.
            return MetaAction.BooleanNone.sharedInstance();
        }

        /**
         * Each instance keeps the player so that a click can ask it to enter picture-in-picture,
         * and it returns that request's promise unchanged.
         */
        private static class StartPipMediaPlayerAction implements MetaAction<Boolean>
        {
            private final MediaPlayer mediaPlayer;

            StartPipMediaPlayerAction(MediaPlayer mediaPlayer)
            {
                this.mediaPlayer = mediaPlayer;
            }

            @Override
            public SCRATCHPromise<Boolean> execute()
            {
                return mediaPlayer.pip();
            }
        }

        /**
         * Each instance keeps the player so that a click can ask it to collapse, and it returns
         * that request's promise unchanged.
         */
        private static class CollapseMediaPlayerAction implements MetaAction<Boolean>
        {
            private final MediaPlayer mediaPlayer;

            CollapseMediaPlayerAction(MediaPlayer mediaPlayer)
            {
                this.mediaPlayer = mediaPlayer;
            }

            @Override
            public SCRATCHPromise<Boolean> execute()
            {
                return mediaPlayer.collapse();
            }
        }
    }

    /**
     * Chooses the PIP image when PIP is supported and the collapse image for every other set,
     * including an empty one.
     */
    private static class ImageMapper implements SCRATCHFunction<Set<MediaPlayer.Mode>, MetaButtonEx.Image>
    {
        @Override
        public MetaButtonEx.Image apply(Set<MediaPlayer.Mode> supportedModes)
        {
            if (supportedModes.contains(MediaPlayer.Mode.PIP))
            {
                return MetaButtonEx.Image.MEDIA_PLAYER_PIP;
            }
            else
            {
                return MetaButtonEx.Image.MEDIA_PLAYER_COLLAPSE;
            }
        }
    }

    /**
     * Uses the same PIP-or-else rule as the image, so automation ids match what is displayed.
     */
    private static class AutomationIdMapper implements SCRATCHFunction<Set<MediaPlayer.Mode>, AutomationId>
    {
        @Override
        public AutomationId apply(Set<MediaPlayer.Mode> supportedModes)
        {
            if (supportedModes.contains(MediaPlayer.Mode.PIP))
            {
                return AutomationId.MEDIA_PLAYER_PIP;
            }
            else
            {
                return AutomationId.MEDIA_PLAYER_COLLAPSE;
            }
        }
    }

    /**
     * Uses the same PIP-or-else rule, so the analytics event names the mode the action will
     * actually request whenever PIP or COLLAPSED is supported.
     */
    private static class AnalyticsEventNameMapper implements SCRATCHFunction<Set<MediaPlayer.Mode>, FonseAnalyticsEventName>
    {
        @Override
        public FonseAnalyticsEventName apply(Set<MediaPlayer.Mode> supportedModes)
        {
            if (supportedModes.contains(MediaPlayer.Mode.PIP))
            {
                return FonseAnalyticsEventName.MEDIA_PLAYER_PIP;
            }
            else
            {
                return FonseAnalyticsEventName.MEDIA_PLAYER_COLLAPSE;
            }
        }
    }

    /**
     * The localized text is read each time a new set of supported modes arrives, and only changes
     * in the resulting string get past distinctUntilChanged.
     */
    private static class AccessibleDescriptionMapper implements SCRATCHFunction<Set<MediaPlayer.Mode>, String>
    {
        @Override
        public String apply(Set<MediaPlayer.Mode> supportedModes)
        {
            if (supportedModes.contains(MediaPlayer.Mode.PIP))
            {
                return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_PIP.get();
            }
            else
            {
                return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_COLLAPSE.get();
            }
        }
    }
}
