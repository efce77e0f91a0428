/*
 * Mutable value object for an ATV channel image, with value equality on URL and artwork ratio.
 * Builder fills one fresh instance through the setters. build then calls applyDefaults, so null
 * fields receive provider defaults before the instance is returned.
 */
package ca.evtara.fiberemote.core.atvchannel;

import ca.evtara.fiberemote.core.artwork.ArtworkRatio;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEnum;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderString;

import java.util.Map;

public class ATVChannelImageImpl implements ATVChannelImage
{


    /**
     * Requires the exact same runtime class, so another ATVChannelImage implementation is never
     * equal. Fields are compared through the getters, with null equal only to null.
     */
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        ATVChannelImage that = (ATVChannelImage) o;
        if (getUrl() != null ? !getUrl().equals(that.getUrl()) : that.getUrl() != null)
            return false;
        if (getArtworkRatio() != null ? !getArtworkRatio().equals(that.getArtworkRatio()) : that.getArtworkRatio() != null)
            return false;
        return true;
    }

    /**
     * Folds in the same two fields that equals compares, in the same order, using 31 as the
     * multiplier and 0 for a null field. This keeps the hashes of equal instances equal; for
     * example, both fields null gives 0.
     */
    public int hashCode()
    {
        int _hash_ = 0;
        _hash_ = 31 * _hash_ + (getUrl() != null ? getUrl().hashCode() : 0);
        _hash_ = 31 * _hash_ + (getArtworkRatio() != null ? getArtworkRatio().hashCode() : 0);
        return _hash_;
    }

    public String toString()
    {
        String url = this.url;
        ArtworkRatio artworkRatio = this.artworkRatio;

        return "ATVChannelImage{" + "url=" + url + ", artworkRatio=" + artworkRatio + '}';
    }

    /**
     * Package-private, so code outside the package creates instances through the builder.
     */
    ATVChannelImageImpl()
    {
    }

    @Override
    public ArtworkRatio getArtworkRatio()
    {
        return this.artworkRatio;
    }

    @Override
    public String getUrl()
    {
        return this.url;
    }

    /**
     * Fills only the fields that are null, so values set earlier are kept. Each default comes from
     * a SCRATCH default provider given a "value" argument; the ratio falls back to the enum
     * constant named RATIO_1x1. Mutates and returns this.
     */
    public ATVChannelImageImpl applyDefaults()
    {
        if (this.getUrl() == null)
        {

            Map<String, Object> defaultProviderArgument = SCRATCHMapBuilder.builder().and("value", "").build();
            this.setUrl(new SCRATCHDefaultProviderString().provide(String.class, defaultProviderArgument));
        }
        if (this.getArtworkRatio() == null)
        {

            Map<String, Object> defaultProviderArgument = SCRATCHMapBuilder.builder().and("value", "RATIO_1x1").build();
            this.setArtworkRatio(new SCRATCHDefaultProviderEnum().provide(ArtworkRatio.class, defaultProviderArgument));
        }
        return this;
    }

    public void setArtworkRatio(ArtworkRatio artworkRatio)
    {
        this.artworkRatio = artworkRatio;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    ArtworkRatio artworkRatio;

    String url;
    /**
     * Each builder owns a single instance, so every call to build returns that same object. Setter
     * calls made after build change the object already returned.
     */
    public static class Builder
    {

        private final ATVChannelImageImpl instance = new ATVChannelImageImpl();

        public Builder artworkRatio(ArtworkRatio artworkRatio)
        {
            this.instance.setArtworkRatio(artworkRatio);

            return this;
        }

        public ATVChannelImageImpl build()
        {
            return instance.applyDefaults();
        }

        public Builder url(String url)
        {

            this.instance.setUrl(url);
            return this;
        }
    }

    /**
     * Creates a builder for building instances of {@link ca.evtara.fiberemote.core.atvchannel.ATVChannelImageImpl}
     *
     * @return a builder to build instances.
     */
    public static Builder builder()
    {
        return new Builder();
    }


}
