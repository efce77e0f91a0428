package ca.evtara.fiberemote.core.epg.impl;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkType;
import ca.evtara.fiberemote.core.epg.fake.impl.FakeArtworkWsBaseUrlUtil;
import ca.evtara.fiberemote.core.epg.mock.FakeArtworkListGenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the logo artworks of a fake channel from its call sign: a wide (3000 x 1000), a tall
 * (1000 x 3000) and a square (1000 x 1000) monochrome logo, without ratio. For example "TCMHD"
 * gives ".../images/channel-logo/TCMHD_logo-wide/{resolution}.png" first. The base URL is read on
 * each call and the result is a new mutable list.
 */
public final class FakeChannelArtworkGenerator
{
    private FakeChannelArtworkGenerator()
    {
    }

    public static List<Artwork> generate(String callSign)
    {
        List<Artwork> artworks = new ArrayList<Artwork>();
        artworks.add(createLogo(callSign, "_logo-wide", 3000, 1000));
        artworks.add(createLogo(callSign, "_logo-tall", 1000, 3000));
        artworks.add(createLogo(callSign, "_logo-square", 1000, 1000));
        return artworks;
    }

    private static Artwork createLogo(String callSign, String folderSuffix, int width, int height)
    {
        return FakeArtworkListGenerator.createArtworkWithSpecificDimension(ArtworkType.LOGO_MONOCHROME, null,
                FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/channel-logo/" + callSign + folderSuffix + "/{resolution}.png",
                width, height);
    }
}
