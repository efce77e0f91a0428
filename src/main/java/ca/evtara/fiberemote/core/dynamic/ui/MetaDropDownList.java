package ca.evtara.fiberemote.core.dynamic.ui;

/**
 * Single choice shown as one line with the selected label; the choice is made in a dialog.
 */
public interface MetaDropDownList extends MetaViewSingleChoice
{
}
