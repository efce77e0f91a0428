package ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;
import java.util.List;

/**
 * Mutable model; validateNonnull checks only items, since totalItems is an int that starts at 0.
 */
public class ConfigurationResponseImpl implements ConfigurationResponse {
    List<ConfigurationRecord> items;

    int totalItems;

    ConfigurationResponseImpl() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ConfigurationResponse that = (ConfigurationResponse) o;

        // totalItems is compared as a primitive; items uses List.equals, so element order matters.
        if (totalItems() != that.totalItems()) {
            return false;
        }
        if (items() != null ? !items().equals(that.items()) : that.items() != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Starts from totalItems. Example: totalItems 2 with null items gives 2*31+0 = 62.
        int result = totalItems();
        result = 31 * result + (items() != null ? items().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ConfigurationResponse{" +
                "totalItems=" + totalItems +
                ", items=" + items +
                '}';
    }

    /**
     * Validates that any non-nullable properties have been set properly.
     *
     * @return this instance
     */
    @SuppressWarnings("ConstantConditions")
    public ConfigurationResponse validateNonnull() {
        List<String> nullFields = new ArrayList<>();
        // totalItems cannot be null, so a count of 0 passes unchecked.
        if (items() == null) {
            nullFields.add("items");
        }

        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    /**
     * Creates a new builder to create an instance of {@link ConfigurationResponse}.
     *
     * @return a new builder
     */
    public static ConfigurationResponseImpl.Builder builder() {
        return new Builder();
    }

    /**
     * Applies default values to non-nullable properties; none are defined for this type.
     *
     * @return this instance
     */
    @SuppressWarnings("deprecation")
    public ConfigurationResponseImpl applyDefaults() {
        return this;
    }

    public List<ConfigurationRecord> items() {
        return items;
    }

    public void setItems(List<ConfigurationRecord> items) {
        this.items = items;
    }

    public void setTotalItems(int totalItems) {
        this.totalItems = totalItems;
    }

    public int totalItems() {
        return totalItems;
    }

    /**
     * Builder class for {@link ConfigurationResponse}.
     */
    public static class Builder {
        /**
         * One shared instance for all builder calls; build returns it without copying.
         */
        private final ConfigurationResponseImpl instance = new ConfigurationResponseImpl();

        /**
         * @param totalItems the property to set
         * @return this builder
         */
        @SuppressWarnings("deprecation")
        public ConfigurationResponseImpl.Builder totalItems(int totalItems) {
            instance.setTotalItems(totalItems);
            return this;
        }

        /**
         * @param items the property to set
         * @return this builder
         */
        @SuppressWarnings("deprecation")
        public ConfigurationResponseImpl.Builder items(List<ConfigurationRecord> items) {
            instance.setItems(items);
            return this;
        }

        /**
         * Add an element to the property items.
         *
         * @param element the element to add
         * @return this builder
         */
        @SuppressWarnings("deprecation")
        public ConfigurationResponseImpl.Builder addItemsElement(ConfigurationRecord element) {
            // Copies the current list before adding, so a read-only list from the mapper or a list
            // passed to items is never modified; each call costs a full copy.
            List<ConfigurationRecord> immutablePropertyList = new ArrayList<>();
            // With items still null the copy starts empty, so the first call gives a one-element
            // list.
            if (instance.items() != null) {
                immutablePropertyList.addAll(instance.items());
            }
            immutablePropertyList.add(element);
            instance.setItems(immutablePropertyList);
            return this;
        }

        /**
         * Builds a {@link ConfigurationResponse} with the values provided to this builder, going
         * through any necessary default value assignment.
         *
         * @return a {@link ConfigurationResponse}
         */
        public ConfigurationResponseImpl build() {
            // No validation: items stays null unless set or added.
            return instance.applyDefaults();
        }

    }
}
