/*
 * Read-only view of a continue-enjoying entry, which exposes only its asset id.
 */
package ca.evtara.fiberemote.core.voicesearch.model;

public interface VoiceSearchContinueEnjoying {
    String getAssetId();

}
