/*
 * Produces an AvailabilityResult, a status plus a localized message, describing where a rights
 * owner can be watched; it starts out pending. On connect it derives two streams from the playback
 * availability service: mobility exclusivity and UHD-on-other-devices. It combines them with the
 * rights owner, the session configuration and the current network state, and re-evaluates whenever
 * any of them changes. While any of the four state-data inputs is pending, the result is pending.
 * Errors from them are merged and reported together with the None result. Once all four succeed,
 * the consumer gathers the minimal network type, device playability and the flags, and the static
 * networkAvailabilityResult picks the status. The network state is a plain value and takes no part
 * in the pending or error checks.
 */
package ca.evtara.fiberemote.core.playback.availability.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.movetoscratch.event.SCRATCHConnectOnExecutionQueueColdObservable;
import ca.evtara.fiberemote.core.rights.availability.AvailabilityResultImpl;
import ca.evtara.fiberemote.core.vod.entity.BaseVodInfo;
import ca.evtara.fiberemote.ticore.authentication.NetworkState;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.locale.TiCoreLocalizedStrings;
import ca.evtara.fiberemote.ticore.playback.availability.AvailabilityResult;
import ca.evtara.fiberemote.ticore.playback.availability.AvailabilityStatus;
import ca.evtara.fiberemote.ticore.rights.Right;
import ca.evtara.fiberemote.ticore.rights.RightsOwner;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObjectReference;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue;

import java.util.List;

/**
 * Observes the network availability of the RightsOwner and what to display to the user
 * to tell him where he can watch it
 */
class NetworkAvailabilityResultObservableForRightsOwner extends SCRATCHConnectOnExecutionQueueColdObservable<SCRATCHStateData<AvailabilityResult>>
{
    /**
     * Feeds the combined stream directly and is also the input of both derived streams.
     */
    private final SCRATCHObservable<? extends SCRATCHStateData<? extends RightsOwner>> rightsOwnerObservable;
    /**
     * Supplies the merged TV accounts used for the minimal network type, and the master account
     * whose service decides mobile TV.
     */
    private final SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfigurationObservableState;
    /**
     * Only passed on to the UHD-on-other-devices stream; it does not affect the network decision
     * itself.
     */
    private final SCRATCHOptional<Resolution> resolutionOverride;
    /**
     * Used both to build the derived streams and to evaluate the rights of the owner during each
     * recomputation.
     */
    private final PlaybackAvailabilityServiceImpl playbackAvailabilityService;
    private final NetworkStateService networkStateService;

    NetworkAvailabilityResultObservableForRightsOwner(
            final SCRATCHObservable<? extends SCRATCHStateData<? extends RightsOwner>> rightsOwnerObservable,
            final SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfigurationObservableState,
            final SCRATCHOptional<Resolution> resolutionOverride,
            final PlaybackAvailabilityServiceImpl playbackAvailabilityService,
            final NetworkStateService networkStateService,
            final SCRATCHExecutionQueue executionQueue,
            final SCRATCHDispatchQueue dispatchQueue)
    {
        super(executionQueue, dispatchQueue);
        this.rightsOwnerObservable = rightsOwnerObservable;
        this.sessionConfigurationObservableState = sessionConfigurationObservableState;
        this.resolutionOverride = resolutionOverride;
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.networkStateService = networkStateService;
    }

    @Override
    protected void notifyDefaultValue()
    {
        // Pending until every combined input has produced a usable state.
        notifyEventIfChanged(SCRATCHStateData.<AvailabilityResult>createPending());
    }

    @Override
    protected void doConnect(final SCRATCHSubscriptionManager subscriptionManager)
    {

        // Both derived streams are built from the same rights-owner stream, so they follow it
        // together with the combined one.
        SCRATCHObservable<SCRATCHStateData<Boolean>> isMobilityExclusiveObservable = playbackAvailabilityService.isMobilityExclusive(rightsOwnerObservable);
        SCRATCHObservable<SCRATCHStateData<Boolean>> isUhdAllowedOnOtherDevicesObservable = playbackAvailabilityService.isUhdAllowedOnOtherDevices(rightsOwnerObservable, resolutionOverride);
        SCRATCHObservable<NetworkState> currentNetworkState = networkStateService.networkState();

        // Values are read back by source observable in the consumer, so it must be given these
        // exact instances as keys.
        SCRATCHObservable<SCRATCHObservableCombineLatest.LatestValues> availabilityResultsObservable = new SCRATCHObservableCombineLatest.Builder()
                .append(rightsOwnerObservable)
                .append(sessionConfigurationObservableState)
                .append(isMobilityExclusiveObservable)
                .append(isUhdAllowedOnOtherDevicesObservable)
                .append(currentNetworkState)
                .buildEx();
        // Adds a reference to the combined observable to the connection's manager, tying its
        // lifetime to the connection.
        subscriptionManager.add(new SCRATCHObjectReference<>(availabilityResultsObservable));
        availabilityResultsObservable.subscribe(subscriptionManager, this,
                new OnDataChangedConsumer(rightsOwnerObservable, sessionConfigurationObservableState, isMobilityExclusiveObservable,
                        isUhdAllowedOnOtherDevicesObservable, currentNetworkState, playbackAvailabilityService));
    }

    /**
     * Holds the same observable instances that were appended to the combiner, only to look their
     * latest values up in each emission.
     */
    private static class OnDataChangedConsumer implements SCRATCHConsumer2<SCRATCHObservableCombineLatest.LatestValues, NetworkAvailabilityResultObservableForRightsOwner>
    {
        private final SCRATCHObservable<? extends SCRATCHStateData<? extends RightsOwner>> rightsOwnerObservable;
        private final SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfigurationObservableState;
        private final SCRATCHObservable<SCRATCHStateData<Boolean>> isMobilityExclusiveObservable;
        private final SCRATCHObservable<SCRATCHStateData<Boolean>> isUhdAllowedOnOtherDevicesObservable;
        private final SCRATCHObservable<NetworkState> currentNetworkStateObservable;
        private final PlaybackAvailabilityServiceImpl playbackAvailabilityService;

        public OnDataChangedConsumer(final SCRATCHObservable<? extends SCRATCHStateData<? extends RightsOwner>> rightsOwnerObservable,
                                     final SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfigurationObservableState,
                                     final SCRATCHObservable<SCRATCHStateData<Boolean>> isMobilityExclusiveObservable,
                                     final SCRATCHObservable<SCRATCHStateData<Boolean>> isUhdAllowedOnOtherDevicesObservable,
                                     final SCRATCHObservable<NetworkState> currentNetworkStateObservable,
                                     final PlaybackAvailabilityServiceImpl playbackAvailabilityService)
        {
            this.rightsOwnerObservable = rightsOwnerObservable;
            this.sessionConfigurationObservableState = sessionConfigurationObservableState;
            this.isMobilityExclusiveObservable = isMobilityExclusiveObservable;
            this.isUhdAllowedOnOtherDevicesObservable = isUhdAllowedOnOtherDevicesObservable;
            this.currentNetworkStateObservable = currentNetworkStateObservable;
            this.playbackAvailabilityService = playbackAvailabilityService;
        }

        @Override
        public void accept(SCRATCHObservableCombineLatest.LatestValues latestValues, NetworkAvailabilityResultObservableForRightsOwner that)
        {
            SCRATCHStateData<? extends RightsOwner> rightsOwnerStateData = latestValues.from(rightsOwnerObservable);
            SCRATCHStateData<SessionConfiguration> sessionConfigurationStateData = latestValues.from(sessionConfigurationObservableState);
            SCRATCHStateData<Boolean> isMobilityExclusiveStateData = latestValues.from(isMobilityExclusiveObservable);
            SCRATCHStateData<Boolean> isUhdAllowedOnOtherDevicesData = latestValues.from(isUhdAllowedOnOtherDevicesObservable);
            // The network state is not wrapped in state data, so it is read directly and never
            // counts as pending or in error.
            NetworkState currentNetworkStateData = latestValues.from(currentNetworkStateObservable);

            // Pending takes precedence over errors. If one input is pending and another has
            // errors, the result is still pending.
            if (SCRATCHStateDataUtils.anyStateDataIsPending(rightsOwnerStateData, sessionConfigurationStateData, isMobilityExclusiveStateData, isUhdAllowedOnOtherDevicesData))
            {
                that.notifyEventIfChanged(SCRATCHStateData.<AvailabilityResult>createPending());
            }
            else if (SCRATCHStateDataUtils.anyStateDataHasErrors(rightsOwnerStateData, sessionConfigurationStateData, isMobilityExclusiveStateData, isUhdAllowedOnOtherDevicesData))
            {
                // Errors from all four state inputs are merged into one result whose data is None,
                // so readers of the data see no restriction message.
                that.notifyEventIfChanged(SCRATCHStateData.createWithErrors(SCRATCHStateDataUtils.mergeStateDataErrors(rightsOwnerStateData, sessionConfigurationStateData, isMobilityExclusiveStateData, isUhdAllowedOnOtherDevicesData),
                        AvailabilityResult.None.sharedInstance()));
            }
            else if (SCRATCHStateDataUtils.allStateDataIsSuccess(rightsOwnerStateData, sessionConfigurationStateData, isMobilityExclusiveStateData, isUhdAllowedOnOtherDevicesData))
            {
                RightsOwner rightsOwner = rightsOwnerStateData.getData();
                SessionConfiguration sessionConfiguration = sessionConfigurationStateData.getData();
                // The minimal network needed for the PLAYABLE right is computed against every
                // merged TV account, not just the master one.
                List<TvAccount> tvAccounts = sessionConfiguration.getMergedTvAccount().getMergedTvAccounts();
                NetworkType minimalNetworkType = playbackAvailabilityService.getMinimalNetworkTypeForRight(rightsOwner, Right.PLAYABLE, tvAccounts);
                NetworkType currentNetworkType = currentNetworkStateData.getNetworkType();
                // External subscriptions count toward device playability only for VOD owners; any
                // other owner relies on the direct device check alone.
                boolean isVodPlayableOnDevice = playbackAvailabilityService.isCurrentlyPlayableOnDevice(rightsOwner) ||
                        ((rightsOwner instanceof BaseVodInfo) && playbackAvailabilityService.isCurrentlyPlayableWithExternalSubscription((BaseVodInfo) rightsOwner));
                // Only the master account's service decides whether this is a mobile TV session.
                boolean isMobileTvService = sessionConfiguration.getMasterTvAccount().getTvService() == TvService.MOBILETV;
                boolean isMobilityExclusive = isMobilityExclusiveStateData.getNonNullData();
                boolean isUhdAllowedOnOtherDevices = isUhdAllowedOnOtherDevicesData.getNonNullData();
                AvailabilityResult availabilityResult = networkAvailabilityResult(minimalNetworkType, currentNetworkType, isVodPlayableOnDevice, isMobileTvService, isMobilityExclusive, isUhdAllowedOnOtherDevices);
                that.notifyEventIfChanged(SCRATCHStateData.createSuccess(availabilityResult));
            }
        }
    }

    /**
     * Pure decision on already-resolved values, with no subscriptions involved, so it can be
     * called directly with any combination of inputs.
     */
    static AvailabilityResult networkAvailabilityResult(NetworkType minimalNetworkType, NetworkType currentNetworkType, boolean isVodPlayableOnDevice, boolean isMobileTvService,
                                                        boolean isMobilityExclusive, boolean isUhdAllowedOnOtherDevices)
    {
        // Mobile-only takes priority. For example, an owner not playable on the device in a mobile
        // TV session gives MOBILE_ONLY whatever the current network.
        if (!isVodPlayableOnDevice && (isMobileTvService || isMobilityExclusive))
        {
            return new AvailabilityResultImpl(AvailabilityStatus.MOBILE_ONLY, CoreLocalizedStrings.AVAILABILITY_NOT_AVAILABLE_ON_DEVICE.get());
        }
        else if (isVodPlayableOnDevice || currentNetworkType == minimalNetworkType)
        {
            if (isUhdAllowedOnOtherDevices)
            {
                return new AvailabilityResultImpl(AvailabilityStatus.CUSTOM_HARDWARE_ONLY, TiCoreLocalizedStrings.AVAILABILITY_CUSTOM_HARDWARE_ONLY.get());
            }
            else
            {
                return AvailabilityResult.None.sharedInstance();
            }
        }
        // Reached only when the item is not playable on the device and the current network differs
        // from the minimal one. For example, current MOBILE with minimal STB gives TV_ONLY.
        switch (minimalNetworkType)
        {
            case WIFI_IN_HOME:
                return new AvailabilityResultImpl(AvailabilityStatus.HOME_ONLY, CoreLocalizedStrings.AVAILABILITY_WIFI_IN_HOME.get());
            case WIFI_OUT_OF_HOME:
                return new AvailabilityResultImpl(AvailabilityStatus.WIFI_ONLY, CoreLocalizedStrings.AVAILABILITY_WIFI_OUT_OF_HOME.get());
            case STB:
                return new AvailabilityResultImpl(AvailabilityStatus.TV_ONLY, CoreLocalizedStrings.AVAILABILITY_TV_ONLY.get());
            // MOBILE and UNKNOWN give no network message and fall through to the UHD check; any
            // enum value not listed throws.
            case MOBILE:
            case UNKNOWN:
                break;
            default:
                throw new UnexpectedEnumValueException(minimalNetworkType);
        }
        // For example, minimal MOBILE, current UNKNOWN and the UHD flag true give
        // CUSTOM_HARDWARE_ONLY; with the flag false, None.
        if (isUhdAllowedOnOtherDevices)
        {
            return new AvailabilityResultImpl(AvailabilityStatus.CUSTOM_HARDWARE_ONLY, TiCoreLocalizedStrings.AVAILABILITY_CUSTOM_HARDWARE_ONLY.get());
        }
        return AvailabilityResult.None.sharedInstance();
    }
}
