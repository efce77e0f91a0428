/*
 * Turns each Netflix traffic notification into a logged analytics event, adding the DET command,
 * status and timing values as parameters where the call supplies them. A DET response whose status
 * is not "OK" can also produce a separate error event, but only when the caller enables that. The
 * error event is logged later from a nested consumer once the supplied ESN observable delivers a
 * value. The consumer carries the command and status of the failing response. Every subscription
 * made for this goes through the one subscription manager owned by the instance.
 */
package ca.evtara.fiberemote.core.netflix;

import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventParamName;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParametersImpl;

import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class NetflixAnalyticsServiceImpl implements NetflixAnalyticsService
{

    private final AnalyticsService analyticsService;
    /**
     * Shared by every ESN subscription that receivedDetResponse creates, across all calls on this
     * instance.
     */
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    private final ApplicationPreferences applicationPreferences;

    public NetflixAnalyticsServiceImpl(AnalyticsService analyticsService, ApplicationPreferences applicationPreferences)
    {
        this.analyticsService = analyticsService;
        this.applicationPreferences = applicationPreferences;
    }

    @Override
    public void receivedPadiTokenRequest()
    {
        analyticsService.logEvent(FonseAnalyticsEventName.NETFLIX_RECEIVER_PADI_TOKEN_REQUEST);
    }

    @Override
    public void receivedEsn()
    {
        analyticsService.logEvent(FonseAnalyticsEventName.NETFLIX_RECEIVER_ESN);
    }

    @Override
    public void receivedDetToken()
    {
        analyticsService.logEvent(FonseAnalyticsEventName.NETFLIX_RECEIVER_DET_TOKEN);
    }

    @Override
    public void receivedDetResponse(boolean errorLoggingOnEsnEnabled, final SCRATCHObservable<String> esn, final String command, final String status, Long expireAt, Long minRefreshWait)
    {
        AnalyticsEventParametersImpl parameters = new AnalyticsEventParametersImpl();
        parameters.addParameter(FonseAnalyticsEventParamName.NETFLIX_DET_COMMAND, command);
        parameters.addParameter(FonseAnalyticsEventParamName.NETFLIX_DET_STATUS, status);
        parameters.addParameter(FonseAnalyticsEventParamName.NETFLIX_DET_EXPIRE_AT, expireAt);
        parameters.addParameter(FonseAnalyticsEventParamName.NETFLIX_DET_MIN_REFRESH_WAIT, minRefreshWait);
        analyticsService.logEvent(FonseAnalyticsEventName.NETFLIX_RECEIVER_DET_RESPONSE, parameters);

        // status is evaluated first, so it must be non-null whatever the flag is, and the response
        // event is already logged at that point. The match is exact and case-sensitive, so "ok"
        // with logging enabled still counts as an error.
        if (!status.equals("OK") && errorLoggingOnEsnEnabled)
        {
            // The error event is not logged here but by the consumer when the ESN observable
            // yields a value, so it can come after this method returns. If no value ever arrives,
            // no error event is logged.
            esn.first().subscribe(subscriptionManager, new EsnDetErrorConsumer(command, status, analyticsService));
        }
    }

    @Override
    public void broadcastPadiToken()
    {
        analyticsService.logEvent(FonseAnalyticsEventName.NETFLIX_BROADCAST_PADI_TOKEN_RESPONSE);
    }

    @Override
    public void broadcastDetRequest(String command)
    {
        AnalyticsEventParametersImpl parameters = new AnalyticsEventParametersImpl();
        parameters.addParameter(FonseAnalyticsEventParamName.NETFLIX_DET_COMMAND, command);
        analyticsService.logEvent(FonseAnalyticsEventName.NETFLIX_BROADCAST_DET_REQUEST, parameters);
    }

    /**
     * Joins an ESN, once one is delivered, with the command and status captured from the failing
     * response, and logs them as one error event. It is static, so it keeps no reference to the
     * enclosing service.
     */
    private static class EsnDetErrorConsumer implements SCRATCHConsumer<String>
    {

        private final String command;
        private final String status;
        private final AnalyticsService analyticsService;

        EsnDetErrorConsumer(String command, String status, AnalyticsService analyticsService)
        {
            this.command = command;
            this.status = status;
            this.analyticsService = analyticsService;
        }

        @Override
        public void accept(String esn)
        {
            AnalyticsEventParametersImpl parameters = new AnalyticsEventParametersImpl();
            parameters.addParameter(FonseAnalyticsEventParamName.NETFLIX_ESN, esn);
            parameters.addParameter(FonseAnalyticsEventParamName.NETFLIX_DET_COMMAND, command);
            parameters.addParameter(FonseAnalyticsEventParamName.NETFLIX_DET_STATUS, status);
            analyticsService.logEvent(FonseAnalyticsEventName.NETFLIX_RECEIVER_DET_RESPONSE_ERROR, parameters);
        }
    }

}
