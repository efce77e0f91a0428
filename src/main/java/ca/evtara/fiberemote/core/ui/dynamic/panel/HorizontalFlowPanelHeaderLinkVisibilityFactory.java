/*
 * Produces an observable telling whether a CMS panel's header link should be shown.
 */
package ca.evtara.fiberemote.core.ui.dynamic.panel;

import ca.evtara.fiberemote.core.cms.v3.model.CmsPanel;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface HorizontalFlowPanelHeaderLinkVisibilityFactory {
    SCRATCHObservable<Boolean> createHeaderLinkVisibility(CmsPanel cmsPanel);
}
