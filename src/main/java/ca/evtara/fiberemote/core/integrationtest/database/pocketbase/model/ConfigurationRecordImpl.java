package ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;
import java.util.List;

/**
 * Mutable model filled through setters by ConfigurationRecordMapper and the builder; all three
 * fields must end up non-null to pass validateNonnull.
 */
public class ConfigurationRecordImpl implements ConfigurationRecord {
    String prefkey;

    String tvAccounts;

    String value;

    ConfigurationRecordImpl() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match: only another ConfigurationRecordImpl can be equal, not another
        // ConfigurationRecord implementation.
        if (o == null || getClass() != o.getClass()) return false;

        ConfigurationRecord that = (ConfigurationRecord) o;

        // Fields are compared in the same order the hash combines them; a null field equals only a
        // null field.
        if (prefkey() != null ? !prefkey().equals(that.prefkey()) : that.prefkey() != null) {
            return false;
        }
        if (value() != null ? !value().equals(that.value()) : that.value() != null) {
            return false;
        }
        if (tvAccounts() != null ? !tvAccounts().equals(that.tvAccounts()) : that.tvAccounts() != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Null fields contribute 0 and each step multiplies by 31. Example: prefkey hashing to 1
        // with value and tvAccounts null gives (1*31+0)*31+0 = 961.
        int result = prefkey() != null ? prefkey().hashCode() : 0;
        result = 31 * result + (value() != null ? value().hashCode() : 0);
        result = 31 * result + (tvAccounts() != null ? tvAccounts().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ConfigurationRecord{" +
                "prefkey=" + prefkey +
                ", value=" + value +
                ", tvAccounts=" + tvAccounts +
                '}';
    }

    /**
     * Validates that any non-nullable properties have been set properly.
     *
     * @return this instance
     */
    @SuppressWarnings("ConstantConditions")
    public ConfigurationRecord validateNonnull() {
        // Every null field is gathered first, so one exception names all of them, e.g. "Null
        // nonnull fields: prefkey, tvAccounts".
        List<String> nullFields = new ArrayList<>();
        if (prefkey() == null) {
            nullFields.add("prefkey");
        }
        if (value() == null) {
            nullFields.add("value");
        }
        if (tvAccounts() == null) {
            nullFields.add("tvAccounts");
        }

        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    /**
     * Creates a new builder to create an instance of {@link ConfigurationRecord}.
     *
     * @return a new builder
     */
    public static ConfigurationRecordImpl.Builder builder() {
        return new Builder();
    }

    /**
     * Applies default values to non-nullable properties; none are defined for this type.
     *
     * @return this instance
     */
    @SuppressWarnings("deprecation")
    public ConfigurationRecordImpl applyDefaults() {
        return this;
    }

    public String prefkey() {
        return prefkey;
    }

    public void setPrefkey(String prefkey) {
        this.prefkey = prefkey;
    }

    public void setTvAccounts(String tvAccounts) {
        this.tvAccounts = tvAccounts;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String tvAccounts() {
        return tvAccounts;
    }

    public String value() {
        return value;
    }

    /**
     * Builder class for {@link ConfigurationRecord}.
     */
    public static class Builder {
        /**
         * Setters write straight into this instance and build returns it uncopied, so later
         * builder calls still change the built record.
         */
        private final ConfigurationRecordImpl instance = new ConfigurationRecordImpl();

        /**
         * @param prefkey the property to set
         * @return this builder
         */
        @SuppressWarnings("deprecation")
        public ConfigurationRecordImpl.Builder prefkey(String prefkey) {
            instance.setPrefkey(prefkey);
            return this;
        }

        /**
         * @param value the property to set
         * @return this builder
         */
        @SuppressWarnings("deprecation")
        public ConfigurationRecordImpl.Builder value(String value) {
            instance.setValue(value);
            return this;
        }

        /**
         * @param tvAccounts the property to set
         * @return this builder
         */
        @SuppressWarnings("deprecation")
        public ConfigurationRecordImpl.Builder tvAccounts(String tvAccounts) {
            instance.setTvAccounts(tvAccounts);
            return this;
        }

        /**
         * Builds a {@link ConfigurationRecord} with the values provided to this builder, going
         * through any necessary default value assignment.
         *
         * @return a {@link ConfigurationRecord}
         */
        public ConfigurationRecordImpl build() {
            // No validation happens here; unset fields stay null until validateNonnull is called.
            return instance.applyDefaults();
        }

    }
}
