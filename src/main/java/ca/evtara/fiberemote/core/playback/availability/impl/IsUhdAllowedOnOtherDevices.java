/*
 * Emits a state-data boolean telling whether UHD playback of a rights owner is allowed on other
 * devices, and starts out pending. On connect it subscribes to the rights-owner stream, and each
 * new value cancels the inner subscriptions opened for the previous owner. The owner is then
 * dispatched by runtime type. A Playable or a PVR item goes straight to the resolution check. An
 * EPG schedule item first resolves its channel through the filtered channel service, and that
 * channel then takes the Playable path. Any other owner yields false. The resolution check yields
 * false below UHD and otherwise forwards the boolean from the UHD availability service. Pending
 * and error states from the owner or the channel are passed on as pending, or as errors carrying
 * false.
 */
package ca.evtara.fiberemote.core.playback.availability.impl;

import ca.evtara.fiberemote.core.CompareUtils;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.movetoscratch.event.SCRATCHConnectOnExecutionQueueColdObservable;
import ca.evtara.fiberemote.core.pvr.BaseSinglePvrItem;
import ca.evtara.fiberemote.core.universal.UhdAvailabilityService;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.playback.session.PlayableType;
import ca.evtara.fiberemote.ticore.rights.RightsOwner;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue;

/**
 * Observes whether UHD playback of the RightsOwner is allowed on other devices
 */
class IsUhdAllowedOnOtherDevices extends SCRATCHConnectOnExecutionQueueColdObservable<SCRATCHStateData<Boolean>>
{
    /**
     * Source of the item being evaluated; every emission restarts the whole evaluation for the new
     * item.
     */
    private final SCRATCHObservable<? extends SCRATCHStateData<? extends RightsOwner>> rightsOwnerObservable;
    /**
     * When present, this replaces the item's own resolution in the UHD check, whatever the item
     * reports.
     */
    private final SCRATCHOptional<Resolution> resolutionOverride;
    private final FilteredEpgChannelService filteredEpgChannelService;
    private final UhdAvailabilityService uhdAvailabilityService;

    IsUhdAllowedOnOtherDevices(
            final SCRATCHExecutionQueue executionQueue,
            final SCRATCHDispatchQueue dispatchQueue,
            final SCRATCHObservable<? extends SCRATCHStateData<? extends RightsOwner>> rightsOwnerObservable,
            final SCRATCHOptional<Resolution> resolutionOverride,
            final FilteredEpgChannelService filteredEpgChannelService,
            final UhdAvailabilityService uhdAvailabilityService)
    {
        super(executionQueue, dispatchQueue);
        this.rightsOwnerObservable = rightsOwnerObservable;
        this.resolutionOverride = resolutionOverride;
        this.filteredEpgChannelService = filteredEpgChannelService;
        this.uhdAvailabilityService = uhdAvailabilityService;
    }

    @Override
    protected void notifyDefaultValue()
    {
        // Pending lets subscribers tell "not yet known" apart from a real false before any rights
        // owner has been resolved.
        notifyEventIfChanged(SCRATCHStateData.<Boolean>createPending());
    }

    @Override
    protected void doConnect(final SCRATCHSubscriptionManager subscriptionManager)
    {

        // The handler keeps the connection's manager so that the per-owner managers it creates are
        // registered under it and end with the connection.
        rightsOwnerObservable.subscribe(subscriptionManager, this, new HandleRightsOwner(subscriptionManager));
    }

    /**
     * Stateful handler: it remembers the manager holding the inner subscriptions of the current
     * rights owner, so the next emission can tear them down.
     */
    private static class HandleRightsOwner implements SCRATCHConsumer2<SCRATCHStateData<? extends RightsOwner>, IsUhdAllowedOnOtherDevices>
    {

        private final SCRATCHSubscriptionManager subscriptionManager;
        /**
         * Null before the first emission, then replaced on every emission.
         */
        private SCRATCHSubscriptionManager rightsOwnerSubscriptionManager;

        public HandleRightsOwner(final SCRATCHSubscriptionManager subscriptionManager)
        {
            this.subscriptionManager = subscriptionManager;
        }

        @Override
        public void accept(final SCRATCHStateData<? extends RightsOwner> result, IsUhdAllowedOnOtherDevices that)
        {
            // Cancelling first drops the channel or UHD subscriptions of the former owner, so a
            // late answer about an old item cannot overwrite the result for the new one.
            SCRATCHCancelableUtil.safeCancel(rightsOwnerSubscriptionManager);
            rightsOwnerSubscriptionManager = new SCRATCHSubscriptionManager();
            // Registered with the connection's manager so that a disconnect also cancels the
            // current owner's inner subscriptions.
            subscriptionManager.add(rightsOwnerSubscriptionManager);
            if (result.isPending())
            {
                that.notifyEventIfChanged(SCRATCHStateData.<Boolean>createPending());
            }
            else if (result.hasErrors())
            {
                // The errors are merged from the owner state, and the data is false, so consumers
                // reading the data still get a definite answer.
                that.notifyEventIfChanged(SCRATCHStateData.createWithErrors(SCRATCHStateDataUtils.mergeStateDataErrors(result), false));
            }
            else if (result.isSuccess())
            {
                RightsOwner rightsOwner = result.getNonNullData();
                // The first matching check wins. An owner that is both a Playable and an
                // EpgScheduleItem therefore takes the Playable path.
                if (rightsOwner instanceof Playable)
                {
                    that.handlePlayable((Playable) rightsOwner, rightsOwnerSubscriptionManager);
                }
                else if (rightsOwner instanceof EpgScheduleItem)
                {
                    that.handleEpgScheduleItem((EpgScheduleItem) rightsOwner, rightsOwnerSubscriptionManager);
                }
                else if (rightsOwner instanceof BaseSinglePvrItem)
                {
                    that.handleBaseSinglePvrItem((BaseSinglePvrItem) rightsOwner, rightsOwnerSubscriptionManager);
                }
                else
                {
                    // Unsupported owner types are reported as a successful false, not as an error.
                    that.notifyEventIfChanged(SCRATCHStateData.createSuccess(false));
                }
            }
        }
    }

    private void handlePlayable(Playable playable, SCRATCHSubscriptionManager subscriptionManager)
    {
        handleIsUhdAllowedOnOtherDevices(playable.getPlayableType(), playable.getResolution(), subscriptionManager);
    }

    private void handleEpgScheduleItem(EpgScheduleItem epgScheduleItem, SCRATCHSubscriptionManager subscriptionManager)
    {
        // The lookup is subscribed under the per-owner manager, so a new rights owner cancels this
        // channel lookup too.
        filteredEpgChannelService.channelById(epgScheduleItem.getChannelId())
                .subscribe(subscriptionManager, this, new HandleEpgChannelStateData(subscriptionManager));
    }

    /**
     * Maps channel lookup states onto the same pending, error and false outputs as the owner
     * handler; a successful channel continues through the Playable path.
     */
    private static class HandleEpgChannelStateData implements SCRATCHConsumer2<SCRATCHStateData<EpgChannel>, IsUhdAllowedOnOtherDevices>
    {
        private final SCRATCHSubscriptionManager subscriptionManager;

        HandleEpgChannelStateData(SCRATCHSubscriptionManager subscriptionManager)
        {
            this.subscriptionManager = subscriptionManager;
        }

        @Override
        public void accept(SCRATCHStateData<EpgChannel> result, IsUhdAllowedOnOtherDevices that)
        {
            if (result.isPending())
            {
                that.notifyEventIfChanged(SCRATCHStateData.<Boolean>createPending());
            }
            else if (result.hasErrors())
            {
                // Unlike the owner path, the errors come straight from the channel state without
                // merging.
                that.notifyEventIfChanged(SCRATCHStateData.createWithErrors(result.getErrors(), false));
            }
            else if (result.isSuccess())
            {
                // The channel, not the schedule item, supplies the playable type and the
                // resolution that are checked.
                that.handlePlayable(result.getNonNullData(), subscriptionManager);
            }
        }
    }

    private void handleBaseSinglePvrItem(BaseSinglePvrItem baseSinglePvrItem, SCRATCHSubscriptionManager subscriptionManager)
    {
        // PVR items are always checked as recordings; only the resolution comes from the item
        // itself.
        handleIsUhdAllowedOnOtherDevices(PlayableType.RECORDING, baseSinglePvrItem.getResolution(), subscriptionManager);
    }

    private void handleIsUhdAllowedOnOtherDevices(PlayableType playableType, Resolution resolution, SCRATCHSubscriptionManager subscriptionManager)
    {
        // The override wins when present. For example, a UHD item with an override below UHD gives
        // false without ever querying the service.
        Resolution resolutionToCheck = resolutionOverride.orElse(resolution);
        // Only a resolution that compares at or above UHD reaches the service; anything ordering
        // below it is answered at once.
        if (CompareUtils.nullSafeCompareTo(resolutionToCheck, Resolution.UHD) < 0)
        {
            notifyEventIfChanged(SCRATCHStateData.createSuccess(false));
        }
        else
        {
            // Subscribed under the per-owner manager, so switching owners cancels a pending
            // service answer.
            uhdAvailabilityService.isUhdAllowedOnOtherDevices(playableType)
                    .subscribe(subscriptionManager, this, new IsUhdAllowedOnOtherDevicesCallback());
        }
    }

    /**
     * The service emits plain booleans with no pending or error state, so each value is wrapped as
     * a success.
     */
    private static class IsUhdAllowedOnOtherDevicesCallback implements SCRATCHConsumer2<Boolean, IsUhdAllowedOnOtherDevices>
    {
        @Override
        public void accept(Boolean value, IsUhdAllowedOnOtherDevices that)
        {
            that.notifyEventIfChanged(SCRATCHStateData.createSuccess(value));
        }
    }


}
