/*
 * Mutable artwork value that is filled through setters or a builder and then normalised.
 * applyDefaults fills in only the fields that are null, and validateNonnull then throws if any
 * field is still null. The builder applies defaults in build, and the mapper applies defaults and
 * then validates. equals and hashCode both use url, width and height.
 */
package ca.evtara.fiberemote.core.netflix;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderInteger;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderString;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NetflixArtworkTileImpl implements NetflixArtworkTile
{
    Integer height;
    String url;
    Integer width;

    /**
     * Package-private, so instances are created through the builder or by code in this package
     * such as the mapper.
     */
    NetflixArtworkTileImpl() 
    { 
        super(); 
    } 

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Because the classes are compared exactly, another NetflixArtworkTile implementation with
        // identical values is never equal to this one.
        if (o == null || getClass() != o.getClass()) return false;

        NetflixArtworkTile that = (NetflixArtworkTile) o;

        if (getUrl() != null ? !getUrl().equals(that.getUrl()) : that.getUrl() != null) return false;
        if (getWidth() != null ? !getWidth().equals(that.getWidth()) : that.getWidth() != null) return false;
        if (getHeight() != null ? !getHeight().equals(that.getHeight()) : that.getHeight() != null) return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        // Folds in url, width and height with factor 31, the same fields equals checks, so equal
        // tiles hash alike. For example, url null, width 1 and height null give 0, then 1, then
        // 31. All-null gives 0.
        int hashCode = 0;
        hashCode = 31 * hashCode + (getUrl() != null ? getUrl().hashCode() : 0);
        hashCode = 31 * hashCode + (getWidth() != null ? getWidth().hashCode() : 0);
        hashCode = 31 * hashCode + (getHeight() != null ? getHeight().hashCode() : 0);
        return hashCode;
    }

    @Override
    public String toString()
    {
        return "NetflixArtworkTile{" +
            "url=" + this.url +
            ", width=" + this.width +
            ", height=" + this.height +
        '}';
    }

    /**
     * Collects every null field before throwing, so a single exception names all of them in the
     * order url, width, height.
     */
    public NetflixArtworkTile validateNonnull()
    {
        List<String> nullFields = new ArrayList<String>();

        if ((getUrl() == null))
        {
            nullFields.add("url");
        }

        if ((getWidth() == null))
        {
            nullFields.add("width");
        }

        if ((getHeight() == null))
        {
            nullFields.add("height");
        }

        if (!nullFields.isEmpty())
        {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }

        return this;
    }
    
    /**
     * Fields already set are kept. For each null field a default provider is asked for a value,
     * with a "value" parameter of "" for url and 0 for width and height. It returns this so calls
     * can be chained.
     */
    public NetflixArtworkTileImpl applyDefaults()
    {
        if ((getUrl() == null))
        {
            Map<String, Object> parametersMap = SCRATCHMapBuilder.builder()
                .and("value", "")
                .build();
            setUrl(new SCRATCHDefaultProviderString().provide(String.class, parametersMap));
        }

        if ((getWidth() == null))
        {
            Map<String, Object> parametersMap = SCRATCHMapBuilder.builder()
                .and("value", 0)
                .build();
            setWidth(new SCRATCHDefaultProviderInteger().provide(Integer.class, parametersMap));
        }

        if ((getHeight() == null))
        {
            Map<String, Object> parametersMap = SCRATCHMapBuilder.builder()
                .and("value", 0)
                .build();
            setHeight(new SCRATCHDefaultProviderInteger().provide(Integer.class, parametersMap));
        }
        return this;
    }

    public static Builder builder()
    {
        return new Builder();
    }

    @Override 
    public Integer getHeight()
    {
        return height;
    }

    @Override 
    public String getUrl()
    {
        return url;
    }

    @Override 
    public Integer getWidth()
    {
        return width;
    }

    public void setHeight(Integer height)
    {
        this.height = height;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public void setWidth(Integer width)
    {
        this.width = width;
    }

    /**
     * Every builder fills one fixed instance. build applies defaults and returns that same
     * instance each time, so setting values after build changes a tile that was already returned.
     */
    public static class Builder
    { 
        private final NetflixArtworkTileImpl instance = new NetflixArtworkTileImpl();


        public Builder url(String url) 
        {
            instance.setUrl(url);
            return this;
        }


        public Builder width(Integer width) 
        {
            instance.setWidth(width);
            return this;
        }


        public Builder height(Integer height) 
        {
            instance.setHeight(height);
            return this;
        }

        public NetflixArtworkTileImpl build()
        {
            instance.applyDefaults();
            return instance;
        }
    } 

}
