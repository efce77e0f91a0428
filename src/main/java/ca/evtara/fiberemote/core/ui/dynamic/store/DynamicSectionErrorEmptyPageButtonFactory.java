/*
 * Serializable factory for the button placed on an error or empty page, with one method for a CMS
 * panels page and one for a CMS root store.
 */
package ca.evtara.fiberemote.core.ui.dynamic.store;

import ca.evtara.fiberemote.core.cms.entity.CmsPanelsPage;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.ui.dynamic.store.impl.CmsRootStoreImpl;

import java.io.Serializable;

public interface DynamicSectionErrorEmptyPageButtonFactory extends Serializable
{
    public MetaButton createButtonForCmsPanelsPage(CmsPanelsPage cmsPanelsPage);
    public MetaButton createButtonForCmsRootStore(CmsRootStoreImpl cmsRootStore);
}
