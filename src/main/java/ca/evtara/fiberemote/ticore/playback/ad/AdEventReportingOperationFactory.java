/*
 * Creates ad event reporting operations. Each one is bound to the single connector given at
 * construction and to the URL passed on that call, and every call returns a new operation.
 */
package ca.evtara.fiberemote.ticore.playback.ad;

import ca.evtara.fiberemote.ticore.playback.connector.AdEventReportingConnector;

public class AdEventReportingOperationFactory {
    private final AdEventReportingConnector adEventReportingConnector;

    public AdEventReportingOperationFactory(AdEventReportingConnector adEventReportingConnector) {
        super();
        this.adEventReportingConnector = adEventReportingConnector;
    }

    public AdEventReportingOperation createAdEventReportingOperation(String reportingUrl) {
        return new AdEventReportingOperation(adEventReportingConnector, reportingUrl);
    }
}
