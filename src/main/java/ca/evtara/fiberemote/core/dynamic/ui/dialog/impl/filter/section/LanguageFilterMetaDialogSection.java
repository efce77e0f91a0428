/*
 * Builds a radio-style options section for filtering content by language. It offers one option per
 * language plus an "any" option, all sharing one CmsPanelLanguageFilterRepository. The outer
 * section only exposes a LanguageOptionGroup, which builds its three options once in its
 * constructor and wraps them in a fixed observable list. Each LanguageFilterOption takes its
 * selected state from an observable the repository supplies. When executed, an option passes its
 * key to the repository's setFilter, and what is shown as selected follows whatever those
 * repository observables emit next.
 */
package ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.filter.section;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaOption;
import ca.evtara.fiberemote.core.dynamic.ui.MetaOptionGroup;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.MetaDialogSectionBase;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.sections.OptionsMetaDialogSection;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaOptionGroupImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaOptionImpl;
import ca.evtara.fiberemote.core.filters.repository.CmsPanelLanguageFilterRepository;
import ca.evtara.fiberemote.core.filters.repository.LanguageFilterableKey;
import ca.evtara.fiberemote.core.locale.LocaleService;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

import java.util.ArrayList;
import java.util.List;

public class LanguageFilterMetaDialogSection extends MetaDialogSectionBase implements OptionsMetaDialogSection
{
    private final MetaOptionGroup options;
    
    public LanguageFilterMetaDialogSection(CmsPanelLanguageFilterRepository cmsPanelLanguageFilterRepository)
    {
        this.options = new LanguageOptionGroup(cmsPanelLanguageFilterRepository);
    }

    @Override
    public MetaOptionGroup options()
    {
        return options;
    }
    
    private static class LanguageOptionGroup extends MetaOptionGroupImpl
    {
        private final MetaLabel header; 
        private final SCRATCHObservable<List<MetaOption>> items;
        
        LanguageOptionGroup(CmsPanelLanguageFilterRepository cmsPanelLanguageFilterRepository)
        {
            this.header = MetaLabelImpl.withText(CoreLocalizedStrings.HOME_FILTER_GROUP_CONTENT_LANGUAGE_HEADER.get());
            // The list is computed once, here, so the option order is set by the locale at
            // construction time; nothing later rebuilds or reorders it.
            this.items = SCRATCHObservables.just(getItems(cmsPanelLanguageFilterRepository));
        }
        
        private static List<MetaOption> getItems(CmsPanelLanguageFilterRepository cmsPanelLanguageFilterRepository)
        {
            // Sized for the two language options plus the "any" option appended after the switch.
            List<MetaOption> items = new ArrayList<MetaOption>(3);
            
            // The English-labelled option carries the FRENCH key and shows as selected from
            // isFilteredBy(FRENCH); the French-labelled option on the next line mirrors this with
            // the ENGLISH key.
            LanguageFilterOption englishOption  = new LanguageFilterOption(cmsPanelLanguageFilterRepository, CoreLocalizedStrings.HOME_FILTER_GROUP_CONTENT_LANGUAGE_ENGLISH, LanguageFilterableKey.FRENCH, cmsPanelLanguageFilterRepository.isFilteredBy(LanguageFilterableKey.FRENCH));
            LanguageFilterOption frenchOption  = new LanguageFilterOption(cmsPanelLanguageFilterRepository, CoreLocalizedStrings.HOME_FILTER_GROUP_CONTENT_LANGUAGE_FRENCH, LanguageFilterableKey.ENGLISH, cmsPanelLanguageFilterRepository.isFilteredBy(LanguageFilterableKey.ENGLISH));
            
            // The current locale's language is listed first
            switch (LocaleService.Current.LOCALE.getLanguage())
            {
                case ENGLISH:
                    items.add(englishOption);
                    items.add(frenchOption);
                    break;

                case FRENCH:
                    items.add(frenchOption);
                    items.add(englishOption);
                    break;
                default:
                    // A locale language other than ENGLISH or FRENCH throws here, so constructing
                    // the section fails instead of producing a list without the language options.
                    throw new UnexpectedEnumValueException(LocaleService.Current.LOCALE.getLanguage());
            }

            // Appended last whatever the locale, giving three items in total. Its key is null, so
            // executing it calls setFilter(null), and it shows as selected exactly when
            // isFiltered() emits false.
            items.add(new LanguageFilterOption(cmsPanelLanguageFilterRepository, CoreLocalizedStrings.HOME_FILTER_GROUP_CONTENT_LANGUAGE_ANY, null, cmsPanelLanguageFilterRepository.isFiltered().map(SCRATCHMappers.<Boolean>isFalse())));
            
            return items;
        }
        
        @Override
        public Style style()
        {
            return Style.RADIO;
        }

        @Override
        public MetaLabel header()
        {
            return header;
        }

        @Override
        public SCRATCHObservable<List<MetaOption>> items()
        {
            return items;
        }

    }
    
    private static class LanguageFilterOption extends MetaOptionImpl 
    {
        private final CmsPanelLanguageFilterRepository cmsPanelLanguageFilterRepository; 
        private final LocalizedString localizedString;
        private final SCRATCHKeyType key;
        /**
         * Supplied by the repository rather than tracked locally, so onOptionSelected does not
         * flip it; the displayed state changes only when the repository's observable emits.
         */
        private final SCRATCHObservable<Boolean> isSelected;

        LanguageFilterOption(CmsPanelLanguageFilterRepository cmsPanelLanguageFilterRepository, LocalizedString localizedString, SCRATCHKeyType key, SCRATCHObservable<Boolean> isSelected)
        {
            this.cmsPanelLanguageFilterRepository = cmsPanelLanguageFilterRepository;
            this.localizedString = localizedString;
            this.key = key;
            this.isSelected = isSelected;
            // The callback is built with this option as its parent and routes each execution back
            // to onOptionSelected.
            setExecuteCallback(new ExecuteCallback(this));
        }
        
        void onOptionSelected()
        {
            this.cmsPanelLanguageFilterRepository.setFilter(key);
        }

        @Override
        public SCRATCHObservable<String> title()
        {
            // Calls localizedString.get() on every title() call and wraps the resulting text in a
            // single-value observable.
            return SCRATCHObservables.just(localizedString.get());
        }

        @Override
        public SCRATCHObservable<Boolean> selected()
        {
            return isSelected;
        }
        
        private static class ExecuteCallback extends Executable.CallbackWithWeakParent<MetaOption, LanguageFilterOption>
        {
            ExecuteCallback(LanguageFilterOption parent)
            {
                super(parent);
            }
    
            @Override
            public void onExecute(MetaOption payload, LanguageFilterOption weakParent)
            {
                // The payload is not used; the parent option alone decides which key is sent to
                // the repository.
                weakParent.onOptionSelected();
            }
        }
        
    }
}
