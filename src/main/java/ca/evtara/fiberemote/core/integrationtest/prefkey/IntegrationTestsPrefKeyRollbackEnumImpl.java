/*
 * Mutable holder for one enum rollback entry, with value equality over its three string fields and
 * a builder. Mappers use the package-private constructor and setters, then call applyDefaults and
 * validateNonnull in that order, while outside code goes through builder(). Fields start as null
 * and no setter checks its argument, so nullness is enforced only when validateNonnull runs.
 */
package ca.evtara.fiberemote.core.integrationtest.prefkey;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;
import java.util.List;

public class IntegrationTestsPrefKeyRollbackEnumImpl implements IntegrationTestsPrefKeyRollbackEnum {

    /**
     * Package-private fields, which other classes of this package can read directly as well as
     * through the accessors.
     */
    String key;
    String value;
    String className;

    /* package */ IntegrationTestsPrefKeyRollbackEnumImpl() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing runtime classes means an object of another type never equals this one, even if
        // it implements the same interface.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        IntegrationTestsPrefKeyRollbackEnum that = (IntegrationTestsPrefKeyRollbackEnum) o;

        // Each field is compared null-safely: two nulls match, but a null against a non-null does
        // not.
        if (key() != null ? !key().equals(that.key()) : that.key() != null) {
            return false;
        }
        if (value() != null ? !value().equals(that.value()) : that.value() != null) {
            return false;
        }
        return className() != null ? className().equals(that.className()) : that.className() == null;

    }

    @Override
    public int hashCode() {
        // Combines the three field hashes as ((k*31)+v)*31+c, with 0 for a null field, matching
        // the fields that equals compares. With all fields null the hash is 0.
        int result = key() != null ? key().hashCode() : 0;
        result = 31 * result + (value() != null ? value().hashCode() : 0);
        result = 31 * result + (className() != null ? className().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "IntegrationTestsPrefKeyRollbackEnum{" +
                "key=" + key +
                ", value=" + value +
                ", className=" + className +
                '}';
    }

    /**
     * Gathers every null field before throwing, so one exception names all of them; with key and
     * className null the message reads "Null nonnull fields: key, className". Returns this so the
     * call can end a chain.
     */
    public IntegrationTestsPrefKeyRollbackEnum validateNonnull() {
        List<String> nonnullFieldErrors = new ArrayList<String>();
        if (key() == null) {
            nonnullFieldErrors.add("key");
        }
        if (value() == null) {
            nonnullFieldErrors.add("value");
        }
        if (className() == null) {
            nonnullFieldErrors.add("className");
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
    public IntegrationTestsPrefKeyRollbackEnumImpl applyDefaults() {
        // No field has a default, so the object is returned unchanged.
        return this;
    }

    public String className() {
        return className;
    }

    public String key() {
        return key;
    }

    public void setClassName(String className) {
        this.className = className;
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
     * A builder for instances of {@code IntegrationTestsPrefKeyRollbackEnum}.
     */
    public static class Builder {
        /**
         * Each builder owns exactly one instance and build returns that same object, so setter
         * calls made on the builder after build still change the built object.
         */
        private final IntegrationTestsPrefKeyRollbackEnumImpl instance = new IntegrationTestsPrefKeyRollbackEnumImpl();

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
         * @param className Nonnull
         * @return this builder
         */
        public Builder className(String className) {
            instance.setClassName(className);
            return this;
        }

        /**
         * Builds an instance. The builder is in an undefined state after calling this method.
         *
         * @return this instance
         */
        public IntegrationTestsPrefKeyRollbackEnumImpl build() {
            // No nonnull check is done here, so a built entry may hold nulls until validateNonnull
            // is called.
            return instance.applyDefaults();
        }
    }
}
