/*
 * Supplies, for each CMS panel, an observable telling whether that panel is available.
 */
package ca.evtara.fiberemote.core.cms.v3;

import ca.evtara.fiberemote.core.cms.v3.model.CmsPanel;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface CmsPanelAvailabilityFactory {
    SCRATCHObservable<Boolean> isAvailable(CmsPanel cmsPanel);
}
