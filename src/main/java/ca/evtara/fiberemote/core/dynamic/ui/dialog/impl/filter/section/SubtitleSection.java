/*
 * Builds a dialog section that shows one fixed line of localized text as a single option. The
 * section hands out an OptionGroup whose item list is a one-element observable created once in its
 * constructor. The lone ItemsMetaOption overrides only its title, so this code sets no selection
 * state or execute callback on it.
 */
package ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.filter.section;

import ca.evtara.fiberemote.core.dynamic.ui.MetaOption;
import ca.evtara.fiberemote.core.dynamic.ui.MetaOptionGroup;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.MetaDialogSectionBase;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.sections.OptionsMetaDialogSection;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaOptionGroupImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaOptionImpl;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.List;

public final class SubtitleSection extends MetaDialogSectionBase implements OptionsMetaDialogSection
{
    private final OptionGroup options;

    public SubtitleSection(LocalizedString localizedText)
    {
        options = new OptionGroup(localizedText);
    }

    @Override
    public MetaOptionGroup options()
    {
        return options;
    }
    
    private static class OptionGroup extends MetaOptionGroupImpl
    {
        private final SCRATCHObservable<List<MetaOption>> items;
        
        OptionGroup(LocalizedString localizedText)
        {
            // The list holds exactly one option and is never replaced, so the section always
            // displays a single row.
            items = SCRATCHObservables.just(TiCollectionsUtils.<MetaOption>listOf(new ItemsMetaOption(localizedText)));
        }
        
        @Override
        public Style style()
        {
            // Unlike the radio groups the filter and settings dialogs use, this group reports
            // style NONE for its one row.
            return Style.NONE;
        }

        @Override
        public SCRATCHObservable<List<MetaOption>> items()
        {
            return items;
        }

        private static class ItemsMetaOption extends MetaOptionImpl
        {
            private final LocalizedString text;

            public ItemsMetaOption(LocalizedString localizedText)
            {
                text = localizedText;
            }
            
            @Override
            public SCRATCHObservable<String> title()
            {
                // text.get() runs on each title() call, so the string is read when the title is
                // requested, not when the section is built.
                return SCRATCHObservables.just(text.get());
            }
        }
    }

}
