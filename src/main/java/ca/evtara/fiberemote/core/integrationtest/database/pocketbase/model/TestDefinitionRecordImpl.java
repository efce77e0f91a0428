/*
 * Holds one test definition record as a mutable object: name, description, note, uniqueId,
 * createdIn, deletedIn and a screenshot flag. It is filled either by same-package code through the
 * setters, or through the nested Builder, whose build returns its single instance after
 * applyDefaults. equals and hashCode both read all seven values through the accessors, so the two
 * stay consistent. validateNonnull is the only place that enforces required values: name, uniqueId
 * and createdIn.
 */
package ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;
import java.util.List;

public class TestDefinitionRecordImpl implements TestDefinitionRecord {

    /**
     * Required: validateNonnull reports it when null.
     */
    String createdIn;

    /**
     * Optional: validateNonnull does not check it.
     */
    String deletedIn;

    String description;

    /**
     * Primitive, so it defaults to false and is never null; validateNonnull skips it.
     */
    boolean isScreenshotTest;

    String name;

    String note;

    String uniqueId;

    /**
     * Package-private, so code outside this package creates instances through builder().
     */
    TestDefinitionRecordImpl() {}

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because of the getClass comparison, another TestDefinitionRecord implementation with
        // identical values is never equal to this one. Once past this check, the cast below cannot
        // fail.
        if (o == null || getClass() != o.getClass()) return false;

        TestDefinitionRecord that = (TestDefinitionRecord) o;

        // A null-safe comparison: two nulls count as equal, and a null against a non-null does
        // not.
        if (!(name() != null ? name().equals(that.name()) : that.name() == null))
            return false;

        if (!(description() != null ? description().equals(that.description()) : that.description() == null))
            return false;

        if (!(note() != null ? note().equals(that.note()) : that.note() == null))
            return false;

        if (!(uniqueId() != null ? uniqueId().equals(that.uniqueId()) : that.uniqueId() == null))
            return false;

        if (!(createdIn() != null ? createdIn().equals(that.createdIn()) : that.createdIn() == null))
            return false;

        if (!(deletedIn() != null ? deletedIn().equals(that.deletedIn()) : that.deletedIn() == null))
            return false;

        if (!(isScreenshotTest() == that.isScreenshotTest())) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result;
        // The fields are folded in with a multiplier of 31, in the same order that equals compares
        // them. Example: all strings null and the flag true gives 0 after each string step, then
        // 31*0+1 = 1.
        result = name() != null ? name().hashCode() : 0;
        result = 31 * result + (description() != null ? description().hashCode() : 0);
        result = 31 * result + (note() != null ? note().hashCode() : 0);
        result = 31 * result + (uniqueId() != null ? uniqueId().hashCode() : 0);
        result = 31 * result + (createdIn() != null ? createdIn().hashCode() : 0);
        result = 31 * result + (deletedIn() != null ? deletedIn().hashCode() : 0);
        result = 31 * result + (isScreenshotTest() ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // Reads the fields directly, and string concatenation prints a null field as "null".
        return "TestDefinitionRecord{" +
                "name=" + name +
                ", " + "description=" + description +
                ", " + "note=" + note +
                ", " + "uniqueId=" + uniqueId +
                ", " + "createdIn=" + createdIn +
                ", " + "deletedIn=" + deletedIn +
                ", " + "isScreenshotTest=" + isScreenshotTest +
                '}';
    }

    /**
     * Collects every missing required field before throwing, so one exception names them all, in
     * the order name, uniqueId, createdIn. Example: a null name and a null createdIn give "Null
     * nonnull fields: name, createdIn". description, note and deletedIn may stay null. The method
     * returns this so it can be chained.
     */
    public TestDefinitionRecord validateNonnull() {
        List<String> nullFields = new ArrayList<>();
        if (name() == null) {
            nullFields.add("name");
        }
        if (uniqueId() == null) {
            nullFields.add("uniqueId");
        }
        if (createdIn() == null) {
            nullFields.add("createdIn");
        }
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String createdIn() {
        return createdIn;
    }

    @Override
    public String deletedIn() {
        return deletedIn;
    }

    @Override
    public String description() {
        return description;
    }

    @Override
    public boolean isScreenshotTest() {
        return isScreenshotTest;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public String note() {
        return note;
    }

    public void setCreatedIn(String value) {
        this.createdIn = value;
    }

    public void setDeletedIn(String value) {
        this.deletedIn = value;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public void setIsScreenshotTest(boolean value) {
        this.isScreenshotTest = value;
    }

    public void setName(String value) {
        this.name = value;
    }

    public void setNote(String value) {
        this.note = value;
    }

    public void setUniqueId(String value) {
        this.uniqueId = value;
    }

    @Override
    public String uniqueId() {
        return uniqueId;
    }

    /**
     * Sets nothing and returns this unchanged. It is still called by build and by the mapper
     * before validation.
     */
    public TestDefinitionRecordImpl applyDefaults() {
        return this;
    }

    /**
     * Writes every call straight into one instance created with the builder. build returns that
     * same object without copying it, so builder calls made after build still change the object
     * already returned.
     */
    public static class Builder {

        private final TestDefinitionRecordImpl instance = new TestDefinitionRecordImpl();

        public Builder name(String value) {
            instance.setName(value);
            return this;
        }

        public Builder description(String value) {
            instance.setDescription(value);
            return this;
        }

        public Builder note(String value) {
            instance.setNote(value);
            return this;
        }

        public Builder uniqueId(String value) {
            instance.setUniqueId(value);
            return this;
        }

        public Builder createdIn(String value) {
            instance.setCreatedIn(value);
            return this;
        }

        public Builder deletedIn(String value) {
            instance.setDeletedIn(value);
            return this;
        }

        public Builder isScreenshotTest(boolean value) {
            instance.setIsScreenshotTest(value);
            return this;
        }

        /**
         * Does not call validateNonnull, so a built record may lack name, uniqueId or createdIn.
         */
        public TestDefinitionRecordImpl build() {
            return instance.applyDefaults();
        }
    }

}
