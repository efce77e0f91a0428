package ca.evtara.fiberemote.core.authentication;

import ca.evtara.fiberemote.core.authentication.connector.AuthenticationConnector;
import ca.evtara.fiberemote.core.authentication.connector.impl.FonseV3AuthenticationSession;
import ca.evtara.fiberemote.core.authentication.connector.impl.v5.FonseV5AuthenticationSession;
import ca.evtara.fiberemote.core.authentication.multifactor.MultiFactorState;
import ca.evtara.fiberemote.core.credential.HttpHeaderProvider;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzCredentials;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzOrganizations;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;

import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public interface AuthenticationService extends Serializable {

    /**
     * Update the AuthenticationService to use a new AuthenticationSession configuration
     * This should be called as soon as we know we have a session to use
     *
     * @param authenticationSession the authentication session to use
     */
    void initializeAuthenticationConnector(AuthenticationSession authenticationSession);

    /**
     * Returns the authentication connector that should be used to communicate with the
     * BUP and FONSE configuration server for that user
     *
     * @return the {@link AuthenticationConnector}
     */
    SCRATCHObservable<AuthenticationConnector> authenticationConnector();

    /**
     * Emits the active account together with the previous one and the reason for the switch.
     */
    SCRATCHObservable<ActiveTvAccountInfo> currentActiveTvAccountInfo();

    /**
     * The session is wrapped in state data rather than emitted bare.
     */
    SCRATCHObservable<SCRATCHStateData<AuthenticationSession>> currentAuthenticationSession();

    /**
     * Sets the HttpHeaderProvider used for authentication
     *
     * @param headerProvider the header provider to use
     */
    void setAuthenticationHeaderProvider(HttpHeaderProvider headerProvider);

    SCRATCHObservable<List<MergedTvAccount>> currentTvAccountList();

    SCRATCHObservable<String> currentActiveMasterTvAccountId();

    /**
     * If the active {@link MergedTvAccount} is manually set by the user
     *
     * @param mergedTvAccount describes the merged account the user is switching to
     */
    void setMergedTvAccount(MergedTvAccount mergedTvAccount);

    /**
     * Return the TvAccount of the current user, if logged
     *
     * @return the {@link MergedTvAccount}
     */
    MergedTvAccount getBUPTvAccount();

    /**
     * Return the Guest Tv Account. Used when the user is not logged
     *
     * @return the {@link MergedTvAccount}
     */
    MergedTvAccount getGuestTvAccount();

    /**
     * Return the Oauth Tv Account.
     *
     * @return the {@link MergedTvAccount}
     */
    MergedTvAccount getOAuthTvAccount();

    /**
     * Emits the current multi-factor state, as set by notifyMultiFactorState and cleared by
     * resetMultiFactorAuthenticationState.
     */
    SCRATCHObservable<MultiFactorState> currentMultiFactorState();

    /**
     * Return the current serializable context.
     * This context can be passed to another instance of the application and initialized via @{@link #initWithSerializedSession(AuthenticationSession)}
     *
     * @return The serializable context
     */
    Map<String, Object> getContext();

    /**
     * Sets the current TvAccount as the BUP TvAccount
     */
    void switchToBUPTvAccount();

    /**
     * Sets the current TvAccount as the Guest TvAccount
     */
    void switchToGuestTvAccount();

    /**
     * Sets the current TvAccount as the OAuth TvAccount
     *
     */
    void switchToOAuthTvAccount();

    /**
     * Creates an operation that authenticates with the given credentials
     * @param credentials the credentials to authenticate with
     * @return an operation that returns a FonseV3AuthenticationSession
     */
    SCRATCHOperation<FonseV3AuthenticationSession> createFonseV3AuthenticationSessionOperation(AuthnzCredentials credentials);

    /**
     * Creates a promise that authenticates with the given username and password
     * @param username the username
     * @param password the password
     * @param organization the organization
     * @return a Promise that returns a FonseV5AuthenticationSession
     */
    SCRATCHPromise<FonseV5AuthenticationSession> createFonseV5AuthenticationSessionPromise(final String username, final String password, final AuthnzOrganization organization);

    SCRATCHPromise<SCRATCHNoContent> setCredentials(AuthnzCredentials credentials, boolean usePromotionalCredentials);

    /**
     * Deprecated; refreshSession is the documented way to refresh the current session.
     */
    @Deprecated
    void refreshSessionForMobileTvSubscription();

    /**
     * Refresh the current session.
     *
     * @return a promise fulfilled when the session is refreshed
     */
    SCRATCHPromise<SCRATCHNoContent> refreshSession();

    /**
     * Cancel Coalescer operation for RefreshSession
     * This method allows to cancel any ongoing operations for refreshing a user session through coalescer
     * Once this method is called, a resetRefreshErrors must be called too to start any new refresh session
     */
    void cancelRefreshSession();

    /**
     * Reset all refresh errors occurring during a user refresh session
     * This method must be called together with cancelRefreshSession
     */
    void resetRefreshSessionErrorsForIntegrationTests();

    /**
     * Emits a date provider rather than a single instant; sessions take an instant for expiry and
     * refresh checks.
     */
    SCRATCHObservable<SCRATCHDateProvider> serverTime();

    /**
     * Return the current username or email address
     * @return the username or email address
     */
    String getUsername();

    /**
     * Does a server logout if possible and
     * clears the current session information
     */
    void logout();

    /**
     * Close the current session.
     * Note : No server logout operation will be sent
     */
    void closeSession();

    /**
     * Returns the list of authenticated organization for a given email
     *
     * @param email The email to fetch the list of authenticated organization for. Can contains additional data like facebook@@aol and should be able to support this.
     * @return an operation with the result
     */
    SCRATCHOperation<AuthnzOrganizations> getOrganizations(final String email);

    /**
     * Initialize a session with a serialized session
     *
     * @param fallbackSession the authentication session to use
     */
    void initWithSerializedSession(AuthenticationSession fallbackSession);

    /**
     * Notify the current MFA authentication state.
     *
     * @param mfaState the multi factor authentication state
     */
    void notifyMultiFactorState(MultiFactorState mfaState);

    /**
     * Reset the multi factor state. Use when retrying or after an error state
     */
    void resetMultiFactorAuthenticationState();

    /**
     * Remove all Session-related data. This includes all information about TvAccount.
     */
    void purgeAllSessionData();

    /**
     * Remove the saved username and password.
     */
    void clearCredentials();

    /**
     * Info about the active account
     */
    interface ActiveTvAccountInfo extends Serializable {
        /**
         * the current active account
         */
        MergedTvAccount getActiveTvAccount();

        /**
         * the previous account
         */
        MergedTvAccount getPreviousTvAccount();

        /**
         * the reason for switching to this account
         */
        AuthenticationUpdateReason getUpdateReason();
    }

}
