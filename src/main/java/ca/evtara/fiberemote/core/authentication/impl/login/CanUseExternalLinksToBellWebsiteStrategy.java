/*
 * Decides whether links to the external website may be shown, from the mobile platform given at
 * construction and the core platform read at that moment.
 */
package ca.evtara.fiberemote.core.authentication.impl.login;

import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.MobilePlatform;

import java.io.Serializable;

class CanUseExternalLinksToBellWebsiteStrategy implements Serializable
{
    private final MobilePlatform mobilePlatform;
    private final CorePlatform currentPlatform;


    CanUseExternalLinksToBellWebsiteStrategy(MobilePlatform mobilePlatform)
    {
        this.mobilePlatform = mobilePlatform;
        // The platform is sampled once here, so a later change to the current platform does not
        // affect this instance.
        this.currentPlatform = CorePlatform.getCurrentPlatform();
    }

    boolean canUseExternalLinks()
    {
        // External links are not allowed on iOS nor on the TV platform.
        return (mobilePlatform != MobilePlatform.IOS)
                && (currentPlatform != CorePlatform.TV);
    }

    @Override
    public String toString()
    {
        // The text shows the computed decision rather than the two platform fields.
        return "CanUseExternalLinksToBellWebsiteStrategy{" +
                "canUseExternalLinks=" + canUseExternalLinks() +
                '}';
    }
}
