/*
 * Reports local playback of downloaded assets as analytics events. Each start or stop call asks
 * checkout storage for the asset's checkout id, drops null ids, and subscribes a one-shot callback
 * tied to a fresh subscription manager made for that call. When a non-null id arrives, the
 * callback builds content from the asset, fills in parameters from a local playback strategy
 * created for that asset and id, logs the event, and then cancels its manager. Stop events also
 * carry the played time as the playback duration.
 */
package ca.evtara.fiberemote.core.downloadandgo.analytics.impl;

import ca.evtara.fiberemote.core.analytics.AnalyticsContentFactory;
import ca.evtara.fiberemote.core.analytics.AnalyticsLoggingService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.analytics.PlaybackEventsReporterStrategyFactory;
import ca.evtara.fiberemote.core.analytics.model.AnalyticsContent;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.PlayableDownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.analytics.LocalPlaybackEventsReporter;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetCheckOutStorage;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParametersImpl;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName;

import com.dralanor.scratch.core.event.SCRATCHBaseObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.filter.SCRATCHFilters;

/**
 * Logs local playback start and stop once the asset's checkout id has loaded. The callbacks
 * register with a per-call subscription manager through their base class and cancel it after logging.
 */
public class LocalPlaybackEventsReporterImpl implements LocalPlaybackEventsReporter
{
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    private final AnalyticsLoggingService analyticsLoggingService;
    private final PlaybackEventsReporterStrategyFactory playbackEventsReporterStrategyFactory;
    private final DownloadAssetCheckOutStorage downloadAssetCheckOutStorage;

    public LocalPlaybackEventsReporterImpl(AnalyticsLoggingService analyticsLoggingService,
                    PlaybackEventsReporterStrategyFactory playbackEventsReporterStrategyFactory,
                    DownloadAssetCheckOutStorage downloadAssetCheckOutStorage)
    {
        this.analyticsLoggingService = analyticsLoggingService;
        this.playbackEventsReporterStrategyFactory = playbackEventsReporterStrategyFactory;
        this.downloadAssetCheckOutStorage = downloadAssetCheckOutStorage;
    }

    /**
     * A new manager per call lets each callback cancel only its own subscription, leaving other
     * pending start or stop events untouched.
     */
    public void playbackStarted(PlayableDownloadAsset playableDownloadAsset)
    {
        SCRATCHSubscriptionManager callSubscriptionManager = new SCRATCHSubscriptionManager();
        // Null ids are filtered out, so the callback waits for a non-null id, and nothing is
        // logged if none is ever emitted.
        downloadCheckoutId(playableDownloadAsset).filter(SCRATCHFilters.isNotNull()).subscribe(
                        new LogPlaybackStarted(callSubscriptionManager, playableDownloadAsset, analyticsLoggingService, playbackEventsReporterStrategyFactory));
    }

    public void playbackStopped(PlayableDownloadAsset playableDownloadAsset, long timePlaying)
    {
        SCRATCHSubscriptionManager callSubscriptionManager = new SCRATCHSubscriptionManager();
        // timePlaying is handed to the callback unchanged and logged as the playback duration.
        downloadCheckoutId(playableDownloadAsset).filter(SCRATCHFilters.isNotNull()).subscribe(
                        new LogPlaybackStopped(callSubscriptionManager, playableDownloadAsset, timePlaying, analyticsLoggingService, playbackEventsReporterStrategyFactory));

    }

    /**
     * Loads only the checkout asset id, not the full checkout record that the download events use.
     */
    private SCRATCHObservable<String> downloadCheckoutId(DownloadAsset playableDownloadAsset)
    {
        return downloadAssetCheckOutStorage.loadCheckOutAssetId(playableDownloadAsset);
    }

    /**
     * One-shot callback that logs the stop event. The manager passed to the base class is also
     * kept so the callback can cancel its own subscription.
     */
    private static class LogPlaybackStopped extends SCRATCHBaseObservableCallback<String>
    {
        private final PlayableDownloadAsset playableDownloadAsset;
        /**
         * Holds the value passed in as timePlaying, with no unit conversion applied.
         */
        private final long durationInSeconds;
        private final SCRATCHSubscriptionManager ownSubscriptionManager;
        private final AnalyticsLoggingService analyticsLoggingService;
        private final PlaybackEventsReporterStrategyFactory playbackEventsReporterStrategyFactory;

        private LogPlaybackStopped(SCRATCHSubscriptionManager subscriptionManager,
                PlayableDownloadAsset playableDownloadAsset, long durationInSeconds,
                AnalyticsLoggingService analyticsLoggingService,
                PlaybackEventsReporterStrategyFactory playbackEventsReporterStrategyFactory)
        {
            super(subscriptionManager);
            this.playableDownloadAsset = playableDownloadAsset;
            this.durationInSeconds = durationInSeconds;
            this.ownSubscriptionManager = subscriptionManager;
            this.analyticsLoggingService = analyticsLoggingService;
            this.playbackEventsReporterStrategyFactory = playbackEventsReporterStrategyFactory;
        }

        /**
         * Runs for the first emitted checkout id, then cancels its own subscription so the stop
         * event is logged once.
         */
        protected void onEvent(String checkoutId)
        {
            logPlaybackStoppedEvent(playableDownloadAsset, durationInSeconds, checkoutId);
            ownSubscriptionManager.cancel();
        }

        /**
         * Builds the parameters the same way as the start event, then adds the duration.
         */
        private void logPlaybackStoppedEvent(PlayableDownloadAsset playableDownloadAsset, long durationInSeconds,
                        String checkOutAssetId)
        {
            AnalyticsContent analyticsContent = AnalyticsContentFactory.createFrom(playableDownloadAsset);
            AnalyticsEventParameters parameters = new AnalyticsEventParametersImpl();
            // Strategy parameters are added first and the duration afterwards.
            parameters.addParameters(playbackEventsReporterStrategyFactory
                            .createLocalPlaybackEventsReporterStrategy(playableDownloadAsset, checkOutAssetId)
                            .createAdditionalPlaybackEventParameters());
            parameters.addParameter(PlaybackAnalyticsEventParamName.PLAYBACK_DURATION, durationInSeconds);

            analyticsLoggingService.logEvent(FonseAnalyticsEventName.DOWNLOAD_AND_GO_DOWNLOAD_PLAYBACK_STOPPED,
                            analyticsContent, parameters);
        }
    }

    /**
     * One-shot counterpart of LogPlaybackStopped for the start event; it logs no duration.
     */
    private static class LogPlaybackStarted extends SCRATCHBaseObservableCallback<String>
    {
        private final PlayableDownloadAsset playableDownloadAsset;
        private final SCRATCHSubscriptionManager ownSubscriptionManager;
        private final AnalyticsLoggingService analyticsLoggingService;
        private final PlaybackEventsReporterStrategyFactory playbackEventsReporterStrategyFactory;

        private LogPlaybackStarted(SCRATCHSubscriptionManager subscriptionManager,
                PlayableDownloadAsset playableDownloadAsset, AnalyticsLoggingService analyticsLoggingService,
                PlaybackEventsReporterStrategyFactory playbackEventsReporterStrategyFactory)
        {
            super(subscriptionManager);
            this.playableDownloadAsset = playableDownloadAsset;
            this.ownSubscriptionManager = subscriptionManager;
            this.analyticsLoggingService = analyticsLoggingService;
            this.playbackEventsReporterStrategyFactory = playbackEventsReporterStrategyFactory;
        }

        /**
         * Logs first and then cancels, so the single event is emitted before the subscription ends
         * and later ids are not handled.
         */
        protected void onEvent(String checkoutId)
        {
            logPlaybackStartedEvent(playableDownloadAsset, checkoutId);
            ownSubscriptionManager.cancel();
        }

        private void logPlaybackStartedEvent(PlayableDownloadAsset playableDownloadAsset, String checkOutAssetId)
        {
            // The content comes from the asset alone; the checkout id only feeds the strategy that
            // supplies the parameters.
            AnalyticsContent analyticsContent = AnalyticsContentFactory.createFrom(playableDownloadAsset);
            AnalyticsEventParameters parameters = new AnalyticsEventParametersImpl();
            parameters.addParameters(playbackEventsReporterStrategyFactory
                            .createLocalPlaybackEventsReporterStrategy(playableDownloadAsset, checkOutAssetId)
                            .createAdditionalPlaybackEventParameters());

            analyticsLoggingService.logEvent(FonseAnalyticsEventName.DOWNLOAD_AND_GO_DOWNLOAD_PLAYBACK_STARTED,
                            analyticsContent, parameters);
        }
    }

}
