/*
 * Gives the reasons a session can be updated, from credential changes and refreshes to network
 * changes and manual account switches.
 */
package ca.evtara.fiberemote.core.authentication;

public enum AuthenticationUpdateReason {
    BUP_CREDENTIALS_SET,
    BUP_CREDENTIALS_REMOVED,
    REFRESHED,
    MOBILE_TV_SUBSCRIPTION,
    NETWORK_CHANGED,
    ACTIVE_TV_ACCOUNT_MANUALLY_CHANGED,
    FIRST_TIME_AUTO_LOGIN,
    SSO_TOKEN_PROVIDED,
    IGNORED,
    UNKNOWN
}
