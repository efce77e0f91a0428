/*
 * Extends the channel presentation with playback flags and loading of programs by time slice. Each
 * requested slice becomes a LoadedTimeRange, stored by start instant and owning the subscription
 * manager that holds its load. loadPrograms registers the slice, subscribes to the controller's
 * schedule observable inside that manager, and reports to the callback once an event is no longer
 * pending. On errors, it unregisters and cancels the slice so it can be requested again.
 * clearUnusedTimeRanges cancels slices that no longer overlap the visible frame, and
 * clearAllTimeRangesAndObservables cancels them all.
 */
package ca.evtara.fiberemote.epg.viewdata;

import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.decorator.EpgControllerDetailDecorator;
import ca.evtara.fiberemote.core.favorite.FavoriteService;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.stb.WatchOnService;
import ca.evtara.fiberemote.epg.EpgController;

import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHCancelableCleanable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class EpgChannelViewData extends BaseChannelViewData implements ChannelViewData {

    private final EpgController epgController;
    private final PlaybackAvailabilityService playbackAvailabilityService;
    private final EpgControllerDetailDecorator detailDecorator;
    private final boolean hasTimeshiftFeature;
    /**
     * Keyed by start instant only, so two requests with the same start but different lengths share
     * one entry. Every access locks on this map.
     */
    private final Map<KompatInstant, LoadedTimeRange> loadedTimeRanges;
    private final SCRATCHObservable<Boolean> isTunedObservable;

    public EpgChannelViewData(EpgController epgController,
                              EpgChannel epgChannel,
                              WatchOnService watchOnService,
                              ArtworkService artworkService,
                              FavoriteService favoriteService,
                              PlaybackAvailabilityService playbackAvailabilityService,
                              EpgControllerDetailDecorator detailDecorator,
                              boolean hasTimeshiftFeature) {
        super(epgChannel, favoriteService, artworkService);
        this.epgController = epgController;
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.detailDecorator = detailDecorator;
        this.hasTimeshiftFeature = hasTimeshiftFeature;
        loadedTimeRanges = new HashMap<KompatInstant, LoadedTimeRange>();
        // Fetched once per instance and returned as is by isTuned.
        isTunedObservable = watchOnService.isChannelTuned(epgChannel);
    }

    /**
     * Finds or creates the range for this start. A new range is also added to the caller's
     * subscription manager, so cancelling that manager cancels the range. An existing range is
     * returned untouched, even if lengthInMinutes differs.
     */
    public LoadedTimeRange addLoadedTimeRange(KompatInstant startDate, int lengthInMinutes, SCRATCHSubscriptionManager loadedTimeRangeSubscriptionManager) {
        synchronized (loadedTimeRanges) {
            LoadedTimeRange loadedTimeRange = loadedTimeRanges.get(startDate);
            if (loadedTimeRange == null) {
                loadedTimeRange = new LoadedTimeRange(startDate, lengthInMinutes);
                loadedTimeRangeSubscriptionManager.add(loadedTimeRange);
                loadedTimeRanges.put(startDate, loadedTimeRange);
            }
            return loadedTimeRange;
        }
    }

    @Override
    public boolean isTimeRangeLoaded(KompatInstant startDate, int lengthInMinutes) {
        synchronized (loadedTimeRanges) {
            // Length is ignored; any entry with this start counts as loaded.
            return loadedTimeRanges.containsKey(startDate);
        }
    }

    public void removeLoadedTimeRange(KompatInstant startDate, int lengthInMinutes) {
        synchronized (loadedTimeRanges) {
            loadedTimeRanges.remove(startDate);
        }
    }

    @Override
    public boolean isPlayable() {
        return getEpgChannel().isSubscribed();
    }

    @Override
    public boolean allowsLookback() {
        // Lookback needs both the timeshift feature flag and the channel's own permission.
        return hasTimeshiftFeature && getEpgChannel().allowsLookback();
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Boolean>> isMobilityExclusive() {
        return playbackAvailabilityService.isMobilityExclusive(getEpgChannel());
    }

    @Override
    public void loadPrograms(KompatInstant startDate, int lengthInMinutes, SCRATCHSubscriptionManager loadedTimeSubscriptionManager, final ScheduleItemLoadCallBack callBack) {
        // Registering before subscribing makes isTimeRangeLoaded report true while the request is
        // still pending. If the range already existed, another subscription is added to the same
        // manager.
        final LoadedTimeRange loadedTimeRange = addLoadedTimeRange(startDate, lengthInMinutes, loadedTimeSubscriptionManager);
        // The subscription lives in the range's own manager, so cancelling the range stops further
        // delivery.
        epgController.getLoadScheduleItemsForChannelObservable(getEpgChannel(), startDate, lengthInMinutes)
                .subscribe(loadedTimeRange.getSubscriptionManager(), event -> {
                    // Pending events are ignored; each non-pending event reaches the callback with
                    // either its errors or its data.
                    if (!event.isPending()) {
                        if (event.hasErrors()) {
                            synchronized (loadedTimeRanges) {
                                // The entry is removed only if it is still this range, so a newer
                                // range registered under the same start is kept. Removal lets the
                                // slice be loaded again.
                                if (loadedTimeRanges.get(startDate) == loadedTimeRange) {
                                    loadedTimeRanges.remove(startDate);
                                }
                            }
                            // Cancelled outside the lock, before the callback hears of the errors.
                            loadedTimeRange.cancel();
                            callBack.didFinishWithErrors(event.getErrors());
                        } else {
                            callBack.didFinish(event.getData());
                        }
                    }
                });
    }

    @Override
    public void clearUnusedTimeRanges(KompatInstant startDate, int lengthInMinutes) {
        // The frame is the half-open interval from startDate to startDate plus lengthInMinutes.
        long startOfFrame = startDate.toEpochMilliseconds();
        long endOfFrame = startOfFrame + TimeUnit.MINUTES.toMillis(lengthInMinutes);

        List<LoadedTimeRange> loadedTimeRangeArrayList = new ArrayList<LoadedTimeRange>();
        synchronized (loadedTimeRanges) {
            for (LoadedTimeRange loadedTimeRange : loadedTimeRanges.values()) {
                // Ranges overlap when each starts before the other ends. With a 10:00 to 11:00
                // frame, a range from 09:00 to 10:00 only touches it and is cleared, while one
                // from 09:30 to 10:30 is kept.
                long timeRangeStartTime = loadedTimeRange.startTime.toEpochMilliseconds();
                long timeRangeEndTime = timeRangeStartTime + TimeUnit.MINUTES.toMillis(loadedTimeRange.durationInMinutes);

                // time range is not in the current draw zone anymore
                if (!(timeRangeStartTime < endOfFrame && startOfFrame < timeRangeEndTime)) {
                    loadedTimeRangeArrayList.add(loadedTimeRange);
                }
            }
            // Cancelled ranges must be loadable again later
            for (LoadedTimeRange loadedTimeRange : loadedTimeRangeArrayList) {
                loadedTimeRanges.remove(loadedTimeRange.startTime);
            }
        }

        // Cancelling happens after the lock is released, once the entries are already gone from
        // the map.
        for (LoadedTimeRange loadedTimeRange : loadedTimeRangeArrayList) {
            loadedTimeRange.cancel();
        }
    }


    @Override
    public void clearAllTimeRangesAndObservables() {
        List<LoadedTimeRange> loadedTimeRangeArrayList = new ArrayList<LoadedTimeRange>();
        synchronized (loadedTimeRanges) {
            for (LoadedTimeRange loadedTimeRange : loadedTimeRanges.values()) {
                loadedTimeRangeArrayList.add(loadedTimeRange);
            }
            // Here cancellation runs inside the lock, and then the map is emptied so every start
            // can be loaded again.
            for (LoadedTimeRange loadedTimeRange : loadedTimeRangeArrayList) {
                loadedTimeRange.cancel();
            }
            loadedTimeRanges.clear();
        }
    }

    @Override
    public EpgControllerDetailDecorator detailDecorator() {
        return detailDecorator;
    }

    @Override
    public SCRATCHObservable<Boolean> isTuned() {
        return isTunedObservable;
    }

    /**
     * One requested time slice with the subscription manager that holds its load; cancelling it
     * cancels every subscription placed there.
     */
    private static class LoadedTimeRange implements SCRATCHCancelable, SCRATCHCancelableCleanable {
        private final KompatInstant startTime;
        private final int durationInMinutes;
        private final SCRATCHSubscriptionManager subscriptionManager;

        LoadedTimeRange(KompatInstant startTime, int durationInMinutes) {
            this.startTime = startTime;
            this.durationInMinutes = durationInMinutes;
            this.subscriptionManager = new SCRATCHSubscriptionManager();
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            LoadedTimeRange loadedTimeRange = (LoadedTimeRange) object;
            // Equality and hash use both start and duration, unlike the map, which keys on start
            // alone.
            return durationInMinutes == loadedTimeRange.durationInMinutes && startTime.equals(loadedTimeRange.startTime);
        }

        @Override
        public int hashCode() {
            return Objects.hash(startTime, durationInMinutes);
        }

        @Override
        public void cancel() {
            subscriptionManager.cancel();
        }

        @Override
        public boolean isReadyToClean() {
            // Ready to clean exactly when its subscription manager reports so.
            return subscriptionManager.isReadyToClean();
        }

        public SCRATCHSubscriptionManager getSubscriptionManager() {
            return subscriptionManager;
        }
    }
}
