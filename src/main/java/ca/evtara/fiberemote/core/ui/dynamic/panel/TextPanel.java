package ca.evtara.fiberemote.core.ui.dynamic.panel;

/**
 * A Panel containing text
 */
public interface TextPanel extends Panel
{
}
