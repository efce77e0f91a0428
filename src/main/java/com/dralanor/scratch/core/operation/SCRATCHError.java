/*
 * Holds an error as a domain, code, message and read-only user data map. Equality and hashing
 * cover all four fields.
 */
package com.dralanor.scratch.core.operation;

import java.util.Collections;
import java.util.Map;

public class SCRATCHError implements SCRATCHOperationError {
    private final String domain;
    private final int code;
    private final String message;
    private final Map<Object, Object> userData;

    public SCRATCHError(String domain, int code, String message, Map<Object, Object> userData) {
        this.domain = domain;
        this.code = code;
        this.message = message;
        // Null user data becomes an empty map, so getUserData never returns null. The unmodifiable
        // wrapper is a view, so callers cannot change the map through this object, but later
        // changes to the caller's original map still show through.
        this.userData = Collections.unmodifiableMap(userData != null ? userData : Collections.emptyMap());
    }

    public SCRATCHError(int code, String message) {
        // Uses an empty domain and no user data.
        this("", code, message, null);
    }

    public static SCRATCHError createSCRATCHError(int code, String message) {
        return new SCRATCHError(code, message);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing with getClass means an instance of a subclass never equals a plain
        // SCRATCHError.
        if (o == null || getClass() != o.getClass()) return false;

        SCRATCHError that = (SCRATCHError) o;

        if (code != that.code) return false;
        if (domain != null ? !domain.equals(that.domain) : that.domain != null) return false;
        if (message != null ? !message.equals(that.message) : that.message != null) return false;
        return !(userData != null ? !userData.equals(that.userData) : that.userData != null);

    }

    @Override
    public int hashCode() {
        // Combines the same four fields as equals with the usual 31 multiplier, so equal errors
        // produce equal hashes.
        int result = domain != null ? domain.hashCode() : 0;
        result = 31 * result + code;
        result = 31 * result + (message != null ? message.hashCode() : 0);
        result = 31 * result + (userData != null ? userData.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SCRATCHError{" +
                "domain='" + domain + '\'' +
                ", code=" + code +
                ", message='" + message + '\'' +
                ", userData=" + userData +
                '}';
    }

    public int getCode() {
        return code;
    }

    public String getDomain() {
        return domain;
    }

    public String getMessage() {
        return message;
    }

    public Map<Object, Object> getUserData() {
        return userData;
    }
}
