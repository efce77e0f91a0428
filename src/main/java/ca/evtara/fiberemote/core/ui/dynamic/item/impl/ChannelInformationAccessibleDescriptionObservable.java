/*
 * Maps the latest optional Playable to an observable accessibility description. switchMap turns
 * each playable into its own inner stream. A channel is formatted at once. A recording looks up
 * its channel by id and formats it the same way. A trailer uses the trailer label. A non-TVOD VOD
 * asset looks up its provider's name. Anything else, including an empty optional, yields an empty
 * string.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodProvider;
import ca.evtara.fiberemote.core.vod.entity.VodProvidersService;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.playback.session.PlayableType;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;

/**
 * Produces an accessible description of the playable's channel (number and name) or of its provider.
 */
public final class ChannelInformationAccessibleDescriptionObservable
{
    public static SCRATCHObservable<String> from(VodProvidersService vodProvidersService,
            FilteredEpgChannelService channelService,
            SCRATCHObservable<SCRATCHOptional<Playable>> playable)
    {
        // Each new playable is mapped by the same function instance, which holds only the two
        // services and no per-playable state.
        return playable.switchMap(new ChannelInformationAccessibleDescription(channelService, vodProvidersService));
    }

    private static class ChannelInformationAccessibleDescription
            implements SCRATCHFunction<SCRATCHOptional<Playable>, SCRATCHObservable<String>>
    {
        private final FilteredEpgChannelService channelService;
        private final VodProvidersService vodProvidersService;

        ChannelInformationAccessibleDescription(FilteredEpgChannelService channelService,
                VodProvidersService vodProvidersService)
        {
            this.channelService = channelService;
            this.vodProvidersService = vodProvidersService;
        }

        @Override
        public SCRATCHObservable<String> apply(SCRATCHOptional<Playable> optionalPlayable)
        {
            // Extract the Playable object from the SCRATCHOptional
            Playable playable = optionalPlayable.orElse(null);

            // Order matters: channels and recordings are tested before the trailer check, so they
            // never get the trailer label. An empty optional becomes null and fails every
            // instanceof test.
            if (playable instanceof EpgChannel)
            {
                EpgChannel epgChannel = (EpgChannel) playable;
                final String formatChannelInformation = formatChannelInformationAccessibleDescription(epgChannel);
                return SCRATCHObservables.just(formatChannelInformation);
            }
            else if (playable instanceof RecordingAsset)
            {
                // A recording carries only a channel id, so the description depends on an
                // asynchronous channel lookup.
                final String recordingChannelId = ((RecordingAsset) playable).getChannelId();
                // The lookup result passes through stateDataSuccessValue and is then formatted by
                // RecordingAssetMapper with the same mask used for live channels.
                return channelService.channelById(recordingChannelId)
                        .compose(Transformers.<EpgChannel>stateDataSuccessValue())
                        .map(new RecordingAssetMapper());
            }
            else if (playable != null && playable.getPlaybackSessionType().isTrailerPlaybackSessionType())
            {
                return SCRATCHObservables.just(CoreLocalizedStrings.MEDIA_PLAYER_TRAILER_LABEL.get());
            }
            else if (playable instanceof VodAsset && !playable.getPlayableType().equals(PlayableType.TVOD))
            {
                // Provider and sub-provider ids together select the provider whose name becomes
                // the description.
                final String providerId = playable.getProviderId();
                final String subProviderId = playable.getSubProviderId();
                return vodProvidersService.vodProviderForId(providerId, subProviderId)
                        .compose(Transformers.<VodProvider> stateDataSuccessValue())
                        .map(new VodProviderMapper());
            }
            else
            {
                return SCRATCHObservables.justEmptyString();
            }
        }

        private static String formatChannelInformationAccessibleDescription(EpgChannel epgChannel)
        {
            // The channel number and name are joined with the comma-separator helper and inserted
            // into the channel-number mask. For example, number 5 and name News become the list
            // "5", "News" before joining.
            return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CHANNEL_NUMBER_MASK.getFormatted(StringUtils.joinStringsWithCommaSeparator(TiCollectionsUtils.listOf(String.valueOf(epgChannel.getChannelNumber()), epgChannel.getName())));
        }

        private static class VodProviderMapper implements SCRATCHFunction<VodProvider, String>
        {
            @Override
            public String apply(VodProvider vodProvider)
            {
                return vodProvider.getName();
            }
        }

        /**
         * Applies the same formatting as the live-channel branch so recordings and channels read
         * alike.
         */
        private static class RecordingAssetMapper implements SCRATCHFunction<EpgChannel, String>
        {
            @Override
            public String apply(EpgChannel channel)
            {
                return formatChannelInformationAccessibleDescription(channel);
            }
        }
    }
}
