/*
 * Mutable implementation of ReferenceImageResponse holding an int total and a list of
 * ReferenceImageRecord items, with value equality, a fluent Builder and a nonnull check.
 * ReferenceImageResponseMapper fills it through the setters and then validates it. The Builder can
 * also grow the items list one element at a time.
 */
package ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;
import java.util.List;

public class ReferenceImageResponseImpl implements ReferenceImageResponse {
    /**
     * A primitive that defaults to 0, so validateNonnull never reports it.
     */
    int totalItems;
    List<ReferenceImageRecord> items;

    ReferenceImageResponseImpl() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ReferenceImageResponse that = (ReferenceImageResponse) o;
        if (totalItems() != that.totalItems()) return false;
        // Items are compared with List.equals, so order matters and each record is compared by its
        // own equals.
        if (items() != null ? !items().equals(that.items()) : that.items() != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Example: totalItems 3 with null items gives 31*0 + 3 = 3, then 31*3 + 0 = 93.
        result = 31 * result + (totalItems());
        result = 31 * result + (items() != null ? items().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ReferenceImageResponse{"
                + "totalItems=" + totalItems
                + ", items=" + items
                + "}";
    }

    public ReferenceImageResponse validateNonnull() {
        List<String> nullFields = new ArrayList<>();
        // Only items is checked, and an empty list passes.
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

    public ReferenceImageResponseImpl applyDefaults() {
        return this;
    }

    @Override
    public List<ReferenceImageRecord> items() {
        return items;
    }

    public void setItems(List<ReferenceImageRecord> items) {
        this.items = items;
    }

    public void setTotalItems(int totalItems) {
        this.totalItems = totalItems;
    }

    @Override
    public int totalItems() {
        return totalItems;
    }

    public static class Builder {
        private final ReferenceImageResponseImpl instance = new ReferenceImageResponseImpl();

        public Builder totalItems(int totalItems) {
            this.instance.setTotalItems(totalItems);
            return this;
        }
        public Builder items(List<ReferenceImageRecord> items) {
            this.instance.setItems(items);
            return this;
        }

        public Builder addItemsElement(ReferenceImageRecord items) {
            // The existing items are copied into a new ArrayList before the new element is added,
            // so this works even when items holds an unmodifiable list, such as one from
            // ReferenceImageRecordMapper.toList, and the previous list object is left unchanged.
            List<ReferenceImageRecord> list = new ArrayList<>();
            if (instance.items() != null) {
                list.addAll(instance.items());
            }
            list.add(items);
            this.instance.setItems(list);
            return this;
        }

        public ReferenceImageResponseImpl build() {
            return instance.applyDefaults();
        }
    }
}
