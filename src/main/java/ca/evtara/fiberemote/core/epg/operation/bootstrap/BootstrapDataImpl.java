/*
 * Mutable holder for BootstrapData, filled through its setters or through the nested Builder,
 * whose build step applies defaults. equals, hashCode and toString each cover the same three
 * fields, so a new field must be added to all three.
 */
package ca.evtara.fiberemote.core.epg.operation.bootstrap;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderBoolean;

import java.util.Map;

public class BootstrapDataImpl implements BootstrapData
{
    /**
     * Package-visible fields: the setters and the builder write them, and the interface accessors
     * read them.
     */
    String bootstrapConfigurationJson;
    String parentalControlBundleJson;
    Boolean isBaked;

    public static Builder builder()
    {
        return new Builder();
    }

    @Override
    public String bootstrapConfigurationJson()
    {
        return bootstrapConfigurationJson;
    }

    @Override
    public String parentalControlBundleJson()
    {
        return parentalControlBundleJson;
    }

    @Override
    public Boolean isBaked()
    {
        return isBaked;
    }

    public void setBootstrapConfigurationJson(String bootstrapConfigurationJson)
    {
        this.bootstrapConfigurationJson = bootstrapConfigurationJson;
    }

    public void setParentalControlBundleJson(String parentalControlBundleJson)
    {
        this.parentalControlBundleJson = parentalControlBundleJson;
    }

    public void setIsBaked(Boolean isBaked)
    {
        this.isBaked = isBaked;
    }

    /**
     * Fills in isBaked only when it is null, by asking the default Boolean provider with a "value"
     * extra of Boolean.FALSE. The two JSON fields are left as they are, null included. Returns
     * this so that build can chain the call.
     */
    public BootstrapDataImpl applyDefaults()
    {
        if ((this.isBaked() == null))
        {
            Map<String, Object> extras = SCRATCHMapBuilder.builder().and("value", Boolean.FALSE).build();
            Boolean defaultValue = new SCRATCHDefaultProviderBoolean().provide(Boolean.class, extras);
            this.setIsBaked(defaultValue);
        }
        return this;
    }


    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Requires the same runtime class, so another BootstrapData implementation holding equal
        // values is never equal to this one.
        if ((o == null) || (getClass() != o.getClass()))
        {
            return false;
        }

        // Fields are compared through the interface accessors, and two nulls count as equal.
        BootstrapData that = (BootstrapData) o;

        if ((bootstrapConfigurationJson() != null) ? (!bootstrapConfigurationJson().equals(that.bootstrapConfigurationJson())) : (that.bootstrapConfigurationJson() != null))
        {
            return false;
        }
        if ((parentalControlBundleJson() != null) ? (!parentalControlBundleJson().equals(that.parentalControlBundleJson())) : (that.parentalControlBundleJson() != null))
        {
            return false;
        }
        if ((isBaked() != null) ? (!isBaked().equals(that.isBaked())) : (that.isBaked() != null))
        {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode()
    {
        // Uses a 31-multiplier hash in which a null field adds 0; for example, null, null and
        // Boolean.TRUE give (0*31+0)*31+1231 = 1231.
        int result = ((bootstrapConfigurationJson() != null) ? (bootstrapConfigurationJson().hashCode()) : 0);
        result = (31 * result) + ((parentalControlBundleJson() != null) ? (parentalControlBundleJson().hashCode()) : 0);
        result = (31 * result) + ((isBaked() != null) ? (isBaked().hashCode()) : 0);
        return result;
    }

    @Override
    public String toString()
    {
        // Appends the raw fields, so a null value prints as "null".
        StringBuffer result = new StringBuffer();
        result.append("BootstrapData{");
        result.append("bootstrapConfigurationJson=");
        result.append(bootstrapConfigurationJson);
        result.append(", ");
        result.append("parentalControlBundleJson=");
        result.append(parentalControlBundleJson);
        result.append(", ");
        result.append("isBaked=");
        result.append(isBaked);
        result.append("}");
        return result.toString();
    }

    /**
     * Wraps the single instance created in its constructor, and each setter call writes straight
     * into it. build returns that same instance after applying defaults, so calling build twice,
     * or using the builder again after build, works on one shared object.
     */
    public static class Builder
    {
        private final BootstrapDataImpl instance;

        public Builder()
        {
            this.instance = new BootstrapDataImpl();
        }

        public Builder bootstrapConfigurationJson(String bootstrapConfigurationJson)
        {
            this.instance.setBootstrapConfigurationJson(bootstrapConfigurationJson);
            return this;
        }

        public Builder parentalControlBundleJson(String parentalControlBundleJson)
        {
            this.instance.setParentalControlBundleJson(parentalControlBundleJson);
            return this;
        }

        public Builder isBaked(Boolean isBaked)
        {
            this.instance.setIsBaked(isBaked);
            return this;
        }

        public BootstrapDataImpl build()
        {
            return this.instance.applyDefaults();
        }
    }
}
