/*
 * Tracks demo resource downloads by registering one boolean subject per requested resource in a
 * combine-latest builder. downloadsCompleted combines these subjects and reports true only when
 * every subject holds TRUE. The class's own subscription manager is registered with the manager
 * passed to the constructor.
 */
package ca.evtara.fiberemote.core.demo.legacy.content.impl;

import ca.evtara.fiberemote.core.demo.legacy.content.BellRetailDemoPlatformSpecificResourceDownloader;
import ca.evtara.fiberemote.core.demo.legacy.content.BellRetailDemoResourceDownloader;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class BellRetailDemoResourceDownloaderImpl implements BellRetailDemoResourceDownloader
{

    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

    /**
     * Collects one observable per downloadResource call; the combined stream built from it feeds
     * DownloadsCompletedMapperFunction.
     */
    private final SCRATCHObservableCombineLatest.Builder completedDownloadsBuilder = new SCRATCHObservableCombineLatest.Builder();
    private final String baseUrl;

    /**
     * Counts downloadResource calls, starting at zero.
     */
    private int assetCount;

    public BellRetailDemoResourceDownloaderImpl(String baseUrl, final BellRetailDemoPlatformSpecificResourceDownloader retailDemoPlatformSpecificResourceDownloader, SCRATCHSubscriptionManager subscriptionManager)
    {
        this.baseUrl = baseUrl;
        subscriptionManager.add(this.subscriptionManager);
        assetCount = 0;
    }

    @Override
    public SCRATCHObservable<Boolean> downloadsCompleted()
    {
        // Builds the combined observable from the registered subjects and maps each combined array
        // to a single Boolean.
        return completedDownloadsBuilder.build().map(new DownloadsCompletedMapperFunction());
    }

    @Override
    public void downloadResource(String resourceUrl)
    {
        SCRATCHBehaviorSubject<Boolean> downloadCompleteProperty = SCRATCHObservables.behaviorSubject();
        completedDownloadsBuilder.addObservable(downloadCompleteProperty);
        assetCount++;
        // TODO : Implement this
        throw null;
    }

    @Override
    public void notifyTotalAssetCount()
    {
        throw null;
    }

    private static class DownloadsCompletedMapperFunction implements SCRATCHFunction<Object[], Boolean>
    {
        @Override
        public Boolean apply(final Object[] data)
        {
            // Any false, null or non-Boolean entry gives false: [TRUE, null] is false and [TRUE,
            // TRUE] is true. An empty array is true because the loop never runs.
            for (Object value : data)
            {
                if (!Boolean.TRUE.equals(value))
                {
                    return false;
                }
            }
            return true;
        }
    }
}
