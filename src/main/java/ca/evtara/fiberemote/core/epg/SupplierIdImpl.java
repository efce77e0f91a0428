/*
 * Holds a mutable id and supplier, with a builder that fills a single instance. Equality and
 * hashing go through the getters and treat null fields as values, so two instances with both
 * fields null are equal.
 */
package ca.evtara.fiberemote.core.epg;

public class SupplierIdImpl implements SupplierId
{
    /**
     * Package-private and unguarded, so code in this package can change them after the object is
     * built.
     */
    String id;
    String supplier;

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        // The exact class was checked above; the cast to the interface just gives access to its
        // getters.
        SupplierId that = (SupplierId) o;

        // Null-safe comparison: null equals only null.
        if (getId() != null ? !getId().equals(that.getId()) : that.getId() != null)
            return false;
        if (getSupplier() != null ? !getSupplier().equals(that.getSupplier()) : that.getSupplier() != null)
            return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        // A null field contributes 0, matching the null handling in equals.
        int result = getId() != null ? getId().hashCode() : 0;
        result = 31 * result + (getSupplier() != null ? getSupplier().hashCode() : 0);

        return result;
    }

    @Override
    public String toString()
    {
        return "SupplierId{" +
                "id=" + id +
                ", supplier=" + supplier +
                '}';
    }

    public static Builder builder()
    {
        return new Builder();
    }

    /**
     * Returns this unchanged; build relies on it to finish the instance.
     */
    public SupplierIdImpl applyDefaults()
    {
        return this;
    }

    @Override
    public String getId()
    {
        return id;
    }

    @Override
    public String getSupplier()
    {
        return supplier;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setSupplier(String supplier)
    {
        this.supplier = supplier;
    }

    public static class Builder
    {
        /**
         * One instance per builder, so calling build twice returns the same object, and builder
         * calls after build still change it.
         */
        private final SupplierIdImpl instance;

        public Builder()
        {
            instance = new SupplierIdImpl();
        }

        public Builder id(String id)
        {
            instance.setId(id);

            return this;
        }

        public Builder supplier(String supplier)
        {
            instance.setSupplier(supplier);

            return this;
        }

        public SupplierIdImpl build()
        {
            return instance.applyDefaults();
        }
    }
}
