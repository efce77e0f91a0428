/*
 * Read-only accessors for fixed application settings: a version, an authnz part, a platform API
 * key part and the platform identifier.
 */
package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.ticore.PlatformIdentifier;

public interface StaticApplicationConfiguration
{
    String getVersion();

    String getAuthnzPart();

    /**
     * Declared as Object rather than String, so implementers may return any type here.
     */
    Object getPlatformAPIKeyPart();

    PlatformIdentifier getPlatformIdentifier();
}
