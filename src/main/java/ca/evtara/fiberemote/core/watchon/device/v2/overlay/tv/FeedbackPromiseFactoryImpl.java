/*
 * Maps shortcut playback actions to feedback promises for the TV overlay. A null action resolves
 * to empty. An unauthorized action resolves to an UNAUTHORIZED image with a localized message.
 * Channel and skip actions produce images, and the other listed actions resolve to empty. In
 * from(), skip text comes from the first value of the progress stream after a 100 ms debounce, so
 * that promise waits on playback progress. fromInput answers skips at once with the localized
 * button label. Enum values missing from the switch throw UnexpectedEnumValueException.
 */
package ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.playback.shortcuts.ShortcutPlaybackAction;
import ca.evtara.fiberemote.core.watchon.PlayableProgress;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public class FeedbackPromiseFactoryImpl implements FeedbackPromiseFactory {

    public static final SCRATCHDuration HIDE_FEEDBACK_DELAY = SCRATCHDuration.ofMillis(1500L);

    /**
     * Debounced once here and shared by both skip cases, so every skip feedback reads the same
     * settled progress stream.
     */
    private final SCRATCHObservable<SCRATCHStateData<PlayableProgress>> delayedPlayableProgressObservable;
    /**
     * Built once and reused for every skip promise. The two functions differ only in image and
     * fallback label.
     */
    private final ToSkipFeedback skipBackPromise;
    private final ToSkipFeedback skipForwardPromise;

    public FeedbackPromiseFactoryImpl(SCRATCHObservable<SCRATCHStateData<PlayableProgress>> playableProgressObservable) {
        // ignore multiple fast skips
        delayedPlayableProgressObservable = playableProgressObservable.debounce(SCRATCHDuration.ofMillis(100L));
        skipBackPromise = new ToSkipFeedback(InputFeedback.Image.SKIP_BACK, CoreLocalizedStrings.WATCH_ON_BUTTON_SKIP_BACK);
        skipForwardPromise = new ToSkipFeedback(InputFeedback.Image.SKIP_FORWARD, CoreLocalizedStrings.WATCH_ON_BUTTON_SKIP_FORWARD);
    }

    @Override
    public SCRATCHPromise<SCRATCHOptional<InputFeedback>> fromInput(ShortcutPlaybackAction shortcutPlaybackAction, boolean isAuthorized, boolean isFastChannel) {
        // A missing action is answered with an already resolved empty promise rather than an
        // error.
        if (shortcutPlaybackAction == null) {
            return SCRATCHPromise.resolved(SCRATCHOptional.<InputFeedback>empty());
        }
        // Authorization is checked before the action type, so even actions that give no feedback
        // when authorized report UNAUTHORIZED here.
        if (!isAuthorized) {
            return getInputFeedback(InputFeedback.Image.UNAUTHORIZED, CoreLocalizedStrings.WATCH_ON_UNAUTHORIZED_ACTION);
        }
        // In fromInput the channel actions resolve to empty, and isFastChannel plays no part in
        // the result.
        switch (shortcutPlaybackAction) {
            case SKIP_BACK:
                return getInputFeedback(InputFeedback.Image.SKIP_BACK, CoreLocalizedStrings.WATCH_ON_BUTTON_SKIP_BACK);
            case SKIP_FORWARD:
                return getInputFeedback(InputFeedback.Image.SKIP_FORWARD, CoreLocalizedStrings.WATCH_ON_BUTTON_SKIP_FORWARD);
            case FAST_FORWARD:
            case REWIND:
            case PLAY_PAUSE:
            case MUTE_TOGGLE:
            case RAISE_VOLUME:
            case LOWER_VOLUME:
            case TOGGLE_FULLSCREEN:
            case TOGGLE_CLOSED_CAPTIONING:
            case CHANNEL_UP:
            case CHANNEL_DOWN:
            case LAST_CHANNEL:
                return SCRATCHPromise.resolved(SCRATCHOptional.<InputFeedback>empty());
            default:
                // Reached only by constants not listed above, so a new action value fails loudly
                // instead of silently giving no feedback.
                throw new UnexpectedEnumValueException(shortcutPlaybackAction);
        }
    }

    /**
     * Resolves the localized string at call time through get(), then hands the text to the String
     * overload.
     */
    private static SCRATCHPromise<SCRATCHOptional<TvWatchOnDeviceOverlayDecorator.PlayableInformation.Feedback>> getFeedback(InputFeedback.Image image, LocalizedString localizedString) {
        return getFeedback(image, localizedString.get());
    }

    private static SCRATCHPromise<SCRATCHOptional<TvWatchOnDeviceOverlayDecorator.PlayableInformation.Feedback>> getFeedback(InputFeedback.Image image, String text) {
        // The builder always yields a new non-null instance here, so the optional is present and
        // the promise is already resolved.
        return SCRATCHPromise.resolved(SCRATCHOptional.<TvWatchOnDeviceOverlayDecorator.PlayableInformation.Feedback>ofNullable(FeedbackImpl.builder().image(image).text(text).build()));
    }

    /**
     * FeedbackImpl is a Feedback, and Feedback extends InputFeedback, so the same builder can
     * serve the image-only result.
     */
    private static SCRATCHPromise<SCRATCHOptional<InputFeedback>> getInputFeedback(InputFeedback.Image image, LocalizedString localizedString) {
        return SCRATCHPromise.resolved(SCRATCHOptional.<InputFeedback>ofNullable(FeedbackImpl.builder().image(image).text(localizedString.get()).build()));
    }

    @Override
    public SCRATCHPromise<SCRATCHOptional<TvWatchOnDeviceOverlayDecorator.PlayableInformation.Feedback>> from(ShortcutPlaybackAction shortcutPlaybackAction, boolean isAuthorized, boolean isFastChannel) {
        if (shortcutPlaybackAction == null) {
            return SCRATCHPromise.resolved(SCRATCHOptional.<TvWatchOnDeviceOverlayDecorator.PlayableInformation.Feedback>empty());
        }
        if (!isAuthorized) {
            return getFeedback(InputFeedback.Image.UNAUTHORIZED, CoreLocalizedStrings.WATCH_ON_UNAUTHORIZED_ACTION);
        }
        switch (shortcutPlaybackAction) {
            case SKIP_BACK:
                // The promise completes only once the debounced progress stream delivers its first
                // value. That value then goes through ToSkipFeedback, whose returned promise
                // becomes the result.
                return SCRATCHPromise.fromSingle(delayedPlayableProgressObservable.first())
                                     .onSuccessReturn(skipBackPromise);
            case SKIP_FORWARD:
                return SCRATCHPromise.fromSingle(delayedPlayableProgressObservable.first())
                                     .onSuccessReturn(skipForwardPromise);
            case FAST_FORWARD:
            case REWIND:
            case PLAY_PAUSE:
            case MUTE_TOGGLE:
            case RAISE_VOLUME:
            case LOWER_VOLUME:
            case TOGGLE_FULLSCREEN:
            case TOGGLE_CLOSED_CAPTIONING:
            case LAST_CHANNEL:
                return SCRATCHPromise.resolved(SCRATCHOptional.<TvWatchOnDeviceOverlayDecorator.PlayableInformation.Feedback>empty());
            case CHANNEL_UP:
                // isFastChannel only picks the image variant, for example FAST_CHANNEL_UP instead
                // of CHANNEL_UP. The text is the same either way.
                return getFeedback(isFastChannel ? InputFeedback.Image.FAST_CHANNEL_UP : InputFeedback.Image.CHANNEL_UP, CoreLocalizedStrings.WATCH_ON_BUTTON_CHANNEL_UP);
            case CHANNEL_DOWN:
                return getFeedback(isFastChannel ? InputFeedback.Image.FAST_CHANNEL_DOWN : InputFeedback.Image.CHANNEL_DOWN, CoreLocalizedStrings.WATCH_ON_BUTTON_CHANNEL_DOWN);
            default:
                throw new UnexpectedEnumValueException(shortcutPlaybackAction);
        }
    }

    /**
     * Converts one progress state into a skip feedback whose text is the best available time
     * value, falling back to the localized button label.
     */
    private static class ToSkipFeedback implements SCRATCHFunction<SCRATCHStateData<PlayableProgress>, SCRATCHPromise<SCRATCHOptional<TvWatchOnDeviceOverlayDecorator.PlayableInformation.Feedback>>> {

        private final InputFeedback.Image image;
        private final LocalizedString defaultString;

        public ToSkipFeedback(InputFeedback.Image image, LocalizedString defaultString) {
            this.image = image;
            this.defaultString = defaultString;
        }

        @Override
        public SCRATCHPromise<SCRATCHOptional<TvWatchOnDeviceOverlayDecorator.PlayableInformation.Feedback>> apply(SCRATCHStateData<PlayableProgress> input) {
            PlayableProgress progress = input.getData();
            // With no progress data there is no time to show, so the localized label is used
            // directly.
            if (progress == null) {
                return getFeedback(image, defaultString);
            }
            // Fallback chain: current time value, else start time value, else the localized label.
            // For example, a current value of 00:42:10 gives that text. A missing current value
            // with a start value of 00:40:00 gives 00:40:00, and both missing gives the skip
            // label.
            final String text = SCRATCHStringUtils.defaultString(progress.getCurrentTimeValue()
                                                                         .get(), SCRATCHStringUtils.defaultString(progress.getStartTimeValue()
                                                                                                                          .get(), defaultString.get()));
            return getFeedback(image, text);
        }
    }

}
