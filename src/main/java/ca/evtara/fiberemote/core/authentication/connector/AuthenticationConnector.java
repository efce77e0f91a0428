package ca.evtara.fiberemote.core.authentication.connector;

import ca.evtara.fiberemote.core.authentication.AuthenticationSession;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzCredentials;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzLocation;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.Map;

/**
 * Owns the authentication session lifecycle. It covers starting from a persisted session, refresh,
 * invalidation, closing, credentials, server time and purging of data.
 */
public interface AuthenticationConnector extends SCRATCHAttachable {

    /**
     * Reason passed to refreshSession for a refresh request.
     */
    public enum RefreshSpecificReason {
        NONE,
        AUTHENTICATION_INFOS_UPDATED,
        AUTOMATIC_REFRESH_TASK,
        CREDENTIALS_CLEARED,
        HTTP_HEADER_PROVIDER_NEED_REFRESHED_SESSION,
        INITIALIZATION_WITH_SERIALIZED_SESSION,
        FIRST_TIME_AUTO_LOGIN
    }

    /**
     * Initialize the service with {@link AuthenticationSession} previously retrieved and persisted.
     * @param authenticationSession previously created session.
     */
    public void initWithSerializedSession(AuthenticationSession authenticationSession);

    /**
     * Obtain current {@link ca.evtara.fiberemote.core.authentication.AuthenticationSession}.
     *
     * @return current {@link AuthenticationSession} if any
     */
    SCRATCHObservable<SCRATCHStateData<AuthenticationSession>> currentAuthenticationSession();

    /**
     * Set the current {@link AuthenticationSession}.
     *
     * @param sessionConfiguration the session to set.
     */
    public void setSession(AuthenticationSession sessionConfiguration);

    /**
     * @return the current {@link AuthnzOrganization}.
     */
    AuthnzOrganization getCurrentOrganization();


    /**
     * @return the current username.
     */
    String getCurrentUsername();

    /**
     * Indicate if the username/password credentials is available.
     */
    boolean hasCredentials();

    /**
     * Start monitoring {@link AuthenticationParameters}.
     */
    void startMonitoringAuthenticationInfos();

    /**
     * Refresh the given session.
     *
     * @param specificReason the reason of the refresh
     */
    SCRATCHPromise<AuthenticationSession> refreshSession(AuthenticationSession oldSession, RefreshSpecificReason specificReason);

    /**
     * Stop any automatic refresh process.
     */
    void cancelRefreshSession();

    /**
     * Close the current session.
     */
    void closeSession();

    /**
     * Clear {@link AuthnzCredentials}.
     */
    void clearCredentials();

    /**
     * Set credentials.
     *
     * @param credentials the {@link AuthnzCredentials} to use.
     */
    void setCredentials(AuthnzCredentials credentials, boolean isNewCredentials);

    /**
     * Purge all data.
     */
    void purgeAllData();

    /**
     * Observable server time {@link SCRATCHDateProvider}.
     */
    SCRATCHObservable<SCRATCHDateProvider> serverTime();

    /**
     * @param tvAccountId the tv account id to get the context from
     * @param needCopy    if a copy of the context needs to be done
     * @return the session context for the given tv account id
     */
    public Map<String, Object> getContextForTvAccountId(String tvAccountId, boolean needCopy);

    /**
     * Tries to invalidate the given session.
     */
    SCRATCHPromise<AuthenticationSession> invalidateSession(AuthenticationSession currentSession);

    /**
     * Return the latest location
     *
     * @return an observable on the latest location
     */
    SCRATCHObservable<AuthnzLocation> location();

    /**
     * Reset the authentication session refresh error count
     */
    void resetRefreshSessionErrorsForIntegrationTests();
}
