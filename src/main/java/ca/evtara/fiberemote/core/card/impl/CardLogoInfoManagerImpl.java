/*
 * Holds a channel's artwork list, placeholder text and provider name, and turns them into a
 * LogoInfo for a requested size by asking the artwork service for a logo URL. Equality and hash
 * code cover all three fields and tolerate nulls.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.artwork.FonseArtworkPreferences;
import ca.evtara.fiberemote.core.artwork.LogoInfo;
import ca.evtara.fiberemote.core.artwork.LogoInfoImpl;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;

import java.util.Collections;
import java.util.List;

public class CardLogoInfoManagerImpl implements CardLogoInfoManager
{
    private final List<Artwork> artworkList;
    private final String placeholder;
    private final String providerName;

    public CardLogoInfoManagerImpl(List<Artwork> artworkList, String placeholder, String providerName)
    {
        this.artworkList = artworkList;
        this.placeholder = placeholder;
        this.providerName = providerName;
    }

    /**
     * A no-logo manager has an empty artwork list, an empty placeholder and an empty provider
     * name.
     */
    public static CardLogoInfoManager createNoLogo()
    {
        return new CardLogoInfoManagerImpl(Collections.<Artwork>emptyList(), "", "");
    }

    /**
     * A null channel gives the no-logo manager. Otherwise the channel's call sign becomes the
     * placeholder and its name becomes the provider name.
     */
    public static CardLogoInfoManager createFromEpgChannel(EpgChannel epgChannel)
    {
        if (epgChannel == null)
        {
            return createNoLogo();
        }
        return new CardLogoInfoManagerImpl(epgChannel.getArtworks(), epgChannel.getCallSign(), epgChannel.getName());
    }

    @Override
    public LogoInfo getLogoInfo(int widthPixels, int heightPixels)
    {
        // The URL is looked up on every call through the current artwork service, using the logo
        // preference, aspect-fit mode, a 2:1 ratio and the requested width and height, with null
        // as the last argument.
        String logoUrl = EnvironmentFactory.currentServiceFactory.provideArtworkService().getArtworkUrl(artworkList, FonseArtworkPreferences.LOGO, ArtworkService.ContentMode.ASPECT_FIT, ArtworkRatio.RATIO_2x1, widthPixels, heightPixels, null);
        return new LogoInfoImpl(logoUrl, placeholder, providerName);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        //noinspection SimplifiableIfStatement
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        CardLogoInfoManagerImpl that = (CardLogoInfoManagerImpl) o;

        // Each field comparison treats two nulls as equal and a null against a non-null as
        // unequal.
        if (artworkList != null ? !artworkList.equals(that.artworkList) : that.artworkList != null)
        {
            return false;
        }
        if (placeholder != null ? !placeholder.equals(that.placeholder) : that.placeholder != null)
        {
            return false;
        }
        //noinspection SimplifiableIfStatement
        if (providerName != null ? !providerName.equals(that.providerName) : that.providerName != null)
        {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode()
    {
        // Combines the same three fields that equals compares, using the usual multiply-by-31
        // scheme with 0 for a null field, so equal instances get equal hash codes.
        int result = artworkList != null ? artworkList.hashCode() : 0;
        result = 31 * result + (placeholder != null ? placeholder.hashCode() : 0);
        result = 31 * result + (providerName != null ? providerName.hashCode() : 0);
        return result;
    }
}
