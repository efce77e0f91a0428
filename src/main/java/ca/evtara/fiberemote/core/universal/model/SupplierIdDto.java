/*
 * Read-only view of a supplier paired with a supplier-specific identifier string.
 */
package ca.evtara.fiberemote.core.universal.model;

public interface SupplierIdDto {

    String getSupplier();

    String getSupplierId();

}
