/*
 * Turns the state of a downloadable item into a stream that says whether a download progress bar
 * is shown and at what percentage. Each state is first reduced to its download asset by
 * ExtractDownloadAsset. The switchMap then subscribes to that asset's status and percentage, or
 * falls back to the hidden constant when the state is not a success. A new state drops the
 * previous asset's inner subscription, and distinctUntilChanged with share keeps repeated values
 * from reaching the shared subscribers.
 */
package ca.evtara.fiberemote.core.card.impl.showcard;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.Downloadable;
import ca.evtara.fiberemote.core.ui.dynamic.item.ProgressInfo;
import ca.evtara.fiberemote.core.ui.dynamic.item.Visibility;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ProgressInfoStaticValue;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.VisibilityDecoratorImpl;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHStateDataMapper;

import java.util.Set;

public final class DownloadProgressionVisibilityObservable
{

    /**
     * The one hidden value, with null data, used both for non-success states and for statuses
     * outside the progression set. Consumers must expect null data whenever visibility is
     * INVISIBLE.
     */
    private static final VisibilityDecorator<ProgressInfo> NO_PROGRESS = VisibilityDecoratorImpl.<ProgressInfo>create(Visibility.INVISIBLE, null);
    /**
     * Read once when the class loads. Only statuses in this set make the bar visible.
     */
    private static final Set<DownloadAsset.DownloadStatus> SHOW_DOWNLOAD_PROGRESSION_STATUSES = DownloadAsset.DownloadStatus.showDownloadProgressionStatuses();
    /**
     * A single-value observable wrapping NO_PROGRESS. It is returned for every non-success state
     * and exposed through noProgress().
     */
    private static final SCRATCHObservable<VisibilityDecorator<ProgressInfo>> noProgress = SCRATCHObservables.just(NO_PROGRESS);

    public static <T extends DownloadAsset> SCRATCHObservable<VisibilityDecorator<ProgressInfo>> create(SCRATCHObservable<SCRATCHStateData<Downloadable<T>>> downloadableStateDataObservable)
    {
        return downloadableStateDataObservable
                .map(new ExtractDownloadAsset<T>())
                .switchMap(new SCRATCHFunction<SCRATCHStateData<DownloadAsset>, SCRATCHObservable<VisibilityDecorator<ProgressInfo>>>()
                {
                    @Override
                    public SCRATCHObservable<VisibilityDecorator<ProgressInfo>> apply(SCRATCHStateData<DownloadAsset> downloadAssetStateData)
                    {
                        if (downloadAssetStateData.isSuccess())
                        {
                            // A success state is expected to carry an asset, and Validate.notNull
                            // enforces that assumption before any subscription to the asset's
                            // observables.
                            final DownloadAsset downloadAsset = Validate.notNull(downloadAssetStateData.getData());
                            SCRATCHObservableCombineLatest.Builder builder = new SCRATCHObservableCombineLatest.Builder();
                            // Each key is a typed handle used later to read its own value out of
                            // the combined Object array. The array slots follow the order of the
                            // addObservable calls.
                            final SCRATCHObservableCombineLatest.TypedValue<DownloadAsset.DownloadStatus> statusKey = builder.addObservable(downloadAsset.status());
                            final SCRATCHObservableCombineLatest.TypedValue<Double> progressPercentageKey = builder.addObservable(downloadAsset.progressInfo().percentage());
                            // The combined stream emits once both status and percentage have a
                            // value, and again whenever either changes.
                            return builder.build().map(new SCRATCHFunction<Object[], VisibilityDecorator<ProgressInfo>>()
                            {
                                @Override
                                public VisibilityDecorator<ProgressInfo> apply(Object[] values)
                                {
                                    DownloadAsset.DownloadStatus status = statusKey.getFromArray(values);
                                    Double progressPercentage = progressPercentageKey.getFromArray(values);
                                    // For example, a status in the set with a percentage of 0.4
                                    // gives VISIBLE with a static 0.4. Any other status gives
                                    // NO_PROGRESS, whatever the percentage is.
                                    if (SHOW_DOWNLOAD_PROGRESSION_STATUSES.contains(status))
                                    {
                                        return VisibilityDecoratorImpl.create(Visibility.VISIBLE, ProgressInfoStaticValue.valueOf(progressPercentage));
                                    }
                                    else
                                    {
                                        return NO_PROGRESS;
                                    }
                                }
                            });
                        }
                        else
                        {
                            return noProgress;
                        }
                    }
                })
                .distinctUntilChanged()
                .share();
    }

    /**
     * Gives callers the same hidden stream this class uses, for items that have nothing to
     * download.
     */
    public static SCRATCHObservable<VisibilityDecorator<ProgressInfo>> noProgress()
    {
        return noProgress;
    }

    /**
     * Only the success case is overridden. States that are not successes are mapped by the
     * SCRATCHStateDataMapper base class, so the switchMap still sees them and emits noProgress.
     */
    private static class ExtractDownloadAsset<T extends DownloadAsset> extends SCRATCHStateDataMapper<Downloadable<T>, DownloadAsset>
    {

        @Override
        protected DownloadAsset applyForSuccess(Downloadable<T> data)
        {
            return data.downloadAsset();
        }
    }
}
