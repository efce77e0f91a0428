/*
 * Read-only view of a bundle holding two lists of content entries.
 */
package ca.evtara.fiberemote.core.cms.v3.model;

import java.util.List;

public interface CmsBundle {
    List<CmsBundleContent> getLinks();

    List<CmsBundleContent> getPages();
}
