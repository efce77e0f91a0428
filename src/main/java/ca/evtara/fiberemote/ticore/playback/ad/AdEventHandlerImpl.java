/*
 * Reports ad tracking URLs. On attach, the handler subscribes to the ad event stream, keeps only
 * successful states and extracts their data. For each URL it starts a reporting operation and
 * passes the outcome to the playback events reporter as success or error. A null URL skips the
 * operation and is reported as an error with the text "[null]". With the debug flag set, the
 * request uses the preferences wrapper's invalid URL, but the reporter still receives the real
 * URL.
 */
package ca.evtara.fiberemote.ticore.playback.ad;

import ca.evtara.fiberemote.ticore.analytics.PlaybackEventsReporter;
import ca.evtara.fiberemote.ticore.fonse.TitePreferencesKeysWrapper;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;

public class AdEventHandlerImpl extends SCRATCHAttachableOnce implements AdEventHandler {
    private final AdEventReportingOperationFactory adEventReportingOperationFactory;
    private final PlaybackEventsReporter playbackEventsReporter;
    private final SCRATCHObservable<SCRATCHStateData<String>> adEvent;
    private final boolean debugForceInvalidUrl;
    private final TitePreferencesKeysWrapper TitePreferencesKeysWrapper;

    /**
     * Package-private, so handlers can only be created from this package, for example by the
     * factory.
     */
    AdEventHandlerImpl(
            AdEventReportingOperationFactory adEventReportingOperationFactory,
            PlaybackEventsReporter playbackEventsReporter,
            SCRATCHObservable<SCRATCHStateData<String>> adEvent,
            boolean debugForceInvalidUrl,
            TitePreferencesKeysWrapper TitePreferencesKeysWrapper
            ) {
        this.adEventReportingOperationFactory = adEventReportingOperationFactory;
        this.playbackEventsReporter = playbackEventsReporter;
        this.adEvent = adEvent;
        this.debugForceInvalidUrl = debugForceInvalidUrl;
        this.TitePreferencesKeysWrapper = TitePreferencesKeysWrapper;
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager) {
        // Lets the parent run its own attach work before this subscription joins the same manager.
        super.doAttach(subscriptionManager);
        // The filter drops every non-success state, so the callback only receives data from
        // successful states; that data can still be null, and the callback handles that case. The
        // subscription is held by the manager given at attach.
        adEvent.filter(SCRATCHFilters.<String>isSuccess()).map(SCRATCHMappers.<String>getData()).subscribe(
                subscriptionManager,
                new ReportingUrlCallback(adEventReportingOperationFactory, playbackEventsReporter, debugForceInvalidUrl, TitePreferencesKeysWrapper)
        );
    }

    /**
     * Static, so it holds its own references to the collaborators rather than to the handler.
     */
    private static class ReportingUrlCallback implements SCRATCHConsumer<String> {
        private final AdEventReportingOperationFactory adEventReportingOperationFactory;
        private final PlaybackEventsReporter playbackEventsReporter;
        private final boolean debugForceInvalidUrl;
        private final TitePreferencesKeysWrapper TitePreferencesKeysWrapper;

        private ReportingUrlCallback(AdEventReportingOperationFactory adEventReportingOperationFactory, PlaybackEventsReporter playbackEventsReporter, boolean debugForceInvalidUrl, TitePreferencesKeysWrapper TitePreferencesKeysWrapper) {
            this.adEventReportingOperationFactory = adEventReportingOperationFactory;
            this.playbackEventsReporter = playbackEventsReporter;
            this.debugForceInvalidUrl = debugForceInvalidUrl;
            this.TitePreferencesKeysWrapper = TitePreferencesKeysWrapper;
        }

        @Override
        public void accept(String url) {
            if (url != null) {
                // When debugForceInvalidUrl is true, the request goes to the wrapper's
                // invalidUrl() instead of the received URL.
                SCRATCHOperation operation = adEventReportingOperationFactory.createAdEventReportingOperation(debugForceInvalidUrl ? TitePreferencesKeysWrapper.invalidUrl() : url);
                // Uses a new subscription manager rather than the handler's, so this finish
                // subscription is not tied to the attach-time manager. The result is reported
                // under the received URL, not the one actually requested.
                operation.didFinishEvent().subscribe(
                        new SCRATCHSubscriptionManager(),
                        new AdReportingCallback(playbackEventsReporter, url)
                );
                // Starting only after subscribing ensures that a result dispatched during start is
                // still observed.
                operation.start();
            } else {
                // No operation is created here; the error is reported at once with the literal
                // "[null]" in place of a URL.
                this.playbackEventsReporter.reportAdReportingError("[null]");
            }
        }
    }

    private static class AdReportingCallback implements SCRATCHConsumer<SCRATCHOperationResult<SCRATCHNoContent>> {
        private final PlaybackEventsReporter playbackEventsReporter;
        private final String reportingUrl;

        private AdReportingCallback(PlaybackEventsReporter playbackEventsReporter, String reportingUrl) {
            this.playbackEventsReporter = playbackEventsReporter;
            this.reportingUrl = reportingUrl;
        }

        @Override
        public void accept(SCRATCHOperationResult<SCRATCHNoContent> operationResult) {
            // Any error in the result leads to an error report; otherwise a success is reported,
            // in both cases with the URL captured when the callback was built.
            if (operationResult.hasErrors()) {
                this.playbackEventsReporter.reportAdReportingError(reportingUrl);
            } else {
                this.playbackEventsReporter.reportAdReportingSuccess(reportingUrl);
            }
        }
    }
}
