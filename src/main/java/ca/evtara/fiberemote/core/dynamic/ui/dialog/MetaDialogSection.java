package ca.evtara.fiberemote.core.dynamic.ui.dialog;

import ca.evtara.fiberemote.core.dynamic.ui.MetaView;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;

/**
 * A MetaDialogSection is defined as a dynamic view that is part of a dynamic dialog.
 */
public interface MetaDialogSection extends MetaView, SCRATCHAttachable {
}
