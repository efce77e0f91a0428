package ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;
import java.util.List;

/**
 * Mutable model filled through setters by AppendNewLogPartBodyMapper and the builder; newLogPart
 * must be non-null to pass validateNonnull.
 */
public class AppendNewLogPartBodyImpl implements AppendNewLogPartBody {
    String newLogPart;

    AppendNewLogPartBodyImpl() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check means only another AppendNewLogPartBodyImpl can be equal, never some
        // other implementation of the interface.
        if (o == null || getClass() != o.getClass()) return false;

        AppendNewLogPartBody that = (AppendNewLogPartBody) o;

        if (newLogPart() != null ? !newLogPart().equals(that.newLogPart()) : that.newLogPart() != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // A null newLogPart hashes to 0, matching equals, which treats two nulls as equal.
        return newLogPart() != null ? newLogPart().hashCode() : 0;
    }

    @Override
    public String toString() {
        return "AppendNewLogPartBody{" +
                "newLogPart=" + newLogPart +
                '}';
    }

    /**
     * Validates that any non-nullable properties have been set properly.
     *
     * @return this instance
     */
    @SuppressWarnings("ConstantConditions")
    public AppendNewLogPartBody validateNonnull() {
        // Every null field is gathered before throwing so one message names them all; here only
        // newLogPart can appear.
        List<String> nullFields = new ArrayList<>();
        if (newLogPart() == null) {
            nullFields.add("newLogPart");
        }

        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    /**
     * Creates a new builder to create an instance of {@link AppendNewLogPartBody}.
     *
     * @return a new builder
     */
    public static AppendNewLogPartBodyImpl.Builder builder() {
        return new Builder();
    }

    /**
     * Applies default values to non-nullable properties; none are defined for this type.
     *
     * @return this instance
     */
    @SuppressWarnings("deprecation")
    public AppendNewLogPartBodyImpl applyDefaults() {
        return this;
    }

    public String newLogPart() {
        return newLogPart;
    }

    public void setNewLogPart(String newLogPart) {
        this.newLogPart = newLogPart;
    }

    /**
     * Builder class for {@link AppendNewLogPartBody}.
     */
    public static class Builder {
        /**
         * Every builder call writes into this one instance, and build returns it without copying,
         * so calls made after build still change the built object.
         */
        private final AppendNewLogPartBodyImpl instance = new AppendNewLogPartBodyImpl();

        /**
         * @param newLogPart the property to set
         * @return this builder
         */
        @SuppressWarnings("deprecation")
        public AppendNewLogPartBodyImpl.Builder newLogPart(String newLogPart) {
            instance.setNewLogPart(newLogPart);
            return this;
        }

        /**
         * Builds a {@link AppendNewLogPartBody} with the values provided to this builder, going
         * through any necessary default value assignment.
         *
         * @return a {@link AppendNewLogPartBody}
         */
        public AppendNewLogPartBodyImpl build() {
            // build does not call validateNonnull, so a builder never given newLogPart yields a
            // null field.
            return instance.applyDefaults();
        }
    }
}
