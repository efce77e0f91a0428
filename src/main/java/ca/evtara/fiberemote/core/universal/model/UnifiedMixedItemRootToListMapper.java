/*
 * Reads the contentItems array from a response's root object into an unmodifiable list of mixed
 * items, mapping each entry with UnifiedMixedItemMapper.toObject. A flag fixed at construction
 * decides whether overrideValues then rewrites that list to mark movie providers as pre-order.
 */
package ca.evtara.fiberemote.core.universal.model;

import ca.evtara.fiberemote.core.ui.dynamic.item.UnifiedMarker;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.http.SCRATCHHttpJsonResponseMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnifiedMixedItemRootToListMapper extends SCRATCHHttpJsonResponseMapperImpl<List<UnifiedMixedItem>> {

    private final boolean isPreOrderMockData;

    public UnifiedMixedItemRootToListMapper(boolean isPreOrderMockData) {

        this.isPreOrderMockData = isPreOrderMockData;
    }

    @Override
    public List<UnifiedMixedItem> mapObject(SCRATCHJsonRootNode rootNode) {
        // A missing contentItems key yields null, not an empty list.
        SCRATCHJsonArray array = rootNode.getObject().getArray("contentItems");
        if (array == null) {
            return null;
        }

        List<UnifiedMixedItem> result = new ArrayList<UnifiedMixedItem>(array.size());
        for (int i = 0; i < array.size(); i++) {
            result.add(UnifiedMixedItemMapper.toObject(array.getNode(i)));
        }
        return Collections.unmodifiableList(overrideValues(result));
    }

    /**
     * With the flag off, the list is returned unchanged. With it on, only MOVIE items are kept,
     * and each of their providers is rebuilt with its markers replaced by a one-element PRE_ORDER
     * list. For example, [MOVIE, other type, MOVIE] becomes two movies, and a movie provider that
     * had no markers now carries exactly PRE_ORDER.
     */
    private List<UnifiedMixedItem> overrideValues(List<UnifiedMixedItem> result) {
        if (!isPreOrderMockData) {
            return result;
        }

        List<UnifiedMixedItem> overriddenValues = new ArrayList<UnifiedMixedItem>(result.size());

        for (UnifiedMixedItem unifiedMixedItem : result) {
            if (unifiedMixedItem.contentType().equals(UnifiedMixedItem.ContentType.MOVIE)) {
                List<UnifiedProvider> unifiedUnifiedProviders = new ArrayList<UnifiedProvider>(unifiedMixedItem.providers().size());
                for (UnifiedProvider unifiedProvider : unifiedMixedItem.providers()) {
                    unifiedUnifiedProviders.add(UnifiedProviderImpl.builder(unifiedProvider).
                                                                    markers(TiCollectionsUtils.listOf(UnifiedMarker.PRE_ORDER)).
                                                                    build());
                }
                overriddenValues.add(UnifiedMixedItemImpl.builder(unifiedMixedItem).providers(unifiedUnifiedProviders).build());
            }
        }
        return overriddenValues;
    }
}
