/*
 * Specialises the base selection service for continue-enjoying pages. It supplies a pager
 * decorator that wraps each cell as a selectable VOD item, built on the base class's observable
 * factory. It also streams the selected items as persisted VOD assets.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.impl;

import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.SelectableVodContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.page.PanelsPagerDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.page.SelectableContentItem;
import ca.evtara.fiberemote.core.vod.entity.PersistedVodAsset;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.ArrayList;
import java.util.List;

public class ContinueEnjoyingSelectionService extends SelectionServiceImpl
{
    public ContinueEnjoyingSelectionService()
    {
        super();
        // Runs after super() so getObservableFactory is ready. The decorator takes its per-item
        // selection subjects and mode stream from that factory.
        this.continueEnjoyingVodAssetPanelsPageDecorator = new ContinueEnjoyingVodAssetPanelsPagerDecorator(getObservableFactory());
    }

    /**
     * Each emission of the selected items becomes a new list of persisted assets, in
     * selection-list order.
     */
    public SCRATCHObservable<List<PersistedVodAsset>> getSelectedPersistedVodAssetsList()
    {
        return this.getSelectedContentItems().map(new SelectedContentItemToVodAssetIdMapper());
    }

    @Override
    public PanelsPagerDecorator getPanelsPageDecorator()
    {
        return this.continueEnjoyingVodAssetPanelsPageDecorator;
    }

    /**
     * Declared after its use, which Java allows. As a final field it is assigned exactly once, in
     * the constructor.
     */
    private final ContinueEnjoyingVodAssetPanelsPagerDecorator continueEnjoyingVodAssetPanelsPageDecorator;

    /**
     * Converts selected items to persisted assets. An empty selection yields an empty list.
     */
    private static class SelectedContentItemToVodAssetIdMapper implements
            SCRATCHFunction<List<SelectableContentItem>, List<PersistedVodAsset>>
    {
        SelectedContentItemToVodAssetIdMapper()
        {
        }

        public List<PersistedVodAsset> apply(List<SelectableContentItem> selectedContentItemsList)
        {
            // Sized up front to the selection count, since each accepted item adds exactly one
            // asset.
            List<PersistedVodAsset> persistedVodAssetList = new ArrayList<PersistedVodAsset>(selectedContentItemsList.size());
            for (SelectableContentItem selectedContentItem : selectedContentItemsList)
            {
                if (selectedContentItem instanceof SelectableVodContentItem)
                {
                    SelectableVodContentItem selectableVodContentItem = (SelectableVodContentItem) selectedContentItem;
                    persistedVodAssetList.add(selectableVodContentItem.getVodAsset().getPersistedVodAsset());
                }
                else
                {
                    // Any selected item that is not a SelectableVodContentItem aborts the whole
                    // mapping with IllegalArgumentException, so no partial list is returned.
                    throw new IllegalArgumentException("content item of wrong type was : "
                                                       + selectedContentItem.getClass() + " expected type : "
                                                       + SelectableVodContentItem.class);
                }
            }
            return persistedVodAssetList;
        }
    }
}
