package ca.evtara.fiberemote.core.universal.model;

import java.io.Serializable;

/**
 * Identifies an asset by its supplier and the supplier's own id.
 */
public interface UniversalAssetId extends Cloneable, Serializable {

    /**
     * Shared sentinel instance. None does not override equals, so only a reference comparison with
     * NO_UNIVERSAL_ID matches it.
     */
    UniversalAssetId NO_UNIVERSAL_ID = new None();

    String getSupplier();
    String getSupplierId();

    class None implements UniversalAssetId {
        @Override
        public String getSupplier() {
            return "NO_SUPPLIER";
        }

        @Override
        public String getSupplierId() {
            return "NO_SUPPLIER_ID";
        }
    }

}
