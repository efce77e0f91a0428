/*
 * Mutable implementation of the registration body, with value equality on its single token, a
 * builder, and an explicit null check. Instances are filled through the setter or the builder, and
 * are then passed to validateNonnull when a caller needs the token to be present.
 */
package ca.evtara.fiberemote.core.notification.push;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;
import java.util.List;

public class NotificationRegistrationBodyImpl implements NotificationRegistrationBody {

    /**
     * May stay null until validateNonnull is called. It is package-private and has a public
     * setter, so instances stay mutable after construction.
     */
    String registrationToken;

    NotificationRegistrationBodyImpl() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // An exact class match is needed, so another implementation of the interface with the same
        // token is never equal to this one.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        NotificationRegistrationBody that = (NotificationRegistrationBody) o;
        // Two null tokens count as equal. A null token against a non-null one is unequal.
        if (registrationToken() != null ? !registrationToken().equals(that.registrationToken()) : that.registrationToken() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result;
        // Consistent with equals: a null token hashes to 0.
        result = (registrationToken() != null ? registrationToken().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "NotificationRegistrationBody{" +
                "registrationToken=" + registrationToken +
                '}';
    }

    /**
     * Collects every missing field name first and then throws once. For example, a null token
     * throws with "Null nonnull fields: registrationToken". On success it returns this for
     * chaining.
     */
    public NotificationRegistrationBody validateNonnull() {
        List<String> missingFieldNames = new ArrayList<>();
        if (registrationToken() == null) {
            missingFieldNames.add("registrationToken");
        }
        if (!missingFieldNames.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(missingFieldNames, ", "));
        }
        return this;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Sets no defaults and returns the same instance, so build hands back the object the builder
     * has been mutating.
     */
    public NotificationRegistrationBodyImpl applyDefaults() {

        return this;
    }

    @Override
    public String registrationToken() {
        return this.registrationToken;
    }

    public void setRegistrationToken(String registrationToken) {
        this.registrationToken = registrationToken;
    }

    public static class Builder {

        /**
         * One instance per builder. build returns that same instance, so setting values after
         * build changes the object already returned.
         */
        private final NotificationRegistrationBodyImpl instance;

        public Builder() {
            this.instance = new NotificationRegistrationBodyImpl();
        }

        public Builder registrationToken(String registrationToken) {
            instance.setRegistrationToken(registrationToken);
            return this;
        }

        public NotificationRegistrationBodyImpl build() {
            return instance.applyDefaults();
        }
    }
}
