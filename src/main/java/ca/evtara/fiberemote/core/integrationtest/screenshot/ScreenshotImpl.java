/*
 * Holds one reference screenshot as a mutable name and URL pair, built through a Builder that
 * mutates a single instance and hands that same instance back from build. Equality and hashing use
 * both fields and allow nulls, while validateNonnull rejects a null in either field. The JSON
 * mapper fills instances through the setters and calls validateNonnull; ScreenshotFixtures builds
 * them directly.
 */
package ca.evtara.fiberemote.core.integrationtest.screenshot;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;
import java.util.List;

public class ScreenshotImpl implements Screenshot
{
    String name;
    String url;

    ScreenshotImpl()
    {
    }

    @Override
    public boolean equals(final Object o)
    {
        if (this == o) return true;
        // getClass is compared instead of instanceof, so an instance of a subclass never equals a
        // ScreenshotImpl.
        if (o == null || getClass() != o.getClass()) return false;

        Screenshot that = (Screenshot) o;

        // Null-safe comparison: two null names count as equal, and a null and a non-null name do
        // not.
        if (name() != null ? !name().equals(that.name()) : that.name() != null) return false;
        if (url() != null ? !url().equals(that.url()) : that.url() != null) return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        // A null field contributes 0; the name hash is multiplied by 31 before the URL hash is
        // added, so swapping the two values usually changes the hash.
        int result = name() != null ? name().hashCode() : 0;
        result = 31 * result + (url() != null ? url().hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "Screenshot" + "{" +
               "name=" + this.name + 
               ", url=" + this.url + 
               '}';
    }

    /**
     * Collects every null field before throwing, so with both null the message is "Null nonnull
     * fields: name, url"; an empty string passes.
     */
    public Screenshot validateNonnull()
    {
        List<String> nullFields = new ArrayList<String>();
        if (this.name() == null)
        {
            nullFields.add("name");
        }
        if (this.url() == null)
        {
            nullFields.add("url");
        }
        if (!nullFields.isEmpty())
        {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    public static Builder builder()
    {
        return new Builder();
    }

    /**
     * No defaults are applied; the instance is returned unchanged.
     */
    public ScreenshotImpl applyDefaults()
    {
        return this;
    }

    @Override
    public String name()
    {
        return this.name;
    }

    public void setName(final String name)
    {
        this.name = name;
    }

    public void setUrl(final String url)
    {
        this.url = url;
    }

    @Override
    public String url()
    {
        return this.url;
    }

    /**
     * build returns the builder's own instance without copying it, so calling name or url on the
     * builder afterwards also changes the object already returned.
     */
    public static class Builder
    {
        private final ScreenshotImpl instance;

        public Builder()
        {
            this.instance = new ScreenshotImpl();
        }

        public Builder name(final String name)
        {
            this.instance.setName(name);
            return this;
        }

        public Builder url(final String url)
        {
            this.instance.setUrl(url);
            return this;
        }

        public ScreenshotImpl build()
        {
            return this.instance.applyDefaults();
        }
    }
}
