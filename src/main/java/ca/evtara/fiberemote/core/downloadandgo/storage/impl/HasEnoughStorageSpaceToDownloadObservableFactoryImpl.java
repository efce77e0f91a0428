/*
 * Builds an observable Boolean that says whether there is still room to keep downloading. Two
 * preference flags choose among a constant true, a clock-driven fake from
 * FakeHasEnoughStorageForDownloadObservableByMinute, or a live computation. The live path turns
 * the downloading-assets collection into one byte estimate through a switchMap and a map. It then
 * combines that estimate with the device's free space and the storage limit, and maps the three
 * latest values to the answer. Positions in each combined array are read only through the
 * TypedValue handles returned by the builder that produced the array.
 */
package ca.evtara.fiberemote.core.downloadandgo.storage.impl;

import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.impl.DownloadAndGoLoggerBuilder;
import ca.evtara.fiberemote.core.downloadandgo.queue.impl.FakeHasEnoughStorageForDownloadObservableByMinute;
import ca.evtara.fiberemote.core.downloadandgo.service.DeviceSpaceUsageService;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetEstimatedSizeCalculator;
import ca.evtara.fiberemote.core.downloadandgo.storage.HasEnoughStorageSpaceToDownloadObservableFactory;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.utils.DataUnit;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.playback.model.PlayerType;

import com.dralanor.scratch.core.clock.SCRATCHClock;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.Collection;

public class HasEnoughStorageSpaceToDownloadObservableFactoryImpl implements HasEnoughStorageSpaceToDownloadObservableFactory {

    private final Logger logger = DownloadAndGoLoggerBuilder.createLogger(HasEnoughStorageSpaceToDownloadObservableFactoryImpl.class);
    /**
     * Source of the asset collection; each new collection emitted here rebuilds the per-asset
     * status subscriptions in getDownloadAssetsEstimatedSizeInBytesObservable.
     */
    private final SCRATCHObservable<Collection<DownloadAsset>> downloadingAssets;
    private final DownloadAssetEstimatedSizeCalculator downloadAssetEstimatedSizeCalculator;
    private final DeviceSpaceUsageService deviceSpaceUsageService;
    private final ApplicationPreferences applicationPreferences;
    private final SCRATCHClock clock;
    /**
     * Free space, in decimal megabytes, that must still be left once the estimated remaining
     * download size is subtracted.
     */
    private final SCRATCHObservable<Integer> storageLimitInMb;

    public HasEnoughStorageSpaceToDownloadObservableFactoryImpl(SCRATCHObservable<Collection<DownloadAsset>> downloadingAssets,
                                                                DownloadAssetEstimatedSizeCalculator downloadAssetEstimatedSizeCalculator,
                                                                DeviceSpaceUsageService deviceSpaceUsageService,
                                                                ApplicationPreferences applicationPreferences,
                                                                SCRATCHClock clock,
                                                                SCRATCHObservable<Integer> storageLimitInMb) {
        this.downloadingAssets = downloadingAssets;
        this.downloadAssetEstimatedSizeCalculator = downloadAssetEstimatedSizeCalculator;
        this.deviceSpaceUsageService = deviceSpaceUsageService;
        this.applicationPreferences = applicationPreferences;
        this.clock = clock;
        this.storageLimitInMb = storageLimitInMb;
    }

    /**
     * Each call builds a new chain. The disabled check runs first, so the mock flag only matters
     * while monitoring is enabled.
     */
    @Override
    public SCRATCHObservable<Boolean> createNewHasEnoughStorageSpaceToDownloadObservable() {
        if (!applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_SPACE_STORAGE_MONITORING_ENABLED)) {
            return SCRATCHObservables.justTrue();
        } else if (applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_SPACE_STORAGE_MOCK_ENABLED)) {
            return FakeHasEnoughStorageForDownloadObservableByMinute.from(clock);
        } else {
            SCRATCHObservableCombineLatest.Builder builder = new SCRATCHObservableCombineLatest.Builder();
            // Each TypedValue records where its source sits in the combined Object[];
            // DeviceSpaceUsageMapper uses these handles instead of fixed indexes.
            SCRATCHObservableCombineLatest.TypedValue<Long> availableSpaceInBytesTypedValue = builder.addObservable(getAvailableSpaceInBytesObservable());
            SCRATCHObservableCombineLatest.TypedValue<Long> downloadAssetsEstimatedSizeInBytesTypedValue = builder.addObservable(getDownloadAssetsEstimatedSizeInBytesObservable());
            SCRATCHObservableCombineLatest.TypedValue<Integer> storageLimitInMbTypedValue = builder.addObservable(storageLimitInMb);

            return builder.build().map(new DeviceSpaceUsageMapper(availableSpaceInBytesTypedValue,
                    downloadAssetsEstimatedSizeInBytesTypedValue,
                    storageLimitInMbTypedValue,
                    logger));
        }
    }

    /**
     * Unwraps the service's state-data stream with Transformers.stateDataSuccessValue so the
     * combine receives plain byte counts.
     */
    private SCRATCHObservable<Long> getAvailableSpaceInBytesObservable() {
        return deviceSpaceUsageService
                .spaceUsageAvailableSpaceInBytes()
                .compose(Transformers.<Long>stateDataSuccessValue());
    }

    /**
     * switchMap drops the status subscriptions of the previous collection when a new one arrives;
     * the inner Object[] holds one [asset, status] pair per asset, in collection order.
     */
    private SCRATCHObservable<Long> getDownloadAssetsEstimatedSizeInBytesObservable() {
        return downloadingAssets
                .switchMap(new DownloadAssetAndInfoSwitchMapper())
                .map(new DownloadAssetsEstimatedSizeMapper(downloadAssetEstimatedSizeCalculator, applicationPreferences));
    }

    /**
     * Reduces the array of [asset, status] pairs to a single remaining-size estimate in bytes.
     */
    private static class DownloadAssetsEstimatedSizeMapper implements SCRATCHFunction<Object[], Long> {
        private final DownloadAssetEstimatedSizeCalculator downloadAssetEstimatedSizeCalculator;
        private final ApplicationPreferences applicationPreferences;

        private DownloadAssetsEstimatedSizeMapper(DownloadAssetEstimatedSizeCalculator downloadAssetEstimatedSizeCalculator, ApplicationPreferences applicationPreferences) {
            this.downloadAssetEstimatedSizeCalculator = downloadAssetEstimatedSizeCalculator;
            this.applicationPreferences = applicationPreferences;
        }

        /**
         * Prefers the first DOWNLOADING asset; if none is downloading or its estimate is 0, it
         * falls back to the first pair in the array. An empty array yields 0. Example: [A QUEUED,
         * B DOWNLOADING] gives B's estimate, or A's when B's is 0.
         */
        @Override
        public Long apply(Object[] assetsAndStatuses) {
            long downloadingAssetEstimatedSizeInBytes = getFirstDownloadingAssetEstimatedSizeInBytes(assetsAndStatuses);

            if (downloadingAssetEstimatedSizeInBytes == 0 && assetsAndStatuses.length > 0) {
                downloadingAssetEstimatedSizeInBytes = getFirstAssetEstimatedSizeInBytes(assetsAndStatuses);
            }

            return downloadingAssetEstimatedSizeInBytes;
        }

        /**
         * Index 0 is the asset and index 1 its status, matching the inner builder in
         * DownloadAssetAndInfoSwitchMapper. The loop returns on the first match.
         */
        private long getFirstDownloadingAssetEstimatedSizeInBytes(Object[] assetsAndStatuses) {
            for (Object assetAndStatus : assetsAndStatuses) {
                Object[] oneAssetAndStatus = (Object[]) assetAndStatus;
                DownloadAsset.DownloadStatus downloadStatus = (DownloadAsset.DownloadStatus) oneAssetAndStatus[1];

                if (downloadStatus == DownloadAsset.DownloadStatus.DOWNLOADING) {
                    return getEstimatedRemainingSizeInBytes(oneAssetAndStatus);
                }
            }

            return 0;
        }

        /**
         * Requires a non-empty array, which apply checks before calling.
         */
        private long getFirstAssetEstimatedSizeInBytes(Object[] assetsAndStatuses) {
            return getEstimatedRemainingSizeInBytes((Object[]) assetsAndStatuses[0]);
        }

        /**
         * Scales a positive estimate by the preference percentage, and the long cast drops the
         * fraction. Example: 2,000,000,000 bytes at 25 gives 0.25 and returns 500,000,000. Zero or
         * negative estimates are returned unscaled.
         */
        private long getEstimatedRemainingSizeInBytes(Object[] downloadAssetAndInfo) {
            DownloadAsset downloadAsset = (DownloadAsset) downloadAssetAndInfo[0];
            long estimatedSize = downloadAssetEstimatedSizeCalculator.estimatedSize(downloadAsset, PlayerType.UNKNOWN).estimatedSizeInBytes();

            if (estimatedSize > 0) {
                double estimatedSizeRemainingPercentage = applicationPreferences.getInt(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_SPACE_STORAGE_MONITORING_ESTIMATED_SIZE_REMAINING_WHEN_TO_STOP_PERCENTAGE) / 100.0;
                return (long) (estimatedSize * estimatedSizeRemainingPercentage);
            } else {
                return estimatedSize;
            }
        }
    }

    /**
     * For each asset, nests a combine of the constant asset and its status observable, then
     * combines those nested streams in iteration order. This produces the Object[] of pairs that
     * DownloadAssetsEstimatedSizeMapper reads.
     */
    private static class DownloadAssetAndInfoSwitchMapper implements SCRATCHFunction<Collection<DownloadAsset>, SCRATCHObservable<Object[]>> {
        @Override
        public SCRATCHObservable<Object[]> apply(Collection<DownloadAsset> downloadAssets) {
            SCRATCHObservableCombineLatest.Builder builder = new SCRATCHObservableCombineLatest.Builder();

            for (final DownloadAsset downloadAsset : downloadAssets) {
                SCRATCHObservableCombineLatest.Builder assetsAndStatusBuilder = new SCRATCHObservableCombineLatest.Builder();
                assetsAndStatusBuilder.addObservable(SCRATCHObservables.just(downloadAsset));
                assetsAndStatusBuilder.addObservable(downloadAsset.status());
                builder.addObservable(assetsAndStatusBuilder.build());
            }

            return builder.build();
        }
    }

    /**
     * Returns true only when free space minus the remaining estimate is strictly greater than the
     * limit converted to bytes with decimal units. Example: limit 500 gives 500,000,000 bytes, and
     * free 3,000,000,000 minus remaining 2,000,000,000 is 1,000,000,000, so true. An exact tie
     * gives false. An estimate above free space makes the difference negative, which is false for
     * any non-negative limit.
     */
    private static class DeviceSpaceUsageMapper implements SCRATCHFunction<Object[], Boolean> {
        private final SCRATCHObservableCombineLatest.TypedValue<Long> availableSpaceInBytesTypedValue;
        private final SCRATCHObservableCombineLatest.TypedValue<Long> downloadAssetsEstimatedSizeInBytesTypedValue;
        private final SCRATCHObservableCombineLatest.TypedValue<Integer> storageLimitInMbTypedValue;
        private final Logger logger;

        DeviceSpaceUsageMapper(SCRATCHObservableCombineLatest.TypedValue<Long> availableSpaceInBytesTypedValue,
                               SCRATCHObservableCombineLatest.TypedValue<Long> downloadAssetsEstimatedSizeInBytesTypedValue,
                               SCRATCHObservableCombineLatest.TypedValue<Integer> storageLimitInMbTypedValue, Logger logger) {
            this.availableSpaceInBytesTypedValue = availableSpaceInBytesTypedValue;
            this.downloadAssetsEstimatedSizeInBytesTypedValue = downloadAssetsEstimatedSizeInBytesTypedValue;
            this.storageLimitInMbTypedValue = storageLimitInMbTypedValue;
            this.logger = logger;
        }

        /**
         * Logs every evaluation at debug level in decimal megabytes, which helps when tracing why
         * downloads stop.
         */
        @Override
        public Boolean apply(Object[] input) {
            long availableSpaceInBytes = availableSpaceInBytesTypedValue.getFromArray(input);
            long downloadAssetsEstimatedSizeInBytes = downloadAssetsEstimatedSizeInBytesTypedValue.getFromArray(input);
            int storageLimitInMb = storageLimitInMbTypedValue.getFromArray(input);
            boolean hasEnoughStorageSpace = DataUnit.MEGABYTES.toBytes(storageLimitInMb, DataUnit.System.DECIMAL) < (availableSpaceInBytes - downloadAssetsEstimatedSizeInBytes);

            logger.d("Disk info | free space : %d mb | remaining size : %d mb | space limit : %d mb | has enough space : %s",
                    DataUnit.BYTES.toMegabytes(availableSpaceInBytes, DataUnit.System.DECIMAL),
                    DataUnit.BYTES.toMegabytes(downloadAssetsEstimatedSizeInBytes, DataUnit.System.DECIMAL), storageLimitInMb, hasEnoughStorageSpace);

            return hasEnoughStorageSpace;
        }
    }
}
