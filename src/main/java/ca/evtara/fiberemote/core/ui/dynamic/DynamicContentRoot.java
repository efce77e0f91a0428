/*
 * Attachable, serializable root of dynamic content. It publishes its pages as an observable
 * pending list and exposes a way to invalidate its data.
 */
package ca.evtara.fiberemote.core.ui.dynamic;

import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.ui.dynamic.page.Page;
import ca.evtara.fiberemote.core.utils.PendingList;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;
import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.io.Serializable;

public interface DynamicContentRoot extends SCRATCHAttachable, Serializable
{
    void invalidateData();

    SCRATCHObservable<PendingList<Page>> pages();

    @Deprecated
    MetaButtonEx filterButton();
}
