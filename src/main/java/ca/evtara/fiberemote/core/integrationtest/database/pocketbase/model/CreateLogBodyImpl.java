/*
 * Holds a log body's id and test strings as a mutable CreateLogBody. Instances are filled through
 * the setters, which the mapper uses, or through the nested Builder, which returns its single
 * wrapped instance from build(). equals and hashCode compare both properties null-safely, and
 * validateNonnull rejects the object if either one is null.
 */
package ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;
import java.util.List;

public class CreateLogBodyImpl implements CreateLogBody {
    String id;
    String test;

    /**
     * Package-private, so outside code gets instances from builder() or the mapper.
     */
    CreateLogBodyImpl() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass comparison means another CreateLogBody class is never equal, even with the same
        // values.
        if (o == null || getClass() != o.getClass()) return false;

        CreateLogBody that = (CreateLogBody) o;

        // Two null ids count as equal; null against a value does not.
        if (id() != null ? !id().equals(that.id()) : that.id() != null) return false;
        return test() != null ? test().equals(that.test()) : that.test() == null;
    }

    @Override
    public int hashCode() {
        // A null property adds 0; for example id null and test "a" give 31 * 0 + 97 = 97.
        int result = id() != null ? id().hashCode() : 0;
        result = 31 * result + (test() != null ? test().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CreateLogBody{" +
                "id=" + id +
                ", test=" + test +
                "}";
    }

    /**
     * Both names are collected before throwing, so with both null the message is "Null nonnull
     * fields: id, test"; on success it returns this.
     */
    public CreateLogBody validateNonnull() {
        List<String> nullNonnullFields = new ArrayList<String>();

        if (id() == null) {
            nullNonnullFields.add("id");
        }

        if (test() == null) {
            nullNonnullFields.add("test");
        }

        if (!nullNonnullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullNonnullFields, ", "));
        }

        return this;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Changes nothing and returns this; build() and the mapper call it before use.
     */
    public CreateLogBodyImpl applyDefaults() {
        return this;
    }

    @Override
    public String id() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTest(String test) {
        this.test = test;
    }

    @Override
    public String test() {
        return test;
    }

    public static class Builder {
        private final CreateLogBodyImpl instance = new CreateLogBodyImpl();

        public Builder() {
        }


        public Builder id(String id) {
            instance.setId(id);

            return this;
        }


        public Builder test(String test) {
            instance.setTest(test);

            return this;
        }

        /**
         * Skips validateNonnull and returns the same instance each time, so later builder calls
         * still change what was built.
         */
        public CreateLogBodyImpl build() {
            return instance.applyDefaults();
        }
    }
}
