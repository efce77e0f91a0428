package ca.evtara.fiberemote.core.downloadandgo.analytics.impl;

import ca.evtara.fiberemote.core.analytics.AnalyticsContentFactory;
import ca.evtara.fiberemote.core.analytics.AnalyticsLoggingService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventParamName;
import ca.evtara.fiberemote.core.analytics.model.AnalyticsContent;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.PlayableDownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.analytics.DownloadEventParametersFactory;
import ca.evtara.fiberemote.core.downloadandgo.analytics.DownloadEventsReporter;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadAssetCheckOut;
import ca.evtara.fiberemote.core.downloadandgo.metadata.RecordingAssetCheckOut;
import ca.evtara.fiberemote.core.downloadandgo.metadata.VodAssetCheckOut;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetCheckOutStorage;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;

import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadEventsReporterImpl implements DownloadEventsReporter
{
    /**
     * Holds the downloaded-count subscription and every per-event checkout subscription made by
     * this reporter.
     */
    private final SCRATCHSubscriptionManager subscriptionManager;
    /**
     * Holds the latest value from the downloaded-count observable, and stays 0 until the first
     * emission. It is atomic because that observable's callback writes it while the report methods
     * read it.
     */
    private final AtomicInteger downloadedAssetCount;

    /**
     * Object written in place of this reporter during serialization; see writeReplace.
     */
    private final SerializableStandIn<DownloadEventsReporter> standIn;
    private final AnalyticsLoggingService analyticsLoggingService;
    private final DownloadEventParametersFactory downloadEventParametersFactory;
    private final DownloadAssetCheckOutStorage downloadAssetCheckOutStorage;

    public DownloadEventsReporterImpl(SerializableStandIn<DownloadEventsReporter> standIn,
            AnalyticsLoggingService analyticsLoggingService, DownloadEventParametersFactory downloadEventParametersFactory,
            DownloadAssetCheckOutStorage downloadAssetCheckOutStorage, SCRATCHObservable<Integer> downloadedAssetCountObservable)
    {
        this.subscriptionManager = new SCRATCHSubscriptionManager();
        this.downloadedAssetCount = new AtomicInteger();

        this.standIn = standIn;
        this.analyticsLoggingService = analyticsLoggingService;
        this.downloadEventParametersFactory = downloadEventParametersFactory;
        this.downloadAssetCheckOutStorage = downloadAssetCheckOutStorage;
        // Subscribed last, after all fields are set. Each emitted count overwrites
        // downloadedAssetCount.
        downloadedAssetCountObservable.subscribe(subscriptionManager, new DownloadedAssetsCountCallback(downloadedAssetCount));
    }

    /**
     * The queue count goes under the queue items parameter. The event is logged only once the
     * asset's checkout record has loaded.
     */
    public void reportDownloadStarted(DownloadAsset downloadAsset, int downloadQueueItemsCount)
    {
        Map<FonseAnalyticsEventParamName, Object> extraParameters = new HashMap<FonseAnalyticsEventParamName, Object>();
        extraParameters.put(FonseAnalyticsEventParamName.DOWNLOAD_AND_GO_DOWNLOAD_QUEUE_ITEMS_COUNT, downloadQueueItemsCount);
        logDownloadAnalyticsEvent(FonseAnalyticsEventName.DOWNLOAD_AND_GO_DOWNLOAD_STARTED, downloadAsset, extraParameters);
    }

    public void reportDownloadRenewLicenseStarted(DownloadAsset downloadAsset, int downloadQueueItemsCount)
    {
        Map<FonseAnalyticsEventParamName, Object> extraParameters = new HashMap<FonseAnalyticsEventParamName, Object>();
        extraParameters.put(FonseAnalyticsEventParamName.DOWNLOAD_AND_GO_DOWNLOAD_QUEUE_ITEMS_COUNT, downloadQueueItemsCount);
        logDownloadAnalyticsEvent(FonseAnalyticsEventName.DOWNLOAD_AND_GO_DOWNLOAD_RENEWING_LICENSE, downloadAsset, extraParameters);
    }

    public void reportDownloadCancelled(DownloadAsset downloadAsset)
    {
        logDownloadAnalyticsEvent(FonseAnalyticsEventName.DOWNLOAD_AND_GO_DOWNLOAD_CANCELLED, downloadAsset);
    }

    public void reportDownloadPaused(DownloadAsset downloadAsset)
    {
        logDownloadAnalyticsEvent(FonseAnalyticsEventName.DOWNLOAD_AND_GO_DOWNLOAD_PAUSED, downloadAsset);
    }

    public void reportDownloadCompleted(DownloadAsset downloadAsset, int downloadQueueItemsCount)
    {
        Map<FonseAnalyticsEventParamName, Object> extraParameters = new HashMap<FonseAnalyticsEventParamName, Object>();
        extraParameters.put(FonseAnalyticsEventParamName.DOWNLOAD_AND_GO_DOWNLOAD_QUEUE_ITEMS_COUNT, downloadQueueItemsCount);
        // Reports the latest observed count plus one. For example, an observed 4 gives 5, and with
        // no emission yet it gives 1.
        extraParameters.put(FonseAnalyticsEventParamName.DOWNLOAD_AND_GO_DOWNLOADED_ITEMS_COUNT, downloadedAssetCount.get() + 1);
        logDownloadAnalyticsEvent(FonseAnalyticsEventName.DOWNLOAD_AND_GO_DOWNLOAD_COMPLETED, downloadAsset, extraParameters);
    }

    public void reportDownloadRenewLicenseCompleted(DownloadAsset downloadAsset, int downloadQueueItemsCount)
    {
        Map<FonseAnalyticsEventParamName, Object> extraParameters = new HashMap<FonseAnalyticsEventParamName, Object>();
        extraParameters.put(FonseAnalyticsEventParamName.DOWNLOAD_AND_GO_DOWNLOAD_QUEUE_ITEMS_COUNT, downloadQueueItemsCount);
        // Uses the same arithmetic as reportDownloadCompleted: the observed count plus one.
        extraParameters.put(FonseAnalyticsEventParamName.DOWNLOAD_AND_GO_DOWNLOADED_ITEMS_COUNT, downloadedAssetCount.get() + 1);
        logDownloadAnalyticsEvent(FonseAnalyticsEventName.DOWNLOAD_AND_GO_DOWNLOAD_RENEWED_LICENSE, downloadAsset, extraParameters);
    }

    public void reportDownloadDeleted(DownloadAsset downloadAsset)
    {
        Map<FonseAnalyticsEventParamName, Object> extraParameters = new HashMap<FonseAnalyticsEventParamName, Object>();
        // Reports the observed count minus one. For example, 4 gives 3, and with no emission yet
        // the value is -1.
        extraParameters.put(FonseAnalyticsEventParamName.DOWNLOAD_AND_GO_DOWNLOADED_ITEMS_COUNT, downloadedAssetCount.get() - 1);
        logDownloadAnalyticsEvent(FonseAnalyticsEventName.DOWNLOAD_AND_GO_DOWNLOAD_DELETED, downloadAsset, extraParameters);
    }

    public void reportDownloadError(DownloadAsset downloadAsset, String errorMessage)
    {
        Map<FonseAnalyticsEventParamName, Object> extraParameters = new HashMap<FonseAnalyticsEventParamName, Object>();
        // The message is stored as given, null included, since HashMap accepts null values.
        extraParameters.put(FonseAnalyticsEventParamName.DOWNLOAD_AND_GO_ERROR_MESSAGE, errorMessage);
        logDownloadAnalyticsEvent(FonseAnalyticsEventName.DOWNLOAD_AND_GO_DOWNLOAD_ERROR, downloadAsset, extraParameters);
    }

    /**
     * Overload for events with no extras. The empty map cannot be modified, but the callback only
     * iterates over it.
     */
    private void logDownloadAnalyticsEvent(FonseAnalyticsEventName downloadEventName, DownloadAsset downloadAsset)
    {
        logDownloadAnalyticsEvent(downloadEventName, downloadAsset, Collections.<FonseAnalyticsEventParamName, Object>emptyMap());
    }

    private void logDownloadAnalyticsEvent(FonseAnalyticsEventName downloadEventName, DownloadAsset downloadAsset,
            Map<FonseAnalyticsEventParamName, Object> extraParameters)
    {
        // The analytics content is computed now, at call time, while the parameters are built only
        // when the checkout observable emits. Each emission logs one more event.
        eventParameters(downloadAsset).subscribe(subscriptionManager,
                new AnalyticsEventParametersCallback(analyticsLoggingService, downloadEventName, extraParameters,
                        analyticsContent(downloadAsset)));
    }

    /**
     * Non-playable assets give null content, which is passed on to logEvent unchanged.
     */
    private AnalyticsContent analyticsContent(DownloadAsset downloadAsset)
    {
        if (downloadAsset instanceof PlayableDownloadAsset)
        {
            return AnalyticsContentFactory.createFrom((PlayableDownloadAsset) downloadAsset);
        }
        else
        {
            return null;
        }
    }

    /**
     * The parameters depend on the stored checkout record, so if the checkout observable never
     * emits for an asset, no event is logged.
     */
    private SCRATCHObservable<AnalyticsEventParameters> eventParameters(DownloadAsset downloadAsset)
    {
        SCRATCHObservable<DownloadAssetCheckOut> res = downloadAssetCheckOutStorage.loadDownloadAssetCheckout(downloadAsset);
        return res.map(new DownloadAnalyticsEventParametersMapper(downloadEventParametersFactory, downloadAsset));
    }

    protected Object writeReplace()
    {
        return standIn;
    }

    /**
     * Copies each emitted count into the AtomicInteger owned by the reporter.
     */
    private static class DownloadedAssetsCountCallback implements SCRATCHConsumer<Integer>
    {
        private final AtomicInteger downloadedAssetCount;

        private DownloadedAssetsCountCallback(AtomicInteger downloadedAssetCount)
        {
            this.downloadedAssetCount = downloadedAssetCount;
        }

        public void accept(Integer result)
        {
            downloadedAssetCount.set(result);
        }
    }

    /**
     * Maps a loaded checkout record to the event parameters for one fixed asset.
     */
    private static class DownloadAnalyticsEventParametersMapper implements SCRATCHFunction<DownloadAssetCheckOut, AnalyticsEventParameters>
    {
        private final DownloadEventParametersFactory downloadEventParametersFactory;
        private final DownloadAsset downloadAsset;

        private DownloadAnalyticsEventParametersMapper(DownloadEventParametersFactory downloadEventParametersFactory,
                DownloadAsset downloadAsset)
        {
            this.downloadEventParametersFactory = downloadEventParametersFactory;
            this.downloadAsset = downloadAsset;
        }

        public AnalyticsEventParameters apply(DownloadAssetCheckOut downloadAssetCheckOut)
        {
            String downloadCheckoutId = getDownloadCheckoutId(downloadAssetCheckOut);
            return downloadEventParametersFactory.downloadEventParameters(downloadAsset, downloadCheckoutId, downloadAssetCheckOut);
        }

        /**
         * Picks the id by checkout subtype: npvrDownloadId for recordings and downloadId for VOD.
         * Any other subtype throws a RuntimeException naming its class.
         */
        private String getDownloadCheckoutId(DownloadAssetCheckOut downloadAssetCheckOut)
        {
            String downloadCheckoutId;

            if (downloadAssetCheckOut instanceof RecordingAssetCheckOut)
            {
                downloadCheckoutId = ((RecordingAssetCheckOut) downloadAssetCheckOut).npvrDownloadId();
            }
            else if (downloadAssetCheckOut instanceof VodAssetCheckOut)
            {
                downloadCheckoutId = ((VodAssetCheckOut) downloadAssetCheckOut).downloadId();
            }
            else
            {
                throw new RuntimeException("getDownloadCheckoutId does not support type " + downloadAssetCheckOut.getClass().getName());
            }

            return downloadCheckoutId;
        }

    }

    /**
     * Final step of logDownloadAnalyticsEvent: it completes the factory's parameters with the
     * extras and logs them with the event name and content captured at report time.
     */
    private static class AnalyticsEventParametersCallback implements SCRATCHConsumer<AnalyticsEventParameters>
    {
        private final AnalyticsLoggingService analyticsLoggingService;
        private final FonseAnalyticsEventName downloadEventName;
        private final Map<FonseAnalyticsEventParamName, Object> extraParameters;
        private final AnalyticsContent analyticsContent;

        private AnalyticsEventParametersCallback(AnalyticsLoggingService analyticsLoggingService,
                FonseAnalyticsEventName downloadEventName, Map<FonseAnalyticsEventParamName, Object> extraParameters,
                AnalyticsContent content)
        {
            this.analyticsLoggingService = analyticsLoggingService;
            this.downloadEventName = downloadEventName;
            this.extraParameters = extraParameters;
            this.analyticsContent = content;
        }

        public void accept(AnalyticsEventParameters result)
        {
            // The extras are added after the factory's parameters, into the same object the
            // factory returned.
            for (Map.Entry<FonseAnalyticsEventParamName, Object> extraParamEntry : extraParameters.entrySet())
            {
                result.addParameter(extraParamEntry.getKey(), extraParamEntry.getValue());
            }

            analyticsLoggingService.logEvent(downloadEventName, analyticsContent, result);
        }
    }
}
