/*
 * Contract for an options card view model, made of a header, a footer and a list of sections. The
 * sections arrive as state data in an observable, so a view can show the pending and error states
 * before the list is ready.
 */
package ca.evtara.fiberemote.core.clean.viewmodels.card.options;

import ca.evtara.fiberemote.core.accessibility.element.Accessible;
import ca.evtara.fiberemote.core.automation.AutomationTestable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaView;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.io.Serializable;
import java.util.List;

public interface OptionsCardViewModelController extends SCRATCHAttachable, Accessible, Serializable
{
    /**
     * A section is a view with its own title, items and footer.
     */
    interface SectionViewModel extends MetaView
    {
        MetaLabel title();
        List<ItemViewModel> items();
        MetaLabel footer();
    }

    /**
     * The header pairs a title label with a play-on button.
     */
    interface HeaderViewModel extends Accessible, AutomationTestable, Serializable
    {
        MetaLabel title();
        MetaButtonEx playOnButton();
    }

    HeaderViewModel header();
    MetaLabel footer();
    /**
     * Emits the section list wrapped in state data, and may emit again when the list changes.
     */
    SCRATCHObservable<SCRATCHStateData<List<SectionViewModel>>> sections();
}
