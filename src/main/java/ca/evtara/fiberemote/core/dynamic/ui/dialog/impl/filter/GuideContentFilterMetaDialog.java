/*
 * Builds the guide's channel-filter dialog, in which each checkbox option toggles one
 * ChannelFilterFactory filter and shows whether that filter is currently applied. The constructor
 * creates five option groups and wraps each in a section. It also subscribes to the first session
 * configuration to fill optionGroups with the groups that the enabled features allow. The
 * availability and quality sections show or hide themselves from the session's feature flags,
 * while the personalize and genre groups rebuild their option lists from the session and from the
 * channel list. Tapping an option reads the current filter factory once, flips that filter and
 * asks the service to notify and save.
 */
package ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.filter;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaOption;
import ca.evtara.fiberemote.core.dynamic.ui.MetaOptionGroup;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogSection;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.MetaDialogSectionBase;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.filter.section.DynamicContentAvailabilityFilterOptionsMetaDialogSection;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.filter.section.DynamicContentAvailabilityFilterOptionsMetaDialogSection.AvailabilityOptionGroup;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.sections.OptionsMetaDialogSection;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaOptionGroupImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaOptionImpl;
import ca.evtara.fiberemote.core.epg.EpgChannelsDataEx;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.filters.ChannelFilterFactory;
import ca.evtara.fiberemote.core.filters.ChannelFiltersService;
import ca.evtara.fiberemote.core.locale.LocaleService;
import ca.evtara.fiberemote.core.ui.dynamic.page.filter.VodStoreFilterAvailability;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.filters.Filter;
import ca.evtara.fiberemote.ticore.locale.Language;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.filter.SCRATCHFilters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers.isFeatureEnabled;
import static com.dralanor.scratch.core.event.transformer.SCRATCHTransformers.onlyWhenWithFallback;

public class GuideContentFilterMetaDialog extends DynamicContentFilterMetaDialog
{
    /**
     * Picks, from the first session configuration, which option groups getOptions exposes and in
     * what order. It publishes that list through the AtomicReference owned by the dialog.
     */
    private static class FiltersOptions implements SCRATCHConsumer<SessionConfiguration>
    {
        /**
         * This is the same reference as the dialog's optionGroups field, so setting it here is
         * what getOptions later reads.
         */
        private final AtomicReference<List<MetaOptionGroup>> optionGroups;
        private final AvailabilityOptionGroup availabilityOptionGroup;
        private final PersonalizeOptionGroup personalizeOptionGroup;
        private final LanguageOptionGroup languageOptionGroup;
        private final QualitySection.QualityOptionGroup qualityOptionGroup;
        private final GenreOptionGroup genreOptionGroup;

        public FiltersOptions(AtomicReference<List<MetaOptionGroup>> optionGroups, AvailabilityOptionGroup availabilityOptionGroup, PersonalizeOptionGroup personalizeOptionGroup, LanguageOptionGroup languageOptionGroup, QualitySection.QualityOptionGroup qualityOptionGroup, GenreOptionGroup genreOptionGroup)
        {
            this.optionGroups = optionGroups;
            this.availabilityOptionGroup = availabilityOptionGroup;
            this.personalizeOptionGroup = personalizeOptionGroup;
            this.languageOptionGroup = languageOptionGroup;
            this.qualityOptionGroup = qualityOptionGroup;
            this.genreOptionGroup = genreOptionGroup;
        }

        /**
         * The order is fixed: availability, personalize, language, quality, genre. Availability
         * and quality are left out when their features say so. Example: availability editable but
         * managed in settings, with quality filtering on, yields personalize, language, quality,
         * genre. A new list is built and swapped in whole, so a reader never sees a half-filled
         * list.
         */
        @Override
        public void accept(SessionConfiguration configuration)
        {
            List<MetaOptionGroup> groups = new ArrayList<MetaOptionGroup>();
            if (configuration.isFeatureEnabled(Feature.AVAILABILITY_FILTERING_USER_EDITABLE) && !configuration.isFeatureEnabled(Feature.AVAILABILITY_FILTERING_MANAGED_IN_SETTINGS_SECTION))
            {
                groups.add(availabilityOptionGroup);
            }
            groups.add(personalizeOptionGroup);
            groups.add(languageOptionGroup);
            if (configuration.isFeatureEnabled(Feature.QUALITY_FILTERING))
            {
                groups.add(qualityOptionGroup);
            }
            groups.add(genreOptionGroup);
            optionGroups.set(groups);
        }
    }

    /**
     * Starts as an empty list, so getOptions returns nothing until the session observable has
     * emitted once.
     */
    private final AtomicReference<List<MetaOptionGroup>> optionGroups = new AtomicReference<List<MetaOptionGroup>>(Collections.<MetaOptionGroup>emptyList());
    /**
     * Holds the subscription to the first session configuration taken in the constructor.
     */
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

    /**
     * Availability section whose visibility follows the same rule FiltersOptions uses to include
     * the availability group.
     */
    private static class AvailabilitySection extends DynamicContentAvailabilityFilterOptionsMetaDialogSection
    {
        private final SCRATCHObservable<Boolean> isVisibleObservable;

        private AvailabilitySection(AvailabilityOptionGroup options, SCRATCHObservable<SessionConfiguration> sessionObservable)
        {
            super(options);

            // Emits whether availability is user editable, but only while the managed-in-settings
            // flag is false, and falls back to false otherwise. distinctUntilChanged drops
            // repeats. Example: editable true and managed true gives false; editable true and
            // managed false gives true.
            isVisibleObservable = sessionObservable
                .compose(isFeatureEnabled(Feature.AVAILABILITY_FILTERING_USER_EDITABLE))
                .compose(onlyWhenWithFallback(
                    sessionObservable.compose(isFeatureEnabled(Feature.AVAILABILITY_FILTERING_MANAGED_IN_SETTINGS_SECTION)),
                    SCRATCHFilters.<Boolean>isFalse(),
                    false))
                .distinctUntilChanged()
                .share();
        }

        @Override
        public SCRATCHObservable<Boolean> isVisible()
        {
            return isVisibleObservable;
        }
    }

    /**
     * Quality section, visible when the session has the QUALITY_FILTERING feature enabled.
     */
    private static class QualitySection extends MetaDialogSectionBase implements OptionsMetaDialogSection
    {
        private final MetaOptionGroup options;
        private final SCRATCHObservable<Boolean> isVisibleObservable;

        private QualitySection(QualityOptionGroup options, SCRATCHObservable<SessionConfiguration> sessionObservable)
        {
            this.options = options;
            this.isVisibleObservable = sessionObservable.compose(isFeatureEnabled(Feature.QUALITY_FILTERING));
        }

        @Override
        public SCRATCHObservable<Boolean> isVisible()
        {
            return isVisibleObservable;
        }

        @Override
        public MetaOptionGroup options()
        {
            return options;
        }

        /**
         * Fixed quality options: best quality first, then formats from UHD down to SD, then audio.
         */
        public static class QualityOptionGroup extends CheckboxOptionGroup
        {
            private QualityOptionGroup(ChannelFiltersService channelFiltersService)
            {
                // The list is wrapped with just, so this group's options are a constant that never
                // changes.
                super(CoreLocalizedStrings.EPG_FILTER_QUALITY_SECTION_TITLE, SCRATCHObservables.just(getFilters()), channelFiltersService);
            }

            private static List<ChannelFilterFactory.Filters> getFilters()
            {
                return TiCollectionsUtils.listOf(
                    ChannelFilterFactory.Filters.BEST_QUALITY,
                    ChannelFilterFactory.Filters.FORMAT_UHD,
                    ChannelFilterFactory.Filters.FORMAT_HD,
                    ChannelFilterFactory.Filters.FORMAT_SD,
                    ChannelFilterFactory.Filters.FORMAT_AUDIO);
            }
        }
    }

    /**
     * Section that exposes a single option group; it inherits its visibility from
     * MetaDialogSectionBase.
     */
    private static class GuideContentFilterSection extends MetaDialogSectionBase implements OptionsMetaDialogSection
    {
        private final MetaOptionGroup options;

        private GuideContentFilterSection(MetaOptionGroup options)
        {
            this.options = options;
        }

        @Override
        public MetaOptionGroup options()
        {
            return options;
        }
    }

    /**
     * Language options, with the current locale's language listed first.
     */
    private static class LanguageOptionGroup extends CheckboxOptionGroup
    {
        private LanguageOptionGroup(ChannelFiltersService channelFiltersService)
        {
            super(CoreLocalizedStrings.EPG_FILTER_LANGUAGE_SECTION_TITLE, SCRATCHObservables.just(getFilters()), channelFiltersService);
        }

        private static List<ChannelFilterFactory.Filters> getFilters()
        {
            // The locale is read once, when the group is built, so a later language change does
            // not reorder the options.
            Language language = LocaleService.Current.LOCALE.getLanguage();
            switch (language)
            {
                case ENGLISH:
                    return TiCollectionsUtils.listOf(ChannelFilterFactory.Filters.LANGUAGE_ENGLISH, ChannelFilterFactory.Filters.LANGUAGE_FRENCH);
                case FRENCH:
                    return TiCollectionsUtils.listOf(ChannelFilterFactory.Filters.LANGUAGE_FRENCH, ChannelFilterFactory.Filters.LANGUAGE_ENGLISH);
                // Only English and French are handled; any other language throws here, which
                // aborts construction of the whole dialog.
                default:
                    throw new UnexpectedEnumValueException(language);
            }
        }
    }

    /**
     * Genre options, limited to genres that at least one channel in the full channel list matches.
     */
    private static class GenreOptionGroup extends CheckboxOptionGroup
    {
        private GenreOptionGroup(FilteredEpgChannelService filteredEpgChannelService, ChannelFiltersService channelFiltersService)
        {
            // distinctUntilChanged suppresses an emission when a channel update leaves the same
            // genre list, so the option items downstream are not rebuilt.
            super(CoreLocalizedStrings.EPG_FILTER_GENRE_SECTION_TITLE, filteredEpgChannelService.allChannels().map(new FiltersMapper()).distinctUntilChanged(), channelFiltersService);
        }

        private static class FiltersMapper implements SCRATCHFunction<SCRATCHStateData<EpgChannelsDataEx>, List<ChannelFilterFactory.Filters>>
        {
            /**
             * Master order of the genre options; the emitted list keeps this order and only drops
             * entries.
             */
            private static final List<ChannelFilterFactory.Filters> FILTERS = TiCollectionsUtils.listOf(
                ChannelFilterFactory.Filters.GENRE_AUDIO,
                ChannelFilterFactory.Filters.GENRE_EDUCATION,
                ChannelFilterFactory.Filters.GENRE_ENTERTAINMENT,
                ChannelFilterFactory.Filters.GENRE_FAMILY,
                ChannelFilterFactory.Filters.GENRE_INTERNATIONAL,
                ChannelFilterFactory.Filters.GENRE_LIFESTYLE,
                ChannelFilterFactory.Filters.GENRE_MOVIES,
                ChannelFilterFactory.Filters.GENRE_MUSIC,
                ChannelFilterFactory.Filters.GENRE_NEWS,
                ChannelFilterFactory.Filters.GENRE_RADIO,
                ChannelFilterFactory.Filters.GENRE_SPORTS,
                ChannelFilterFactory.Filters.GENRE_VOD);

            @Override
            public List<ChannelFilterFactory.Filters> apply(SCRATCHStateData<EpgChannelsDataEx> data)
            {
                // While the channel data is pending or null, the result is an empty list. Example:
                // if the channels match only the news and sports genres, the result is GENRE_NEWS,
                // GENRE_SPORTS.
                if (!data.isPending() && data.getData() != null)
                {
                    List<ca.evtara.fiberemote.core.epg.EpgChannel> channels = data.getData().channels();
                    List<ChannelFilterFactory.Filters> genres = new ArrayList<ChannelFilterFactory.Filters>();
                    for (ChannelFilterFactory.Filters filter : FILTERS)
                    {
                        addGenreFilterIfKnown(channels, genres, filter);
                    }
                    return Collections.unmodifiableList(genres);
                }
                return Collections.emptyList();
            }

            /**
             * Adds the filter at most once, because the loop stops at the first channel that
             * passes. It adds nothing when no channel passes or the channel list is empty. In the
             * worst case it tests every channel for each of the twelve genres.
             */
            private void addGenreFilterIfKnown(List<ca.evtara.fiberemote.core.epg.EpgChannel> channels, List<ChannelFilterFactory.Filters> genres, ChannelFilterFactory.Filters filter)
            {
                Filter<ca.evtara.fiberemote.core.epg.EpgChannel> f = filter.getFilter();
                for (ca.evtara.fiberemote.core.epg.EpgChannel channel : channels)
                {
                    if (f.passesFilter(channel))
                    {
                        genres.add(filter);
                        break;
                    }
                }
            }
        }
    }

    /**
     * The initial empty list is replaced in the constructor.
     */
    private List<MetaDialogSection> dialogSections = new ArrayList<MetaDialogSection>();

    public GuideContentFilterMetaDialog(VodStoreFilterAvailability availability, String accessibleLabel,
                                        SCRATCHObservable<SessionConfiguration> sessionObservable,
                                        ChannelFiltersService channelFiltersService, FilteredEpgChannelService filteredEpgChannelService)
    {
        // The base receives an empty list because sections() is overridden to return
        // dialogSections instead.
        super(Collections.<MetaDialogSection>emptyList());

        // Each group built here is shared between FiltersOptions and its section, so both views
        // hold the same option objects.
        AvailabilityOptionGroup availabilityOptionGroup = new AvailabilityOptionGroup(availability, accessibleLabel, false);
        PersonalizeOptionGroup personalizeOptionGroup = new PersonalizeOptionGroup(channelFiltersService, sessionObservable);
        LanguageOptionGroup languageOptionGroup = new LanguageOptionGroup(channelFiltersService);
        QualitySection.QualityOptionGroup qualityOptionGroup = new QualitySection.QualityOptionGroup(channelFiltersService);
        GenreOptionGroup genreOptionGroup = new GenreOptionGroup(filteredEpgChannelService, channelFiltersService);

        // Only the first configuration decides which groups getOptions returns; later session
        // changes do not alter that list, while section visibility keeps tracking the session.
        sessionObservable
            .first()
            .subscribe(subscriptionManager, new FiltersOptions(optionGroups, availabilityOptionGroup, personalizeOptionGroup, languageOptionGroup, qualityOptionGroup, genreOptionGroup));

        // All five sections are listed whatever the features; availability and quality hide
        // through their own isVisible.
        dialogSections = TiCollectionsUtils.<MetaDialogSection>listOf(
                new AvailabilitySection(availabilityOptionGroup, sessionObservable),
                new GuideContentFilterSection(personalizeOptionGroup),
                new GuideContentFilterSection(languageOptionGroup),
                new QualitySection(qualityOptionGroup, sessionObservable),
                new GuideContentFilterSection(genreOptionGroup));
    }

    @Override
    protected LocalizedString getHeaderTitle()
    {
        return CoreLocalizedStrings.EPG_FILTER_DIALOG_TITLE;
    }

    /**
     * Returns the feature-filtered groups chosen by FiltersOptions, or an empty list before the
     * first session configuration arrives.
     */
    public List<MetaOptionGroup> getOptions()
    {
        return optionGroups.get();
    }

    /**
     * Matches the style that every CheckboxOptionGroup reports.
     */
    public MetaOptionGroup.Style getStyle()
    {
        return MetaOptionGroup.Style.CHECKBOX;
    }

    @Override
    public List<MetaDialogSection> sections()
    {
        return dialogSections;
    }

    /**
     * Checkbox group whose items are one option per channel filter. The private constructor limits
     * subclasses to classes nested in this dialog.
     */
    public static class CheckboxOptionGroup extends MetaOptionGroupImpl
    {
        private final MetaLabel header;
        private final SCRATCHObservable<List<MetaOption>> items;

        private CheckboxOptionGroup(LocalizedString title, SCRATCHObservable<List<ChannelFilterFactory.Filters>> filters, ChannelFiltersService channelFiltersService)
        {
            // The title is resolved to text once, at construction.
            this.header = MetaLabelImpl.withText(title.get());
            // Each new filter list from the source observable becomes a fresh list of options.
            this.items = filters.map(new ItemsMapper(channelFiltersService));
        }

        @Override
        public MetaOptionGroup.Style style()
        {
            return MetaOptionGroup.Style.CHECKBOX;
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

        private static class ItemsMapper implements SCRATCHFunction<List<ChannelFilterFactory.Filters>, List<MetaOption>>
        {
            private final ChannelFiltersService channelFiltersService;

            private ItemsMapper(ChannelFiltersService channelFiltersService)
            {
                this.channelFiltersService = channelFiltersService;
            }

            /**
             * Keeps the filters' order and returns an unmodifiable list sized to the input; an
             * empty filter list yields no options.
             */
            @Override
            public List<MetaOption> apply(List<ChannelFilterFactory.Filters> filters)
            {
                List<MetaOption> options = new ArrayList<MetaOption>(filters.size());
                for (ChannelFilterFactory.Filters filter : filters)
                {
                    options.add(new Option(channelFiltersService, filter));
                }
                return Collections.unmodifiableList(options);
            }

            /**
             * Option for one filter: its label and accessible description come from the filter,
             * and executing it toggles that filter.
             */
            private static class Option extends MetaOptionImpl
            {
                private final ChannelFiltersService channelFiltersService;
                private final ChannelFilterFactory.Filters filter;

                private Option(ChannelFiltersService channelFiltersService, ChannelFilterFactory.Filters filter)
                {
                    this.channelFiltersService = channelFiltersService;
                    this.filter = filter;
                    setTitle(filter.getLabel());
                    setAccessibleDescription(filter.getAccessibleDescription());
                    setExecuteCallback(new OnExecuteCallback(channelFiltersService, filter));
                }

                @Override
                public SCRATCHObservable<Boolean> selected()
                {
                    // Each call builds a new chain. Every filter-change signal switches to the
                    // service's filter-factory observable, and each factory that observable emits
                    // maps to whether this option's filter is in it.
                    return channelFiltersService.onChannelFilterChanged().switchMap(new OnChannelFilterChanged(channelFiltersService.channelFilterFactory())).map(new IsSelectedMapper(filter));
                }

                private static class IsSelectedMapper implements SCRATCHFunction<ChannelFilterFactory, Boolean>
                {
                    private final ChannelFilterFactory.Filters filter;

                    private IsSelectedMapper(ChannelFilterFactory.Filters filter)
                    {
                        this.filter = filter;
                    }

                    @Override
                    public Boolean apply(ChannelFilterFactory channelFilterFactory)
                    {
                        return channelFilterFactory.containsFilter(filter);
                    }
                }

                /**
                 * Ignores the changed filter value itself and uses the change only as a trigger to
                 * read the factory again.
                 */
                private static class OnChannelFilterChanged implements SCRATCHFunction<Filter<ca.evtara.fiberemote.core.epg.EpgChannel>, SCRATCHObservable<ChannelFilterFactory>>
                {
                    private final SCRATCHObservable<ChannelFilterFactory> channelFilterFactory;

                    private OnChannelFilterChanged(SCRATCHObservable<ChannelFilterFactory> channelFilterFactory)
                    {
                        this.channelFilterFactory = channelFilterFactory;
                    }

                    @Override
                    public SCRATCHObservable<ChannelFilterFactory> apply(Filter<ca.evtara.fiberemote.core.epg.EpgChannel> epgChannelFilter)
                    {
                        return channelFilterFactory;
                    }
                }

                private static class OnExecuteCallback implements Executable.Callback<MetaOption>
                {
                    private final ChannelFiltersService channelFiltersService;
                    private final ChannelFilterFactory.Filters filter;

                    private OnExecuteCallback(ChannelFiltersService channelFiltersService, ChannelFilterFactory.Filters filter)
                    {
                        this.channelFiltersService = channelFiltersService;
                        this.filter = filter;
                    }

                    @Override
                    public void onExecute(MetaOption data)
                    {
                        // Only the first factory emitted is used, so one execution toggles once.
                        // The subscription manager is created per call and not kept.
                        channelFiltersService.channelFilterFactory().first().subscribe(new SCRATCHSubscriptionManager(), new ToggleFilter(channelFiltersService, filter));
                    }

                    private static class ToggleFilter implements SCRATCHConsumer<ChannelFilterFactory>
                    {
                        private final ChannelFiltersService channelFiltersService;
                        private final ChannelFilterFactory.Filters filter;

                        private ToggleFilter(ChannelFiltersService channelFiltersService, ChannelFilterFactory.Filters filter)
                        {
                            this.channelFiltersService = channelFiltersService;
                            this.filter = filter;
                        }

                        @Override
                        public void accept(ChannelFilterFactory channelFilterFactory)
                        {
                            // Flips membership: a present filter is removed and an absent one
                            // added. Example: FAVORITES selected before the tap is unselected
                            // after it.
                            if (channelFilterFactory.containsFilter(filter))
                            {
                                channelFilterFactory.removeFilter(filter);
                            }
                            else
                            {
                                channelFilterFactory.addFilter(filter);
                            }
                            // Called after the change, so both the notification and the saved
                            // state include it.
                            channelFiltersService.notifyAndSave();
                        }
                    }
                }
            }
        }
    }

    /**
     * Personalize options built from the session's feature flags, always ending with favorites.
     */
    public static class PersonalizeOptionGroup extends CheckboxOptionGroup
    {

        public PersonalizeOptionGroup(ChannelFiltersService channelFiltersService, SCRATCHObservable<SessionConfiguration> sessionObservable)
        {
            // distinctUntilChanged skips session updates that produce the same list, so the
            // checkbox options are not rebuilt for unrelated configuration changes.
            super(CoreLocalizedStrings.EPG_FILTER_PERSONALIZE_SECTION_TITLE, sessionObservable.map(new FiltersMapper()).distinctUntilChanged(), channelFiltersService);
        }

        private static class FiltersMapper implements SCRATCHFunction<SessionConfiguration, List<ChannelFilterFactory.Filters>>
        {
            @Override
            public List<ChannelFilterFactory.Filters> apply(SessionConfiguration sessionConfiguration)
            {
                // A capacity of 2 is the largest list this mapper can produce: one subscription
                // filter plus favorites.
                List<ChannelFilterFactory.Filters> filters = new ArrayList<ChannelFilterFactory.Filters>(2);
                // With subscribed filtering on, on-screen purchase selects
                // SUBSCRIBED_AND_MOST_POPULAR instead of SUBSCRIBED, so at most one of the two
                // appears. Example: both features on gives SUBSCRIBED_AND_MOST_POPULAR, FAVORITES;
                // subscribed filtering off gives FAVORITES alone.
                if (sessionConfiguration.isFeatureEnabled(Feature.SUBSCRIBED_FILTERING))
                {
                    if (sessionConfiguration.isFeatureEnabled(Feature.ON_SCREEN_PURCHASE))
                    {
                        filters.add(ChannelFilterFactory.Filters.SUBSCRIBED_AND_MOST_POPULAR);
                    }
                    else
                    {
                        filters.add(ChannelFilterFactory.Filters.SUBSCRIBED);
                    }
                }
                filters.add(ChannelFilterFactory.Filters.FAVORITES);
                return Collections.unmodifiableList(filters);
            }
        }
    }
}
