package ca.evtara.fiberemote.core.authentication.connector;

import ca.evtara.fiberemote.core.authentication.AuthenticationSession;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.impl.StringApplicationPreferenceKeyImpl;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzLocation;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;

/**
 * An information holders for parameters used to create a session with the back end.
 * <p/>
 * Information present should enable someone to determine:
 * <p/>
 * <ul>
 * <li>The current session organization and location</li>
 * <li>The current user in session</li>
 * <li>The current session state</li>
 * </ul>
 */
public interface AuthenticationParameters {

    /**
     * Preference key under which the NSI subscriber id is persisted.
     */
    public static final StringApplicationPreferenceKey SUBSCRIBER_ID_KEY = new StringApplicationPreferenceKeyImpl("authz.persistance.subscriberid", null);
    /**
     * Key for the date stored alongside the subscriber id in SUBSCRIBER_ID_KEY.
     */
    public static final StringApplicationPreferenceKey SUBSCRIBER_ID_DATE_KEY = new StringApplicationPreferenceKeyImpl("authz.persistance.subscriberid.date", null);

    /**
     * Retrieve current {@link AuthnzOrganization}.
     *
     * @return {@link AuthnzOrganization} if any
     */
    AuthnzOrganization getOrganization();

    /**
     * Set current {@link AuthnzOrganization}.
     *
     * @param organization organization to set.
     */
    void setOrganization(AuthnzOrganization organization);

    /**
     * Retrieve current {@link AuthnzLocation} related to the current session.
     *
     * @return {@link AuthnzLocation} if any
     */
    AuthnzLocation getLocation();

    /**
     * Set current {@link AuthnzLocation} related to the current session.
     *
     * @param location location to set.
     */
    void setLocation(AuthnzLocation location);

    /**
     * Retrieve current NSI subscriber id of the current session.
     *
     * @return subscriber id if any
     */
    String getNSISubscriberId();

    /**
     * Set current NSI subscriber id of the current session.
     *
     * @param subscriberId subscriberId to set.
     */
    void setNSISubscriberId(String subscriberId);

    /**
     * Clear current NSI subscriber id
     */
    void clearNSISubscriberId();

    /**
     * Defined if the current NSI subscriber id of the current session is expired.
     */
    boolean isNsiSubscriberIdExpired();

    /**
     * Set current {@link AuthenticationSession}.
     *
     * @param session configuration to set.
     */
    void setSession(AuthenticationSession session);

    /**
     * Retrieve current {@link AuthenticationSession}.
     *
     * @return {@link AuthenticationSession} if any
     */
    AuthenticationSession getSession();

    /**
     * Retrieve current username.
     *
     * @return current username
     */
    String getUsername();

    /**
     * Set current username.
     *
     * @param username username to set.
     */
    void setUsername(String username);

    /**
     * Retrieve current password.
     *
     * @return current password
     */
    String getPassword();

    /**
     * Set current password.
     *
     * @param password password to set.
     */
    void setPassword(String password);

    /**
     * Credentials token kept next to the username and password.
     */
    void setCredentialsToken(String credentialsToken);

    String getCredentialsToken();

    /**
     * Indicates whether the application current password should be saved.
     *
     * @return a flag determining if the password should be saved.
     */
    boolean shouldRememberPassword();

    /**
     * Sets the flag for whether the current password should be remembered.
     *
     * @param rememberPassword a flag determining if the password should be saved.
     */
    void setRememberPassword(boolean rememberPassword);

    /**
     * Reset the connector version to default
     */
    void resetConnectorVersionToDefault();

    /**
     * Clean up all persistent data
     */
    void purgeAllData();

    /**
     * Millisecond offset between the device clock and server time, as held by the implementation.
     */
    long getMilliDifferenceWithServerTime();

    /**
     * Server time is given as a string; parsing it is left to the implementation.
     */
    void setServerTimeString(String time);
}
