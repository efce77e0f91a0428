/*
 * Offers the toolbar button that puts a page into selection mode. Its visibility and its enabled
 * state are both the negation of the selection-mode observable, so the button disappears once
 * editing starts. Its only action turns selection mode on and resolves TRUE at once.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.buttons;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonExImpl;
import ca.evtara.fiberemote.core.ui.dynamic.page.SelectionService;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

public class EditPageToolbarButton extends MetaButtonExImpl
{
    private final SCRATCHObservable<String> labelObservable;
    private final SCRATCHObservable<Boolean> isVisibleObservable;
    private final SCRATCHObservable<MetaAction<Boolean>> primaryActionObservable;

    public EditPageToolbarButton(SCRATCHObservable<Boolean> isSelectionModeEnabledObservable,
                                 final SelectionService selectionService)
    {
        this.labelObservable =  SCRATCHObservables.just(CoreLocalizedStrings.BUTTON_EDIT.get());
        // Negates each emission: selection mode on gives false and hides the button, off gives
        // true and shows it.
        this.isVisibleObservable = isSelectionModeEnabledObservable.map(SCRATCHMappers.isFalse());
        // One EditAction instance serves every press, since it keeps no state of its own beyond
        // the service.
        this.primaryActionObservable = SCRATCHObservables.just(new EditAction(selectionService));
    }


    @Override
    public SCRATCHObservable<MetaButtonStyle> style()
    {
        return SCRATCHObservables.just(MetaButtonStyle.NORMAL);
    }

    @Override
    public SCRATCHObservable<Boolean> isEnabled()
    {
        // Enabled reuses the visibility observable, so a shown Edit button is always pressable.
        return isVisibleObservable;
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible()
    {
        return isVisibleObservable;
    }

    @Override
    public SCRATCHObservable<String> label()
    {
        return labelObservable;
    }

    @Override
    public SCRATCHObservable<MetaAction<Boolean>> primaryAction()
    {
        return primaryActionObservable;
    }

    private static class EditAction implements MetaAction<Boolean>
    {
        private final SelectionService selectionService;

        EditAction(SelectionService selectionService)
        {
            this.selectionService = selectionService;
        }

        @Override
        public SCRATCHPromise<Boolean> execute()
        {
            // The delete flow in this package sets selection mode to DISABLED after a successful
            // delete, which shows this button again.
            selectionService.setSelectionMode(SelectionService.SelectionMode.ENABLED);
            return SCRATCHPromise.resolved(Boolean.TRUE);
        }
    }
}
