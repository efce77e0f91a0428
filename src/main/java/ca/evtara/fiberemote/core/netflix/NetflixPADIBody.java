/*
 * Read-only request body carrying a single esn string.
 */
package ca.evtara.fiberemote.core.netflix;

public interface NetflixPADIBody {
    String esn();
}
