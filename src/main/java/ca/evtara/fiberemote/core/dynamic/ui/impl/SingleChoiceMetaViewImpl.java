/*
 * A radio-group view whose items and header fields are filled in by initializeFromEnum from a
 * collection of item sources.
 */
package ca.evtara.fiberemote.core.dynamic.ui.impl;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.dynamic.OptionGroup;
import ca.evtara.fiberemote.core.dynamic.impl.OptionGroupImpl;
import ca.evtara.fiberemote.core.dynamic.impl.RadioGroupImpl;
import ca.evtara.fiberemote.core.dynamic.ui.MetaViewSingleChoice;

import java.util.Collection;

public class SingleChoiceMetaViewImpl<K> extends RadioGroupImpl<K> implements MetaViewSingleChoice
{
    public SingleChoiceMetaViewImpl(String viewId)
    {
        super(viewId);
    }

    static <T extends SingleChoiceMetaViewImpl<K>, K extends OptionGroup.ItemSource> void initializeFromEnum(T singleChoiceMetaViewImpl, Collection<K> itemSources, String headerTitleField, String headerMessageField)
    {
        // The header fields are set even when itemSources is empty, in which case the loop adds no
        // items.
        singleChoiceMetaViewImpl.headerTitleField = headerTitleField;
        singleChoiceMetaViewImpl.headerMessageField = headerMessageField;
        for (K itemSource : itemSources)
        {
            // Each item's filter info is the header title and the item's label joined with a comma
            // separator; for example, header "Language" and label "French" both end up in one
            // comma-joined string. The last ItemImpl argument is always the empty string.
            String filterInfo = StringUtils.joinStringsWithCommaSeparator(new String[] {headerTitleField, itemSource.getLabel()});
            singleChoiceMetaViewImpl.addItem(new OptionGroupImpl.ItemImpl<K>(itemSource, itemSource.getLabel(), filterInfo, ""));
        }
    }
}
