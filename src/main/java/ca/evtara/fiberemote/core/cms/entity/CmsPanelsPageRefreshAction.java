/*
 * Refresh action that pushes the shared no-content event into a page's behavior subject,
 * restarting its CMS fetch.
 */
package ca.evtara.fiberemote.core.cms.entity;

import ca.evtara.fiberemote.core.ui.dynamic.page.refresh.PageRefresher;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

public class CmsPanelsPageRefreshAction implements PageRefresher.RefreshAction {

    /**
     * The subject is shared with the page, not owned here.
     */
    private final SCRATCHBehaviorSubject<SCRATCHNoContent> forceRefresh;

    public CmsPanelsPageRefreshAction(SCRATCHBehaviorSubject<SCRATCHNoContent> forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    @Override
    public void execute() {
        forceRefresh.notifyEvent(SCRATCHNoContent.sharedInstance());
    }
}
