/*
 * Callbacks reporting whether sufficient external output protection was detected.
 */
package ca.evtara.fiberemote.core.watchon.device.v2.external.protection;

public interface ExternalProtectionDetection
{
    void detectedExternalProtection();

    void detectedInsufficientExternalProtection();
}
