/*
 * Turns a download asset into an observable that says whether a cell shows a progress bar and at
 * what percentage. A null asset gets a constant observable of a hidden, empty decorator. Otherwise
 * the asset's status and percentage observables are paired, and each pair is mapped. Statuses in
 * showDownloadProgressionStatuses, plus IN_ERROR, yield a visible static progress value. Any other
 * status yields the shared hidden decorator.
 */
package ca.evtara.fiberemote.core.downloadandgo.ui.impl;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset.DownloadStatus;
import ca.evtara.fiberemote.core.ui.dynamic.item.ProgressInfo;
import ca.evtara.fiberemote.core.ui.dynamic.item.Visibility;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ProgressInfoStaticValue;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.VisibilityDecoratorImpl;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair.PairValue;
import com.dralanor.scratch.core.event.SCRATCHObservables;

/**
 * Mapper that converts a Download Asset status to a ProgressInfo to be used in cells.
 */
public final class DownloadAssetProgress
{
    /**
     * One hidden decorator with null content, shared by the null-asset case and every
     * hidden-status mapping, so those paths allocate nothing.
     */
    private static final VisibilityDecorator<ProgressInfo> GONE_PROGRESS = new VisibilityDecoratorImpl<ProgressInfo>(Visibility.GONE, null);
    /**
     * Constant observable wrapping the hidden decorator, returned as is when there is no asset.
     */
    private static final SCRATCHObservable<VisibilityDecorator<ProgressInfo>> GONE_PROGRESS_OBSERVABLE
            = SCRATCHObservables.just(GONE_PROGRESS);

    public static SCRATCHObservable<VisibilityDecorator<ProgressInfo>> from(DownloadAsset downloadAsset)
    {
        if (downloadAsset == null)
        {
            return GONE_PROGRESS_OBSERVABLE;
        }
        else
        {
            // Pairs status with percentage so the mapping decides visibility from the status and
            // takes the value from the percentage in one step.
            SCRATCHObservableCombinePair<DownloadStatus, Double> statusAndPercentage = new SCRATCHObservableCombinePair<>(downloadAsset.status(),
                    downloadAsset.progressInfo().percentage());
            return statusAndPercentage.map(new SCRATCHFunction<PairValue<DownloadStatus, Double>, VisibilityDecorator<ProgressInfo>>()
            {
                @Override
                public VisibilityDecorator<ProgressInfo> apply(PairValue<DownloadStatus, Double> pairValue)
                {
                    DownloadStatus downloadStatus = pairValue.first();
                    // IN_ERROR is tested explicitly alongside the progression statuses, so an
                    // errored download still shows a visible bar with its current percentage.
                    if (DownloadStatus.showDownloadProgressionStatuses().contains(downloadStatus) || downloadStatus == DownloadStatus.IN_ERROR)
                    {
                        // A fresh static value wraps the paired percentage. For example, a status
                        // in the progression set with 42.0 gives a visible bar at 42.0.
                        return new VisibilityDecoratorImpl<ProgressInfo>(Visibility.VISIBLE, new ProgressInfoStaticValue(pairValue.second()));
                    }
                    else
                    {
                        return GONE_PROGRESS;
                    }
                }
            });
        }
    }
}
