/*
 * Mutable implementation of the notification model, filled either through the Builder or through
 * setters. The builder writes into one instance, and build returns it after applyDefaults, which
 * here changes nothing. build does not validate, so callers that need a non-null group id must
 * call validateNonnull; it throws SCRATCHModelNullFieldException naming each missing field.
 * Equality and hash code depend only on the group id and the exact runtime class.
 */
package ca.evtara.fiberemote.ticore.messaging;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;
import java.util.List;

public class DisplayNotificationImpl implements DisplayNotification {

    String displayGroupId;

    DisplayNotificationImpl() {
    }

    /**
     * Creates a new builder for the model.
     *
     * @return A new builder.
     */
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Each builder owns one instance, so calling build twice returns the same object, and
         * later setter calls on the builder still change it.
         */
        private final DisplayNotificationImpl instance = new DisplayNotificationImpl();

        public Builder displayGroupId(String displayGroupId) {
            instance.setDisplayGroupId(displayGroupId);
            return this;
        }

        public DisplayNotificationImpl build() {
            return instance.applyDefaults();
        }
    }

    public DisplayNotificationImpl applyDefaults() {
        return this;
    }

    @Override
    public String displayGroupId() {
        return displayGroupId;
    }

    public void setDisplayGroupId(String displayGroupId) {
        this.displayGroupId = displayGroupId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Because exact classes are compared, a subclass instance never equals this one, even with
        // the same group id.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        DisplayNotification that = (DisplayNotification) o;

        if (displayGroupId() != null ? !displayGroupId().equals(that.displayGroupId()) : that.displayGroupId() != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = (displayGroupId() != null ? displayGroupId().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "DisplayNotification{" +
                "displayGroupId=" + displayGroupId +
                '}';
    }

    /**
     * Validates the required (nonnull) fields have been set.
     *
     * @return the instance for chaining.
     */
    public DisplayNotification validateNonnull() {
        final List<String> nullFields = new ArrayList<>();
        if (displayGroupId() == null) {
            nullFields.add("displayGroupId");
        }

        if (!nullFields.isEmpty()) {
            // With the group id unset the message reads "Null nonnull fields: displayGroupId";
            // several names would be joined by ", ".
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }

        return this;
    }
}
