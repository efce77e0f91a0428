/*
 * Lists the ways an on-demand asset can be tuned, each paired with the media type returned by
 * getVodMediaType, where PAGE pairs with UNKNOWN.
 */
package ca.evtara.fiberemote.core.stb;

import ca.evtara.fiberemote.core.vod.entity.VodMedia;

public enum VodAssetTuningAction
{
    FEATURE(VodMedia.Type.FEATURE),
    PREVIEW(VodMedia.Type.PREVIEW),
    PAGE(VodMedia.Type.UNKNOWN);

    private final VodMedia.Type vodMediaType;

    VodAssetTuningAction(VodMedia.Type vodMediaType)
    {
        this.vodMediaType = vodMediaType;
    }

    public VodMedia.Type getVodMediaType()
    {
        return vodMediaType;
    }
}
