/*
 * Builds the media player button that toggles the player overlay, whose action and spoken
 * description both follow the current media output target. The output target's type is mapped to
 * the action. A DEVICE target gets an action that asks the overlay interaction helper to toggle
 * the overlay. Any other target gets the shared BooleanNone, which the parent button passes
 * through without wrapping it for analytics. The target's page placeholder is mapped to the
 * accessible description. Visibility follows the inherited enabled state, and the analytics event
 * name is a fixed constant.
 */
package ca.evtara.fiberemote.core.media.player.button;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.media.transfomers.MediaOutputTargetTransformers;
import ca.evtara.fiberemote.core.playback.userinteraction.MediaPlayerOverlayInteractionHelper;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholderUtil;
import ca.evtara.fiberemote.core.watchon.analytics.MediaPlayerEventsAnalyticsReporter;
import ca.evtara.fiberemote.core.watchon.device.v2.MediaPlayerOverlayInteractionType;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;

/**
 * Implementation of {@link ca.evtara.fiberemote.core.media.player.button.MediaPlayerButton} dedicated to toggle the overlay on the media
 * player.
 * <br/>
 * <br/>
 * Only enabled for Device Session.
 */
public class MediaPlayerAccessibilityToggleOverlayButton extends MediaPlayerButton {

    /**
     * A one-value observable holding no per-button state, so a single static instance serves every
     * button.
     */
    private static final SCRATCHObservable<FonseAnalyticsEventName> ANALYTICS_EVENT_NAME = SCRATCHObservables.just(FonseAnalyticsEventName.ACCESSIBILITY_MEDIA_PLAYER_TOGGLE_OVERLAY);

    private final SCRATCHObservable<MetaAction<Boolean>> primaryAction;
    private final SCRATCHObservable<String> accessibleDescription;

    public MediaPlayerAccessibilityToggleOverlayButton(SCRATCHObservable<MediaOutputTarget> mediaOutputTargetObservable, MediaPlayerEventsAnalyticsReporter mediaPlayerEventsAnalyticsReporter, MediaPlayerOverlayInteractionHelper mediaPlayerOverlayInteractionHelper) {
        super(mediaOutputTargetObservable, mediaPlayerEventsAnalyticsReporter);
        // Not exposed as-is: the parent reads it through primaryActionForAnalytics and wraps any
        // non-BooleanNone action with event reporting before offering it as primaryAction.
        primaryAction = mediaOutputTargetObservable.compose(MediaOutputTargetTransformers.asType()).map(new PrimaryActionMapper(mediaPlayerOverlayInteractionHelper));
        accessibleDescription = mediaOutputTargetObservable.compose(MediaOutputTargetTransformers.asPagePlaceholder()).map(new SCRATCHFunction<PagePlaceholder, String>() {
            @Override
            public String apply(PagePlaceholder pagePlaceholder) {
                // For a redirection or playback-error placeholder, the placeholder's own
                // accessibility description is appended after the toggle label with a comma
                // separator, so both are read out. Any other placeholder gets the toggle label
                // alone.
                if (PagePlaceholderUtil.isRedirectionPagePlaceholder(pagePlaceholder) || PagePlaceholderUtil.isPlaybackErrorPagePlaceholder(pagePlaceholder)) {
                    return StringUtils.joinStringsWithCommaSeparator(
                            CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_OVERLAY_TOGGLE.get(),
                            pagePlaceholder.getAccessibilityDescription());
                } else {
                    return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_OVERLAY_TOGGLE.get();
                }
            }
        });
    }

    @Override
    protected SCRATCHObservable<FonseAnalyticsEventName> analyticsEventName() {
        return ANALYTICS_EVENT_NAME;
    }

    @Override
    protected SCRATCHObservable<MetaAction<Boolean>> primaryActionForAnalytics() {
        return primaryAction;
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible() {
        // Hidden whenever disabled, so the button is never shown in a disabled state.
        return isEnabled();
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription() {
        return accessibleDescription;
    }

    private static class PrimaryActionMapper implements SCRATCHFunction<MediaOutputTarget.Type, MetaAction<Boolean>> {

        private final MediaPlayerOverlayInteractionHelper mediaPlayerOverlayInteractionHelper;

        PrimaryActionMapper(MediaPlayerOverlayInteractionHelper mediaPlayerOverlayInteractionHelper) {
            this.mediaPlayerOverlayInteractionHelper = mediaPlayerOverlayInteractionHelper;
        }

        @Override
        public MetaAction<Boolean> apply(MediaOutputTarget.Type mediaPlayerOutputTargetType) {
            // Only DEVICE yields a real action. Returning the shared BooleanNone for other types
            // matters because the parent tests for it by identity; a separately created no-op
            // would be wrapped and reported as a press.
            if (mediaPlayerOutputTargetType == MediaOutputTarget.Type.DEVICE) {
                return new PrimaryAction(mediaPlayerOverlayInteractionHelper);
            } else {
                return MetaAction.BooleanNone.sharedInstance();
            }
        }

    }

    private static class PrimaryAction implements MetaAction<Boolean> {

        private final MediaPlayerOverlayInteractionHelper mediaPlayerOverlayInteractionHelper;

        public PrimaryAction(MediaPlayerOverlayInteractionHelper mediaPlayerOverlayInteractionHelper) {
            this.mediaPlayerOverlayInteractionHelper = mediaPlayerOverlayInteractionHelper;
        }

        @Override
        public SCRATCHPromise<Boolean> execute() {
            mediaPlayerOverlayInteractionHelper.overlayInteraction(MediaPlayerOverlayInteractionType.TOGGLE_OVERLAY);
            // Resolves to true immediately after asking the helper, without waiting for the
            // overlay to change.
            return SCRATCHPromise.resolved(true);
        }

    }

}
