/*
 * Mutable implementation of ResponseWithId with value equality based on id alone, a fluent Builder
 * and a nonnull check that ResponseWithIdMapper uses.
 */
package ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;
import java.util.List;

public class ResponseWithIdImpl implements ResponseWithId {
    String id;

    ResponseWithIdImpl() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison limits equality to other ResponseWithIdImpl objects.
        if (o == null || getClass() != o.getClass()) return false;

        ResponseWithId that = (ResponseWithId) o;
        if (id() != null ? !id().equals(that.id()) : that.id() != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // With a single field, the hash is just the id's hash (31*0 + h = h), or 0 for a null id.
        result = 31 * result + (id() != null ? id().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ResponseWithId{"
                + "id=" + id
                + "}";
    }

    public ResponseWithId validateNonnull() {
        List<String> nullFields = new ArrayList<>();
        // A null id throws SCRATCHModelNullFieldException with a message that names id.
        if (id() == null) {
            nullFields.add("id");
        }
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    public static Builder builder() {
        return new Builder();
    }

    public ResponseWithIdImpl applyDefaults() {
        return this;
    }

    @Override
    public String id() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public static class Builder {
        /**
         * build returns this same instance without validating it, so a null id is allowed and
         * later setter calls change the built object.
         */
        private final ResponseWithIdImpl instance = new ResponseWithIdImpl();

        public Builder id(String id) {
            this.instance.setId(id);
            return this;
        }

        public ResponseWithIdImpl build() {
            return instance.applyDefaults();
        }
    }
}
