/*
 * Builds the home page's filter dialog from four fixed sections: a subtitle, a language filter, an
 * availability filter and a filter over the home page panels. The panels section receives the
 * panel list observable, the panel repository and the same language repository instance that the
 * language section uses, so both sections work on that one repository. The header title is a
 * constant returned to the base constructor.
 */
package ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.filter;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogSection;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.filter.section.DynamicContentAvailabilityFilterOptionsMetaDialogSection;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.filter.section.HomePagePanelsFilterMetaDialogSection;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.filter.section.LanguageFilterMetaDialogSection;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.filter.section.SubtitleSection;
import ca.evtara.fiberemote.core.filters.repository.CmsPanelFilterRepository;
import ca.evtara.fiberemote.core.filters.repository.CmsPanelLanguageFilterRepository;
import ca.evtara.fiberemote.core.ui.dynamic.page.filter.VodStoreFilterAvailability;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.Arrays;
import java.util.List;

public class HomeContentFilterMetaDialog extends DynamicContentFilterMetaDialog
{
    public HomeContentFilterMetaDialog(VodStoreFilterAvailability availabilityOptions,
                                       CmsPanelFilterRepository cmsPanelFilterRepository,
                                       CmsPanelLanguageFilterRepository languageCmsPanelFilterRepository,
                                       String accessibleLabel,
                                       SCRATCHObservable<SCRATCHStateData<List<Panel>>> panelsObservable)
    {
        // The order here is the order sections() returns, and the base stores an unmodifiable view
        // of this list.
        super(Arrays.<MetaDialogSection>asList(
                        new SubtitleSection(CoreLocalizedStrings.HOME_FILTERS_SUBTITLE),
                        new LanguageFilterMetaDialogSection(languageCmsPanelFilterRepository),
                        new DynamicContentAvailabilityFilterOptionsMetaDialogSection(availabilityOptions, accessibleLabel, true),
                        new HomePagePanelsFilterMetaDialogSection(panelsObservable, cmsPanelFilterRepository, languageCmsPanelFilterRepository))
        );
    }

    @Override
    protected LocalizedString getHeaderTitle()
    {
        // A constant, so it does not depend on any state set up after the base constructor calls
        // it.
        return CoreLocalizedStrings.HOME_FILTERS_DIALOG_TITLE;
    }
}
