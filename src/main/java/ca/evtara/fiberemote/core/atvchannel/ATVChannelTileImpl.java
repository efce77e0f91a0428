/*
 * Mutable value object for an ATV channel tile holding a title, image, intent URI and package id,
 * with value equality over all four. Builder sets fields on one owned instance and build applies
 * defaults. Only the title has a default, so image, intent URI and package id can still be null
 * after build.
 */
package ca.evtara.fiberemote.core.atvchannel;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderString;

import java.util.Map;

public class ATVChannelTileImpl implements ATVChannelTile
{


    /**
     * Requires the exact same runtime class. The four fields are compared through the getters in
     * the order title, image, intent URI, package id, with null equal only to null. The image
     * comparison delegates to the image object's own equals.
     */
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        ATVChannelTile that = (ATVChannelTile) o;
        if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null)
            return false;
        if (getImage() != null ? !getImage().equals(that.getImage()) : that.getImage() != null)
            return false;
        if (getIntentUri() != null ? !getIntentUri().equals(that.getIntentUri()) : that.getIntentUri() != null)
            return false;
        if (getPackageId() != null ? !getPackageId().equals(that.getPackageId()) : that.getPackageId() != null)
            return false;
        return true;
    }

    /**
     * Folds in the four fields in the same order as equals, using 31 as the multiplier and 0 for a
     * null field. For example, all fields null yields 0, and a tile whose only non-null field is
     * the package id hashes to that string's own hash.
     */
    public int hashCode()
    {
        int _hash_ = 0;
        _hash_ = 31 * _hash_ + (getTitle() != null ? getTitle().hashCode() : 0);
        _hash_ = 31 * _hash_ + (getImage() != null ? getImage().hashCode() : 0);
        _hash_ = 31 * _hash_ + (getIntentUri() != null ? getIntentUri().hashCode() : 0);
        _hash_ = 31 * _hash_ + (getPackageId() != null ? getPackageId().hashCode() : 0);
        return _hash_;
    }

    /**
     * Reads the fields directly, so the image appears through its own toString.
     */
    public String toString()
    {
        String title = this.title;
        ATVChannelImage image = this.image;
        String intentUri = this.intentUri;
        String packageId = this.packageId;

        return "ATVChannelTile{" + "title=" + title + ", image=" + image + ", intentUri=" + intentUri + ", packageId=" + packageId + '}';
    }

    /**
     * Package-private, so code outside the package creates tiles through the builder.
     */
    ATVChannelTileImpl()
    {
    }

    @Override
    public ATVChannelImage getImage()
    {
        return this.image;
    }

    @Override
    public String getIntentUri()
    {
        return this.intentUri;
    }

    @Override
    public String getPackageId()
    {
        return this.packageId;
    }

    @Override
    public String getTitle()
    {
        return this.title;
    }

    /**
     * Defaults only the title, and only when it is null, leaving the other fields as they were
     * set. Returns this so build can hand back the same instance.
     */
    public ATVChannelTileImpl applyDefaults()
    {
        if (this.getTitle() == null)
        {

            Map<String, Object> defaultProviderArgument = SCRATCHMapBuilder.builder().and("value", "").build();
            this.setTitle(new SCRATCHDefaultProviderString().provide(String.class, defaultProviderArgument));
        }
        return this;
    }

    public void setImage(ATVChannelImage image)
    {
        this.image = image;
    }

    public void setIntentUri(String intentUri)
    {
        this.intentUri = intentUri;
    }

    public void setPackageId(String packageId)
    {
        this.packageId = packageId;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    ATVChannelImage image;
    String intentUri;
    String packageId;

    String title;
    /**
     * Wraps a single instance, so repeated calls to build return the same tile, and later setter
     * calls change that tile.
     */
    public static class Builder
    {

        private final ATVChannelTileImpl instance = new ATVChannelTileImpl();

        public Builder image(ATVChannelImage image)
        {
            this.instance.setImage(image);

            return this;
        }

        public Builder intentUri(String intentUri)
        {
            this.instance.setIntentUri(intentUri);

            return this;
        }

        public ATVChannelTileImpl build()
        {
            return instance.applyDefaults();
        }

        public Builder packageId(String packageId)
        {
            this.instance.setPackageId(packageId);

            return this;
        }

        public Builder title(String title)
        {

            this.instance.setTitle(title);
            return this;
        }
    }

    /**
     * Creates a builder for building instances of {@link ca.evtara.fiberemote.core.atvchannel.ATVChannelTileImpl}
     *
     * @return a builder to build instances.
     */
    public static Builder builder()
    {
        return new Builder();
    }


}
