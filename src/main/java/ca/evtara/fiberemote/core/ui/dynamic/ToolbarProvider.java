/*
 * Attachable, serializable source of a toolbar, which it returns from its single method.
 */
package ca.evtara.fiberemote.core.ui.dynamic;

import ca.evtara.fiberemote.core.dynamic.ui.MetaToolbar;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;

import java.io.Serializable;

public interface ToolbarProvider extends SCRATCHAttachable, Serializable
{
    MetaToolbar toolbar();
}
