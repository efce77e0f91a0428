/*
 * Builds a show card for one PVR item. It seeds the base card with the item's channel, start date
 * and program id, then fills the title, episode title, series id, duration, show type and
 * schedule-rights proxies from the item itself. Each of those six values is written twice: once as
 * a prefetched value, and once at a data level that getDataLevel picks from the item's runtime
 * class. The target route is built on request by combining the recording id with the state from
 * getNpvrWatchOnPlayable, through CreateRecordingCardRouteFunction.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.card.ShowCard;
import ca.evtara.fiberemote.core.card.impl.cardsection.ShowTimesCardSectionFactory;
import ca.evtara.fiberemote.core.clean.domain.playback.EpgChannelTimeshiftAvailabilityPeriod;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.downloadandgo.DownloadUtil;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetCheckOutStorage;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.ppv.PpvData;
import ca.evtara.fiberemote.core.ppv.PpvService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.pvr.BasePvrItem;
import ca.evtara.fiberemote.core.pvr.BaseSinglePvrItem;
import ca.evtara.fiberemote.core.pvr.NpvrItemAvailabilityResolver;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrScheduledRecording;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.clock.SCRATCHClock;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class BasePvrItemShowCardImpl extends BaseShowCardImpl {

    /**
     * pvrSingleItem must be non-null, because it is dereferenced while the arguments for the super
     * call are built.
     */
    public BasePvrItemShowCardImpl(BaseSinglePvrItem pvrSingleItem, ShowCard.Origin origin,
                                   ShowTimesCardSectionFactory showTimesCardSectionFactory,
                                   PvrService pvrService,
                                   ProgramDetailService programDetailService,
                                   PpvService ppvService,
                                   FilteredEpgChannelService epgChannelService,
                                   CardService cardService,
                                   DateProvider dateProvider,
                                   DateFormatter dateFormatter,
                                   DateFormatterAccessible dateFormatterAccessible,
                                   SCRATCHClock clock,
                                   SCRATCHClock serverTimeClock,
                                   SCRATCHOperationQueue operationQueue, AssetCardArtworkManagerFactory assetCardArtworkManagerFactory,
                                   DownloadAssetService downloadAssetService,
                                   DownloadUtil downloadUtil,
                                   NetworkStateService networkStateService,
                                   SCRATCHAlarmClock alarmClock,
                                   SCRATCHDispatchQueue scratchDispatchQueue,
                                   DownloadAssetCheckOutStorage downloadAssetCheckOutStorage,
                                   ApplicationPreferences applicationPreferences, NpvrItemAvailabilityResolver npvrItemAvailabilityResolver,
                                   EpgChannelTimeshiftAvailabilityPeriod.Factory timeshiftAvailabilityPeriodFactory) {
        // The base card receives PpvData.NULL_PPV_DATA rather than looked-up PPV data. Its channel
        // id is the first entry of the item's channel ids as given by firstOrNull, so any further
        // channel ids are not used by this card.
        super(origin,
              showTimesCardSectionFactory,
              pvrService,
              dateProvider,
              dateFormatter,
              dateFormatterAccessible,
              epgChannelService,
              cardService,
              programDetailService,
              ppvService,
              PpvData.NULL_PPV_DATA,
              clock,
              serverTimeClock,
              operationQueue,
              SCRATCHCollectionUtils.firstOrNull(pvrSingleItem.getChannelIds()),
              pvrSingleItem.getStartDate(),
              pvrSingleItem.getProgramId(),
              assetCardArtworkManagerFactory,
              downloadAssetService,
              downloadUtil,
              networkStateService,
              alarmClock,
              scratchDispatchQueue,
              downloadAssetCheckOutStorage,
              applicationPreferences,
              npvrItemAvailabilityResolver,
              timeshiftAvailabilityPeriodFactory);
        // The prefetched values are set before the level-specific ones below, from the same
        // getters, so both writes carry identical values.
        this.setPrefetchedValue(titleProxy, pvrSingleItem.getTitle());
        this.setPrefetchedValue(episodeTitleProxy, pvrSingleItem.getEpisodeTitle());
        this.setPrefetchedValue(pvrSeriesIdProxy, pvrSingleItem.getPvrSeriesId());
        // The int duration is cast to long to match what the duration proxy takes.
        this.setPrefetchedValue(durationInMinutesProxy, (long) pvrSingleItem.getDurationInMinutes());
        this.setPrefetchedValue(showTypeProxy, pvrSingleItem.getShowType());
        // The item itself is stored as the schedule-item rights value, so rights are read from the
        // PVR item object.
        this.setPrefetchedValue(epgScheduleItemRightsProxy, pvrSingleItem);

        // The level depends on the item's runtime class; for example, a PvrRecordedRecording
        // writes all six values at RECORDING_ASSET.
        DataLevels dataLevel = getDataLevel(pvrSingleItem);
        this.titleProxy.setValueForLevel(dataLevel, pvrSingleItem.getTitle());
        this.episodeTitleProxy.setValueForLevel(dataLevel, pvrSingleItem.getEpisodeTitle());
        this.pvrSeriesIdProxy.setValueForLevel(dataLevel, pvrSingleItem.getPvrSeriesId());
        this.durationInMinutesProxy.setValueForLevel(dataLevel, (long) pvrSingleItem.getDurationInMinutes());
        this.showTypeProxy.setValueForLevel(dataLevel, pvrSingleItem.getShowType());
        this.epgScheduleItemRightsProxy.setValueForLevel(dataLevel, pvrSingleItem);
    }
    
    /**
     * Accepts any BasePvrItem, and the tests run in order. An object that is both a
     * PvrScheduledRecording and a PvrRecordedRecording therefore gets EPG_SCHEDULE_ITEM. Any other
     * type, including null, falls through to PRE_FETCHED.
     */
    private DataLevels getDataLevel(BasePvrItem pvrItem) {
        DataLevels dataLevel;
        
        if (pvrItem instanceof PvrScheduledRecording) {
            dataLevel = DataLevels.EPG_SCHEDULE_ITEM;
        } else if (pvrItem instanceof PvrRecordedRecording) {
            dataLevel = DataLevels.RECORDING_ASSET;
        } else {
            dataLevel = DataLevels.PRE_FETCHED;
        }
        
        return dataLevel;
    }
    
    /**
     * Pairs the recording id with the NPVR playable state, maps each pair to an optional route,
     * and turns the mapped stream into a single promise with SCRATCHPromise.fromFirst.
     */
    @Override
    public SCRATCHPromise<SCRATCHOptional<String>> getTargetRoute() {
        return new SCRATCHObservableCombinePair<>(getRecordingId(), getNpvrWatchOnPlayable())
                .map(new CreateRecordingCardRouteFunction(this))
                .convert(SCRATCHPromise.fromFirst());
    }

    /**
     * A static nested class that holds the card explicitly. It reads the card's start date,
     * duration, channel, program id, title and show type when apply runs, not when the function is
     * created.
     */
    private static class CreateRecordingCardRouteFunction implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<SCRATCHOptional<String>, SCRATCHStateData<RecordingAsset>>, SCRATCHOptional<String>> {

        private final BasePvrItemShowCardImpl basePvrItemShowCard;

        CreateRecordingCardRouteFunction(BasePvrItemShowCardImpl basePvrItemShowCard) {
            this.basePvrItemShowCard = basePvrItemShowCard;
        }

        @Override
        public SCRATCHOptional<String> apply(SCRATCHObservableCombinePair.PairValue<SCRATCHOptional<String>, SCRATCHStateData<RecordingAsset>> value) {
            SCRATCHOptional<String> recordingId = value.first();
            SCRATCHStateData<RecordingAsset> recordingAssetSCRATCHStateData = value.second();
            // Without a recording id there is no route, so an empty optional is returned whatever
            // the asset state is.
            if (!recordingId.isPresent()) {
                return SCRATCHOptional.empty();
            }
            // Availability times stay null unless the asset state is a success that carries data.
            // A pending or failed state, or a success with null data, gives a route with both
            // times null.
            KompatInstant npvrAvailabilityStartTime = null;
            KompatInstant npvrAvailabilityEndTime = null;
            if (recordingAssetSCRATCHStateData.isSuccess() && recordingAssetSCRATCHStateData.getData() != null) {
                npvrAvailabilityStartTime = recordingAssetSCRATCHStateData.getData().getNpvrAvailabilityStartTime();
                npvrAvailabilityEndTime = recordingAssetSCRATCHStateData.getData().getNpvrAvailabilityEndTime();
            }

            // The result is wrapped with ofNullable, so a null route from RouteUtil becomes an
            // empty optional.
            return SCRATCHOptional.ofNullable(RouteUtil.createRecordingCardRoute(recordingId.get(), basePvrItemShowCard.getStartDate(), basePvrItemShowCard.getDurationInMinutes(),
                    basePvrItemShowCard.getChannelId(), basePvrItemShowCard.getProgramId(), basePvrItemShowCard.getTitle(), npvrAvailabilityStartTime, npvrAvailabilityEndTime, basePvrItemShowCard.getShowType(), true));
        }
    }
}
