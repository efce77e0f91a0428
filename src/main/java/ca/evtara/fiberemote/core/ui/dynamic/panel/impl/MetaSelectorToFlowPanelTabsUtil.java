/*
 * Turns a selector's items into flow-panel tab objects, each carrying the item's label and an
 * action that selects that item on the selector. The mapped observable is passed to
 * captureInnerValueOrNull, and its result is written into the caller's AtomicReference, so the
 * target may end up holding null.
 */
package ca.evtara.fiberemote.core.ui.dynamic.panel.impl;

import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaSelector;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableUtil;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSerializableFunction;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class MetaSelectorToFlowPanelTabsUtil
{
    public static void convertMetaSelectorToFlowPanelTabs(MetaSelector metaSelector, final AtomicReference<List<Object>> flowPanelTabTarget)
    {
        // The mapper keeps the selector so that each tab's action can call back into it.
        SCRATCHObservable<List<Object>> convertedItems = metaSelector.items().map(new AsFlowPanelTabs(metaSelector));
        flowPanelTabTarget.set(SCRATCHObservableUtil.captureInnerValueOrNull(convertedItems));
    }

    private static class AsFlowPanelTabs implements SCRATCHSerializableFunction<List<? extends MetaSelector.Item>, List<Object>>
    {
        private final MetaSelector selector;

        public AsFlowPanelTabs(MetaSelector selector)
        {
            this.selector = selector;
        }

        @Override
        public List<Object> apply(List<? extends MetaSelector.Item> items)
        {
            // Preallocated to the item count; tabs keep the items' order, and an empty input gives
            // an empty list.
            List<Object> result = new ArrayList<Object>(items.size());
            for (MetaSelector.Item item : items)
            {
                FlowPanelTabImpl tab = new FlowPanelTabImpl(item.getLabel(), new SelectItem(selector, item));
                result.add(tab);
            }
            // Returned read-only so callers cannot add or remove tabs.
            return Collections.unmodifiableList(result);
        }

        /**
         * Each action holds its own item, so pressing a tab selects exactly the item it was built
         * from.
         */
        private static class SelectItem implements MetaAction<SCRATCHNoContent>
        {
            private final MetaSelector selector;
            private final MetaSelector.Item item;

            public SelectItem(MetaSelector selector, MetaSelector.Item item)
            {
                this.selector = selector;
                this.item = item;
            }


            @Override
            public SCRATCHPromise<SCRATCHNoContent> execute()
            {
                // The Boolean result of select is discarded, and the promise completes with the
                // shared no-content value.
                return selector.select(item).map(new AsNoContent());
            }

            private static class AsNoContent implements SCRATCHSerializableFunction<Boolean, SCRATCHNoContent>
            {
                @Override
                public SCRATCHNoContent apply(Boolean value)
                {
                    return SCRATCHNoContent.sharedInstance();
                }
            }
        }
    }
}
