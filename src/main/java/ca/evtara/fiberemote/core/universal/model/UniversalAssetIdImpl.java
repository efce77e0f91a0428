/*
 * Mutable pair of supplier and supplier-id strings implementing UniversalAssetId. It is created by
 * the mapper in this package, by copying another id, or through the Builder. Builder.build and the
 * mapper both run applyDefaults to replace null strings, and the mapper then runs validateNonnull.
 * equals and hashCode use both strings, so an instance works as a map key as long as it is not
 * changed.
 */
package ca.evtara.fiberemote.core.universal.model;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHCopyable;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyString;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UniversalAssetIdImpl implements UniversalAssetId, SCRATCHCopyable {

    String supplier;
    String supplierId;

    /* package */ UniversalAssetIdImpl() {
    }

    /**
     * Copies both strings from any UniversalAssetId, including NO_UNIVERSAL_ID. other must not be
     * null, since its getters are called without a check.
     */
    public void copyFrom(UniversalAssetId other) {
        this.supplier = other.getSupplier();
        this.supplierId = other.getSupplierId();
    }

    /**
     * Public copy constructor: runs the package-private empty constructor, then copyFrom.
     */
    public UniversalAssetIdImpl(UniversalAssetId other) {
        this();
        copyFrom(other);
    }

    // <editor-fold desc="equals and hashCode">
    @Override
    public boolean equals(Object o) {
        // Requires the exact same class, so an instance never equals NO_UNIVERSAL_ID or any other
        // implementation, even when the two strings match.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UniversalAssetId universalAssetIdImpl = (UniversalAssetId) o;

        if (getSupplier() != null ? !getSupplier().equals(universalAssetIdImpl.getSupplier()) : universalAssetIdImpl.getSupplier() != null) return false;
        if (getSupplierId() != null ? !getSupplierId().equals(universalAssetIdImpl.getSupplierId()) : universalAssetIdImpl.getSupplierId() != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Computes 31 times the supplier hash plus the id hash, with 0 for null. For example, both
        // null gives 0, and only supplierId set gives just its hash.
        int result = ((getSupplier() != null) ? getSupplier().hashCode() : 0);
        result = 31 * result + ((getSupplierId() != null) ? getSupplierId().hashCode() : 0);

        return result;
    }
    // </editor-fold>

    // <editor-fold desc="toString">
    @Override
    public String toString() {
        String supplierInstance = this.supplier;
        String supplierIdInstance = this.supplierId;


        return "UniversalAssetId{" + "supplier=" + supplierInstance + ", supplierId=" + supplierIdInstance + "}";
    }
    // </editor-fold>

    // <editor-fold desc="validate()">
    public UniversalAssetId validateNonnull() {
        // Lists both null fields before throwing, so the message can read "Null nonnull fields:
        // supplier, supplierId".
        List<String> nullFields = new ArrayList<>();
        if (this.getSupplier() == null) {
            nullFields.add("supplier");
        }
        if (this.getSupplierId() == null) {
            nullFields.add("supplierId");
        }
        if (nullFields.isEmpty() == false) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));

        }
        return this;
    }
    // </editor-fold>

    // <editor-fold desc="applyDefaults">
    public UniversalAssetIdImpl applyDefaults() {
        // Only null values are replaced, each using a fresh context map with no entries for its
        // provider.
        if (this.getSupplier() == null) {
            Map<Class<?>, Object> context = SCRATCHMapBuilder.<Class<?>, Object>builder().build();
            this.setSupplier(new SCRATCHDefaultProviderEmptyString().provide(String.class, context));
        }
        if (this.getSupplierId() == null) {
            Map<Class<?>, Object> context = SCRATCHMapBuilder.<Class<?>, Object>builder().build();
            this.setSupplierId(new SCRATCHDefaultProviderEmptyString().provide(String.class, context));
        }
        return this;
    }
    // </editor-fold>

    @Override
    public String getSupplier() {
        return supplier;
    }

    @Override
    public String getSupplierId() {
        return supplierId;
    }

    // <editor-fold desc="setters">
    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        /**
         * The builder holds one instance from the start and changes it in place. build returns
         * that same object, so setter calls after build change an object already handed out, and a
         * second build returns it again.
         */
        private final UniversalAssetIdImpl instance;

        public Builder() {
            this.instance = new UniversalAssetIdImpl();
        }

        public Builder supplier(String supplier) {
            this.instance.setSupplier(supplier);
            return this;
        }

        public Builder supplierId(String supplierId) {
            this.instance.setSupplierId(supplierId);
            return this;
        }

        /**
         * Applies defaults but does not call validateNonnull.
         */
        public UniversalAssetIdImpl build() {
            return this.instance.applyDefaults();
        }

    }
    // </editor-fold>

}
