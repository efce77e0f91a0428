/*
 * Keeps track of the channel last watched on a handheld and picks the next, previous or default
 * channel to play from the full channel list. The constructor subscribes to three sources that
 * feed shared state: channel-list updates, delivered on the given queue, replace allChannels;
 * on-screen purchase offers replace the set of supplier ids; and the UHD permission for live
 * playback is bound into a flag. Navigation methods copy the list reference and the last channel
 * under the object lock, then scan that snapshot outside it, filtering each candidate through
 * isChannelCurrentlyPlayableForUser. The last channel id is saved in application preferences so it
 * can be restored later.
 */
package ca.evtara.fiberemote.core.stb.impl;

import ca.evtara.fiberemote.core.CompareUtils;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.epg.EpgAllChannelsData;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgChannelFormat;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.epg.SupplierIdUtils;
import ca.evtara.fiberemote.core.osp.usecases.OnScreenPurchaseGetChannelsWithOffersUseCase;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.core.stb.HandheldService;
import ca.evtara.fiberemote.core.stb.StbService;
import ca.evtara.fiberemote.core.stb.TuningService;
import ca.evtara.fiberemote.core.stb.WatchableDeviceType;
import ca.evtara.fiberemote.core.universal.UhdAvailabilityService;
import ca.evtara.fiberemote.ticore.epg.TiEpgChannelUtils;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.playback.session.PlayableType;
import ca.evtara.fiberemote.ticore.util.BindableBoolean;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class HandheldServiceImpl implements HandheldService
{
    /**
     * Starts false, so UHD channels are filtered out until the bound availability source reports
     * otherwise.
     */
    private final BindableBoolean isUhdAllowedOnDeviceForLive = new BindableBoolean(false);

    private final TuningService tuningService;
    private final StbService stbService;
    private final ApplicationPreferences applicationPreferences;
    private final FilteredEpgChannelService channelService;
    private final PlaybackAvailabilityService playbackAvailabilityService;

    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

    /**
     * Resolved lazily by getLastWatchedChannel; null means not yet loaded or no playable channel
     * was found.
     */
    private EpgChannel lastWatchedChannel;
    /**
     * Empty until the first executed channel-list event arrives, so navigation returns null before
     * then. It is only ever replaced with a fresh copy, never modified, so a reader can iterate a
     * snapshot without holding the lock.
     */
    private List<EpgChannel> allChannels = Collections.emptyList();
    /**
     * Supplier ids, as strings, of channels with on-screen purchase offers; each channel is
     * checked against SupplierIdUtils.toString of its supplier id.
     */
    private List<String> onScreenPurchaseChannels = Collections.emptyList();
    private final SerializableStandIn<HandheldService> standIn;

    public HandheldServiceImpl(SerializableStandIn<HandheldService> standIn, TuningService tuningService, StbService stbService, ApplicationPreferences applicationPreferences, FilteredEpgChannelService channelService, SCRATCHDispatchQueue executionQueue,
                               PlaybackAvailabilityService playbackAvailabilityService, UhdAvailabilityService uhdAvailabilityService, OnScreenPurchaseGetChannelsWithOffersUseCase onScreenPurchaseUseCase)
    {
        this.standIn = standIn;
        this.tuningService = tuningService;
        this.stbService = stbService;
        this.applicationPreferences = applicationPreferences;
        this.channelService = channelService;
        this.playbackAvailabilityService = playbackAvailabilityService;
        // Channel-list events are handled on executionQueue; this subscription and the two below
        // are all held by subscriptionManager.
        channelService.onAllChannelListUpdated().observeOn(executionQueue).subscribe(new AllChannelsChangedCallback(subscriptionManager, this));
        onScreenPurchaseUseCase.getChannelsWithOffers().subscribe(subscriptionManager, this,
                (channels, self) -> self.setOnScreenPurchaseChannels(channels));
        // Keeps the UHD flag in step with the device's live-playback UHD permission for as long as
        // subscriptionManager holds the binding.
        isUhdAllowedOnDeviceForLive.bindTo(uhdAvailabilityService.isUhdAllowedOnDevice(PlayableType.LIVE), subscriptionManager);
    }

    /**
     * Matches by id rather than by reference, so a different instance of the same channel is still
     * found; returns -1 when it is absent.
     */
    private static int indexOfLastWatchedChannel(List<EpgChannel> channels, EpgChannel lastWatchedChannel)
    {
        final ListIterator<EpgChannel> iter = channels.listIterator();
        while (iter.hasNext())
        {
            final EpgChannel nextChannel = iter.next();
            if (lastWatchedChannel.getId().equals(nextChannel.getId()))
            {
                // After next() the cursor sits past the matched element, so previousIndex() gives
                // that element's index.
                return iter.previousIndex();
            }
        }
        return -1;
    }

    private synchronized void setAllChannels(List<EpgChannel> list)
    {
        // Copies the incoming list so later changes to the caller's list cannot reach the snapshot
        // held here.
        this.allChannels = new ArrayList<EpgChannel>(list);
    }

    private synchronized void setOnScreenPurchaseChannels(HashSet<String> channels)
    {
        this.onScreenPurchaseChannels = new ArrayList<String>(channels);
    }

    @Override
    public synchronized EpgChannel getLastWatchedChannel()
    {
        return getLastWatchedChannel(WatchableDeviceType.HANDHELD);
    }

    /**
     * Resolves in three steps: the cached channel, then the id saved in preferences looked up
     * synchronously, then the first watchable channel for the given device type. If the channel
     * list is still empty the fallback yields null; setLastWatchedChannel(null) then sees no
     * change and writes nothing, so the next call tries again.
     */
    public synchronized EpgChannel getLastWatchedChannel(WatchableDeviceType watchableDeviceType)
    {
        if (lastWatchedChannel == null)
        {
            lastWatchedChannel = getLastWatchedChannelFromApplicationPreferences();
            if (lastWatchedChannel == null)
            {
                setLastWatchedChannel(getFirstWatchableChannel(watchableDeviceType));
            }
        }
        return lastWatchedChannel;
    }

    @Override
    public synchronized void setLastWatchedChannel(EpgChannel channel)
    {
        // Reference comparison: passing a different instance of the same channel still counts as a
        // change and rewrites the preference.
        final boolean lastChannelChanged = lastWatchedChannel != channel;
        lastWatchedChannel = channel;
        if (lastChannelChanged)
        {
            // A null channel stores an empty id, which the null-or-empty check on load treats as
            // no saved channel.
            setLastWatchedChannelIdInApplicationPreferences(channel != null ? channel.getId() : "");
        }
    }

    @Override
    public EpgChannel getNextChannel()
    {
        return getNextChannel(WatchableDeviceType.HANDHELD);
    }

    @Override
    public EpgChannel getNextChannel(WatchableDeviceType watchableDeviceType)
    {
        final List<EpgChannel> channels;
        final EpgChannel lastChannel;

        // Only reading the two values is locked; the scan below runs on the snapshot, which stays
        // stable because allChannels is replaced rather than modified. The last channel comes from
        // the no-argument overload, which uses the handheld type.
        synchronized (this)
        {
            channels = this.allChannels;
            lastChannel = getLastWatchedChannel();
        }

        if (!channels.isEmpty() && lastChannel != null)
        {
            // If the last channel is no longer in the list, no neighbour can be chosen and null is
            // returned.
            final int lastChannelIndex = indexOfLastWatchedChannel(channels, lastChannel);
            if (lastChannelIndex >= 0)
            {
                // Scans forward from just after the last channel, then wraps to the start and
                // stops before the last channel's own index, so that channel is never returned.
                // Example: list A,B,C,D with last C at index 2 checks D, then A and B; null if
                // none is playable.
                final ListIterator<EpgChannel> nextChannelIter = channels.listIterator(lastChannelIndex + 1);
                while (nextChannelIter.hasNext())
                {
                    final EpgChannel nextChannel = nextChannelIter.next();
                    if (isChannelCurrentlyPlayableForUser(nextChannel, watchableDeviceType))
                    {
                        return nextChannel;
                    }
                }

                final ListIterator<EpgChannel> firstChannelIter = channels.listIterator();
                while (firstChannelIter.hasNext() && firstChannelIter.nextIndex() < lastChannelIndex)
                {
                    final EpgChannel nextChannel = firstChannelIter.next();
                    if (isChannelCurrentlyPlayableForUser(nextChannel, watchableDeviceType))
                    {
                        return nextChannel;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public EpgChannel getPreviousChannel()
    {
        return getPreviousChannel(WatchableDeviceType.HANDHELD);
    }

    @Override
    public EpgChannel getPreviousChannel(WatchableDeviceType watchableDeviceType)
    {
        final List<EpgChannel> channels;
        final EpgChannel lastChannel;

        synchronized (this)
        {
            channels = this.allChannels;
            lastChannel = getLastWatchedChannel();
        }

        if (!channels.isEmpty() && lastChannel != null)
        {
            final int lastChannelIndex = indexOfLastWatchedChannel(channels, lastChannel);
            if (lastChannelIndex >= 0)
            {
                // Walks backward from the element before the last channel, then wraps to the end
                // and stops above the last channel's index. Example: list A,B,C,D with last C at
                // index 2 checks B, A, then D; the last channel itself is never returned.
                final ListIterator<EpgChannel> nextChannelIter = channels.listIterator(lastChannelIndex);
                while (nextChannelIter.hasPrevious())
                {
                    final EpgChannel previousChannel = nextChannelIter.previous();
                    if (isChannelCurrentlyPlayableForUser(previousChannel, watchableDeviceType))
                    {
                        return previousChannel;
                    }
                }

                final ListIterator<EpgChannel> lastChannelIter = channels.listIterator(channels.size());
                while (lastChannelIter.hasPrevious() && lastChannelIter.previousIndex() > lastChannelIndex)
                {
                    final EpgChannel previousChannel = lastChannelIter.previous();
                    if (isChannelCurrentlyPlayableForUser(previousChannel, watchableDeviceType))
                    {
                        return previousChannel;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns null without a lookup when no id was stored.
     */
    private EpgChannel getLastWatchedChannelFromApplicationPreferences()
    {
        final String lastWatchedChannelId = getLastWatchedChannelIdFromApplicationPreferences();
        return !StringUtils.isNullOrEmpty(lastWatchedChannelId) ? channelService.getChannelByIdSync(lastWatchedChannelId) : null;
    }

    private String getLastWatchedChannelIdFromApplicationPreferences()
    {
        return applicationPreferences.getString(FonseApplicationPreferenceKeys.HANDHELD_DEVICE_LAST_CHANNEL_ID);
    }

    private void setLastWatchedChannelIdInApplicationPreferences(final String channelId)
    {
        applicationPreferences.putString(FonseApplicationPreferenceKeys.HANDHELD_DEVICE_LAST_CHANNEL_ID, channelId);
    }

    /**
     * Reads the list snapshot under the lock and scans it outside. Example: numbers 2, 5 and 1200
     * where 5 and 1200 are playable and 2 is not gives 1200; if 1200 were not playable the result
     * would be 5.
     */
    private EpgChannel getFirstWatchableChannel(WatchableDeviceType watchableDeviceType)
    {
        final List<EpgChannel> channels;
        synchronized (this)
        {
            channels = this.allChannels;
        }

        EpgChannel firstPlayableChannel = null;
        final Iterator<EpgChannel> iterator = channels.iterator();
        while (iterator.hasNext())
        {
            final EpgChannel channel = iterator.next();
            // Channels numbered 1000 or above are preferred as the default channel; otherwise the
            // first playable channel is used.
            if (channel.getChannelNumber() >= 1000)
            {
                if (isChannelCurrentlyPlayableForUser(channel, watchableDeviceType))
                {
                    return channel;
                }
            }
            else if (firstPlayableChannel == null && isChannelCurrentlyPlayableForUser(channel, watchableDeviceType))
            {
                firstPlayableChannel = channel;
            }
        }
        return firstPlayableChannel;
    }

    /**
     * A channel passes when UHD is allowed or its format compares below UHD, when it is
     * subscribed, is an SVOD entry point or has an on-screen purchase offer on the device target,
     * and when the playback availability service reports it playable for the target.
     */
    private boolean isChannelCurrentlyPlayableForUser(EpgChannel channel, WatchableDeviceType watchableDeviceType)
    {
        if (!isUhdAllowedOnDeviceForLive.getValue() && CompareUtils.nullSafeCompareTo(channel.getFormat(), EpgChannelFormat.UHD) >= 0)
        {
            return false;
        }

        final PlaybackAvailabilityService.Target target = getTarget(watchableDeviceType);

        final String supplierIdString = SupplierIdUtils.toString(channel.getSupplierId());
        // An on-screen purchase only counts when playing on the device itself; for Chromecast or
        // STB targets the offer is ignored and the flag passed on is false.
        final boolean isOnScreenPurchasedDevice = onScreenPurchaseChannels.contains(supplierIdString) && target == PlaybackAvailabilityService.Target.DEVICE;

        // Because && short-circuits, the availability service is asked only when one of the
        // entitlement conditions already holds.
        return (channel.isSubscribed() || TiEpgChannelUtils.isSvodEntryPointChannel(channel) || isOnScreenPurchasedDevice)
               && playbackAvailabilityService.isCurrentlyPlayable(channel, target, isOnScreenPurchasedDevice);
    }

    /**
     * PVR and RECEIVER both map to the STB target; any value not listed throws
     * UnexpectedEnumValueException.
     */
    private static PlaybackAvailabilityService.Target getTarget(WatchableDeviceType watchableDeviceType)
    {
        final PlaybackAvailabilityService.Target target;
        switch (watchableDeviceType)
        {
        case HANDHELD:
            target = PlaybackAvailabilityService.Target.DEVICE;
            break;
        case CHROMECAST:
            target = PlaybackAvailabilityService.Target.CHROMECAST;
            break;
        case PVR:
        case RECEIVER:
            target = PlaybackAvailabilityService.Target.STB;
            break;
        default:
            throw new UnexpectedEnumValueException(watchableDeviceType);
        }
        return target;
    }

    @Override
    public StbService getStbService()
    {
        return stbService;
    }

    @Override
    public TuningService getTuningService()
    {
        return tuningService;
    }

    // Serialization

    protected Object writeReplace()
    {
        return standIn;
    }

    /**
     * Applies channel-list events to the parent service from the queue chosen in the constructor.
     */
    private static class AllChannelsChangedCallback extends SCRATCHObservableCallbackWithWeakParent<EpgAllChannelsData, HandheldServiceImpl>
    {
        AllChannelsChangedCallback(SCRATCHSubscriptionManager subscriptionManager, HandheldServiceImpl parent)
        {
            super(subscriptionManager, parent);
        }

        @Override
        protected void onEvent(EpgAllChannelsData epgAllChannelsData, HandheldServiceImpl parent)
        {
            // Events that are not executed are ignored, so the previous list stays in place.
            if (epgAllChannelsData.isExecuted())
            {
                parent.setAllChannels(SCRATCHCollectionUtils.<EpgChannel> nullSafe(epgAllChannelsData.getAllChannels().getList()));
            }
        }
    }
}
