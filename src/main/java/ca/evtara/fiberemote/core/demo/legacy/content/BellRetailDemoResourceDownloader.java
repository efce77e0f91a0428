package ca.evtara.fiberemote.core.demo.legacy.content;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface BellRetailDemoResourceDownloader
{
    /**
     * Each call adds one resource to those whose outcome downloadsCompleted reports on.
     */
    void downloadResource(String resourceUrl);

    void notifyTotalAssetCount();

    /**
     * Returns when all resources have been downloaded completed or failed.
     *
     * @return true if all downloads completed successfully, false otherwise
     */
    SCRATCHObservable<Boolean> downloadsCompleted();
}
