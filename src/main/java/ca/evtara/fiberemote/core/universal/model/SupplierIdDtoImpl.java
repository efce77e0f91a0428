/*
 * Mutable SupplierIdDto with value equality over both strings, a copy constructor and a builder.
 * Unlike the other model classes here it has no validateNonnull, so both fields may stay null.
 */
package ca.evtara.fiberemote.core.universal.model;

import com.dralanor.scratch.model.SCRATCHCopyable;

public class SupplierIdDtoImpl implements SupplierIdDto, SCRATCHCopyable {

    String supplier;
    String supplierId;

    public SupplierIdDtoImpl(SupplierIdDto source) {
        this();
        copyFrom(source);
    }

    public SupplierIdDtoImpl() {

    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass comparison means only SupplierIdDtoImpl instances can be equal; both fields
        // are compared null-safely, so two all-null instances are equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        SupplierIdDto countryDto = (SupplierIdDto) o;

        if (getSupplier() != null ? !getSupplier().equals(countryDto.getSupplier()) : countryDto.getSupplier() != null) {
            return false;
        }
        if (getSupplierId() != null ? !getSupplierId().equals(countryDto.getSupplierId()) : countryDto.getSupplierId() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // A null field contributes 0, so an instance with both fields null hashes to 0.
        result = 31 * result + (getSupplier() != null ? getSupplier().hashCode() : 0);
        result = 31 * result + (getSupplierId() != null ? getSupplierId().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SupplierIdDto{" +
                "supplier=" + supplier +
                ", supplierId=" + supplierId +
                '}';
    }

    /**
     * Copies both string references from source, which must not be null.
     */
    public void copyFrom(SupplierIdDto source) {
        supplier = source.getSupplier();
        supplierId = source.getSupplierId();
    }


    public static Builder builder() {
        return new Builder();
    }


    public SupplierIdDtoImpl applyDefaults() {
        return this;
    }

    @Override
    public String getSupplier() {
        return supplier;
    }

    @Override
    public String getSupplierId() {
        return supplierId;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }


    /**
     * Wraps one instance created up front; build applies defaults and returns that same instance,
     * so calling a setter after build changes the object already returned.
     */
    public static class Builder {

        private final SupplierIdDtoImpl instance = new SupplierIdDtoImpl();

        public Builder supplier(String supplier) {
            instance.setSupplier(supplier);
            return this;
        }

        public Builder supplierId(String supplierId) {
            instance.setSupplierId(supplierId);
            return this;
        }

        public SupplierIdDtoImpl build() {
            return instance.applyDefaults();
        }
    }

}
