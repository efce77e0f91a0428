/*
 * Groups three services into one holder so they can be passed around as a single object: the meta
 * user interface service, the confirmation dialog factory and analytics logging. Each reference is
 * final, set once by the constructor and returned by an accessor named after its field. Nothing
 * here checks the references for null, so a null passed in is returned as is.
 */
package ca.evtara.fiberemote.core.osp;

import ca.evtara.fiberemote.core.analytics.AnalyticsLoggingService;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;

public class OnScreenPurchaseActionContext
{
    private final MetaUserInterfaceService metaUserInterfaceService;
    private final MetaConfirmationDialogFactory metaConfirmationDialogFactory;
    private final AnalyticsLoggingService analyticsLoggingService;

    public OnScreenPurchaseActionContext(
            MetaUserInterfaceService metaUserInterfaceService,
            MetaConfirmationDialogFactory metaConfirmationDialogFactory,
            AnalyticsLoggingService analyticsLoggingService
    )
    {
        this.metaUserInterfaceService = metaUserInterfaceService;
        this.metaConfirmationDialogFactory = metaConfirmationDialogFactory;
        this.analyticsLoggingService = analyticsLoggingService;
    }

    public AnalyticsLoggingService analyticsLoggingService()
    {
        return analyticsLoggingService;
    }

    public MetaConfirmationDialogFactory metaConfirmationDialogFactory()
    {
        return metaConfirmationDialogFactory;
    }

    public MetaUserInterfaceService metaUserInterfaceService()
    {
        return metaUserInterfaceService;
    }
}
