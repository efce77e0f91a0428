package ca.evtara.fiberemote.core.ui.dynamic.panel;

/**
 * Panel with special case to be attached once the page is created automatically
 */
public interface AttachOnCreatePanel extends Panel {

}
