/*
 * Read-only view of a page: title, its panels and page qualifiers.
 */
package ca.evtara.fiberemote.core.cms.v3.model;

import ca.evtara.fiberemote.core.cms.v3.model.qualifiers.CmsPageQualifiers;

import java.util.List;

public interface CmsPage {
    List<CmsPanel> getPanels();

    CmsPageQualifiers getQualifiers();

    String getTitle();
}
