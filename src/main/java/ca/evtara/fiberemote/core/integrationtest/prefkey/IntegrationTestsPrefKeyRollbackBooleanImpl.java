/*
 * Mutable implementation of the boolean key/value pair. It is filled through setters, the nested
 * Builder or the mapper, and gives value equality, hashing and a null check that the mapper runs
 * after parsing.
 */
package ca.evtara.fiberemote.core.integrationtest.prefkey;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;
import java.util.List;

public class IntegrationTestsPrefKeyRollbackBooleanImpl implements IntegrationTestsPrefKeyRollbackBoolean
{
    String key;
    Boolean value;

    /**
     * Package-private, so outside code creates instances through builder() or the mapper in this
     * package.
     */
    @SuppressWarnings("ALL")
    IntegrationTestsPrefKeyRollbackBooleanImpl()
    {

    }

    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Exact class comparison, so another implementation of the interface never equals this one
        // even with the same key and value.
        if (o == null || getClass() != o.getClass()) return false;

        IntegrationTestsPrefKeyRollbackBoolean that = (IntegrationTestsPrefKeyRollbackBoolean) o;

        if (key() != null ? !key().equals(that.key()) : that.key() != null) return false;
        if (value() != null ? !value().equals(that.value()) : that.value() != null) return false;

        return true;
    }

    public int hashCode()
    {
        // Standard 31-multiplier combination where a null field counts as 0; for example, a null
        // key with Boolean.TRUE gives 31 * 0 + 1231 = 1231.
        int result = key() != null ? key().hashCode() : 0;
        result = 31 * result + (value() != null ? value().hashCode() : 0);
        return result;
    }

    public String toString()
    {
        return "IntegrationTestsPrefKeyRollbackBoolean" + "{" +
                "key=" + key +
                ", value=" + value +
                "}";
    }

    /**
     * Gathers every null field before throwing so one exception names them all, for example "Null
     * nonnull fields: key, value" when both are missing; returns this when both are set.
     */
    public IntegrationTestsPrefKeyRollbackBoolean validateNonnull()
    {
        List<String> errors = null;
        if (key() == null)
        {
            if (errors == null)
            {
                errors = new ArrayList<String>();
            }
            errors.add("key");
        }
        if (value() == null)
        {
            if (errors == null)
            {
                errors = new ArrayList<String>();
            }
            errors.add("value");
        }
        if (errors != null)
        {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(errors, ", "));
        }
        return this;
    }

    public static Builder builder()
    {
        return new Builder();
    }

    /**
     * No defaults are defined; it returns the same instance so calls can be chained.
     */
    public IntegrationTestsPrefKeyRollbackBooleanImpl applyDefaults()
    {
        return this;
    }

    @Override
    public String key()
    {
        return key;
    }

    public void setKey(String key)
    {
        this.key = key;
    }



    public void setValue(Boolean value)
    {
        this.value = value;
    }

    @Override
    public Boolean value()
    {
        return value;
    }


    /**
     * Wraps a single instance. build() returns that same object without validating it, so null
     * fields are allowed and setters called after build() change the object already returned.
     */
    public static class Builder
    {
        private final IntegrationTestsPrefKeyRollbackBooleanImpl instance = new IntegrationTestsPrefKeyRollbackBooleanImpl();

        public Builder key(String key)
        {
            instance.setKey(key);
            return this;
        }

        public Builder value(Boolean value)
        {
            instance.setValue(value);
            return this;
        }

        public IntegrationTestsPrefKeyRollbackBooleanImpl build()
        {
            return instance.applyDefaults();
        }
    }
}
