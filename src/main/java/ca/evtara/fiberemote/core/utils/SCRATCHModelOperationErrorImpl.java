/*
 * A mutable error value with package-private fields and setters. A Builder fills one instance
 * through those setters, and equals and hashCode compare domain, code and message.
 */
package ca.evtara.fiberemote.core.utils;

public class SCRATCHModelOperationErrorImpl implements SCRATCHModelOperationError {
    int code;
    String domain;
    String message;

    public boolean equals(Object otherObject) {
        if (this == otherObject) {
            return true;
        }
        // The exact-class check means a subclass instance is never equal to a base instance, even
        // when all three fields match.
        if (otherObject == null || getClass() != otherObject.getClass()) {
            return false;
        }

        SCRATCHModelOperationError other = (SCRATCHModelOperationError) otherObject;

        // Null-safe: two null domains are equal, and null is not equal to non-null. The message
        // check below follows the same rule.
        if (this.domain() != null ? !this.domain().equals(other.domain()) : other.domain() != null) {
            return false;
        }

        if (this.code() != other.code()) {
            return false;
        }

        if (this.message() != null ? !this.message().equals(other.message()) : other
                .message() != null) {
            return false;
        }

        return true;
    }

    public int hashCode() {
        // Hashes the same three fields that equals compares, with null counted as 0.
        int result = (this.domain() != null ? this.domain().hashCode() : 0);
        result = 31 * result + this.code();
        result = 31 * result + (this.message() != null ? this.message().hashCode() : 0);

        return result;
    }

    public String toString() {
        return "SCRATCHModelOperationError" + "{domain=" + domain + ", code=" + code + ", message=" + message + "}";
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * The builder owns a single instance. build returns that same object, not a copy, so
         * calling setters on the builder afterwards changes the object that was already returned.
         */
        private final SCRATCHModelOperationErrorImpl instance = new SCRATCHModelOperationErrorImpl();

        public SCRATCHModelOperationErrorImpl.Builder domain(String domain) {
            instance.setDomain(domain);
            return this;
        }

        public SCRATCHModelOperationErrorImpl.Builder code(int code) {
            instance.setCode(code);
            return this;
        }

        public SCRATCHModelOperationErrorImpl.Builder message(String message) {
            instance.setMessage(message);
            return this;
        }

        public SCRATCHModelOperationErrorImpl build() {
            // build, and the mapper's toObject, both call applyDefaults before handing the object
            // out.
            return instance.applyDefaults();
        }
    }

    public SCRATCHModelOperationErrorImpl applyDefaults() {
        // Currently returns this unchanged and sets no field.
        return this;
    }

    @Override
    public int code() {
        return code;
    }

    @Override
    public String domain() {
        return domain;
    }

    @Override
    public String message() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
