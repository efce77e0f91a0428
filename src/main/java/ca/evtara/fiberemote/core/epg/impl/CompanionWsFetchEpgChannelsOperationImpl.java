/*
 * Fetches the EPG channel list for a session in three chained steps. It first fetches the EpgInfo,
 * then starts one channel fetch for every real TV account in the session's merged account and
 * combines their results. Finally it adjusts pay-per-view rights, converts the per-account lists
 * into EPG channels and dispatches them together with the EpgInfo version. The EpgInfo is held in
 * a capture because the last step receives only the channel lists. The nested Factory keeps the
 * shared queues and sub-operation factories and builds one operation per SessionConfiguration.
 */
package ca.evtara.fiberemote.core.epg.impl;

import ca.evtara.fiberemote.core.authentication.FeaturesConfiguration;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.impl.NoTvAccount;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgChannelsData;
import ca.evtara.fiberemote.core.epg.FetchEpgChannelsOperation;
import ca.evtara.fiberemote.core.epg.datasource.channel.CompanionV3FetchCompanionWsChannelsForTvAccountOperation;
import ca.evtara.fiberemote.core.epg.datasource.channel.FetchEpgPartsOperationFactory;
import ca.evtara.fiberemote.core.epg.entity.CompanionWsChannel;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.EpgInfo;
import ca.evtara.fiberemote.core.operation.SimpleOperationFactory;
import ca.evtara.fiberemote.core.utils.PendingList;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.epg.ChannelType;
import ca.evtara.fiberemote.ticore.network.NetworkOperationHelper;
import ca.evtara.fiberemote.ticore.rights.RightsUtils;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineOperationResults;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.operation.SCRATCHCapture;
import com.dralanor.scratch.core.operation.SCRATCHContinuation;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHOperationResultResponse;
import com.dralanor.scratch.core.operation.SCRATCHSequentialOperation;

import java.util.ArrayList;
import java.util.List;

public class CompanionWsFetchEpgChannelsOperationImpl extends SCRATCHSequentialOperation<EpgChannelsData> implements FetchEpgChannelsOperation
{

    /**
     * Builds the whole step chain up front; only the nested Factory can create instances, and
     * getChannelsForTvAccountOperationFactory and sessionConfiguration must be non-null.
     */
    private CompanionWsFetchEpgChannelsOperationImpl(final SCRATCHOperationQueue operationQueue,
                                                     final SCRATCHDispatchQueue dispatchQueue,
                                                     final CompanionV3FetchCompanionWsChannelsForTvAccountOperation.Factory getChannelsForTvAccountOperationFactory,
                                                     final FetchEpgPartsOperationFactory fetchEpgPartsOperationFactory,
                                                     final SCRATCHObservable<Boolean> allowNetworkOperation,
                                                     final SessionConfiguration sessionConfiguration)
    {
        super(EpgChannelsData.class, operationQueue, dispatchQueue);

        Validate.notNull(getChannelsForTvAccountOperationFactory);
        Validate.notNull(sessionConfiguration);

        // Holds the EpgInfo from the first step so the final step can read its version after the
        // chain has switched to channel lists as its result type.
        final SCRATCHCapture<EpgInfo> epgInfoCapture = new SCRATCHCapture<>();
        beginWith(new SCRATCHContinuation<Void, EpgInfo>()
        {
            @Override
            public void then(SCRATCHOperationResult<Void> results, ResultDispatcher<EpgInfo> resultDispatcher)
            {
                SCRATCHOperation<EpgInfo> fetchEpgInfoOperation = fetchEpgPartsOperationFactory.createNewFetchEpgInfoOperation();
                // The child operation and its finish subscription are both registered with
                // cancelableManager, which ties their lifetime to this operation.
                cancelableManager.add(fetchEpgInfoOperation);
                cancelableManager.add(fetchEpgInfoOperation.didFinishEvent().subscribe(new SCRATCHObservableCallback<SCRATCHOperationResult<EpgInfo>>()
                {
                    @Override
                    public void onEvent(SCRATCHObservableToken scrObservableToken, SCRATCHOperationResult<EpgInfo> results)
                    {
                        // Forwards the EpgInfo result unchanged, success or failure, as this
                        // step's result.
                        resultDispatcher.dispatchResult(results);
                    }
                }));
                // Started only after subscribing, so a result produced as soon as it starts still
                // reaches the dispatcher.
                fetchEpgInfoOperation.start();
            }
        }).continueWithSuccess(new SCRATCHContinuation<EpgInfo, List<List<CompanionWsChannel>>>()
        {
            @Override
            public void then(SCRATCHOperationResult<EpgInfo> results, ResultDispatcher<List<List<CompanionWsChannel>>> resultDispatcher)
            {
                // Reached through continueWithSuccess, so the success value is read without its
                // own isSuccess check; the same value is captured for the final step.
                EpgInfo info = results.getSuccessValue();
                epgInfoCapture.set(info);

                List<SCRATCHObservable<SCRATCHOperationResult<List<CompanionWsChannel>>>> accountChannelOperations = new ArrayList<>();
                NetworkOperationHelper helper = new NetworkOperationHelper(allowNetworkOperation, null);
                // Iterates every account merged into the session and skips the shared NoTvAccount
                // instance by identity, so it never gets a channel fetch.
                for (TvAccount account : sessionConfiguration.getMergedTvAccount().getMergedTvAccounts())
                {
                    if (account != NoTvAccount.sharedInstance())
                    {
                        SCRATCHOperation<List<CompanionWsChannel>> accountOperation = getChannelsForTvAccountOperationFactory.createNew(account, epgInfoCapture.get());
                        cancelableManager.add(accountOperation);
                        // Started through the helper built on allowNetworkOperation rather than by
                        // a direct start() call; the finish event is collected for combining
                        // either way.
                        helper.startOperation(accountOperation, cancelableManager);
                        accountChannelOperations.add(accountOperation.didFinishEvent());
                    }
                }

                // Combines every account's finish event into one observable carrying a list of
                // per-account channel lists, which dispatchObservableOperationResult forwards as
                // this step's result.
                SCRATCHObservable<SCRATCHOperationResult<List<List<CompanionWsChannel>>>> mergedAccountChannelOperations = new SCRATCHObservableCombineOperationResults<>(accountChannelOperations).merge();
                dispatchObservableOperationResult(mergedAccountChannelOperations, resultDispatcher);
            }
        }).continueWith(new SCRATCHContinuation<List<List<CompanionWsChannel>>, EpgChannelsData>()
        {
            @Override
            public void then(SCRATCHOperationResult<List<List<CompanionWsChannel>>> listSCRATCHOperationResult, ResultDispatcher<EpgChannelsData> epgChannelsDataResultDispatcher)
            {
                // This handler checks isSuccess itself and produces a result for both outcomes.
                if (listSCRATCHOperationResult.isSuccess())
                {
                    List<List<CompanionWsChannel>> channelListList = listSCRATCHOperationResult.getSuccessValue();
                    // Rights are changed in place before conversion, so the converter reads the
                    // updated CompanionWsChannel objects.
                    adjustPpvChannelPropertiesBasedOnSessionConfiguration(sessionConfiguration, channelListList);
                    // A new converter is created on each run because converter instances refuse a
                    // second convert call.
                    PendingList<EpgChannel> convertedChannels = new ConverterCompanionWsChannelsToEpgChannels().convert(channelListList);
                    // The converted list is passed for both list arguments, and the version comes
                    // from the EpgInfo captured in the first step.
                    dispatchSuccess(new EpgChannelsDataImpl(convertedChannels, convertedChannels, epgInfoCapture.get().getVersion()));
                }
                else
                {
                    // Failures are re-wrapped as an EpgChannelsData response carrying the same
                    // errors.
                    dispatchResult(new SCRATCHOperationResultResponse<EpgChannelsData>(listSCRATCHOperationResult.getErrors()));
                }
            }
        });
    }

    /**
     * When PPV_CHANNELS_PLAYABLE_ON_NSCREEN is off, every channel of type PPV in every account
     * list has its rights set to RightsUtils.NO_ACCESS, mutating the given objects; when the
     * feature is on, nothing changes. The operation passes its SessionConfiguration as the
     * FeaturesConfiguration.
     */
    static void adjustPpvChannelPropertiesBasedOnSessionConfiguration(FeaturesConfiguration featuresConfiguration, List<List<CompanionWsChannel>> channels)
    {
        if (!featuresConfiguration.isFeatureEnabled(Feature.PPV_CHANNELS_PLAYABLE_ON_NSCREEN))
        {
            for (List<CompanionWsChannel> channelList : channels)
            {
                for (CompanionWsChannel channel : channelList)
                {
                    if (channel.getType() == ChannelType.PPV)
                    {
                        channel.rights = RightsUtils.NO_ACCESS;
                    }
                }
            }
        }
    }

    /**
     * Keeps the dependencies shared by all operations, so only the SessionConfiguration varies per
     * createNew call. Each call returns a new operation, which the factory does not start.
     */
    public static class Factory extends SimpleOperationFactory implements FetchEpgChannelsOperation.Factory
    {
        private final CompanionV3FetchCompanionWsChannelsForTvAccountOperation.Factory fetchCompanionWsChannelOperationFactory;
        private final FetchEpgPartsOperationFactory fetchEpgPartsOperationFactory;
        private final SCRATCHObservable<Boolean> allowNetworkOperation;

        public Factory(SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue,
                       CompanionV3FetchCompanionWsChannelsForTvAccountOperation.Factory fetchCompanionWsChannelOperationFactory,
                       FetchEpgPartsOperationFactory fetchEpgPartsOperationFactory, SCRATCHObservable<Boolean> allowNetworkOperation)
        {
            this.fetchCompanionWsChannelOperationFactory = fetchCompanionWsChannelOperationFactory;
            this.fetchEpgPartsOperationFactory = fetchEpgPartsOperationFactory;
            // operationQueue and dispatchQueue are fields inherited from SimpleOperationFactory,
            // since this class declares neither.
            this.operationQueue = operationQueue;
            this.dispatchQueue = dispatchQueue;
            this.allowNetworkOperation = allowNetworkOperation;
        }

        @Override
        public FetchEpgChannelsOperation createNew(SessionConfiguration sessionConfiguration)
        {
            return new CompanionWsFetchEpgChannelsOperationImpl(
                    operationQueue,
                    dispatchQueue,
                    fetchCompanionWsChannelOperationFactory,
                    fetchEpgPartsOperationFactory,
                    allowNetworkOperation,
                    sessionConfiguration);
        }
    }

}
