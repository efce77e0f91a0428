/*
 * Renders a SupplierId as text and builds one from a supplier id and an asset id.
 */
package ca.evtara.fiberemote.core.epg;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

/**
 * Utility methods for SupplierId
 */

public final class SupplierIdUtils
{

   public static String toString(SupplierId supplierId)
   {
      // Supplier comes first, then id, joined by "-": supplier "abc" and id "42" give "abc-42".
      return StringUtils.joinStrings(TiCollectionsUtils.listOf(supplierId.getSupplier(), supplierId.getId()), "-");
   }

   public static SupplierId toSupplierId(String supplierId, String assetId)
   {
      return SupplierIdImpl.builder().supplier(supplierId).id(assetId).build();
   }

}
