/*
 * Converts the asset container between a JSON object and its model under the single key
 * unifiedVodAssetAndAssociatedAssets. UnifiedVodAssetAndAssociatedAssetsDtoMapper maps the
 * elements in both directions; this class only wraps that list.
 */
package ca.evtara.fiberemote.core.universal.model;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class UnifiedVodAssetAndAssociatedAssetsContainerDtoMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<UnifiedVodAssetAndAssociatedAssetsContainerDto> {

    @Override
    public UnifiedVodAssetAndAssociatedAssetsContainerDto mapObject(SCRATCHJsonRootNode rootNode) {
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(UnifiedVodAssetAndAssociatedAssetsContainerDto unifiedVodAssetAndAssociatedAssetsContainerDto) {
        // Serializes through fromObject, so it writes the same key that toObject reads.
        return fromObject(unifiedVodAssetAndAssociatedAssetsContainerDto).toString();
    }

    /**
     * Returns null for a null node. Otherwise it fills the list and applies defaults before
     * validateNonnull, so a list left null is replaced before the check runs.
     */
    public static UnifiedVodAssetAndAssociatedAssetsContainerDto toObject(SCRATCHJsonNode rootNode) {
        if (rootNode == null) {
            return null;
        }
        UnifiedVodAssetAndAssociatedAssetsContainerDtoImpl obj = new UnifiedVodAssetAndAssociatedAssetsContainerDtoImpl();
        obj.setUnifiedVodAssetAndAssociatedAssets(UnifiedVodAssetAndAssociatedAssetsDtoMapper.toList(rootNode.getArray("unifiedVodAssetAndAssociatedAssets")));
        obj.applyDefaults();
        return obj.validateNonnull();
    }

    public static SCRATCHJsonNode fromObject(UnifiedVodAssetAndAssociatedAssetsContainerDto model) {
        SCRATCHMutableJsonNode rootNode = SCRATCHConfiguration.jsonFactory().createMutableJsonNode();
        return fromObject(model, rootNode);
    }

    public static SCRATCHJsonNode fromObject(UnifiedVodAssetAndAssociatedAssetsContainerDto model, SCRATCHMutableJsonNode rootNode) {
        // rootNode is validated before the model, so the node requirement applies even when model
        // is null.
        Validate.notNull(rootNode);
        if (model == null) {
            return null;
        }
        rootNode.set("unifiedVodAssetAndAssociatedAssets", UnifiedVodAssetAndAssociatedAssetsDtoMapper.fromList(model.getUnifiedVodAssetAndAssociatedAssets()));
        return rootNode;
    }

}
