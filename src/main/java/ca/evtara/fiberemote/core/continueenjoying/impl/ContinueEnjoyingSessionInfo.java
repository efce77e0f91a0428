/*
 * Four string values the background fetcher passes to the connector.
 */
package ca.evtara.fiberemote.core.continueenjoying.impl;

interface ContinueEnjoyingSessionInfo {
    String tvAccountId();

    String tvService();

    String availableTvPlatforms();

    String vodProviderMap();
}
