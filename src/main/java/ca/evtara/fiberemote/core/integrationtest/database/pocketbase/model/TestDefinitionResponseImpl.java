/*
 * Holds a list of id-carrying test definition records and an integer total as a mutable object. It
 * is built through the nested Builder, which can replace the list or append to it one record at a
 * time. equals and hashCode use both values, and validateNonnull requires only that the list is
 * non-null. totalItems is a primitive and is never checked against the list's size.
 */
package ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;
import java.util.List;

public class TestDefinitionResponseImpl implements TestDefinitionResponse {

    List<TestDefinitionRecordWithId> items;

    int totalItems;

    TestDefinitionResponseImpl() {}

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TestDefinitionResponse that = (TestDefinitionResponse) o;

        // The int is compared before the list. The list comparison uses List.equals, which
        // compares elements in order with the records' own equals.
        if (!(totalItems() == that.totalItems())) return false;

        if (!(items() != null ? items().equals(that.items()) : that.items() == null))
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result;
        // Starts from the total and folds in the list hash. Example: total 2 with a null list
        // gives 31*2+0 = 62.
        result = totalItems();
        result = 31 * result + (items() != null ? items().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "TestDefinitionResponse{" +
                "totalItems=" + totalItems +
                ", " + "items=" + items +
                '}';
    }

    /**
     * Only items is checked. An empty list passes, and totalItems, being a primitive, cannot be
     * null.
     */
    public TestDefinitionResponse validateNonnull() {
        List<String> nullFields = new ArrayList<>();
        if (items() == null) {
            nullFields.add("items");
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
    public List<TestDefinitionRecordWithId> items() {
        return items;
    }

    /**
     * Stores the given list itself, so later changes to that list show through items().
     */
    public void setItems(List<TestDefinitionRecordWithId> value) {
        this.items = value;
    }

    public void setTotalItems(int value) {
        this.totalItems = value;
    }

    @Override
    public int totalItems() {
        return totalItems;
    }

    public TestDefinitionResponseImpl applyDefaults() {
        return this;
    }

    public static class Builder {

        private final TestDefinitionResponseImpl instance = new TestDefinitionResponseImpl();

        public Builder totalItems(int value) {
            instance.setTotalItems(value);
            return this;
        }

        public Builder items(List<TestDefinitionRecordWithId> value) {
            instance.setItems(value);
            return this;
        }

        /**
         * Copies the current items into a new ArrayList on each call before appending. A list
         * passed earlier through items(...) is therefore never modified, and a read-only list such
         * as one from toList still works. A null value is added as a null element. Example: with
         * items [a], calling addItemsElement(b) installs a new list [a, b].
         */
        public Builder addItemsElement(TestDefinitionRecordWithId value) {
            List<TestDefinitionRecordWithId> newList = new ArrayList<>();
            if (instance.items() != null) {
                newList.addAll(instance.items());
            }
            newList.add(value);
            instance.setItems(newList);
            return this;
        }

        /**
         * Does not validate, so items may still be null. The same instance is returned on every
         * call.
         */
        public TestDefinitionResponseImpl build() {
            return instance.applyDefaults();
        }
    }

}
