/*
 * Builds the channel label for the media player from the current playable. The visible text is a
 * channel number, a trailer or rental label, or a VOD provider name. The accessible description is
 * built in parallel by a second mapper with the same branch order. Both observables use switchMap,
 * so a new playable replaces any lookup still running for the previous one.
 */
package ca.evtara.fiberemote.core.media.player.label;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelExImpl;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodProvider;
import ca.evtara.fiberemote.core.vod.entity.VodProvidersService;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.vod.ProductType;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public final class MediaPlayerChannelLabel {
    /**
     * Both mappers receive the same services. The fallback label is combined with the
     * playable-derived text only for the visible text, not for the accessible description.
     */
    public static MetaLabel from(SCRATCHObservable<SCRATCHOptional<Playable>> playable,
                                 VodProvidersService vodProvidersService,
                                 FilteredEpgChannelService filteredEpgChannelService,
                                 SCRATCHObservable<SCRATCHOptional<String>> fallbackLabel) {

        // fallbackLabel is the outer source, and Transformers.orElse supplies the playable-derived
        // text as its alternative.
        SCRATCHObservable<String> text = fallbackLabel.compose(Transformers.orElse(playable.switchMap(new TextMapper(vodProvidersService, filteredEpgChannelService))));

        SCRATCHObservable<String> accessibleDescription = playable.switchMap(new AccessibleDescriptionMapper(vodProvidersService, filteredEpgChannelService));

        return MetaLabelExImpl.builder()
                .text(text)
                .accessibleDescription(accessibleDescription)
                .build();
    }

    /**
     * Produces the spoken description. It branches in the same order as TextMapper, but uses
     * accessible channel numbers and the provider's accessible description.
     */
    private static class AccessibleDescriptionMapper implements SCRATCHFunction<SCRATCHOptional<Playable>, SCRATCHObservable<String>> {
        private final VodProvidersService vodProvidersService;
        private final FilteredEpgChannelService filteredEpgChannelService;

        public AccessibleDescriptionMapper(VodProvidersService vodProvidersService, FilteredEpgChannelService filteredEpgChannelService) {
            this.vodProvidersService = vodProvidersService;
            this.filteredEpgChannelService = filteredEpgChannelService;
        }

        @Override
        public SCRATCHObservable<String> apply(SCRATCHOptional<Playable> playable) {
            // An empty optional becomes null, and null falls through every branch to the empty
            // string.
            Playable playableValue = playable.orElse(null);
            if (playableValue instanceof EpgChannel) {
                return SCRATCHObservables.just(((EpgChannel) playableValue).getFormattedAccessibleDescriptionNumber());
            } else if (playableValue instanceof RecordingAsset) {
                // A recording is described by the channel it was recorded on. The channel lookup
                // goes through the one-second-timeout success filter rather than reading state
                // data directly as TextMapper does.
                return filteredEpgChannelService.channelById(((RecordingAsset) playableValue).getChannelId())
                        .compose(Transformers.stateDataSuccessValueWithTimeout(SCRATCHDuration.ofSeconds(1), getClass().getName()))
                        .map(new SCRATCHFunction<EpgChannel, String>() {
                            @Override
                            public String apply(EpgChannel epgChannel) {
                                return epgChannel.getFormattedAccessibleDescriptionNumber();
                            }
                        });
            } else if (playableValue != null && playableValue.getPlaybackSessionType().isTrailerPlaybackSessionType()) {
                return SCRATCHObservables.just(CoreLocalizedStrings.MEDIA_PLAYER_TRAILER_LABEL.get());
            } else if (playableValue instanceof VodAsset) {
                // switchMap is used because the provider's accessible description is itself an
                // observable; a newer provider result replaces the older description stream.
                return vodProvidersService.vodProviderForId(playableValue.getProviderId(), playableValue.getSubProviderId())
                        .compose(Transformers.stateDataSuccessValueWithTimeout(SCRATCHDuration.ofSeconds(1), getClass().getName()))
                        .switchMap(new SCRATCHFunction<VodProvider, SCRATCHObservable<String>>() {
                            @Override
                            public SCRATCHObservable<String> apply(VodProvider vodProvider) {
                                return vodProvider.accessibleDescription();
                            }
                        });
            }
            // Any other playable type, or no playable, yields an empty description.
            return SCRATCHObservables.justEmptyString();
        }
    }

    /**
     * Produces the visible label text for the playable. Each branch yields a single value, except
     * the recording and VOD lookups, which re-emit as their state data changes.
     */
    private static class TextMapper implements SCRATCHFunction<SCRATCHOptional<Playable>, SCRATCHObservable<String>> {
        private final VodProvidersService vodProvidersService;
        private final FilteredEpgChannelService filteredEpgChannelService;

        public TextMapper(VodProvidersService vodProvidersService, FilteredEpgChannelService filteredEpgChannelService) {
            this.vodProvidersService = vodProvidersService;
            this.filteredEpgChannelService = filteredEpgChannelService;
        }

        @Override
        public SCRATCHObservable<String> apply(SCRATCHOptional<Playable> playable) {
            Playable playableValue = playable.orElse(null);
            if (playableValue instanceof EpgChannel) {
                // Live channels show the numeric channel number directly, without any lookup.
                return SCRATCHObservables.just(String.valueOf(((EpgChannel) playableValue).getChannelNumber()));
            } else if (playableValue instanceof RecordingAsset) {
                // The state data is mapped directly, so while the channel is not yet available the
                // text is "" and it updates when data arrives.
                return filteredEpgChannelService.channelById(((RecordingAsset) playableValue).getChannelId())
                        .map(new SCRATCHFunction<SCRATCHStateData<EpgChannel>, String>() {
                            @Override
                            public String apply(SCRATCHStateData<EpgChannel> epgChannelSCRATCHStateData) {
                                EpgChannel epgChannel = epgChannelSCRATCHStateData.getData();
                                // A recording shows the channel's display number, while a live
                                // channel shows getChannelNumber; the two are read through
                                // different getters.
                                return epgChannel == null ? "" : epgChannel.getDisplayNumber();
                            }
                        });
            } else if (playableValue != null && playableValue.getPlaybackSessionType().isTrailerPlaybackSessionType()) {
                return SCRATCHObservables.just(CoreLocalizedStrings.MEDIA_PLAYER_TRAILER_LABEL.get());
            } else if (playableValue instanceof VodAsset) {
                // Rentals (TVOD) show a fixed localized label and skip the provider lookup
                // entirely.
                if (((VodAsset) playableValue).getProductType() == ProductType.TVOD) {
                    return SCRATCHObservables.just(CoreLocalizedStrings.MEDIA_PLAYER_TVOD_LABEL.get());
                }
                // Other VOD assets show the provider's name, found by provider and sub-provider
                // id; the text is "" while no provider data is present.
                return vodProvidersService.vodProviderForId(playableValue.getProviderId(), playableValue.getSubProviderId())
                        .map(new SCRATCHFunction<SCRATCHStateData<VodProvider>, String>() {
                            @Override
                            public String apply(SCRATCHStateData<VodProvider> vodProviderSCRATCHStateData) {
                                VodProvider vodProvider = vodProviderSCRATCHStateData.getData();
                                return vodProvider == null ? "" : vodProvider.getName();
                            }
                        });
            }
            // Unknown playable types and an empty playable both yield empty text.
            return SCRATCHObservables.justEmptyString();
        }
    }

}
