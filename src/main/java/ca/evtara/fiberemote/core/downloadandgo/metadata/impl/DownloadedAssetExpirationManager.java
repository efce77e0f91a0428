/*
 * Marks downloaded recordings and VOD assets as EXPIRED by turning expiration dates into
 * alarm-clock alarms once the daemon starts. doStart wires three independent streams, each
 * delivered on the download-and-go dispatch queue. Recordings are expired together when a single
 * Bitmovin expiration date string comes due. VOD assets get one alarm per license expiration
 * stored in their checkout, and played VOD assets get another at first play plus the checkout's
 * watch window. Both VOD paths end in VodAssetExpiredConsumer, and checkouts are loaded
 * asynchronously, with each load and alarm tied to the subscription manager handed to the
 * consumer.
 */
package ca.evtara.fiberemote.core.downloadandgo.metadata.impl;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAssetUniqueId;
import ca.evtara.fiberemote.core.downloadandgo.DownloadUtil;
import ca.evtara.fiberemote.core.downloadandgo.impl.DownloadAndGoLoggerBuilder;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadAssetMetaInfo;
import ca.evtara.fiberemote.core.downloadandgo.metadata.RecordingAssetCheckOut;
import ca.evtara.fiberemote.core.downloadandgo.metadata.VodAssetCheckOut;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAndGoStorageService;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetCheckOutStorage;
import ca.evtara.fiberemote.core.playback.entity.PlaybackSessionPlayerConfig;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.playback.model.PlayerName;
import ca.evtara.fiberemote.ticore.playback.model.PlayerType;
import ca.evtara.fiberemote.ticore.util.Daemon;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHMoment;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineTriple;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromiseHelpers;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.Collection;
import java.util.Map;

/**
 * Holds only injected collaborators and a logger; no subscription, checkout load or alarm exists
 * until doStart runs.
 */
public class DownloadedAssetExpirationManager extends Daemon
{
    private final Logger logger = DownloadAndGoLoggerBuilder.createLogger(DownloadedAssetExpirationManager.class);
    private final SCRATCHObservable<Collection<RecordingAsset>> recordingAssets;
    private final SCRATCHObservable<Collection<VodAsset>> vodAssets;
    /**
     * Raw date text parsed as ISO 8601 by StringDateMapper; a blank or unparseable value is
     * dropped before switchMap, so it does not replace an alarm created from an earlier valid
     * date.
     */
    private final SCRATCHObservable<String> bitmovinExpirationDate;
    private final DateFormatter dateFormatter;
    private final DownloadAssetCheckOutStorage downloadAssetCheckOutStorage;
    private final SCRATCHAlarmClock alarmClock;
    /**
     * All three subscriptions made in doStart deliver their values on this queue.
     */
    private final SCRATCHDispatchQueue downloadAndGoQueue;
    private final DownloadUtil downloadUtil;
    private final DownloadAndGoStorageService downloadAndGoStorageService;

    public DownloadedAssetExpirationManager(SCRATCHObservable<Collection<RecordingAsset>> recordingAssets,
                                            SCRATCHObservable<Collection<VodAsset>> vodAssets,
                                            SCRATCHObservable<String> bitmovinExpirationDate,
                                            DateFormatter dateFormatter,
                                            DownloadAssetCheckOutStorage downloadAssetCheckOutStorage,
                                            SCRATCHAlarmClock alarmClock,
                                            SCRATCHDispatchQueue downloadAndGoQueue,
                                            DownloadUtil downloadUtil,
                                            DownloadAndGoStorageService downloadAndGoStorageService)
    {
        this.recordingAssets = recordingAssets;
        this.vodAssets = vodAssets;
        this.bitmovinExpirationDate = bitmovinExpirationDate;
        this.dateFormatter = dateFormatter;
        this.downloadAssetCheckOutStorage = downloadAssetCheckOutStorage;
        this.alarmClock = alarmClock;
        this.downloadAndGoQueue = downloadAndGoQueue;
        this.downloadUtil = downloadUtil;
        this.downloadAndGoStorageService = downloadAndGoStorageService;
    }

    @Override
    protected void doStart(final SCRATCHSubscriptionManager subscriptionManager)
    {
        // Built once per start; it maps the alarm for the latest valid Bitmovin date to true when
        // that alarm reports EXPIRED and to false for any other status, such as SCHEDULED.
        SCRATCHObservable<Boolean> isExpiredAlarm = createIsExpiredAlarm(bitmovinExpirationDate, dateFormatter, alarmClock);

        // Recording collections are gated by isExpiredAlarm, so recordings are only examined in
        // relation to the Bitmovin date having passed; the per-recording player check happens
        // later in ExpireIfBitmovinConsumer.
        recordingAssets
                .compose(SCRATCHTransformers.onlyWhen(isExpiredAlarm))
                .observeOn(downloadAndGoQueue)
                .subscribeWithChildSubscriptionManager(subscriptionManager, new BitmovinDownloadsCallback(downloadAssetCheckOutStorage, downloadUtil));

        // Watch-window path: it needs the asset list, all stored meta info (for first-played
        // dates) and all VOD checkouts (for watch windows) together, and the consumer re-evaluates
        // whenever the combined triple emits.
        new SCRATCHObservableCombineTriple<>(vodAssets, downloadAndGoStorageService.allMetaInfo(), downloadAndGoStorageService.allVodCheckouts())
                .observeOn(downloadAndGoQueue)
                .subscribeWithChildSubscriptionManager(subscriptionManager,
                                                       new VodAssetsWatchWindowExpirationConsumer(alarmClock, logger)
                );


        // License path: reacts to the asset list alone and reloads each asset's checkout from
        // storage instead of using allVodCheckouts.
        vodAssets
                .observeOn(downloadAndGoQueue)
                .subscribeWithChildSubscriptionManager(subscriptionManager,
                                                       new VodAssetsLicenseExpirationConsumer(downloadAssetCheckOutStorage, alarmClock, logger)
                );
    }


    /**
     * Text becomes an optional instant, only present instants are kept, each one becomes an alarm
     * for that moment, and the alarm status is reduced to whether it equals EXPIRED. switchMap
     * drops the alarm for a previous date when a new valid date arrives, so only the latest date
     * decides.
     */
    private static SCRATCHObservable<Boolean> createIsExpiredAlarm(SCRATCHObservable<String> bitmovinExpirationDateStateObservable, DateFormatter dateFormatter, SCRATCHAlarmClock alarmClock)
    {
        return bitmovinExpirationDateStateObservable
                .map(new StringDateMapper(dateFormatter))
                .filter(SCRATCHFilters.<KompatInstant>isPresent())
                .switchMap(new ToAlarmClockFunction(alarmClock))
                .map(SCRATCHMappers.isEqualTo(SCRATCHAlarmClock.AlarmStatus.EXPIRED));
    }


    /**
     * Handles one emission of recordings by starting one asynchronous checkout load per recording,
     * each tied to the given subscription manager; the expire decision waits until the load
     * succeeds, and an empty collection starts nothing.
     */
    private static class BitmovinDownloadsCallback implements SCRATCHConsumer2<Collection<RecordingAsset>, SCRATCHSubscriptionManager>
    {
        private final DownloadAssetCheckOutStorage downloadAssetCheckOutStorage;
        private final DownloadUtil downloadUtil;

        private BitmovinDownloadsCallback(DownloadAssetCheckOutStorage downloadAssetCheckOutStorage, DownloadUtil downloadUtil)
        {
            this.downloadAssetCheckOutStorage = downloadAssetCheckOutStorage;
            this.downloadUtil = downloadUtil;
        }

        @Override
        public void accept(Collection<RecordingAsset> recordingAssetToExpire, SCRATCHSubscriptionManager subscriptionManager)
        {
            for (RecordingAsset recordingAsset : recordingAssetToExpire)
            {
                setDownloadStatusExpired(recordingAsset, subscriptionManager);
            }
        }

        private void setDownloadStatusExpired(final RecordingAsset recordingAsset, SCRATCHSubscriptionManager subscriptionManager)
        {
            // Only onSuccess is handled, so a recording whose checkout fails to load keeps its
            // current status.
            SCRATCHPromiseHelpers.startOperationAndGetPromise(downloadAssetCheckOutStorage.loadRecordingAssetCheckOut(recordingAsset), subscriptionManager)
                    .onSuccess(new ExpireIfBitmovinConsumer(recordingAsset, downloadUtil));
        }
    }

    /**
     * Sets EXPIRED only when the checkout's player type is NATIVE and DownloadUtil names BITMOVIN
     * as the player for the downloaded file path; any other type or player name leaves the
     * recording unchanged.
     */
    private static class ExpireIfBitmovinConsumer implements SCRATCHConsumer<RecordingAssetCheckOut>
    {

        private final RecordingAsset recordingAsset;
        private final DownloadUtil downloadUtil;

        public ExpireIfBitmovinConsumer(RecordingAsset recordingAsset, DownloadUtil downloadUtil)
        {
            this.recordingAsset = recordingAsset;
            this.downloadUtil = downloadUtil;
        }

        @Override
        public void accept(RecordingAssetCheckOut value)
        {
            PlaybackSessionPlayerConfig playerConfig = value.playerConfig();
            if (playerConfig.getPlayerType() == PlayerType.NATIVE && downloadUtil.playerForDownload(playerConfig.getDownloadedAssetFilePath()) == PlayerName.BITMOVIN)
            {
                recordingAsset.setStatus(DownloadAsset.DownloadStatus.EXPIRED);
            }
        }
    }

    /**
     * Never throws: blank text yields an empty optional through the null parsedDate, and any
     * exception raised while parsing also yields an empty optional, which createIsExpiredAlarm
     * then filters out.
     */
    public static class StringDateMapper implements SCRATCHFunction<String, SCRATCHOptional<KompatInstant>>
    {
        private final DateFormatter dateFormatter;

        public StringDateMapper(DateFormatter dateFormatter)
        {
            this.dateFormatter = dateFormatter;
        }

        @Override
        public SCRATCHOptional<KompatInstant> apply(String dateString)
        {
            try
            {
                KompatInstant parsedDate = null;
                if (StringUtils.isNotBlank(dateString))
                {
                    parsedDate = dateFormatter.parseIso8601Date(dateString);
                }
                return SCRATCHOptional.ofNullable(parsedDate);
            }
            catch (Exception ignored)
            {
                //A date that cannot be parsed is treated as absent
                return SCRATCHOptional.empty();
            }
        }
    }

    /**
     * Maps each present expiration instant to a new alarm observable scheduled at that instant's
     * epoch milliseconds.
     */
    private static class ToAlarmClockFunction implements SCRATCHFunction<SCRATCHOptional<KompatInstant>, SCRATCHObservable<SCRATCHAlarmClock.AlarmStatus>>
    {
        private final SCRATCHAlarmClock alarmClock;

        private ToAlarmClockFunction(SCRATCHAlarmClock alarmClock)
        {
            this.alarmClock = alarmClock;
        }

        @Override
        public SCRATCHObservable<SCRATCHAlarmClock.AlarmStatus> apply(SCRATCHOptional<KompatInstant> bitmovinExpirationDate)
        {
            // get() needs no check here because createIsExpiredAlarm filters out empty optionals
            // before switchMap reaches this function.
            return alarmClock.createAlarm(SCRATCHMoment.createInstance(bitmovinExpirationDate.get().toEpochMilliseconds()));
        }
    }

    /**
     * For each VOD asset, loads its checkout and, when the checkout carries an expiration instant,
     * schedules an alarm that marks the asset EXPIRED. The logged count is the number of assets in
     * the emission, not the number of alarms, since assets without an expiration get none.
     */
    private static class VodAssetsLicenseExpirationConsumer implements SCRATCHConsumer2<Collection<VodAsset>, SCRATCHSubscriptionManager>
    {

        private final DownloadAssetCheckOutStorage downloadAssetCheckOutStorage;
        private final SCRATCHAlarmClock alarmClock;
        private final Logger logger;

        private VodAssetsLicenseExpirationConsumer(DownloadAssetCheckOutStorage downloadAssetCheckOutStorage, SCRATCHAlarmClock alarmClock, Logger logger)
        {
            this.downloadAssetCheckOutStorage = downloadAssetCheckOutStorage;
            this.alarmClock = alarmClock;
            this.logger = logger;
        }

        @Override
        public void accept(Collection<VodAsset> vodAssets, SCRATCHSubscriptionManager subscriptionManager)
        {
            if (vodAssets.isEmpty())
            {
                logger.d("No downloaded vod asset needs expiration alarm");
            }
            else
            {
                logger.d("Will schedule alarm for expiration for %s vod assets", vodAssets.size());
            }
            for (VodAsset vodAsset : vodAssets)
            {
                loadCheckoutAndCreateClockForExpiration(vodAsset, subscriptionManager);
            }
        }

        private void loadCheckoutAndCreateClockForExpiration(VodAsset vodAsset, SCRATCHSubscriptionManager subscriptionManager)
        {
            // A failed checkout load has no handler, so that asset gets no license alarm.
            SCRATCHPromiseHelpers.startOperationAndGetPromise(downloadAssetCheckOutStorage.loadVodAssetCheckOut(vodAsset), subscriptionManager)
                    .onSuccess(new LoadVodAssetCheckOutConsumer(subscriptionManager, vodAsset, alarmClock, logger));
        }
    }

    /**
     * Carries the emission's subscription manager so the alarm it creates lives under the same
     * manager as the checkout load that produced it.
     */
    private static class LoadVodAssetCheckOutConsumer implements SCRATCHConsumer<VodAssetCheckOut>
    {
        private final SCRATCHSubscriptionManager subscriptionManager;
        private final VodAsset vodAsset;
        private final SCRATCHAlarmClock alarmClock;
        private final Logger logger;

        private LoadVodAssetCheckOutConsumer(SCRATCHSubscriptionManager subscriptionManager, VodAsset vodAsset, SCRATCHAlarmClock alarmClock, Logger logger)
        {
            this.subscriptionManager = subscriptionManager;
            this.vodAsset = vodAsset;
            this.alarmClock = alarmClock;
            this.logger = logger;
        }

        @Override
        public void accept(VodAssetCheckOut vodAssetCheckOut)
        {
            KompatInstant expirationDate = vodAssetCheckOut.expiration();
            // A checkout without an expiration gets no license alarm; the asset can still expire
            // through the watch-window path.
            if (expirationDate != null)
            {
                alarmClock
                        .createAlarm(SCRATCHMoment.createInstance(expirationDate.toEpochMilliseconds()))
                        .subscribe(subscriptionManager, new VodAssetExpiredConsumer(expirationDate, vodAsset, logger));
            }
        }
    }

    /**
     * Shared by the license and watch-window paths; the expiration instant is kept only for log
     * messages. SCHEDULED only logs, EXPIRED sets the asset status, and any other alarm status is
     * ignored.
     */
    private static class VodAssetExpiredConsumer implements SCRATCHConsumer<SCRATCHAlarmClock.AlarmStatus>
    {
        private final VodAsset vodAsset;
        private final Logger logger;
        private final KompatInstant expiration;

        private VodAssetExpiredConsumer(KompatInstant expiration, VodAsset vodAsset, Logger logger)
        {
            this.vodAsset = vodAsset;
            this.logger = logger;
            this.expiration = expiration;
        }

        @Override
        public void accept(SCRATCHAlarmClock.AlarmStatus alarmStatus)
        {
            if (alarmStatus == SCRATCHAlarmClock.AlarmStatus.SCHEDULED)
            {
                logger.d("Expiration alarm scheduled for %s at: %s", vodAsset.downloadAssetUniqueId(), expiration);
            }
            else if (alarmStatus == SCRATCHAlarmClock.AlarmStatus.EXPIRED)
            {
                logger.d("Setting EXPIRED status to %s because expiration alarm is expired since: %s", vodAsset.downloadAssetUniqueId(), expiration);
                vodAsset.setStatus(DownloadAsset.DownloadStatus.EXPIRED);
            }
        }
    }

    /**
     * For each asset that has both a first-played date and a checkout watch window, sets an alarm
     * at the first-played date plus that window. Nothing is scheduled until both storage maps have
     * loaded successfully.
     */
    private static class VodAssetsWatchWindowExpirationConsumer implements SCRATCHConsumer2<SCRATCHObservableCombineTriple.TripleValue<Collection<VodAsset>, SCRATCHStateData<Map<DownloadAssetUniqueId, SCRATCHStateData<DownloadAssetMetaInfo>>>, SCRATCHStateData<Map<DownloadAssetUniqueId, SCRATCHStateData<VodAssetCheckOut>>>>, SCRATCHSubscriptionManager>
    {
        private final SCRATCHAlarmClock alarmClock;
        private final Logger logger;

        VodAssetsWatchWindowExpirationConsumer(SCRATCHAlarmClock alarmClock, Logger logger)
        {
            this.alarmClock = alarmClock;
            this.logger = logger;
        }

        @Override
        public void accept(final SCRATCHObservableCombineTriple.TripleValue<Collection<VodAsset>, SCRATCHStateData<Map<DownloadAssetUniqueId, SCRATCHStateData<DownloadAssetMetaInfo>>>, SCRATCHStateData<Map<DownloadAssetUniqueId, SCRATCHStateData<VodAssetCheckOut>>>> value, final SCRATCHSubscriptionManager subscriptionManager)
        {
            Collection<VodAsset> vodAssets = value.first();
            SCRATCHStateData<Map<DownloadAssetUniqueId, SCRATCHStateData<DownloadAssetMetaInfo>>> stateDataDownloadAssetMetaInfoMap = value.second();
            SCRATCHStateData<Map<DownloadAssetUniqueId, SCRATCHStateData<VodAssetCheckOut>>> stateDataVODAssetCheckOutMap = value.third();

            // Either map still loading, failed or without data: return and rely on a later
            // emission of the triple.
            if (shouldWaitForData(stateDataDownloadAssetMetaInfoMap, stateDataVODAssetCheckOutMap))
            {
                return;
            }

            Map<DownloadAssetUniqueId, SCRATCHStateData<DownloadAssetMetaInfo>> stateDataMapDownloadAssetMetaInfo = stateDataDownloadAssetMetaInfoMap.getData();
            Map<DownloadAssetUniqueId, SCRATCHStateData<VodAssetCheckOut>> stateDataMapVodAssetCheckOut = stateDataVODAssetCheckOutMap.getData();

            for (final VodAsset vodAsset : vodAssets)
            {
                DownloadAssetUniqueId uniqueId = vodAsset.downloadAssetUniqueId();
                // Both maps are looked up by the asset's unique id; the inner state data may hold
                // null data, which canCreateAlarm rejects.
                DownloadAssetMetaInfo metaInfo = stateDataMapDownloadAssetMetaInfo.get(uniqueId).getData();
                VodAssetCheckOut vodAssetCheckOut = stateDataMapVodAssetCheckOut.get(uniqueId).getData();
                if (canCreateAlarm(metaInfo, vodAssetCheckOut))
                {
                    createAlarmForVodWatchWindow(vodAssetCheckOut.watchWindowInMinutes(), metaInfo.firstPlayedDate(), subscriptionManager, alarmClock, vodAsset, logger);
                }
            }
        }

        private boolean shouldWaitForData(SCRATCHStateData<Map<DownloadAssetUniqueId, SCRATCHStateData<DownloadAssetMetaInfo>>> stateDataDownloadAssetMetaInfoMap, SCRATCHStateData<Map<DownloadAssetUniqueId, SCRATCHStateData<VodAssetCheckOut>>> stateDataVODAssetCheckOutMap)
        {
            return !stateDataDownloadAssetMetaInfoMap.isSuccess()
                    || stateDataDownloadAssetMetaInfoMap.getData() == null
                    || !stateDataVODAssetCheckOutMap.isSuccess()
                    || stateDataVODAssetCheckOutMap.getData() == null;
        }

        /**
         * Needs both records plus a first-played date and a watch window, so an asset that has
         * never been played gets no watch-window alarm from this emission.
         */
        private boolean canCreateAlarm(DownloadAssetMetaInfo metaInfo, VodAssetCheckOut vodAssetCheckOut)
        {
            return metaInfo != null
                    && vodAssetCheckOut != null
                    && metaInfo.firstPlayedDate() != null
                    && vodAssetCheckOut.watchWindowInMinutes() != null;
        }

        /**
         * Example: first played at 1,000,000 ms with a 90 minute window gives 1,000,000 + 90 ×
         * 60,000 = 6,400,000 ms as the alarm moment.
         */
        private void createAlarmForVodWatchWindow(Long watchWindowInMinutes, KompatInstant firstPlayedDate, SCRATCHSubscriptionManager subscriptionManager, SCRATCHAlarmClock alarmClock, final VodAsset vodAsset, Logger logger)
        {
            logger.d("Creating new watch window alarm for vod asset %s", vodAsset.downloadAssetUniqueId());
            long firstPlayedMs = firstPlayedDate.toEpochMilliseconds();
            long expirationDate = firstPlayedMs + SCRATCHDateUtils.minutesToMs(watchWindowInMinutes);
            // Same expiry computed as an instant; it is passed only to VodAssetExpiredConsumer for
            // its log messages, while the alarm uses the millisecond value.
            KompatInstant expirationInstant = SCRATCHDateUtils.addMinutes(firstPlayedDate, watchWindowInMinutes);
            alarmClock.createAlarm(SCRATCHMoment.createInstance(expirationDate))
                    .subscribe(subscriptionManager, new VodAssetExpiredConsumer(expirationInstant, vodAsset, logger));
        }
    }
}
