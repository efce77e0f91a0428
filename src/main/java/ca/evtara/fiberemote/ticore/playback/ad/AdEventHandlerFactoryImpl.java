/*
 * Builds ad event handlers. It holds two long-lived collaborators, the reporting operation factory
 * and the preferences wrapper. On each create call it combines them with the reporter, the ad
 * event stream and the debug flag given for that call. Every call returns a new handler, and
 * nothing is shared between handlers except those two collaborators.
 */
package ca.evtara.fiberemote.ticore.playback.ad;

import ca.evtara.fiberemote.ticore.analytics.PlaybackEventsReporter;
import ca.evtara.fiberemote.ticore.fonse.TitePreferencesKeysWrapper;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public class AdEventHandlerFactoryImpl implements AdEventHandlerFactory {
    private final AdEventReportingOperationFactory adEventReportingOperationFactory;
    /**
     * This field has the same name as its type. In the constructor the parameter hides it, which
     * is why the assignment needs the this qualifier.
     */
    private final TitePreferencesKeysWrapper TitePreferencesKeysWrapper;

    public AdEventHandlerFactoryImpl(AdEventReportingOperationFactory adEventReportingOperationFactory, TitePreferencesKeysWrapper TitePreferencesKeysWrapper) {
        this.adEventReportingOperationFactory = adEventReportingOperationFactory;
        this.TitePreferencesKeysWrapper = TitePreferencesKeysWrapper;
    }

    @Override
    public AdEventHandler create(PlaybackEventsReporter playbackEventsReporter, SCRATCHObservable<SCRATCHStateData<String>> adEvent, boolean debugForceInvalidUrl) {
        return new AdEventHandlerImpl(adEventReportingOperationFactory, playbackEventsReporter, adEvent, debugForceInvalidUrl, TitePreferencesKeysWrapper);
    }
}
