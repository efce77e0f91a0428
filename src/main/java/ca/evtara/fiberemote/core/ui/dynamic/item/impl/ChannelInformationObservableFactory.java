/*
 * Builds the AccessibleString shown for a playable's channel line. The optional title stream is
 * the primary source, with each present text wrapped in a plain AccessibleString. The
 * channel-information stream is passed to orElse as the alternative. DecoratorForPlayable picks
 * content by playable type. Channels and recordings show number and call sign, with a separate
 * accessible description built from number and accessible name. Trailers show the trailer label,
 * non-TVOD VOD assets show their provider name, and TVOD assets or anything else give the shared
 * None instance.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.accessibility.AccessibleString;
import ca.evtara.fiberemote.core.accessibility.impl.AccessibleStringImpl;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.fonse.EpgChannelUtils;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodProvider;
import ca.evtara.fiberemote.core.vod.entity.VodProvidersService;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.vod.ProductType;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;

/**
 * Produces the title when present, otherwise the channel number and call sign of the playable's channel or its provider name.
 */
public final class ChannelInformationObservableFactory
{
    public static SCRATCHObservable<AccessibleString> from(VodProvidersService vodProvidersService,
            FilteredEpgChannelService channelService,
            SCRATCHObservable<SCRATCHOptional<Playable>> playable,
            SCRATCHObservable<SCRATCHOptional<String>> titleObservable)
    {
        // Each new playable is mapped to its own inner stream, including asynchronous channel or
        // provider lookups.
        SCRATCHObservable<AccessibleString> channelInformationObservable =
                playable.switchMap(new DecoratorForPlayable(channelService, vodProvidersService));

        // Maps the optional title inside the optional: an empty title stays empty, and a present
        // one becomes an AccessibleString with no separate accessible description.
        SCRATCHObservable<SCRATCHOptional<AccessibleString>> titleWithDecorationFormat =
                titleObservable.map(new SCRATCHFunction<SCRATCHOptional<String>, SCRATCHOptional<AccessibleString>>()
                {
                    @Override
                    public SCRATCHOptional<AccessibleString> apply(SCRATCHOptional<String> optionalText)
                    {
                        return optionalText.map(new SCRATCHFunction<String, AccessibleString>()
                        {
                            @Override
                            public AccessibleString apply(String text)
                            {
                                return new AccessibleStringImpl().set(text);
                            }
                        });
                    }
                });
        // The title stream drives the result, and channelInformationObservable is given to orElse
        // as the other source.
        return titleWithDecorationFormat.compose(Transformers.<AccessibleString> orElse(channelInformationObservable));
    }

    private static class DecoratorForPlayable
            implements SCRATCHFunction<SCRATCHOptional<Playable>, SCRATCHObservable<AccessibleString>>
    {
        private final FilteredEpgChannelService channelService;
        private final VodProvidersService vodProvidersService;

        DecoratorForPlayable(FilteredEpgChannelService channelService, VodProvidersService vodProvidersService)
        {
            this.channelService = channelService;
            this.vodProvidersService = vodProvidersService;
        }

        @Override
        public SCRATCHObservable<AccessibleString> apply(SCRATCHOptional<Playable> optionalPlayable)
        {
            // Extract the Playable object from the SCRATCHOptional
            Playable playable = optionalPlayable.orElse(null);

            if (playable instanceof EpgChannel)
            {
                // The displayed text uses number and call sign, while the accessible description
                // uses number and accessible name inside the channel-number mask, so screen
                // readers hear different text than is shown.
                return SCRATCHObservables.just(new AccessibleStringImpl().set(EpgChannelUtils.formatChannelNumberAndCallSign((EpgChannel) playable))
                                                                    .setAccessibleDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CHANNEL_NUMBER_MASK.getFormatted(EpgChannelUtils.formatChannelNumberAndAccessibleName((EpgChannel) playable))));
            }
            else if (playable instanceof RecordingAsset)
            {
                final String recordingChannelId = ((RecordingAsset) playable).getChannelId();
                // The recording's channel id is looked up, and the success value is formatted by
                // RecordingAssetMapper the same way as a live channel.
                return channelService.channelById(recordingChannelId)
                        .compose(Transformers.<EpgChannel>stateDataSuccessValue())
                        .map(new DecoratorForPlayable.RecordingAssetMapper());
            }
            else if (playable != null && playable.getPlaybackSessionType().isTrailerPlaybackSessionType())
            {
                return SCRATCHObservables.just(new AccessibleStringImpl().set(CoreLocalizedStrings.MEDIA_PLAYER_TRAILER_LABEL.get()));
            }
            else if (playable instanceof VodAsset)
            {
                final VodAsset vodAsset = (VodAsset) playable;
                // TVOD is detected here through the asset's product type, and the shared None
                // instance is returned instead of a provider name.
                if (vodAsset.getProductType() == ProductType.TVOD)
                {
                    return SCRATCHObservables.just(AccessibleString.None.sharedInstance());
                }
                final String providerId = playable.getProviderId();
                final String subProviderId = playable.getSubProviderId();
                // Provider and sub-provider ids select the provider whose name is shown, with no
                // accessible description set.
                return vodProvidersService.vodProviderForId(providerId, subProviderId)
                                          .compose(Transformers.<VodProvider> stateDataSuccessValue())
                                          .map(new VodProviderMapper());
            }
            else
            {
                // Covers empty optionals and any other playable type.
                return SCRATCHObservables.just(AccessibleString.None.sharedInstance());
            }
        }

        /**
         * The parameter named channel is the VodProvider; only its name is used.
         */
        private static class VodProviderMapper implements SCRATCHFunction<VodProvider, AccessibleString>
        {
            @Override
            public AccessibleString apply(VodProvider channel)
            {
                return new AccessibleStringImpl().set(channel.getName());
            }
        }

        /**
         * Must match the live-channel branch so a recording's channel line looks and reads like
         * the channel itself.
         */
        private static class RecordingAssetMapper implements SCRATCHFunction<EpgChannel, AccessibleString>
        {
            @Override
            public AccessibleString apply(EpgChannel channel)
            {
                return new AccessibleStringImpl().set(EpgChannelUtils.formatChannelNumberAndCallSign(channel))
                                                 .setAccessibleDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CHANNEL_NUMBER_MASK.getFormatted(EpgChannelUtils.formatChannelNumberAndAccessibleName(channel)));
            }
        }
    }
}
