/*
 * Exposes a TV account id and whether the VOD get-rentals feature is enabled.
 */
package ca.evtara.fiberemote.core.transaction;

public interface RentalsSessionInfo {

    String tvAccountId();

    boolean vodGetRentalsFeatureIsEnabled();
}
