package ca.evtara.fiberemote.core.downloadandgo.queue;

import com.dralanor.scratch.core.event.SCRATCHObservable;

/**
 * Each create call is expected to return a new stalled-progress observable.
 */
public interface IsDownloadAssetProgressStalledObservableFactory
{
    /**
     * A method that creates a new is DownloadAsset progress stalled {@link SCRATCHObservable}.
     *
     * @return An observable that notifies us when the download asset progress is stalled
     */
    SCRATCHObservable<Boolean> create();
}
