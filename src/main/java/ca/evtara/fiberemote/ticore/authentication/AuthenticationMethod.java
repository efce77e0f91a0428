/*
 * Lists the ways a session can be authenticated.
 */
package ca.evtara.fiberemote.ticore.authentication;

public enum AuthenticationMethod {
    BELL_USER_PROFILE, WIFI, MOBILE, GUEST_ACCESS, PAIR, SSO, OAUTH;
}
