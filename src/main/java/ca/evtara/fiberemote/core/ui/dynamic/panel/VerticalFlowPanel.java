/*
 * Flow panel variant that reports whether its items use a row layout.
 */
package ca.evtara.fiberemote.core.ui.dynamic.panel;

public interface VerticalFlowPanel extends FlowPanel {
    boolean useRowLayout();
}
