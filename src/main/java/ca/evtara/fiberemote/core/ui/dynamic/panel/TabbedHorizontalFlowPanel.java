/*
 * Marker subtype of HorizontalFlowPanel with no members of its own, marked deprecated.
 */
package ca.evtara.fiberemote.core.ui.dynamic.panel;

@Deprecated
public interface TabbedHorizontalFlowPanel extends HorizontalFlowPanel {
}
