/*
 * Single-choice drop-down list whose items come from a list of option-group item sources, usually
 * enum constants.
 */
package ca.evtara.fiberemote.core.dynamic.ui.impl;

import ca.evtara.fiberemote.core.dynamic.OptionGroup;
import ca.evtara.fiberemote.core.dynamic.ui.MetaDropDownList;

import java.util.Arrays;
import java.util.List;

public class MetaDropDownListImpl<K> extends SingleChoiceMetaViewImpl<K> implements MetaDropDownList
{
    public static <K extends OptionGroup.ItemSource> MetaDropDownListImpl<K> createFromEnum(Class<K> clazz, K[] enumValues, String title)
    {
        // Uses the array's values in order and no accessible title.
        return createFromEnumWithValues(clazz, title, null, Arrays.asList(enumValues));
    }

    public static <K extends OptionGroup.ItemSource> MetaDropDownListImpl<K> createFromEnumWithValues(Class<K> clazz, String title, String accessibleTitle, List<K> values)
    {
        // The view id is the class's fully qualified name, so two lists built from the same class
        // share a view id.
        MetaDropDownListImpl<K> metaDropDownList = new MetaDropDownListImpl<K>(clazz.getName());
        // The single-choice base fills in the items and titles from the given values.
        initializeFromEnum(metaDropDownList, values, title, accessibleTitle);
        return metaDropDownList;
    }

    public MetaDropDownListImpl(String viewId)
    {
        super(viewId);
    }
}
