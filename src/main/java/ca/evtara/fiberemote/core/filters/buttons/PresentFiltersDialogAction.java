/*
 * Base tap action for filter buttons: each subclass supplies the dialog, and execute hands it to
 * the UI service.
 */
package ca.evtara.fiberemote.core.filters.buttons;

import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialog;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;

import com.dralanor.scratch.core.event.SCRATCHPromise;

abstract class PresentFiltersDialogAction implements MetaAction<Boolean>
{
    private final MetaUserInterfaceService metaUserInterfaceService;

    PresentFiltersDialogAction(MetaUserInterfaceService metaUserInterfaceService)
    {
        this.metaUserInterfaceService = metaUserInterfaceService;
    }

    @Override
    public SCRATCHPromise<Boolean> execute()
    {
        // getDialog is called on each execution. The returned promise is already resolved with
        // true and does not depend on what the user does in the dialog.
        metaUserInterfaceService.presentMetaDialog(getDialog());
        return SCRATCHPromise.resolved(true);
    }

    abstract MetaDialog getDialog();
}
