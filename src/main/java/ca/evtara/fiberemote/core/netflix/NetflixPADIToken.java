/*
 * Read-only holder for a single token string.
 */
package ca.evtara.fiberemote.core.netflix;

public interface NetflixPADIToken {
    String getToken();
}
