/*
 * Builds a Boolean stream that becomes true when the progress of the currently downloading assets
 * has not changed for a configured number of seconds. create debounces the downloading-asset
 * collection, pairs it with the application state and switchMaps each pair through Mapper;
 * distinctUntilChanged then suppresses repeated values. Mapper returns a constant false when
 * monitoring does not apply. Otherwise it returns an inner stream that starts false and turns true
 * once the combined progress percentages stay quiet for the inactivity period. Each new pair
 * restarts that inner stream, so any change to the asset set or application state resets detection
 * to false.
 */
package ca.evtara.fiberemote.core.downloadandgo.queue.impl;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.queue.IsDownloadAssetProgressStalledObservableFactory;
import ca.evtara.fiberemote.core.state.MobileApplicationState;
import ca.evtara.fiberemote.ticore.movetoscratch.SCRATCHStronglyTypedCombinedLatestObservableWorkaround;
import ca.evtara.fiberemote.ticore.util.CoreInt;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class IsDownloadAssetProgressStalledObservableFactoryImpl implements IsDownloadAssetProgressStalledObservableFactory {

    private final SCRATCHObservable<Collection<DownloadAsset>> downloadingAssets;
    private final SCRATCHObservable<MobileApplicationState> applicationState;
    private final CoreInt downloadAndGoDownloadingAssetsChangesDebounceInSeconds;
    private final CoreInt progressConsideredStalledAfterInactivityInSeconds;

    public IsDownloadAssetProgressStalledObservableFactoryImpl(
            SCRATCHObservable<Collection<DownloadAsset>> downloadingAssets,
            SCRATCHObservable<MobileApplicationState> applicationState,
            CoreInt downloadAndGoDownloadingAssetsChangesDebounceInSeconds,
            CoreInt progressConsideredStalledAfterInactivityInSeconds
            ) {
        this.downloadingAssets = downloadingAssets;
        this.applicationState = applicationState;
        this.downloadAndGoDownloadingAssetsChangesDebounceInSeconds = downloadAndGoDownloadingAssetsChangesDebounceInSeconds;
        this.progressConsideredStalledAfterInactivityInSeconds = progressConsideredStalledAfterInactivityInSeconds;
    }

    @Override
    public SCRATCHObservable<Boolean> create() {
        // The debounce delay is read once here, so a later change to that setting only takes
        // effect on the next create call. Rapid changes to the downloading set collapse into one
        // pair after that many quiet seconds.
        SCRATCHObservable<Collection<DownloadAsset>> downloadingAssetsDebounced = downloadingAssets
                .debounce(downloadAndGoDownloadingAssetsChangesDebounceInSeconds.getValue(), TimeUnit.SECONDS);
        // switchMap drops the previous inner stream on every new pair. distinctUntilChanged stops
        // the reset to false from emitting again when the value was already false.
        return new SCRATCHObservableCombinePair<>(downloadingAssetsDebounced, applicationState)
                .switchMap(new Mapper(progressConsideredStalledAfterInactivityInSeconds))
                .distinctUntilChanged();
    }

    private static class Mapper implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<Collection<DownloadAsset>, MobileApplicationState>, SCRATCHObservable<Boolean>> {

        private final CoreInt progressConsideredStalledAfterInactivityInSeconds;

        private Mapper(CoreInt progressConsideredStalledAfterInactivityInSeconds) {
            this.progressConsideredStalledAfterInactivityInSeconds = progressConsideredStalledAfterInactivityInSeconds;
        }

        @Override
        public SCRATCHObservable<Boolean> apply(SCRATCHObservableCombinePair.PairValue<Collection<DownloadAsset>, MobileApplicationState> pairValue) {
            Collection<DownloadAsset> downloadingAssets = pairValue.first();
            MobileApplicationState applicationState = pairValue.second();
            // Read on every pair, unlike the debounce delay in create, so a changed threshold
            // applies from the next asset-set or application-state change.
            long progressInactivityInSeconds = progressConsideredStalledAfterInactivityInSeconds.getValue();
            if (progressMonitoringDisabled(downloadingAssets, applicationState, progressInactivityInSeconds)) {
                return SCRATCHObservables.justFalse();
            } else {
                List<SCRATCHObservable<Double>> progressPercentageObservables = new ArrayList<>(downloadingAssets.size());
                for (DownloadAsset downloadAsset : downloadingAssets) {
                    SCRATCHObservable<Double> progressPercentage = downloadAsset.progressInfo().percentage();
                    progressPercentageObservables.add(progressPercentage);
                }
                // Any percentage change from any asset restarts the debounce timer, so the true
                // mapping fires only after a full quiet period. With 60 seconds and updates every
                // 5 seconds it never fires, while progress frozen for 60 seconds yields true.
                // startWith(false) makes each fresh inner stream report not stalled first.
                return new SCRATCHStronglyTypedCombinedLatestObservableWorkaround<>(progressPercentageObservables)
                        .debounce(progressInactivityInSeconds, TimeUnit.SECONDS)
                        .map(new SCRATCHFunction<List<Double>, Boolean>() {
                            @Override
                            public Boolean apply(List<Double> value) {
                                return true;
                            }
                        })
                        .startWith(false);
            }
        }

        /**
         * Also true for an empty asset collection or a threshold of zero or less, in which case
         * Mapper emits only false.
         */
        private boolean progressMonitoringDisabled(Collection<DownloadAsset> downloadingAssets,
                                                   MobileApplicationState applicationState,
                                                   long progressInactivityInSeconds) {
            // Stalled progress is only detected while the application is in the foreground.
            return downloadingAssets.isEmpty() ||
                   applicationState != MobileApplicationState.FOREGROUND ||
                   progressInactivityInSeconds <= 0;
        }
    }

}
