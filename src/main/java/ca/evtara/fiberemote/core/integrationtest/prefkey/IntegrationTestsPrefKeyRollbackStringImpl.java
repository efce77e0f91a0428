/*
 * Mutable holder for one string rollback entry, a key and a value, with value equality and a
 * builder. Both fields start null. The package-private constructor and setters let a mapper fill
 * them and then call applyDefaults and validateNonnull, while other code uses builder(). Nothing
 * rejects a null until validateNonnull runs.
 */
package ca.evtara.fiberemote.core.integrationtest.prefkey;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;
import java.util.List;

public class IntegrationTestsPrefKeyRollbackStringImpl implements IntegrationTestsPrefKeyRollbackString {

    String key;
    String value;

    /* package */ IntegrationTestsPrefKeyRollbackStringImpl() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // An exact runtime class match is required, so another implementation of the interface
        // with the same key and value is not equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        IntegrationTestsPrefKeyRollbackString that = (IntegrationTestsPrefKeyRollbackString) o;

        // Fields are compared null-safely: both null counts as a match, one null as a mismatch.
        if (key() != null ? !key().equals(that.key()) : that.key() != null) {
            return false;
        }
        return value() != null ? value().equals(that.value()) : that.value() == null;

    }

    @Override
    public int hashCode() {
        // For key hash h and value hash v the result is 31*h+v, with 0 for a null field, so equal
        // entries hash equally.
        int result = key() != null ? key().hashCode() : 0;
        result = 31 * result + (value() != null ? value().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "IntegrationTestsPrefKeyRollbackString{" +
                "key=" + key +
                ", value=" + value +
                '}';
    }

    /**
     * Checks both fields before throwing, so when both are null the message is "Null nonnull
     * fields: key, value".
     */
    public IntegrationTestsPrefKeyRollbackString validateNonnull() {
        List<String> nonnullFieldErrors = new ArrayList<String>();
        if (key() == null) {
            nonnullFieldErrors.add("key");
        }
        if (value() == null) {
            nonnullFieldErrors.add("value");
        }
        if (!nonnullFieldErrors.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nonnullFieldErrors, ", "));
        }
        return this;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Applies the defaults to the values in this object.
     *
     * @return this An instance of this object with the defaults applied
     */
    public IntegrationTestsPrefKeyRollbackStringImpl applyDefaults() {
        // Neither field has a default, so the object is returned as it is.
        return this;
    }

    public String key() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /**
     * A builder for instances of {@code IntegrationTestsPrefKeyRollbackString}.
     */
    public static class Builder {
        /**
         * The builder keeps one instance and build returns it, so setting key or value through the
         * builder afterwards also changes the built object.
         */
        private final IntegrationTestsPrefKeyRollbackStringImpl instance = new IntegrationTestsPrefKeyRollbackStringImpl();

        /**
         * @param key Nonnull
         * @return this builder
         */
        public Builder key(String key) {
            instance.setKey(key);
            return this;
        }

        /**
         * @param value Nonnull
         * @return this builder
         */
        public Builder value(String value) {
            instance.setValue(value);
            return this;
        }

        /**
         * Builds an instance. The builder is in an undefined state after calling this method.
         *
         * @return this instance
         */
        public IntegrationTestsPrefKeyRollbackStringImpl build() {
            return instance.applyDefaults();
        }
    }
}
