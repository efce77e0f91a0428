/*
 * Describes a dialog as data: an id, a header, an ordered list of body sections, an optional
 * footer section, and observables for its close action and activity indicator.
 */
package ca.evtara.fiberemote.core.dynamic.ui.dialog;

import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;

import java.util.List;

public interface MetaDialog extends SCRATCHAttachable {
    String id();
    MetaDialogHeader header();
    List<MetaDialogSection> sections();
    SCRATCHObservable<MetaAction<Boolean>> onClose();
    SCRATCHObservable<Boolean> shouldShowActivityIndicator();
    SCRATCHOptional<MetaDialogSection> footer();
}
