/*
 * Mutable value type holding one image record as six strings. Instances are created through
 * builder(), filled by its setters and finished by build(). Callers such as TestImageMapper then
 * call validateNonnull, which requires name, status and usedReferenceUrl and leaves url, diffUrl
 * and contrastUrl optional. equals and hashCode cover all six fields, so two images match only
 * when every field matches.
 */
package ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;
import java.util.List;

public class TestImageImpl implements TestImage
{
    String contrastUrl;
    String diffUrl;
    String name;
    String status;
    String url;
    String usedReferenceUrl;

    /* package */ TestImageImpl()
    {
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Because classes are compared with getClass, a subclass instance never equals a
        // TestImageImpl even when the fields match. After this check the cast is to the TestImage
        // interface.
        if (o == null || getClass() != o.getClass()) return false;

        TestImage that = (TestImage) o;
        // Each line returns false on the first mismatch, and two nulls count as equal.
        if ((this.name() != null) ? !this.name().equals(that.name()) : that.name() != null) return false;
        if ((this.status() != null) ? !this.status().equals(that.status()) : that.status() != null) return false;
        if ((this.usedReferenceUrl() != null) ? !this.usedReferenceUrl().equals(that.usedReferenceUrl()) : that.usedReferenceUrl() != null) return false;
        if ((this.url() != null) ? !this.url().equals(that.url()) : that.url() != null) return false;
        if ((this.diffUrl() != null) ? !this.diffUrl().equals(that.diffUrl()) : that.diffUrl() != null) return false;
        if ((this.contrastUrl() != null) ? !this.contrastUrl().equals(that.contrastUrl()) : that.contrastUrl() != null) return false;
        return true;
    }

    @Override
    public int hashCode()
    {
        // Folds the six fields in the same order as equals, with multiplier 31 and 0 for null, and
        // int overflow wraps. With only name "a" (hash 97) set, the result is 97*31^5 =
        // 2777027647, which wraps to -1517939649. With every field null the result is 0.
        int result = 0;
        result = 31 * result + ((name() != null) ? name().hashCode() : 0);
        result = 31 * result + ((status() != null) ? status().hashCode() : 0);
        result = 31 * result + ((usedReferenceUrl() != null) ? usedReferenceUrl().hashCode() : 0);
        result = 31 * result + ((url() != null) ? url().hashCode() : 0);
        result = 31 * result + ((diffUrl() != null) ? diffUrl().hashCode() : 0);
        result = 31 * result + ((contrastUrl() != null) ? contrastUrl().hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();
        // Reads the fields directly, so a null field prints as "null".
        result.append("TestImage{");
        result.append("name=");
        result.append(name);
        result.append(", ");
        result.append("status=");
        result.append(status);
        result.append(", ");
        result.append("usedReferenceUrl=");
        result.append(usedReferenceUrl);
        result.append(", ");
        result.append("url=");
        result.append(url);
        result.append(", ");
        result.append("diffUrl=");
        result.append(diffUrl);
        result.append(", ");
        result.append("contrastUrl=");
        result.append(contrastUrl);
        result.append("}");
        return result.toString();
    }

    public TestImage validateNonnull()
    {
        // Gathers every missing required name before throwing, so one exception reports all of
        // them joined with ", ", such as "Null nonnull fields: name, status".
        List<String> nullFieldNames = new ArrayList<>();
        if (this.name() == null)
        {
            nullFieldNames.add("name");
        }
        if (this.status() == null)
        {
            nullFieldNames.add("status");
        }
        if (this.usedReferenceUrl() == null)
        {
            nullFieldNames.add("usedReferenceUrl");
        }

        if (!nullFieldNames.isEmpty())
        {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFieldNames, ", "));
        }

        // Returns this so a caller can validate and return in one expression, as the mappers do.
        return this;
    }

    public static Builder builder()
    {
        return new Builder();
    }

    /**
     * No field has a default, so this returns the instance unchanged; build still calls it.
     */
    public TestImageImpl applyDefaults() {
        return this;
    }

    @Override
    public String contrastUrl()
    {
        return contrastUrl;
    }

    @Override
    public String diffUrl()
    {
        return diffUrl;
    }

    @Override
    public String name()
    {
        return name;
    }

    public void setContrastUrl(String contrastUrl)
    {
        this.contrastUrl = contrastUrl;
    }

    public void setDiffUrl(String diffUrl)
    {
        this.diffUrl = diffUrl;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public void setUsedReferenceUrl(String usedReferenceUrl)
    {
        this.usedReferenceUrl = usedReferenceUrl;
    }

    @Override
    public String status()
    {
        return status;
    }

    @Override
    public String url()
    {
        return url;
    }

    @Override
    public String usedReferenceUrl()
    {
        return usedReferenceUrl;
    }

    public static class Builder
    {
        /**
         * Each builder holds one instance. build returns that same object every time, so setter
         * calls made after build change an object already handed out.
         */
        private final TestImageImpl instance = new TestImageImpl();

        public Builder name(String name)
        {
            instance.setName(name);
            return this;
        }

        public Builder status(String status)
        {
            instance.setStatus(status);
            return this;
        }

        public Builder usedReferenceUrl(String usedReferenceUrl)
        {
            instance.setUsedReferenceUrl(usedReferenceUrl);
            return this;
        }

        public Builder url(String url)
        {
            instance.setUrl(url);
            return this;
        }

        public Builder diffUrl(String diffUrl)
        {
            instance.setDiffUrl(diffUrl);
            return this;
        }

        public Builder contrastUrl(String contrastUrl)
        {
            instance.setContrastUrl(contrastUrl);
            return this;
        }

        public TestImageImpl build()
        {
            // build does not validate; a caller that needs the required fields must call
            // validateNonnull itself.
            return instance.applyDefaults();
        }
    }
}
