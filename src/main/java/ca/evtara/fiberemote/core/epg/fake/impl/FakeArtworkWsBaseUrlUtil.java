package ca.evtara.fiberemote.core.epg.fake.impl;

import ca.evtara.fiberemote.ticore.util.MutableString;

/**
 * Utility class for providing the fake artwork WS's base URL.
 */
public final class FakeArtworkWsBaseUrlUtil
{
    /**
     * A reference to a MutableString is kept, so later changes to its value show up without
     * calling the setter again.
     */
    private static MutableString fakeArtworkWsBaseUrl;

    static public String getFakeArtworkWsBaseUrl()
    {
        // Returns an empty string while unset, which leaves artwork URLs as just the path suffix.
        return fakeArtworkWsBaseUrl != null ? fakeArtworkWsBaseUrl.getValue() : "";
    }

    static public void setFakeArtworkWsBaseUrl(MutableString url)
    {
        fakeArtworkWsBaseUrl = url;
    }
}
