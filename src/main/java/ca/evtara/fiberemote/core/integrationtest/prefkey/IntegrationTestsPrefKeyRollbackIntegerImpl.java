/*
 * Mutable holder for one integer rollback entry, a string key and a boxed Integer value, with
 * value equality and a builder. The mapper fills it through the package-private constructor and
 * setters, then calls applyDefaults and validateNonnull, while other callers use builder().
 * Because the value is a boxed Integer, an absent value stays null until validateNonnull rejects
 * it.
 */
package ca.evtara.fiberemote.core.integrationtest.prefkey;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;
import java.util.List;

public class IntegrationTestsPrefKeyRollbackIntegerImpl implements IntegrationTestsPrefKeyRollbackInteger {

    String key;
    Integer value;

    /* package */ IntegrationTestsPrefKeyRollbackIntegerImpl() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The runtime class must match exactly, so no other implementation of the interface is
        // ever equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        IntegrationTestsPrefKeyRollbackInteger that = (IntegrationTestsPrefKeyRollbackInteger) o;

        if (key() != null ? !key().equals(that.key()) : that.key() != null) {
            return false;
        }
        // Integer values compare with equals, so two boxes holding 7 match even when they are
        // different objects.
        return value() != null ? value().equals(that.value()) : that.value() == null;

    }

    @Override
    public int hashCode() {
        // For key hash h and value 7 the result is 31*h+7, since an Integer hashes to its own
        // value. Null fields count as 0.
        int result = key() != null ? key().hashCode() : 0;
        result = 31 * result + (value() != null ? value().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "IntegrationTestsPrefKeyRollbackInteger{" +
                "key=" + key +
                ", value=" + value +
                '}';
    }

    /**
     * All null fields are listed before one exception is thrown, e.g. "Null nonnull fields: key,
     * value" when both are missing.
     */
    public IntegrationTestsPrefKeyRollbackInteger validateNonnull() {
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
    public IntegrationTestsPrefKeyRollbackIntegerImpl applyDefaults() {
        // Neither field has a default, so nothing changes.
        return this;
    }

    public String key() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    public Integer value() {
        return value;
    }

    /**
     * A builder for instances of {@code IntegrationTestsPrefKeyRollbackInteger}.
     */
    public static class Builder {
        /**
         * build returns this very instance, so further builder calls would alter an object already
         * handed out.
         */
        private final IntegrationTestsPrefKeyRollbackIntegerImpl instance = new IntegrationTestsPrefKeyRollbackIntegerImpl();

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
        public Builder value(Integer value) {
            instance.setValue(value);
            return this;
        }

        /**
         * Builds an instance. The builder is in an undefined state after calling this method.
         *
         * @return this instance
         */
        public IntegrationTestsPrefKeyRollbackIntegerImpl build() {
            return instance.applyDefaults();
        }
    }
}
