/*
 * Declares the analytics hooks for PADI and DET traffic that is received or broadcast. Each
 * implementation chooses which events to log and with which parameters.
 */
package ca.evtara.fiberemote.core.netflix;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface NetflixAnalyticsService
{
    void receivedPadiTokenRequest();

    void receivedEsn();

    void receivedDetToken();

    void receivedDetResponse(boolean errorLoggingOnEsnEnabled, SCRATCHObservable<String> esn, String command, String status, Long expireAt, Long minRefreshWait);

    void broadcastPadiToken();

    void broadcastDetRequest(String command);
}
