/*
 * Mutable holder for the four typed lists. Its builder can set a whole list or append elements one
 * at a time. Equality and hashing compare all four lists in a fixed order. validateNonnull checks
 * nothing, so any of the lists may be null.
 */
package ca.evtara.fiberemote.core.integrationtest.prefkey;

import java.util.ArrayList;
import java.util.List;

public class IntegrationTestsPrefKeyRollbackDataImpl implements IntegrationTestsPrefKeyRollbackData
{
    List<IntegrationTestsPrefKeyRollbackBoolean> booleanValues;
    List<IntegrationTestsPrefKeyRollbackEnum> enumValues;
    List<IntegrationTestsPrefKeyRollbackInteger> integerValues;
    List<IntegrationTestsPrefKeyRollbackString> stringValues;

    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Exact class comparison, so another implementation of the data interface is never equal.
        if (o == null || getClass() != o.getClass()) return false;

        IntegrationTestsPrefKeyRollbackData that = (IntegrationTestsPrefKeyRollbackData) o;

        if (booleanValues() != null ? !booleanValues().equals(that.booleanValues()) : that.booleanValues() != null) return false;
        if (enumValues() != null ? !enumValues().equals(that.enumValues()) : that.enumValues() != null) return false;
        if (stringValues() != null ? !stringValues().equals(that.stringValues()) : that.stringValues() != null) return false;
        if (integerValues() != null ? !integerValues().equals(that.integerValues()) : that.integerValues() != null) return false;

        return true;
    }

    public int hashCode()
    {
        // Hashing uses boolean, enum, string, integer order, not the order the fields are
        // declared. For example, an empty boolean list with the other lists null gives 1, then 31,
        // 961 and 29791.
        int result = booleanValues() != null ? booleanValues().hashCode() : 0;
        result = 31 * result + (enumValues() != null ? enumValues().hashCode() : 0);
        result = 31 * result + (stringValues() != null ? stringValues().hashCode() : 0);
        result = 31 * result + (integerValues() != null ? integerValues().hashCode() : 0);
        return result;
    }

    public String toString()
    {
        // Each list is read into a local before concatenation; a null list prints as "null".
        List<IntegrationTestsPrefKeyRollbackBoolean> tempBooleanValues = booleanValues;
        List<IntegrationTestsPrefKeyRollbackEnum> tempEnumValues = enumValues;
        List<IntegrationTestsPrefKeyRollbackString> tempStringValues = stringValues;
        List<IntegrationTestsPrefKeyRollbackInteger> tempIntegerValues = integerValues;
        return "IntegrationTestsPrefKeyRollbackData" + "{" +
                "booleanValues=" + tempBooleanValues +
                ", enumValues=" + tempEnumValues +
                ", stringValues=" + tempStringValues +
                ", integerValues=" + tempIntegerValues +
                "}";
    }

    public static Builder builder()
    {
        return new Builder();
    }

    public IntegrationTestsPrefKeyRollbackDataImpl applyDefaults()
    {
        return this;
    }

    @Override
    public List<IntegrationTestsPrefKeyRollbackBoolean> booleanValues()
    {
        return booleanValues;
    }

    public void setBooleanValues(List<IntegrationTestsPrefKeyRollbackBoolean> booleanValues)
    {
        this.booleanValues = booleanValues;
    }

    @Override
    public List<IntegrationTestsPrefKeyRollbackEnum> enumValues()
    {
        return enumValues;
    }

    public void setEnumValues(List<IntegrationTestsPrefKeyRollbackEnum> enumValues)
    {
        this.enumValues = enumValues;
    }

    @Override
    public List<IntegrationTestsPrefKeyRollbackInteger> integerValues()
    {
        return integerValues;
    }

    public void setIntegerValues(List<IntegrationTestsPrefKeyRollbackInteger> integerValues)
    {
        this.integerValues = integerValues;
    }

    @Override
    public List<IntegrationTestsPrefKeyRollbackString> stringValues()
    {
        return stringValues;
    }

    public void setStringValues(List<IntegrationTestsPrefKeyRollbackString> stringValues)
    {
        this.stringValues = stringValues;
    }


    /**
     * No field is required here, so this always returns the same instance.
     */
    public IntegrationTestsPrefKeyRollbackData validateNonnull()
    {
        return this;
    }

    /**
     * Wraps one instance. build() returns that instance unvalidated, so later builder calls also
     * change the object already built.
     */
    public static class Builder
    {
        private final IntegrationTestsPrefKeyRollbackDataImpl instance = new IntegrationTestsPrefKeyRollbackDataImpl();

        /**
         * Stores the given list reference as is and replaces anything appended earlier.
         */
        public Builder booleanValues(List<IntegrationTestsPrefKeyRollbackBoolean> booleanValues)
        {
            instance.setBooleanValues(booleanValues);
            return this;
        }

        /**
         * Copies the current list into a new ArrayList and then appends, so a list passed earlier
         * to booleanValues is never modified. For example, booleanValues([a]) then adding b stores
         * a new [a, b] and leaves [a] intact. When no list is set yet, the result is a one-element
         * list.
         */
        public Builder addBooleanValuesElement(IntegrationTestsPrefKeyRollbackBoolean booleanValuesElement)
        {
            List<IntegrationTestsPrefKeyRollbackBoolean> list = new ArrayList<IntegrationTestsPrefKeyRollbackBoolean>();
            if (instance.booleanValues() != null)
            {
                list.addAll(instance.booleanValues());
            }
            list.add(booleanValuesElement);
            instance.setBooleanValues(list);
            return this;
        }

        public Builder enumValues(List<IntegrationTestsPrefKeyRollbackEnum> enumValues)
        {
            instance.setEnumValues(enumValues);
            return this;
        }

        /**
         * Same copy-then-append behaviour as the boolean version, applied to the enum list.
         */
        public Builder addEnumValuesElement(IntegrationTestsPrefKeyRollbackEnum enumValuesElement)
        {
            List<IntegrationTestsPrefKeyRollbackEnum> list = new ArrayList<IntegrationTestsPrefKeyRollbackEnum>();
            if (instance.enumValues() != null)
            {
                list.addAll(instance.enumValues());
            }
            list.add(enumValuesElement);
            instance.setEnumValues(list);
            return this;
        }

        public Builder stringValues(List<IntegrationTestsPrefKeyRollbackString> stringValues)
        {
            instance.setStringValues(stringValues);
            return this;
        }

        /**
         * Same copy-then-append behaviour, applied to the string list.
         */
        public Builder addStringValuesElement(IntegrationTestsPrefKeyRollbackString stringValuesElement)
        {
            List<IntegrationTestsPrefKeyRollbackString> list = new ArrayList<IntegrationTestsPrefKeyRollbackString>();
            if (instance.stringValues() != null)
            {
                list.addAll(instance.stringValues());
            }
            list.add(stringValuesElement);
            instance.setStringValues(list);
            return this;
        }

        public Builder integerValues(List<IntegrationTestsPrefKeyRollbackInteger> integerValues)
        {
            instance.setIntegerValues(integerValues);
            return this;
        }

        /**
         * Same copy-then-append behaviour, applied to the integer list.
         */
        public Builder addIntegerValuesElement(IntegrationTestsPrefKeyRollbackInteger integerValuesElement)
        {
            List<IntegrationTestsPrefKeyRollbackInteger> list = new ArrayList<IntegrationTestsPrefKeyRollbackInteger>();
            if (instance.integerValues() != null)
            {
                list.addAll(instance.integerValues());
            }
            list.add(integerValuesElement);
            instance.setIntegerValues(list);
            return this;
        }

        /**
         * applyDefaults sets nothing here, so this returns the builder's own instance unchanged.
         */
        public IntegrationTestsPrefKeyRollbackDataImpl build()
        {
            return instance.applyDefaults();
        }
    }
}
