/*
 * Publishes, as pending, error or success state data, whether a rights owner is mobility exclusive
 * for the session's merged TV accounts. The observable starts pending, and on connect it combines
 * the latest rights owner with the latest session configuration. Any pending input yields pending,
 * any error yields the merged errors, and when both succeed the answer comes from
 * PlaybackAvailabilityServiceImpl.isMobilityExclusive. A schedule item takes a second hop: its
 * channel is fetched through FilteredEpgChannelService, and the result is true when either the
 * channel or the item is mobility exclusive. Both callbacks publish through the outer observable's
 * notifyEventIfChanged.
 */
package ca.evtara.fiberemote.core.playback.availability.impl;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.movetoscratch.event.SCRATCHConnectOnExecutionQueueColdObservable;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.rights.RightsOwner;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHObjectReference;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithChildSubscriptionManagerAndWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue;

import java.util.List;

class IsMobilityExclusiveObservableForRightsOwner extends SCRATCHConnectOnExecutionQueueColdObservable<SCRATCHStateData<Boolean>>
{
    /**
     * The rights owner may be a schedule item, which changes how the result is computed.
     */
    private final SCRATCHObservable<? extends SCRATCHStateData<? extends RightsOwner>> rightsOwnerObservable;
    private final SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfigurationObservableState;
    private final PlaybackAvailabilityServiceImpl playbackAvailabilityServiceImpl;
    private final FilteredEpgChannelService filteredEpgChannelService;

    IsMobilityExclusiveObservableForRightsOwner(SCRATCHObservable<? extends SCRATCHStateData<? extends RightsOwner>> rightsOwnerObservable,
                                                SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfigurationObservableState,
                                                PlaybackAvailabilityServiceImpl playbackAvailabilityServiceImpl,
                                                FilteredEpgChannelService filteredEpgChannelService,
                                                SCRATCHExecutionQueue executionQueue,
                                                SCRATCHDispatchQueue dispatchQueue)
    {
        super(executionQueue, dispatchQueue);

        this.rightsOwnerObservable = rightsOwnerObservable;
        this.sessionConfigurationObservableState = sessionConfigurationObservableState;
        this.playbackAvailabilityServiceImpl = playbackAvailabilityServiceImpl;
        this.filteredEpgChannelService = filteredEpgChannelService;
    }

    @Override
    protected void notifyDefaultValue()
    {
        // Consumers see this pending state until the combined inputs, and for schedule items the
        // channel lookup, report.
        SCRATCHStateData<Boolean> wereSubscriptionsMergedStateData = SCRATCHStateData.createPending();
        notifyEventIfChanged(wereSubscriptionsMergedStateData);
    }

    @Override
    protected void doConnect(SCRATCHSubscriptionManager subscriptionManager)
    {
        // Each addObservable returns a typed key that later extracts that input's value from the
        // combined Object[] event.
        SCRATCHObservableCombineLatest.Builder combineBuilder = new SCRATCHObservableCombineLatest.Builder();
        SCRATCHObservableCombineLatest.TypedValue<? extends SCRATCHStateData<? extends RightsOwner>> rightsOwnerKey =
                combineBuilder.addObservable(rightsOwnerObservable);
        SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<SessionConfiguration>> sessionConfigurationKey =
                combineBuilder.addObservable(sessionConfigurationObservableState);
        SCRATCHObservableImpl<Object[]> combinedObservable = combineBuilder.build();
        // Registers the combined observable with the subscription manager, so its lifetime is tied
        // to this connection.
        subscriptionManager.add(new SCRATCHObjectReference<>(combinedObservable));
        combinedObservable.subscribe(new CombineObservableCallback(subscriptionManager, this, rightsOwnerKey, sessionConfigurationKey, playbackAvailabilityServiceImpl));
    }

    private void handleEpgScheduleItem(EpgScheduleItem epgScheduleItem, List<TvAccount> mergedTvAccounts, SCRATCHSubscriptionManager subscriptionManager)
    {
        // The channel is looked up by the schedule item's channel id, and the callback is built
        // with the subscription manager handed in from the combined event.
        SCRATCHObservable<SCRATCHStateData<EpgChannel>> channelObservableState = filteredEpgChannelService.channelById(epgScheduleItem.getChannelId());
        channelObservableState.subscribe(new ChannelByIdCallback(subscriptionManager, this, mergedTvAccounts, epgScheduleItem, playbackAvailabilityServiceImpl));
    }

    /**
     * Turns each combined rights owner and session configuration event into one state on the outer
     * observable, received as observableRef.
     */
    private static class CombineObservableCallback extends SCRATCHObservableCallbackWithChildSubscriptionManagerAndWeakParent<Object[], IsMobilityExclusiveObservableForRightsOwner>
    {
        private final SCRATCHObservableCombineLatest.TypedValue<? extends SCRATCHStateData<? extends RightsOwner>> rightsOwnerKey;
        private final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<SessionConfiguration>> sessionConfigurationKey;
        private final PlaybackAvailabilityServiceImpl availabilityServiceImplRef;

        CombineObservableCallback(SCRATCHSubscriptionManager subscriptionManager,
                                  IsMobilityExclusiveObservableForRightsOwner observableRef,
                                  SCRATCHObservableCombineLatest.TypedValue<? extends SCRATCHStateData<? extends RightsOwner>> rightsOwnerKey,
                                  SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<SessionConfiguration>> sessionConfigurationKey,
                                  PlaybackAvailabilityServiceImpl availabilityServiceImpl)
        {
            super(subscriptionManager, observableRef);
            this.rightsOwnerKey = rightsOwnerKey;
            this.sessionConfigurationKey = sessionConfigurationKey;
            this.availabilityServiceImplRef = availabilityServiceImpl;
        }

        @Override
        protected void onEvent(SCRATCHSubscriptionManager subscriptionManager, Object[] value, IsMobilityExclusiveObservableForRightsOwner observableRef)
        {
            SCRATCHStateData<? extends RightsOwner> rightsOwnerStateData = rightsOwnerKey.getFromArray(value);
            SCRATCHStateData<SessionConfiguration> sessionConfigurationStateData = sessionConfigurationKey.getFromArray(value);

            // Checks run in the order pending, errors, all-success, so pending wins: one pending
            // input and one input with errors still give pending, and an event matching none of
            // the three emits nothing.
            if (SCRATCHStateDataUtils.anyStateDataIsPending(rightsOwnerStateData, sessionConfigurationStateData))
            {
                observableRef.notifyEventIfChanged(SCRATCHStateData.<Boolean>createPending());
            }
            else if (SCRATCHStateDataUtils.anyStateDataHasErrors(rightsOwnerStateData, sessionConfigurationStateData))
            {
                // Errors from both inputs are merged into a single error state.
                observableRef.notifyEventIfChanged(SCRATCHStateData.createWithErrors(SCRATCHStateDataUtils.mergeStateDataErrors(rightsOwnerStateData, sessionConfigurationStateData), false));
            }
            else if (SCRATCHStateDataUtils.allStateDataIsSuccess(rightsOwnerStateData, sessionConfigurationStateData))
            {
                // A successful rights owner state must carry data; it is passed through
                // Validate.notNull.
                final RightsOwner rightsOwner = Validate.notNull(rightsOwnerStateData.getData());
                // The merged TV accounts from the session configuration serve as the account list
                // for every mobility check, including the ones made later in ChannelByIdCallback.
                final List<TvAccount> mergedTvAccounts = sessionConfigurationStateData.getData().getMergedTvAccount().getMergedTvAccounts();

                // If rightsOwner is an EpgScheduleItem, we need to fetch the channel to check
                // if the channel is mobility exclusive
                if (rightsOwner instanceof EpgScheduleItem)
                {
                    EpgScheduleItem epgScheduleItem = (EpgScheduleItem) rightsOwner;
                    // Nothing is emitted here; the result arrives when the channel lookup reports,
                    // and until then the observable keeps its previous state.
                    observableRef.handleEpgScheduleItem(epgScheduleItem, mergedTvAccounts, subscriptionManager);
                }
                else
                {
                    // For any other rights owner the answer is computed and emitted at once.
                    boolean isMobilityExclusive = availabilityServiceImplRef.isMobilityExclusive(rightsOwner, mergedTvAccounts);
                    observableRef.notifyEventIfChanged(SCRATCHStateData.createSuccess(isMobilityExclusive));
                }
            }
        }
    }

    /**
     * Evaluates channel events for one schedule item, using the merged account list captured when
     * the combined event arrived.
     */
    private static class ChannelByIdCallback extends SCRATCHObservableCallbackWithChildSubscriptionManagerAndWeakParent<SCRATCHStateData<EpgChannel>, IsMobilityExclusiveObservableForRightsOwner>
    {
        private final List<TvAccount> mergedTvAccounts;
        private final EpgScheduleItem epgScheduleItem;
        private final PlaybackAvailabilityServiceImpl playbackAvailabilityService;

        ChannelByIdCallback(SCRATCHSubscriptionManager subscriptionManager, IsMobilityExclusiveObservableForRightsOwner parentRef, List<TvAccount> mergedTvAccounts, EpgScheduleItem epgScheduleItem, PlaybackAvailabilityServiceImpl playbackAvailabilityService)
        {
            super(subscriptionManager, parentRef);
            this.mergedTvAccounts = mergedTvAccounts;
            this.epgScheduleItem = epgScheduleItem;
            this.playbackAvailabilityService = playbackAvailabilityService;
        }

        @Override
        protected void onEvent(SCRATCHSubscriptionManager childSubscriptionManager, SCRATCHStateData<EpgChannel> channelStateData, IsMobilityExclusiveObservableForRightsOwner parentRef)
        {
            // Channel pending and channel errors are passed on as the outer state, so a failed
            // channel lookup fails the whole result even though the schedule item itself was
            // available.
            if (channelStateData.isPending())
            {
                parentRef.notifyEventIfChanged(SCRATCHStateData.<Boolean>createPending());
            }
            else if (channelStateData.hasErrors())
            {
                parentRef.notifyEventIfChanged(SCRATCHStateData.createWithErrors(channelStateData.getErrors(), false));
            }
            else if (channelStateData.isSuccess())
            {
                EpgChannel epgChannel = channelStateData.getData();
                boolean isMobilityExclusive = playbackAvailabilityService.isMobilityExclusive(epgChannel, mergedTvAccounts);

                // Also check whether the schedule item itself is mobility exclusive
                boolean isEpgScheduleItemMobilityExclusive = playbackAvailabilityService.isMobilityExclusive(epgScheduleItem, mergedTvAccounts);
                // Either check suffices: a channel that is not exclusive with an exclusive item
                // gives true, and only both false gives false.
                boolean channelAndSiAreMobilityExclusive = isMobilityExclusive || isEpgScheduleItemMobilityExclusive;
                parentRef.notifyEventIfChanged(SCRATCHStateData.createSuccess(channelAndSiAreMobilityExclusive));
            }
        }
    }
}
