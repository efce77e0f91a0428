/*
 * Declares a container exposing one list of UnifiedVodAssetAndAssociatedAssetsDto records.
 */
package ca.evtara.fiberemote.core.universal.model;

import java.util.List;

public interface UnifiedVodAssetAndAssociatedAssetsContainerDto {
    List<UnifiedVodAssetAndAssociatedAssetsDto> getUnifiedVodAssetAndAssociatedAssets();
}
