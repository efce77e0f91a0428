/*
 * Creates the button shown on an empty or failed dynamic section. When download-and-NPVR-go is
 * available, it returns a button leading to downloads. Otherwise it returns a retry button whose
 * callback calls forceRefresh on the CMS root store or panels page it was built for. Each public
 * method wraps its target in a callback that receives the target as context when the button runs.
 */
package ca.evtara.fiberemote.core.ui.dynamic.store.impl;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.cms.entity.CmsPanelsPage;
import ca.evtara.fiberemote.core.downloadandgo.availability.DownloadAndGoAvailability;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.ui.dynamic.store.DynamicSectionErrorEmptyPageButtonFactory;

public class DynamicSectionErrorEmptyPageButtonFactoryImpl implements DynamicSectionErrorEmptyPageButtonFactory
{

    private final DownloadAndGoAvailability downloadAndGoAvailability;
    private final NavigationService navigationService;

    public DynamicSectionErrorEmptyPageButtonFactoryImpl(DownloadAndGoAvailability downloadAndGoAvailability, NavigationService navigationService)
    {
        this.downloadAndGoAvailability = downloadAndGoAvailability;
        this.navigationService = navigationService;
    }

    @Override
    public MetaButton createButtonForCmsRootStore(CmsRootStoreImpl cmsRootStore)
    {
        return createButton(new Executable.CallbackWithWeakParent<MetaButton, CmsRootStoreImpl>(cmsRootStore)
        {
            @Override
            public void onExecute(MetaButton caller, CmsRootStoreImpl context)
            {
                context.forceRefresh();
            }
        });
    }

    @Override
    public MetaButton createButtonForCmsPanelsPage(CmsPanelsPage cmsPanelsPage)
    {
        return createButton(new Executable.CallbackWithWeakParent<MetaButton, CmsPanelsPage>(cmsPanelsPage)
        {
            @Override
            public void onExecute(MetaButton caller, CmsPanelsPage context)
            {
                context.forceRefresh();
            }
        });
    }

    /**
     * The callback is used only on the retry branch; availability is checked each time a button is
     * created, not when it is pressed.
     */
    private MetaButton createButton(Executable.Callback<MetaButton> callback)
    {
        if (downloadAndGoAvailability.isDownloadAndNpvrGoAvailable())
        {
            return new DynamicSectionErrorGotoDownloadSectionMetaButton(this.navigationService);
        }
        else
        {
            return new DynamicSectionErrorRefreshStoreMetaButton(callback);
        }
    }

}
