/*
 * Presents a playable's media information as observables for display and accessibility: header,
 * title, remaining-time footer, artwork and one combined spoken description, all derived from the
 * streams given to the constructor. The header switches between the channel information stream and
 * a localized trailer label, depending on whether the current playable is a trailer.
 * accessibleDescription combines six streams and joins them with commas, preferring the accessible
 * variants of header and title when they are non-empty. Subclasses supply only the output-target
 * description. The state icon is fixed to no image and the accessible value to an empty string.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.dynamic.ui.MetaImage;
import ca.evtara.fiberemote.core.formatting.DateFormatterUtils;
import ca.evtara.fiberemote.core.media.decorator.PlayableImageFlowFactory;
import ca.evtara.fiberemote.core.watchon.PlayableProgress;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.Arrays;

public abstract class BaseMediaInformationDecorator implements MediaInformationDecorator {

    private final SCRATCHObservable<String> channelInformation;
    private final SCRATCHObservable<String> accessibleChannelInformationDescription;
    private final SCRATCHObservable<String> playableHeader;
    private final SCRATCHObservable<String> playableTitle;
    private final SCRATCHObservable<String> accessibleTitleDescription;
    private final SCRATCHObservable<SCRATCHStateData<PlayableProgress>> playableProgress;
    private final SCRATCHObservable<SCRATCHOptional<Playable>> playable;
    private final PlayableImageFlowFactory playableImageFlowFactory;
    /**
     * One constant stream shared by every instance, since stateIcon never varies.
     */
    private static final SCRATCHObservable<MetaImage.Image> NO_IMAGE = SCRATCHObservables.just(MetaImage.Image.NONE);

    public BaseMediaInformationDecorator(SCRATCHObservable<SCRATCHOptional<Playable>> playable,
            PlayableImageFlowFactory playableImageFlowFactory,
            SCRATCHObservable<String> channelInformation,
            SCRATCHObservable<String> accessibleChannelInformationDescription,
            SCRATCHObservable<String> playableTitle,
            SCRATCHObservable<String> accessibleTitleDescription,
            SCRATCHObservable<SCRATCHStateData<PlayableProgress>> playableProgress) {
        this.playableImageFlowFactory = playableImageFlowFactory;
        this.playable = playable;
        this.channelInformation = channelInformation;
        this.accessibleChannelInformationDescription = accessibleChannelInformationDescription;
        // The header stream is built once here and reused by every header() call. Because of
        // switchMap, each new playable replaces the previous header source, so moving from a
        // trailer back to regular content resumes following channelInformation.
        this.playableHeader = playable.switchMap(new PlayableToHeaderMapper(this.channelInformation));
        this.playableTitle = playableTitle;
        this.accessibleTitleDescription = accessibleTitleDescription;
        this.playableProgress = playableProgress;
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription() {
        // The abstract hook is called on every accessibleDescription() call, so subclasses may
        // hand back a fresh stream each time.
        final SCRATCHObservable<String> accessibleOutputTargetDescription = accessibleOutputTargetDescription();
        // There are two header streams: one driven by the display channel information and one by
        // its accessible variant. Both, like the title streams below, go through the dot-to-comma
        // separator mapper so a screen reader pauses at commas.
        final SCRATCHObservable<String> playableHeaderDescription = playable.switchMap(new PlayableToHeaderAccessibleDescriptionMapper(channelInformation)).map(Mappers.replaceDotSeparatorsByCommaSeparators());
        final SCRATCHObservable<String> accessibleHeaderDescription = playable.switchMap(new PlayableToHeaderAccessibleDescriptionMapper(accessibleChannelInformationDescription)).map(Mappers.replaceDotSeparatorsByCommaSeparators());
        final SCRATCHObservable<String> playableTitleText = playableTitle.map(Mappers.replaceDotSeparatorsByCommaSeparators());
        final SCRATCHObservable<String> accessibleTitleText = accessibleTitleDescription.map(Mappers.replaceDotSeparatorsByCommaSeparators());

        // Yields an empty string unless the progress state is success.
        final SCRATCHObservable<String> progressAccessibleDescription = playableProgress.map(new ProgressAccessibleDescription());
        // The exact observable instances appended here are also handed to the mapper, which uses
        // them as keys to read each latest value out of LatestValues. Any stream added to the
        // combination must therefore be passed to the mapper as the same instance.
        return SCRATCHObservableCombineLatest
                .builder()
                .append(accessibleOutputTargetDescription)
                .append(playableHeaderDescription)
                .append(accessibleHeaderDescription)
                .append(playableTitleText)
                .append(accessibleTitleText)
                .append(progressAccessibleDescription)
                .buildEx()
                .map(new AccessibleDescriptionMapper(accessibleOutputTargetDescription, playableHeaderDescription, accessibleHeaderDescription, playableTitleText, accessibleTitleText, progressAccessibleDescription));
    }

    /**
     * Its text leads the joined accessible description, ahead of header, title and remaining time.
     */
    protected abstract SCRATCHObservable<String> accessibleOutputTargetDescription();

    @Override
    public SCRATCHObservable<String> accessibleValue() {
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public SCRATCHObservable<String> footer() {
        // A new mapped stream is created on each call, rather than being cached like the header.
        return playableProgress.map(new ProgressMapper());
    }

    @Override
    public SCRATCHObservable<String> header() {
        return playableHeader;
    }

    @Override
    public SCRATCHObservable<MetaImage.Image> stateIcon() {
        return NO_IMAGE;
    }

    @Override
    public SCRATCHObservable<String> title() {
        return playableTitle;
    }

    @Override
    public SCRATCHObservable<ImageFlow> artwork(int targetWidth, int targetHeight) {
        // distinctUntilChanged drops repeated equal image flows coming from the factory, so views
        // are not redrawn for identical artwork.
        return playableImageFlowFactory
                .artworkFor(playable, targetWidth, targetHeight)
                .distinctUntilChanged();
    }

    /**
     * Turns progress state into the visible footer text: an empty string for any state that is not
     * success, otherwise the remaining seconds formatted by DateFormatterUtils.
     */
    private static class ProgressMapper implements SCRATCHFunction<SCRATCHStateData<PlayableProgress>, String> {
        @Override
        public String apply(SCRATCHStateData<PlayableProgress> value) {
            String result = "";
            if (value.isSuccess()) {
                // A success state is expected to carry data, and Validate.notNull checks this
                // before the remaining seconds are read.
                result = DateFormatterUtils.remainingDuration(Validate.notNull(value.getData()).getRemainingTimeInSeconds());
            }
            return result;
        }
    }

    /**
     * Follows the same rule as ProgressMapper but uses the spoken form of the remaining duration.
     */
    private static class ProgressAccessibleDescription implements SCRATCHFunction<SCRATCHStateData<PlayableProgress>, String> {
        @Override
        public String apply(SCRATCHStateData<PlayableProgress> value) {
            String result = "";
            if (value.isSuccess()) {
                result = DateFormatterUtils.remainingDurationAccessible(Validate.notNull(value.getData()).getRemainingTimeInSeconds());
            }
            return result;
        }
    }

    /**
     * An absent playable is not treated as a trailer, so it falls through to the channel
     * information stream.
     */
    private static class PlayableToHeaderMapper implements SCRATCHFunction<SCRATCHOptional<Playable>, SCRATCHObservable<String>> {

        private final SCRATCHObservable<String> channelInformation;

        private PlayableToHeaderMapper(SCRATCHObservable<String> channelInformation) {
            this.channelInformation = channelInformation;
        }

        @Override
        public SCRATCHObservable<String> apply(SCRATCHOptional<Playable> value) {
            // For example, an empty optional or a non-trailer session type returns
            // channelInformation unchanged, while a trailer session returns a one-value stream
            // holding the localized trailer label.
            if (value.isPresent() && value.get().getPlaybackSessionType().isTrailerPlaybackSessionType()) {
                return SCRATCHObservables.just(CoreLocalizedStrings.MEDIA_PLAYER_TRAILER_LABEL.get());
            } else {
                return channelInformation;
            }

        }

    }

    /**
     * Makes the same trailer decision as PlayableToHeaderMapper, but over whichever stream it is
     * given. accessibleDescription creates two of these, one over channel information and one over
     * the accessible channel description.
     */
    private static class PlayableToHeaderAccessibleDescriptionMapper implements SCRATCHFunction<SCRATCHOptional<Playable>, SCRATCHObservable<String>> {

        private final SCRATCHObservable<String> channelInformationObservable;

        private PlayableToHeaderAccessibleDescriptionMapper(final SCRATCHObservable<String> channelInformationObservable) {
            this.channelInformationObservable = channelInformationObservable;
        }

        @Override
        public SCRATCHObservable<String> apply(SCRATCHOptional<Playable> value) {
            if (value.isPresent() && value.get().getPlaybackSessionType().isTrailerPlaybackSessionType()) {
                return SCRATCHObservables.just(CoreLocalizedStrings.MEDIA_PLAYER_TRAILER_LABEL.get());
            } else {
                return channelInformationObservable;
            }

        }

    }

    /**
     * Holds the six observables only as lookup keys into LatestValues, and never subscribes to
     * them itself.
     */
    private static class AccessibleDescriptionMapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, String> {

        private final SCRATCHObservable<String> accessibleOutputTargetDescription;
        private final SCRATCHObservable<String> playableHeader;
        private final SCRATCHObservable<String> playableHeaderAccessibleDescription;
        private final SCRATCHObservable<String> playableTitle;
        private final SCRATCHObservable<String> accessibleTitleDescription;
        private final SCRATCHObservable<String> playableProgressAccessibleDescription;

        public AccessibleDescriptionMapper(final SCRATCHObservable<String> accessibleOutputTargetDescription,
                                           final SCRATCHObservable<String> playableHeader,
                                           final SCRATCHObservable<String> playableHeaderAccessibleDescription,
                                           final SCRATCHObservable<String> playableTitle,
                                           final SCRATCHObservable<String> accessibleTitleDescription,
                                           final SCRATCHObservable<String> playableProgressAccessibleDescription) {
            this.accessibleOutputTargetDescription = accessibleOutputTargetDescription;
            this.playableHeader = playableHeader;
            this.playableHeaderAccessibleDescription = playableHeaderAccessibleDescription;
            this.playableTitle = playableTitle;
            this.accessibleTitleDescription = accessibleTitleDescription;
            this.playableProgressAccessibleDescription = playableProgressAccessibleDescription;
        }

        @Override
        public String apply(SCRATCHObservableCombineLatest.LatestValues param) {
            final String title = param.from(playableTitle);
            // A non-empty accessible title wins. For example, an accessible title of "" with a
            // title of "News" gives "News".
            final String accessibleTitle = !param.from(accessibleTitleDescription).isEmpty()
                    ? param.from(accessibleTitleDescription)
                    : title;
            final String header = param.from(playableHeader);
            // The accessible header is preferred, falling back to the header built from display
            // channel information, or to the trailer label in both cases when a trailer is
            // playing.
            final String accessibleHeader = !param.from(playableHeaderAccessibleDescription).isEmpty()
                    ? param.from(playableHeaderAccessibleDescription)
                    : header;
            // The parts are joined in a fixed order: output target, header, title, then spoken
            // remaining time.
            return StringUtils.joinStringsWithCommaSeparator(Arrays.asList(
                    param.from(accessibleOutputTargetDescription),
                    accessibleHeader,
                    accessibleTitle,
                    param.from(playableProgressAccessibleDescription)));

        }

    }
}
