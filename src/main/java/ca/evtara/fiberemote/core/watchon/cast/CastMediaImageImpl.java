/*
 * Mutable value class for a cast image with a URL, width and height in pixels, each of which may
 * be null until validated. Instances are built either through the nested Builder or directly by
 * the mapper via setters. Equality and hashing cover all three fields null-safely, and
 * validateNonnull lets callers require that none is null. applyDefaults changes nothing and
 * returns the same instance.
 */
package ca.evtara.fiberemote.core.watchon.cast;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;
import java.util.List;

public class CastMediaImageImpl implements CastMediaImage
{
    /**
     * Package-private, so code outside this package creates instances through the Builder.
     */
    CastMediaImageImpl()
    {
    }

    /**
     * The intended display height for the image. If the receiver has multiple displays,
     * then this is the minimum height that the image should be displayed on.
     */
    Integer heightInPixels;
    /**
     * The fully qualified URL of the image in the source media format.
     * The URL should include the protocol and host parameters.
     */
    String url;
    /**
     * The intended display width for the image. If the receiver has multiple displays,
     * then this is the minimum width that the image should be displayed on.
     */
    Integer widthInPixels;

    public static class Builder
    {
        /**
         * The builder wraps one instance and mutates it in place. build returns that same object,
         * so calling build twice, or calling a setter after build, affects the image already
         * returned.
         */
        private final CastMediaImageImpl instance;
        public Builder() { instance = new CastMediaImageImpl(); }

        public CastMediaImageImpl build()
        {
            return instance.applyDefaults();
        }

        public Builder heightInPixels(Integer heightInPixels)
        {
            instance.setHeightInPixels(heightInPixels);
            return this;
        }
        public Builder url(String url)
        {
            instance.setUrl(url);
            return this;
        }
        public Builder widthInPixels(Integer widthInPixels)
        {
            instance.setWidthInPixels(widthInPixels);
            return this;
        }
    }
    
    @Override
    public boolean equals(Object object)
    {
        if (this == object)
            return true;
        // Comparing exact classes means a subclass instance never equals a plain
        // CastMediaImageImpl, even when its fields match.
        if (object == null || this.getClass() != object.getClass())
            return false;
    
        CastMediaImage that = (CastMediaImage)object;
        
        if ((getUrl() != null) ? !getUrl().equals(that.getUrl()) : (that.getUrl() != null))
            return false;
        if ((getWidthInPixels() != null) ? !getWidthInPixels().equals(that.getWidthInPixels()) : (that.getWidthInPixels() != null))
            return false;
        if ((getHeightInPixels() != null) ? !getHeightInPixels().equals(that.getHeightInPixels()) : (that.getHeightInPixels() != null))
            return false;
    
        return true;
    }
    
    @Override
    public int hashCode()
    {
        // Example: url null, width 200 and height 172 give 0, then 31*0+200=200, then
        // 31*200+172=6372; equal objects therefore hash alike.
        int result = (getUrl() != null) ? getUrl().hashCode() : 0;
        result = 31 * result + ((getWidthInPixels() != null) ? getWidthInPixels().hashCode() : 0);
        result = 31 * result + ((getHeightInPixels() != null) ? getHeightInPixels().hashCode() : 0);
    
        return result;
    }
    
    @Override
    public String toString()
    {
        return  "CastMediaImage{" +
                "url=" + this.url +
                ", widthInPixels=" + this.widthInPixels +
                ", heightInPixels=" + this.heightInPixels +
                '}';
    }
    
    /**
     * Collects the name of each null field in the order url, widthInPixels, heightInPixels and
     * throws once naming all of them, for example "Null nonnull fields: url, heightInPixels".
     * Otherwise it returns this unchanged.
     */
    public CastMediaImage validateNonnull()
    {
        List<String> nullFields = new ArrayList<String>();
        
        if (getUrl() == null) nullFields.add("url");
        if (getWidthInPixels() == null) nullFields.add("widthInPixels");
        if (getHeightInPixels() == null) nullFields.add("heightInPixels");
        
        if (!nullFields.isEmpty()) throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        return this;
    }
    public static Builder builder()
    {
        return new Builder();
    }
    
    public CastMediaImageImpl applyDefaults()
    {
        return this;
    }
    public Integer getHeightInPixels()
    {
        return this.heightInPixels;
    }
    
    public String getUrl()
    {
        return this.url;
    }
    
    public Integer getWidthInPixels()
    {
        return this.widthInPixels;
    }
    

    public void setHeightInPixels(Integer heightInPixels)
    {
        this.heightInPixels = heightInPixels;
    }
    
    public void setUrl(String url)
    {
        this.url = url;
    }
    
    public void setWidthInPixels(Integer widthInPixels)
    {
        this.widthInPixels = widthInPixels;
    }
    
}
