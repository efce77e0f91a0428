/*
 * Builds a channel-number label from the current playable. The text is the live channel's number,
 * the number of a recording's channel, a trailer label, or empty. The accessible description
 * combines that text with the playable, so it is recomputed whenever either changes.
 */
package ca.evtara.fiberemote.core.media.player.label;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelExImpl;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;

public final class MediaPlayerChannelNumberLabel {
    public static MetaLabel from(final SCRATCHObservable<SCRATCHOptional<Playable>> playable, final FilteredEpgChannelService filteredEpgChannelService) {
        // switchMap drops a pending channel lookup when the playable changes.
        SCRATCHObservable<String> text = playable.switchMap(new ChannelNumberMapper(filteredEpgChannelService));
        // The pair gives the description mapper the produced text together with the playable, so
        // it can tell whether the text is a trailer label.
        SCRATCHObservable<String> accessibleDescription = (new SCRATCHObservableCombinePair<>(text, playable)).map(new AccessibleDescriptionMapper());
        return MetaLabelExImpl.builder()
                .text(text)
                .accessibleDescription(accessibleDescription)
                .build();
    }

    private static class ChannelNumberMapper implements SCRATCHFunction<SCRATCHOptional<Playable>, SCRATCHObservable<String>> {
        private final FilteredEpgChannelService filteredEpgChannelService;

        public ChannelNumberMapper(FilteredEpgChannelService filteredEpgChannelService) {
            this.filteredEpgChannelService = filteredEpgChannelService;
        }

        @Override
        public SCRATCHObservable<String> apply(SCRATCHOptional<Playable> playable) {
            Playable playableValue = playable.orElse(null);
            if (playableValue instanceof EpgChannel) {
                return SCRATCHObservables.just(String.valueOf(((EpgChannel) playableValue).getChannelNumber()));
            } else if (playableValue instanceof RecordingAsset) {
                // Only successful channel data passes the success-value filter, and each one is
                // mapped to its numeric channel number.
                return filteredEpgChannelService.channelById(((RecordingAsset) playableValue).getChannelId())
                        .compose(Transformers.stateDataSuccessValue())
                        .map(new RecordingAssetMapper());
            } else if (playableValue != null && playableValue.getPlaybackSessionType().isTrailerPlaybackSessionType()) {
                return SCRATCHObservables.just(CoreLocalizedStrings.MEDIA_PLAYER_TRAILER_LABEL.get());
            }
            // Non-channel, non-recording, non-trailer playables, including VOD and an empty
            // playable, give an empty number.
            return SCRATCHObservables.justEmptyString();
        }

        private static class RecordingAssetMapper implements SCRATCHFunction<EpgChannel, String> {
            @Override
            public String apply(EpgChannel channels) {
                return String.valueOf(channels.getChannelNumber());
            }
        }
    }

    /**
     * Wraps the channel number in the localized accessibility mask. For a trailer the text is
     * already the trailer label, so it is returned unmasked.
     */
    private static class AccessibleDescriptionMapper implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<String, SCRATCHOptional<Playable>>, String> {
        @Override
        public String apply(SCRATCHObservableCombinePair.PairValue<String, SCRATCHOptional<Playable>> channelNumberAndPlayable) {
            String channelNumber = channelNumberAndPlayable.first();
            SCRATCHOptional<Playable> playableValue = channelNumberAndPlayable.second();
            if (playableValue.isPresent() && playableValue.get().getPlaybackSessionType().isTrailerPlaybackSessionType()) {
                return channelNumber;
            }
            // The mask is applied even when the number is empty, so an empty playable still gets a
            // formatted mask around "".
            return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CHANNEL_NUMBER_MASK.getFormatted(channelNumber);
        }

    }
}
