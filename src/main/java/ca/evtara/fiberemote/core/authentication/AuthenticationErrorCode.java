/*
 * Lists four authentication failure codes, from SDK response and throttling to lost network.
 */
package ca.evtara.fiberemote.core.authentication;

public enum AuthenticationErrorCode {
    COMPANION_SDK_RESPONSE_ERROR,
    UNKNOWN_ERROR,
    THROTTLE_LIMIT_ERROR,
    NO_NETWORK_ERROR
}
