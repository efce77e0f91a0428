/*
 * Holds a test definition record plus its id as a mutable object, with the same seven fields as
 * the plain record and an added id. equals, hashCode and toString cover all eight values, and
 * validateNonnull requires id, name, uniqueId and createdIn. Instances come from same-package
 * setters, a Builder started empty or from an existing record, or the copy constructor. newCopy
 * and copyFrom, from SCRATCHCopyable, duplicate values field by field.
 */
package ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHCopyable;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;
import java.util.List;

public class TestDefinitionRecordWithIdImpl implements TestDefinitionRecordWithId, SCRATCHCopyable {

    String createdIn;

    String deletedIn;

    String description;

    /**
     * Required by validateNonnull, and compared and hashed first in equals and hashCode.
     */
    String id;

    boolean isScreenshotTest;

    String name;

    String note;

    String uniqueId;

    TestDefinitionRecordWithIdImpl() {}

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because of the getClass comparison, a plain TestDefinitionRecordImpl with matching
        // values is never equal to this class, even before id is compared.
        if (o == null || getClass() != o.getClass()) return false;

        TestDefinitionRecordWithId that = (TestDefinitionRecordWithId) o;

        if (!(id() != null ? id().equals(that.id()) : that.id() == null))
            return false;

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
        // Same 31-multiplier scheme as the plain record, with id folded in first and int overflow
        // wrapping. Example: id "a" (hash 97) with all other strings null and the flag false gives
        // 97*31^7, which wraps to 1548877951.
        result = id() != null ? id().hashCode() : 0;
        result = 31 * result + (name() != null ? name().hashCode() : 0);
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
        return "TestDefinitionRecordWithId{" +
                "id=" + id +
                ", " + "name=" + name +
                ", " + "description=" + description +
                ", " + "note=" + note +
                ", " + "uniqueId=" + uniqueId +
                ", " + "createdIn=" + createdIn +
                ", " + "deletedIn=" + deletedIn +
                ", " + "isScreenshotTest=" + isScreenshotTest +
                '}';
    }

    /**
     * id is checked first, so it leads the message. Example: null id and null uniqueId give "Null
     * nonnull fields: id, uniqueId".
     */
    public TestDefinitionRecordWithId validateNonnull() {
        List<String> nullFields = new ArrayList<>();
        if (id() == null) {
            nullFields.add("id");
        }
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

    /**
     * The builder works on a copy, so its setters never change original.
     */
    public static Builder builder(TestDefinitionRecordWithId original) {
        return new Builder(original);
    }

    /**
     * Runs this() and then overwrites every field from original. A null original throws
     * NullPointerException inside copyFrom when original.id() is called.
     */
    public TestDefinitionRecordWithIdImpl(TestDefinitionRecordWithId original) {
        this();
        copyFrom(original);
    }

    @Override
    public TestDefinitionRecordWithIdImpl newCopy() {
        // Returns a separate instance, so later setters on either object do not affect the other.
        return new TestDefinitionRecordWithIdImpl(this);
    }

    /**
     * The cast gives the argument the static type TestDefinitionRecordWithId, so the call resolves
     * to the typed overload below rather than recursing. An argument of any other type throws
     * ClassCastException.
     */
    public void copyFrom(Object original) {
        copyFrom((TestDefinitionRecordWithId) original);
    }

    /**
     * Overwrites all eight fields, copying String references and the flag. It does not validate,
     * so nulls in original are copied as nulls.
     */
    public void copyFrom(TestDefinitionRecordWithId original) {
        this.id = original.id();
        this.name = original.name();
        this.description = original.description();
        this.note = original.note();
        this.uniqueId = original.uniqueId();
        this.createdIn = original.createdIn();
        this.deletedIn = original.deletedIn();
        this.isScreenshotTest = original.isScreenshotTest();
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
    public String id() {
        return id;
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

    public void setId(String value) {
        this.id = value;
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
     * Sets nothing and returns this. It is kept for build and the mapper to call before
     * validation.
     */
    public TestDefinitionRecordWithIdImpl applyDefaults() {
        return this;
    }

    /**
     * Holds one instance for the builder's whole life. build returns it uncopied, so builder calls
     * made after build still change the object already returned.
     */
    public static class Builder {

        private final TestDefinitionRecordWithIdImpl instance;

        public Builder() {
            this.instance = new TestDefinitionRecordWithIdImpl();
        }

        /**
         * Starts from a field-by-field copy of original, which the builder then edits.
         */
        public Builder(TestDefinitionRecordWithId original) {
            this.instance = new TestDefinitionRecordWithIdImpl(original);
        }

        public Builder id(String value) {
            instance.setId(value);
            return this;
        }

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
         * Performs no validation, so required fields may still be null.
         */
        public TestDefinitionRecordWithIdImpl build() {
            return instance.applyDefaults();
        }
    }


}
