/*
 * Wraps a VOD content item in the base selectable behaviour, driven by the selection mode and
 * selected-state observables, and exposes the item's VOD asset to selection handling.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod;

import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BaseSelectableContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.page.SelectionService;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;

public class SelectableVodContentItem extends BaseSelectableContentItem {
    private final VodAsset vodAsset;

    public SelectableVodContentItem(VodAssetContentItem contentItem,
                                    SCRATCHObservable<SelectionService.SelectionMode> selectionModeObservable,
                                    SCRATCHBehaviorSubject<Boolean> selectedStateObservable) {
        super(contentItem, selectionModeObservable, selectedStateObservable);
        // Reads the asset directly from the wrapped item's field at construction time.
        this.vodAsset = contentItem.vodAsset;
    }

    public VodAsset getVodAsset() {
        return vodAsset;
    }
}
