/*
 * Immutable LogoInfo that stores the three constructor values and returns them unchanged, with no
 * validation, so nulls passed in come back out as null.
 */
package ca.evtara.fiberemote.core.artwork;

public class LogoInfoImpl implements LogoInfo
{
    final private String artworkUrl;
    final private String placeholder;
    final private String providerName;

    public LogoInfoImpl(String artworkUrl, String placeholder, String providerName) {
        this.artworkUrl = artworkUrl;
        this.placeholder = placeholder;
        this.providerName = providerName;
    }

    @Override
    public String getArtworkUrl() {
        return artworkUrl;
    }

    @Override
    public String getPlaceholderText() {
        return placeholder;
    }

    @Override
    public String getProviderName() {
        return providerName;
    }

}
