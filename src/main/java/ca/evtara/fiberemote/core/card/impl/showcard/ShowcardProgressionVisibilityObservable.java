/*
 * Merges the download progress stream and the live airing progress stream into one progress bar
 * stream. Download progress wins when it is visible, live progress is used otherwise, and a shared
 * hidden value is used when neither is visible. The download stream is debounced with a per-value
 * delay, so a download that just reached completion keeps its bar on screen briefly before
 * switching. distinctUntilChanged and share trim repeated results for the shared subscribers.
 */
package ca.evtara.fiberemote.core.card.impl.showcard;

import ca.evtara.fiberemote.core.ui.dynamic.item.ProgressInfo;
import ca.evtara.fiberemote.core.ui.dynamic.item.Visibility;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.VisibilityDecoratorImpl;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;

import java.util.concurrent.TimeUnit;

public final class ShowcardProgressionVisibilityObservable
{

    /**
     * Returned when neither source is visible. Its data is null, matching the other hidden values
     * these streams produce.
     */
    private static final VisibilityDecorator<ProgressInfo> NO_VISIBLE_PROGRESS =
            VisibilityDecoratorImpl.<ProgressInfo>create(Visibility.INVISIBLE, null);

    public static SCRATCHObservable<VisibilityDecorator<ProgressInfo>> create(
            SCRATCHObservable<VisibilityDecorator<ProgressInfo>> downloadProgressionVisibilityDecoratorObservable,
            SCRATCHObservable<VisibilityDecorator<ProgressInfo>> liveShowProgressionVisibilityDecoratorObservable
    )
    {
        SCRATCHObservableCombineLatest.Builder builder = new SCRATCHObservableCombineLatest.Builder();
        // The debounce selector returns a delay for each value, so most download updates pass at
        // once and only a completion hide is held back.
        final SCRATCHObservableCombineLatest.TypedValue<VisibilityDecorator<ProgressInfo>> downloadAssetProgressKey = builder.addObservable(downloadProgressionVisibilityDecoratorObservable
                .debounce(new DebounceSelectorForDownloadProgress()));
        final SCRATCHObservableCombineLatest.TypedValue<VisibilityDecorator<ProgressInfo>> liveShowProgressKey = builder.addObservable(liveShowProgressionVisibilityDecoratorObservable);
        return builder.build().map(new SCRATCHFunction<Object[], VisibilityDecorator<ProgressInfo>>()
        {
            @Override
            public VisibilityDecorator<ProgressInfo> apply(Object[] input)
            {
                VisibilityDecorator<ProgressInfo> downloadAssetProgress = downloadAssetProgressKey.getFromArray(input);
                VisibilityDecorator<ProgressInfo> liveShowProgress = liveShowProgressKey.getFromArray(input);

                // Download progress takes priority. A live airing's bar shows only while no
                // download bar is visible.
                if (downloadAssetProgress.visibility() == Visibility.VISIBLE)
                {
                    return downloadAssetProgress;
                }
                else if (liveShowProgress.visibility() == Visibility.VISIBLE)
                {
                    return liveShowProgress;
                }
                else
                {
                    return NO_VISIBLE_PROGRESS;
                }
            }
        }).distinctUntilChanged().share();
    }

    /**
     * A new selector is created on each create call, so lastInput belongs to one merged stream and
     * is not shared between cards.
     */
    private static class DebounceSelectorForDownloadProgress implements SCRATCHFunction<VisibilityDecorator<ProgressInfo>, Long>
    {
        // Download Progression Feedback will be displayed for 2 seconds after completing download
        private static final Long DELAY_TO_HIDE_PROGRESS_BAR_AFTER_COMPLETING_DOWNLOAD_IN_MS = TimeUnit.SECONDS.toMillis(2);
        private VisibilityDecorator<ProgressInfo> lastInput;

        @Override
        public Long apply(VisibilityDecorator<ProgressInfo> input)
        {
            // For example, a previous VISIBLE value followed by INVISIBLE with percentage 1.0
            // gives a 2000 ms delay. Any other pair gives 0, so the value passes without delay.
            long delay = isProgressionCompleted(input) ? DELAY_TO_HIDE_PROGRESS_BAR_AFTER_COMPLETING_DOWNLOAD_IN_MS : 0;
            // lastInput is updated after the check, so the completion test always compares the new
            // value with the one before it.
            lastInput = input;
            return delay;
        }

        private boolean isProgressionCompleted(VisibilityDecorator<ProgressInfo> input)
        {
            // Completion needs a visible-to-invisible transition plus non-null data whose
            // percentage is at least 1.0, so progress is measured as a fraction where 1.0 means
            // done.
            return ((lastInput != null) && (lastInput.visibility() == Visibility.VISIBLE) &&
                    (input.visibility() == Visibility.INVISIBLE) && (input.data() != null) && (input.data().percentage() >= 1.0));
        }
    }
}
