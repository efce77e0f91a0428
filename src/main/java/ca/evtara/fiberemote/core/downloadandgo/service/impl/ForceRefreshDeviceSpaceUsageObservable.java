/*
 * Builds a stream of no-content signals that tells when device space usage should be refreshed.
 * Signals come at a fixed interval while any download asset is in one of four statuses, and each
 * time the application state becomes FOREGROUND. The two sources are joined with
 * SCRATCHObservableCombinePair and mapped to no-content, and the first combined emission is
 * dropped.
 */
package ca.evtara.fiberemote.core.downloadandgo.service.impl;

import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetObservableFactory;
import ca.evtara.fiberemote.core.state.MobileApplicationState;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class ForceRefreshDeviceSpaceUsageObservable
{
    /**
     * refreshInterval sets the spacing of the periodic ticks; the returned stream emits no value
     * of its own.
     */
    public static SCRATCHObservable<SCRATCHNoContent> from(final DownloadAssetObservableFactory downloadAssetObservableFactory,
                                                           SCRATCHObservable<MobileApplicationState> mobileApplicationStateSCRATCHObservable,
                                                           SCRATCHDuration refreshInterval)
    {
        SCRATCHObservable<Boolean> hasActiveDownloads = hasActiveDownloads(downloadAssetObservableFactory);
        // The interval starts with no initial delay, so a switch to active downloads gives a tick
        // right away and then one per refreshInterval.
        final SCRATCHObservable<Integer> refreshIntervalSCRATCHObservable = SCRATCHObservables.interval(SCRATCHDuration.ofZero(), refreshInterval);
        // switchMap drops the previous inner stream on each new Boolean, so ticks stop once no
        // asset matches. A false value yields one no-content value instead.
        SCRATCHObservable<SCRATCHNoContent> refreshCompleteGridEverySoOften = hasActiveDownloads.switchMap(new SCRATCHFunction<Boolean, SCRATCHObservable<SCRATCHNoContent>>()
        {
            @Override
            public SCRATCHObservable<SCRATCHNoContent> apply(Boolean hasActiveDownloads)
            {
                if (hasActiveDownloads)
                {
                    return refreshIntervalSCRATCHObservable.map(SCRATCHMappers.<Integer>toNoContent());
                }
                else
                {
                    return SCRATCHObservables.just(SCRATCHNoContent.sharedInstance());
                }
            }
        });

        SCRATCHObservable<SCRATCHNoContent> refreshCompleteGridWhenAppRestoredFromBackground = appComesInForeground(mobileApplicationStateSCRATCHObservable);

        // skip(1) discards the first combined emission, so the joined result of the initial values
        // does not count as a refresh request.
        return new SCRATCHObservableCombinePair<>(refreshCompleteGridEverySoOften, refreshCompleteGridWhenAppRestoredFromBackground)
                .map(SCRATCHMappers.toNoContent())
                .skip(1);
    }

    /**
     * Emits true while at least one asset, across all TV accounts, has one of the listed statuses.
     */
    private static SCRATCHObservable<Boolean> hasActiveDownloads(DownloadAssetObservableFactory downloadAssetObservableFactory)
    {
        // Assets in any of these four statuses count, CANCELED and DELETED included.
        final Set<DownloadAsset.DownloadStatus> statusesPendingOrInProgress = DownloadAsset.DownloadStatus.onlyStatuses(
                DownloadAsset.DownloadStatus.CANCELED,
                DownloadAsset.DownloadStatus.DELETED,
                DownloadAsset.DownloadStatus.DOWNLOADING,
                DownloadAsset.DownloadStatus.IN_QUEUE);

        // Only success values pass through. The 250 ms debounce collapses bursts of collection
        // updates, and distinctUntilChanged stops a repeated true from restarting the interval in
        // the switchMap above.
        return downloadAssetObservableFactory.downloadAssetsForAllTvAccounts(statusesPendingOrInProgress)
                .compose(Transformers.<Collection<DownloadAsset>>stateDataSuccessValue())
                .debounce(250, TimeUnit.MILLISECONDS)
                .map(new SCRATCHFunction<Collection<DownloadAsset>, Boolean>()
                {
                    @Override
                    public Boolean apply(Collection<DownloadAsset> downloadAssets)
                    {
                        return !downloadAssets.isEmpty();
                    }
                })
                .distinctUntilChanged();
    }

    private static SCRATCHObservable<SCRATCHNoContent> appComesInForeground(SCRATCHObservable<MobileApplicationState> mobileApplicationStateSCRATCHObservable)
    {
        // Each state equal to FOREGROUND becomes one refresh signal; other states are dropped.
        return mobileApplicationStateSCRATCHObservable.filter(SCRATCHFilters.isEqualTo(MobileApplicationState.FOREGROUND))
                .map(SCRATCHMappers.<MobileApplicationState>toNoContent());
    }
}
