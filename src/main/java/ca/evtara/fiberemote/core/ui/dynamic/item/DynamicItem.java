/*
 * Combines execution, attachment, accessibility, automation-test and cell roles into one type for
 * dynamic UI items, adding no members of its own.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.accessibility.element.Accessible;
import ca.evtara.fiberemote.core.automation.AutomationTestable;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;

public interface DynamicItem extends Executable, SCRATCHAttachable, Accessible, AutomationTestable, Cell {

}
