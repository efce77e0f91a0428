/*
 * Groups MetaOption entries under a header label. The style, fixed for each group, says whether
 * the entries act as radio buttons, checkboxes or neither.
 */
package ca.evtara.fiberemote.core.dynamic.ui;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.List;

public interface MetaOptionGroup extends MetaView
{
    public enum Style
    {
        NONE,
        RADIO,
        CHECKBOX
    }
    
    public Style style();
    public MetaLabel header();
    public SCRATCHObservable<List<MetaOption>> items();
}
