/*
 * Builds operations that fetch EPG information and the channel list from the V3 EPG connector, and
 * turns the raw V3 channels into companion channel records. Fetching channels takes the EpgInfo
 * from the info operation, because its version selects the channel data and its minimum start time
 * and block duration place each channel's schedule block versions in time. The channel operation
 * wraps the connector's operation: start and cancel go straight to it, and its finish event is
 * mapped so that each V3 channel becomes one CompanionWsChannel. Subscription, rights and
 * channel-map data passed in at creation are stored on the wrapper and applied to every converted
 * channel.
 */
package ca.evtara.fiberemote.core.epg.datasource.channel;

import ca.evtara.fiberemote.core.epg.entity.CompanionWSChannelFormat;
import ca.evtara.fiberemote.core.epg.entity.CompanionWsChannel;
import ca.evtara.fiberemote.core.fonse.ws.connector.v3.EpgV3Connector;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.EpgInfo;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.EpgV3Channel;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.locale.Language;
import ca.evtara.fiberemote.ticore.rights.Right;
import ca.evtara.fiberemote.ticore.rights.RightsProfiles;
import ca.evtara.fiberemote.ticore.rights.RightsRegulated;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHOperationResultResponse;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FetchEpgPartsV3OperationFactoryImpl implements FetchEpgPartsOperationFactory
{
    private final EpgV3Connector epgV3Connector;

    public FetchEpgPartsV3OperationFactoryImpl(EpgV3Connector epgV3Connector)
    {
        this.epgV3Connector = epgV3Connector;
    }

    @Override
    public SCRATCHOperation<EpgInfo> createNewFetchEpgInfoOperation()
    {
        return epgV3Connector.getInfo();
    }

    @Override
    public SCRATCHOperation<List<CompanionWsChannel>> createNewFetchAllChannelsOperation(TvService tvService, String channelMapId, Set<String> allSubscribedCallSigns, RightsProfiles rightsProfiles, EpgInfo epgInfo)
    {
        // The service key, the channel map id and the EPG version from the info call together
        // select which channel list the connector returns.
        SCRATCHOperation<List<EpgV3Channel>> epgV3ChannelsOperation = epgV3Connector.getChannels(tvService.getKey(), channelMapId, epgInfo.getVersion());
        return new ConvertToCompanionWsChannelOperation(epgV3ChannelsOperation, epgInfo, tvService, channelMapId, allSubscribedCallSigns, rightsProfiles);
    }

    /**
     * Holds everything the conversion needs, since the conversion runs later, when the wrapped
     * operation finishes and its finish event is mapped.
     */
    private static class ConvertToCompanionWsChannelOperation implements SCRATCHOperation<List<CompanionWsChannel>>
    {
        private final SCRATCHOperation<List<EpgV3Channel>> wrappedOperation;
        private final EpgInfo epgInfo;
        private final TvService tvService;
        private final String channelMap;
        private final Set<String> subscribedCallSigns;
        private final RightsProfiles rightsProfiles;

        private ConvertToCompanionWsChannelOperation(SCRATCHOperation<List<EpgV3Channel>> wrappedOperation, EpgInfo epgInfo, TvService tvService, String channelMap, Set<String> allSubscribedCallSigns, RightsProfiles rightsProfiles)
        {
            this.wrappedOperation = wrappedOperation;
            this.epgInfo = epgInfo;
            this.tvService = tvService;
            this.channelMap = channelMap;
            this.subscribedCallSigns = allSubscribedCallSigns;
            this.rightsProfiles = rightsProfiles;
        }

        @Override
        public void start()
        {
            wrappedOperation.start();
        }

        @Override
        public void cancel()
        {
            wrappedOperation.cancel();
        }

        @Override
        public SCRATCHObservable<SCRATCHOperationResult<List<CompanionWsChannel>>> didFinishEvent()
        {
            // Cancellation is checked before execution, so a cancelled fetch stays cancelled; any
            // other unexecuted result becomes an empty response that carries the original errors.
            return wrappedOperation.didFinishEvent().map(new SCRATCHFunction<SCRATCHOperationResult<List<EpgV3Channel>>, SCRATCHOperationResult<List<CompanionWsChannel>>>()
            {
                @Override
                public SCRATCHOperationResult<List<CompanionWsChannel>> apply(SCRATCHOperationResult<List<EpgV3Channel>> input)
                {
                    if (input.isCancelled())
                    {
                        return SCRATCHOperationResultResponse.createCancelled();
                    }
                    else if (!input.isExecuted())
                    {
                        SCRATCHOperationResultResponse<List<CompanionWsChannel>> failOperation = SCRATCHOperationResultResponse.createEmpty();
                        failOperation.initializeWithErrors(input.getErrors());
                        return failOperation;
                    }
                    else
                    {
                        return getConvertedOperationResult(input, tvService, rightsProfiles);
                    }

                }
            });
        }

        private SCRATCHOperationResult<List<CompanionWsChannel>> getConvertedOperationResult(SCRATCHOperationResult<List<EpgV3Channel>> input, TvService tvService, RightsProfiles rightsProfiles)
        {
            List<EpgV3Channel> epgV3Channels = SCRATCHCollectionUtils.nullSafe(input.getSuccessValue());
            // Sized to the input count because exactly one converted channel is added per V3
            // channel, in the same order.
            ArrayList<CompanionWsChannel> result = new ArrayList<CompanionWsChannel>(epgV3Channels.size());
            for (EpgV3Channel epgV3Channel : epgV3Channels)
            {
                result.add(convertToWsChannel(epgV3Channel, tvService, rightsProfiles));
            }
            return new SCRATCHOperationResultResponse<List<CompanionWsChannel>>(result);
        }

        private CompanionWsChannel convertToWsChannel(EpgV3Channel epgChannel, TvService tvService, RightsProfiles rightsProfiles)
        {
            CompanionWsChannel channel = new CompanionWsChannel();
            // The field and the tvService parameter hold the same object here, because apply
            // passes this wrapper's own tvService field down.
            channel.tvService = this.tvService;
            channel.channelMap = channelMap;
            // A channel is marked subscribed only when its call sign is in the subscribed set
            // given to the factory; the match is on call sign, not on channel number.
            channel.subscribed = subscribedCallSigns.contains(epgChannel.getCallSign());
            channel.channelNumbers = listToIntArray(epgChannel.getNumbers());
            channel.type = epgChannel.getType();
            channel.name = epgChannel.getName();
            channel.callSign = epgChannel.getCallSign();
            channel.mergeId = epgChannel.getMergeId();
            channel.mergeableWith = epgChannel.getMergeableWithId();

            RightsRegulated rightsRegulated = epgChannel.getRights();
            // Rights are evaluated for the STB network type; a channel without rights is treated
            // as neither recordable nor restartable.
            if (rightsRegulated != null)
            {
                channel.recordable = rightsRegulated.hasRight(Right.RECORDABLE, tvService, NetworkType.STB, rightsProfiles);
                channel.restartable = rightsRegulated.hasRight(Right.TRICKPLAY_START_OVER, tvService, NetworkType.STB, rightsProfiles);
            }
            else
            {
                channel.recordable = false;
                channel.restartable = false;
            }

            channel.categoryEn = epgChannel.getSurfZones().get(Language.ENGLISH);
            channel.categoryFr = epgChannel.getSurfZones().get(Language.FRENCH);
            // Copied into a new set, so the channel owns its own collection and repeated language
            // values collapse to one.
            channel.languages = new HashSet<String>(epgChannel.getLanguages());
            channel.premium = epgChannel.isPremium();
            channel.pairedChannelId = epgChannel.getPairedChannelId();
            channel.pvrChannelId = epgChannel.getPvrId();
            channel.providerName = epgChannel.getContentProvider();
            channel.providerId = epgChannel.getProviderId();
            channel.subProviderId = epgChannel.getSubProviderId();
            channel.rights = rightsRegulated;

            setBlockVersions(epgChannel.getSchedulesBlockVersions(), channel);

            // The V3 format key is matched against the companion format values, with UNKNOWN used
            // as the fallback.
            channel.format = SCRATCHKeyTypeMapper.fromKey(epgChannel.getFormat().getKey(), CompanionWSChannelFormat.values(), CompanionWSChannelFormat.UNKNOWN);
            channel.artworks = epgChannel.getArtworks();
            channel.genres = new HashSet<>(epgChannel.getGenres());

            channel.country = epgChannel.getCountry();
            channel.supplierId = epgChannel.getSupplierId();
            channel.network = epgChannel.getNetwork();
            channel.channelCallToAction = epgChannel.getCallToAction();

            return channel;
        }

        // Each block version is keyed by the start time of its schedule block, starting at the EPG's minimum start time.
        private void setBlockVersions(List<Integer> blockVersions, CompanionWsChannel channel)
        {
            if (blockVersions == null)
            {
                channel.blockVersionKeys = new long[]{};
                channel.blockVersionValues = new int[]{};
            }
            else
            {
                long[] keys = new long[blockVersions.size()];
                int[] values = new int[blockVersions.size()];
                // Example: with a minimum start time T, a block duration of 6 hours and versions
                // [3, 5, 7], the keys are T, T+6h and T+12h in epoch milliseconds and the values
                // are 3, 5 and 7.
                KompatInstant blockStartTime = this.epgInfo.getMinStartTime();
                for (int i = 0; i < blockVersions.size(); i++)
                {
                    keys[i] = blockStartTime.toEpochMilliseconds();
                    values[i] = blockVersions.get(i);
                    // Advancing after storing keeps the keys and values arrays parallel: index i
                    // always pairs a block's start with that block's version.
                    blockStartTime = SCRATCHDateUtils.addHours(blockStartTime, epgInfo.getSchedulesBlockDurationInHours());
                }
                channel.blockVersionKeys = keys;
                channel.blockVersionValues = values;
            }
        }

        /**
         * Copies the boxed channel numbers into a primitive array in their original order.
         */
        private int[] listToIntArray(List<Integer> list)
        {
            int[] result = new int[list.size()];
            for (int i = 0; i < result.length; i++)
            {
                result[i] = list.get(i);
            }
            return result;
        }

        @Override
        public <R> R convert(SCRATCHFunction<? super SCRATCHOperation<List<CompanionWsChannel>>, ? extends R> function)
        {
            throw new RuntimeException("Not available");
        }
    }

}
