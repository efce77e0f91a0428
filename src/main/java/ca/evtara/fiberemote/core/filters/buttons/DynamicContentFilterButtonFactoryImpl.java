/*
 * Builds the header filter buttons for the home, guide, series and movies screens from one set of
 * services. newInstance takes the services from the application service factory and keeps them in
 * final fields, so every button from one factory sees the same repositories, dialog factory and
 * store filter availability. Each create call returns a new button instance.
 */
package ca.evtara.fiberemote.core.filters.buttons;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.MutableBooleanAdapterFromApplicationPreferences;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.MetaDialogFactoryImpl;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.filters.ChannelFiltersService;
import ca.evtara.fiberemote.core.filters.repository.CmsPanelFilterRepository;
import ca.evtara.fiberemote.core.filters.repository.CmsPanelLanguageFilterRepository;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.ui.dynamic.page.filter.VodStoreFilterAvailability;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

public class DynamicContentFilterButtonFactoryImpl implements DynamicContentFilterButtonFactory
{
    private final MetaUserInterfaceService metaUserInterfaceService;
    private final MetaDialogFactory metaDialogFactory;
    private final VodStoreFilterAvailability vodStoreFilterAvailability;
    private final CmsPanelFilterRepository cmsPanelFilterRepository;
    private final CmsPanelLanguageFilterRepository cmsPanelLanguageFilterRepository;
    private final ApplicationPreferences applicationPreferences;
    private final ChannelFiltersService channelFiltersService;

    /**
     * The only way to build this factory, since the constructor is private; a new
     * MetaDialogFactory is built here from the same service factory rather than provided by it.
     */
    public static DynamicContentFilterButtonFactory newInstance(ApplicationServiceFactory singletonFactory)
    {
        return new DynamicContentFilterButtonFactoryImpl(singletonFactory.provideMetaUserInterfaceService(),
                                                         MetaDialogFactoryImpl.newInstance(singletonFactory),
                                                         singletonFactory.provideVodStoreFilterAvailability(),
                                                         singletonFactory.provideCmsPanelFilterRepository(),
                                                         singletonFactory.provideCmsPanelLanguageFilterRepository(),
                                                         singletonFactory.provideApplicationPreferences(),
                                                         singletonFactory.provideChannelFiltersService());
    }

    private DynamicContentFilterButtonFactoryImpl(MetaUserInterfaceService metaUserInterfaceService,
                                                  MetaDialogFactory metaDialogFactory,
                                                  VodStoreFilterAvailability vodStoreFilterAvailability,
                                                  CmsPanelFilterRepository cmsPanelFilterRepository,
                                                  CmsPanelLanguageFilterRepository cmsPanelLanguageFilterRepository,
                                                  ApplicationPreferences applicationPreferences,
                                                  ChannelFiltersService channelFiltersService)
    {
        this.metaUserInterfaceService = metaUserInterfaceService;
        this.metaDialogFactory = metaDialogFactory;
        this.vodStoreFilterAvailability = vodStoreFilterAvailability;
        this.cmsPanelFilterRepository = cmsPanelFilterRepository;
        this.cmsPanelLanguageFilterRepository = cmsPanelLanguageFilterRepository;
        this.applicationPreferences = applicationPreferences;
        this.channelFiltersService = channelFiltersService;
    }

    @Override
    public MetaButtonEx createHomeContentFilterButton(SCRATCHObservable<SCRATCHStateData<List<Panel>>> homeNetworkDataObservable)
    {
        // A new adapter is made on each call, backed by the application preferences under the home
        // last-known-filtered key, so a home button can start from the value stored by an earlier
        // one.
        MutableBooleanAdapterFromApplicationPreferences homeIsFilteredLastKnownValue = new MutableBooleanAdapterFromApplicationPreferences(applicationPreferences, FonseApplicationPreferenceKeys.HOME_IS_FILTERED_LAST_KNOWN_VALUE);
        return new HomeContentFilterButton(vodStoreFilterAvailability, cmsPanelFilterRepository, cmsPanelLanguageFilterRepository, metaUserInterfaceService, metaDialogFactory, homeNetworkDataObservable, homeIsFilteredLastKnownValue);
    }

    @Override
    public MetaButtonEx createGuideContentFilterButton()
    {
        // The guide button needs neither the store filter availability nor the panel repositories;
        // its state comes from the channel filters service alone.
        return new GuideContentFilterButton(metaUserInterfaceService, metaDialogFactory, channelFiltersService);
    }

    @Override
    public MetaButtonEx createSeriesContentFilterButton()
    {
        // Series and movies buttons differ only in accessible name; both read the same store
        // filter availability, so a filter applied there shows as filtered on both buttons.
        return new OnDemandContentFilterButton(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_FILTER_BUTTON_SERIES, vodStoreFilterAvailability, metaUserInterfaceService, metaDialogFactory);
    }

    @Override
    public MetaButtonEx createMoviesContentFilterButton()
    {
        return new OnDemandContentFilterButton(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_FILTER_BUTTON_MOVIES, vodStoreFilterAvailability, metaUserInterfaceService, metaDialogFactory);
    }
}
