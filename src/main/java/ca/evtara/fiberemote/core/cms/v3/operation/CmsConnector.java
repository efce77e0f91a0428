/*
 * Contract for fetching CMS content, where each call returns a SCRATCHOperation that yields the
 * result: a bundle by its code, the link list for a domain name, or a page for a route.
 */
package ca.evtara.fiberemote.core.cms.v3.operation;

import ca.evtara.fiberemote.core.cms.v3.model.CmsBundle;
import ca.evtara.fiberemote.core.cms.v3.model.CmsLink;
import ca.evtara.fiberemote.core.cms.v3.model.CmsPage;

import com.dralanor.scratch.core.operation.SCRATCHOperation;

import java.util.List;

public interface CmsConnector {

    SCRATCHOperation<CmsBundle> getCmsBundle(String bundleCode);

    SCRATCHOperation<List<CmsLink>> getCmsLinks(String domainName);

    SCRATCHOperation<CmsPage> getCmsPage(String cmsRoute);

}
