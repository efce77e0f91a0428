/*
 * Copies a SupplierId into a DTO; the interface's getId becomes the DTO's supplierId.
 */
package ca.evtara.fiberemote.core.epg;

import ca.evtara.fiberemote.core.universal.model.SupplierIdDto;
import ca.evtara.fiberemote.core.universal.model.SupplierIdDtoImpl;

public final class SupplierIdConverter
{
    /**
     * A null argument fails on the first getter call.
     */
    public static SupplierIdDto toSupplierIdDto(SupplierId supplierId)
    {
        return SupplierIdDtoImpl.builder()
            .supplier(supplierId.getSupplier())
            .supplierId(supplierId.getId())
            .build();
    }
}
