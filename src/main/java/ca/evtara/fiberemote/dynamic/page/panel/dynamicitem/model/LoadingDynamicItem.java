/*
 * Implements a DynamicItem that stands in while content loads: it cannot execute, returns null for
 * its route, title and artwork, has no automation id and reports empty accessibility text. Its
 * only action is in attach, which pulls one more page from the cell iterator it was built with.
 * The pager-list constructor only stores the list for getAttachedPagerList.
 */
package ca.evtara.fiberemote.dynamic.page.panel.dynamicitem.model;

import androidx.annotation.NonNull;

import ca.evtara.fiberemote.core.artwork.ArtworkInfo;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.automation.AutomationTestable;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.item.DynamicItem;
import ca.evtara.fiberemote.core.ui.dynamic.page.Pager;
import ca.evtara.fiberemote.core.ui.dynamic.page.PagerList;

import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHNullCancelable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

/**
 * Placeholder dynamic item for content still loading.
 * Attaching it requests the next page from its cell iterator, if any.
 */
public class LoadingDynamicItem implements DynamicItem
{
    /**
     * Both references are transient, so a deserialized item has neither of them: attach then
     * requests nothing and getAttachedPagerList returns null.
     */
    private transient PagerList<?> attachedPagerList;
    private transient Pager.PageDataIterator<? extends Cell> cellPageDataIterator;

    public LoadingDynamicItem(PagerList<?> attachedPagerList) {
        this.attachedPagerList = attachedPagerList;
        this.cellPageDataIterator = null;
    }

    /**
     * An item built this way advances the iterator by one page on each attach, as long as the
     * iterator reports more pages.
     */
    public LoadingDynamicItem(Pager.PageDataIterator<? extends Cell> cellPageDataIterator) {
        this.cellPageDataIterator = cellPageDataIterator;
        this.attachedPagerList = null;
    }

    public LoadingDynamicItem() {
        this.attachedPagerList = null;
        this.cellPageDataIterator = null;
    }

    @Override
    public void execute()
    {
        // nothing to execute on a loading item
    }

    @Override
    public SCRATCHObservable<Boolean> canExecute()
    {
        return SCRATCHObservables.justFalse();
    }

    @Override
    public String getTargetRoute()
    {
        return null;
    }

    /**
     * A loading item shows no title.
     */
    @Override
    public CellText getTitleText()
    {
        return null;
    }

    @NonNull
    @Override
    public SCRATCHCancelable attach()
    {
        // The hasNext check keeps a late attach from calling next past the end. The value next
        // returns is discarded, so the call is made only for its effect. For example, with two
        // pages left, three attaches advance twice and the third does nothing.
        if (cellPageDataIterator != null && cellPageDataIterator.hasNext()) {
            //noinspection SCRATCHObservableCallbackWithNullValue
            cellPageDataIterator.next();
        }
        // The shared no-op cancelable is returned because nothing started here needs cancelling.
        return SCRATCHNullCancelable.sharedInstance;
    }

    @NonNull
    @Override
    public SCRATCHObservable<String> accessibleValue()
    {
        return SCRATCHObservables.justEmptyString();
    }

    @NonNull
    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return ACCESSIBLE_DESCRIPTION;
    }

    /**
     * One shared empty-string observable serves every instance.
     */
    private static final SCRATCHObservable<String> ACCESSIBLE_DESCRIPTION = SCRATCHObservables.justEmptyString();

    @Override
    public void detach()
    {
        // nothing to detach on a loading item
    }

    public PagerList<?> getAttachedPagerList()
    {
        return attachedPagerList;
    }

    @NonNull
    @Override
    public SCRATCHObservable<AutomationId> automationId() {
        return AutomationTestable.NO_AUTOMATION_ID;
    }

    private static final long serialVersionUID = 1;

    @Override
    public SCRATCHObservable<ArtworkInfo> artworkInfo(int requiredWidth, int requiredHeight, boolean rememberImagesAcrossSessions) {
        return null;
    }
}
