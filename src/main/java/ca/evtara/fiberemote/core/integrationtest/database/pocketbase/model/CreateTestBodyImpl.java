/*
 * Mutable implementation of CreateTestBody, filled through setters or the nested Builder.
 * validateNonnull requires the four string fields and leaves the int index unchecked. equals and
 * hashCode both use all five fields, so they stay consistent.
 */
package ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation: Create Test Body with mutable setters.
 */
public class CreateTestBodyImpl implements CreateTestBody {
    /**
     * Fields are package-private and not final, so they can still change after validation.
     */
    int index;

    String name;

    String run;

    String status;

    String testDefinitionUniqueId;

    /**
     * Equal only for the same runtime class with all five fields matching. Null strings match each
     * other.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Using getClass rather than instanceof keeps a subclass instance from ever equalling this
        // class.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CreateTestBody that = (CreateTestBody) o;

        if (name() != null ? !name().equals(that.name()) : that.name() != null) {
            return false;
        }
        if (run() != null ? !run().equals(that.run()) : that.run() != null) {
            return false;
        }
        if (testDefinitionUniqueId() != null ? !testDefinitionUniqueId().equals(that.testDefinitionUniqueId()) : that.testDefinitionUniqueId() != null) {
            return false;
        }
        if (status() != null ? !status().equals(that.status()) : that.status() != null) {
            return false;
        }
        if (index() != that.index()) {
            return false;
        }

        return true;
    }

    /**
     * Uses the same 31-multiplier fold in equals' field order, with index added last unchanged.
     * With every string null and index 3, the result goes 0, 0, 0, 0, then 31 * 0 + 3 = 3.
     */
    @Override
    public int hashCode() {
        int result = name() != null ? name().hashCode() : 0;
        result = 31 * result + (run() != null ? run().hashCode() : 0);
        result = 31 * result + (testDefinitionUniqueId() != null ? testDefinitionUniqueId().hashCode() : 0);
        result = 31 * result + (status() != null ? status().hashCode() : 0);
        result = 31 * result + index();
        return result;
    }

    /**
     * Reads the fields directly, and null strings print as null.
     */
    @Override
    public String toString() {
        return "CreateTestBody{" +
                "name=" + name +
                ", run=" + run +
                ", testDefinitionUniqueId=" + testDefinitionUniqueId +
                ", status=" + status +
                ", index=" + index +
                '}';
    }

    /**
     * Package-private: code outside this package goes through builder().
     */
    CreateTestBodyImpl() {
    }

    /**
     * Gathers every null among name, run, testDefinitionUniqueId and status, then throws once,
     * naming them all in that order. For example, if only run is missing, the message ends with
     * run.
     */
    public CreateTestBody validateNonnull() {
        final List<String> nullFieldNames = new ArrayList<>();
        if (name() == null) {
            nullFieldNames.add("name");
        }
        if (run() == null) {
            nullFieldNames.add("run");
        }
        if (testDefinitionUniqueId() == null) {
            nullFieldNames.add("testDefinitionUniqueId");
        }
        if (status() == null) {
            nullFieldNames.add("status");
        }
        if (nullFieldNames.size() > 0) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFieldNames, ", "));
        }
        return this;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Holds one instance for its whole life. build returns that same instance without calling
     * validateNonnull, so later builder calls still change it, and required fields may be null.
     */
    public static class Builder {

        private final CreateTestBodyImpl instance = new CreateTestBodyImpl();

        public Builder name(String name) {
            instance.setName(name);
            return this;
        }

        public Builder run(String run) {
            instance.setRun(run);
            return this;
        }

        public Builder testDefinitionUniqueId(String testDefinitionUniqueId) {
            instance.setTestDefinitionUniqueId(testDefinitionUniqueId);
            return this;
        }

        public Builder status(String status) {
            instance.setStatus(status);
            return this;
        }

        public Builder index(int index) {
            instance.setIndex(index);
            return this;
        }

        public CreateTestBodyImpl build() {
            instance.applyDefaults();
            return instance;
        }
    }

    /**
     * Changes no field and returns this. build calls it, so any defaults added here would apply to
     * every built object.
     */
    public CreateTestBodyImpl applyDefaults() {

        return this;
    }

    @Override
    public int index() {
        return index;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public String run() {
        return run;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRun(String run) {
        this.run = run;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTestDefinitionUniqueId(String testDefinitionUniqueId) {
        this.testDefinitionUniqueId = testDefinitionUniqueId;
    }

    @Override
    public String status() {
        return status;
    }

    @Override
    public String testDefinitionUniqueId() {
        return testDefinitionUniqueId;
    }
}
