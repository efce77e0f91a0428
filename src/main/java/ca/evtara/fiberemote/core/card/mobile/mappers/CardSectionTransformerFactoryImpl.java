/*
 * Builds the subsection transformers for the mobile card. Each public method pairs a section class
 * and a type filter with a mapper that turns the matching section into page state data. For every
 * list of card sections emitted, the Transformer picks the first section that passes the filter
 * and is an instance of the class, then switch-maps it through the mapper, starting with a pending
 * state. Description and reviews match dynamic sections by their dynamic subtype; the other
 * subsections match on the plain section type. The services held in fields are handed to mappers
 * that are created anew on every call.
 */
package ca.evtara.fiberemote.core.card.mobile.mappers;

import ca.evtara.fiberemote.core.analytics.AnalyticsEventParametersBuilder;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.programdetail.Person;
import ca.evtara.fiberemote.core.card.cardsection.CardSection;
import ca.evtara.fiberemote.core.card.cardsection.CardSection.Type;
import ca.evtara.fiberemote.core.card.cardsection.DynamicCardSection;
import ca.evtara.fiberemote.core.card.cardsection.PeopleCardSection;
import ca.evtara.fiberemote.core.card.cardsection.ProgramListCardSection;
import ca.evtara.fiberemote.core.card.cardsection.ScheduleItemListCardSection;
import ca.evtara.fiberemote.core.card.cardsection.VodAssetsListCardSection;
import ca.evtara.fiberemote.core.card.mobile.mappers.dynamic.DynamicCardSectionToPageStateDataMapper;
import ca.evtara.fiberemote.core.card.mobile.mappers.dynamic.DynamicCardSectionToPanelMapper;
import ca.evtara.fiberemote.core.card.mobile.mappers.legacy.CardSectionToPageStateDataMapper;
import ca.evtara.fiberemote.core.card.mobile.mappers.legacy.items.MobilePeopleCardSectionToPanelMapper;
import ca.evtara.fiberemote.core.card.mobile.mappers.legacy.items.MobileProgramListCardSectionToPanelMapper;
import ca.evtara.fiberemote.core.card.mobile.mappers.legacy.items.MobileProgramSearchResultItemCardSectionToPanelMapper;
import ca.evtara.fiberemote.core.card.mobile.mappers.legacy.items.MobileScheduleItemListCardSectionToPanelMapper;
import ca.evtara.fiberemote.core.card.mobile.mappers.legacy.items.MobileVodAssetsListCardSectionToPanelMapper;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.epg.ChannelByIdService;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.search.resultitem.AssetsSearchResultItem;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;
import ca.evtara.fiberemote.core.transaction.TransactionServiceProvider;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgScheduleItemRecordingMarkerFactory;
import ca.evtara.fiberemote.core.ui.dynamic.page.Page;
import ca.evtara.fiberemote.core.vod.entity.VodProviderForIdService;
import ca.evtara.fiberemote.ticore.filters.Filter;

import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

public class CardSectionTransformerFactoryImpl implements CardSectionTransformerFactory {

    /**
     * These services are stored only to be passed into the mappers built below; this class never
     * calls them itself.
     */
    private final ArtworkService artworkService;
    private final ChannelByIdService channelByIdService;
    private final DownloadAssetService downloadAssetService;
    private final NavigationService navigationService;
    private final PlaybackAvailabilityService playbackAvailabilityService;
    private final PvrService pvrService;
    private final EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory;
    private final VodProviderForIdService vodProviderForIdService;
    private final TransactionServiceProvider transactionServiceProvider;
    private final SCRATCHAlarmClock alarmClock;
    private final SCRATCHDateProvider dateProvider;
    private final AnalyticsService analyticsService;
    /**
     * This account id stream is passed only to the on-demand VOD mapper.
     */
    private final SCRATCHObservable<SCRATCHStateData<String>> tvAccountId;

    /**
     * Each argument is stored as given, with no checks. Note that channelService is stored as
     * channelByIdService.
     */
    public CardSectionTransformerFactoryImpl(ArtworkService artworkService, ChannelByIdService channelService, DownloadAssetService downloadAssetService, NavigationService navigationService, PlaybackAvailabilityService playbackAvailabilityService,
                                             PvrService pvrService, EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory, VodProviderForIdService vodProviderForIdService,
                                             TransactionServiceProvider transactionServiceProvider, SCRATCHAlarmClock alarmClock, SCRATCHDateProvider dateProvider,
                                             AnalyticsService analyticsService, SCRATCHObservable<SCRATCHStateData<String>> tvAccountId) {
        this.artworkService = artworkService;
        this.channelByIdService = channelService;
        this.downloadAssetService = downloadAssetService;
        this.navigationService = navigationService;
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.pvrService = pvrService;
        this.epgScheduleItemRecordingMarkerFactory = epgScheduleItemRecordingMarkerFactory;
        this.vodProviderForIdService = vodProviderForIdService;
        this.transactionServiceProvider = transactionServiceProvider;
        this.alarmClock = alarmClock;
        this.dateProvider = dateProvider;
        this.analyticsService = analyticsService;
        this.tvAccountId = tvAccountId;
    }

    @Override
    public SCRATCHObservableTransformer<List<CardSection>, SCRATCHStateData<Page>> descriptionSubsectionTransformer() {
        // Description and reviews each get a new dynamic-section mapper. They differ only in the
        // dynamic subtype they search for.
        return getTransformer(DynamicCardSection.class, DynamicCardSection.DynamicType.DESCRIPTION, getDynamicCardSectionToPanelMapper());
    }

    @Override
    public SCRATCHObservableTransformer<List<CardSection>, SCRATCHStateData<Page>> recordingsSubsectionTransformer() {
        // Recordings use the program-list mapper with the past-items strategy and compact set to
        // true. RECORDINGS serves both to find the section and to name the analytics page.
        return getTransformer(ProgramListCardSection.class, Type.RECORDINGS, getMobileRecordingsCardSectionToPanelMapper(true, Type.RECORDINGS));
    }

    @Override
    public SCRATCHObservableTransformer<List<CardSection>, SCRATCHStateData<Page>> onDemandSubsectionTransformer() {
        // Looks for a VodAssetsListCardSection of type ON_DEMAND. Its analytics page name also
        // comes from ON_DEMAND.
        return getTransformer(VodAssetsListCardSection.class, Type.ON_DEMAND, getMobileVodAssetsListCardSectionToPanelMapper(Type.ON_DEMAND));
    }

    @Override
    public SCRATCHObservableTransformer<List<CardSection>, SCRATCHStateData<Page>> showsSubsectionTransformer() {
        // Shows use the schedule-item list mapper, which takes no compact flag and no item
        // strategy.
        return getTransformer(ScheduleItemListCardSection.class, Type.SHOWS, getMobileScheduleItemListCardSectionToPanelMapper(Type.SHOWS));
    }

    @Override
    public SCRATCHObservableTransformer<List<CardSection>, SCRATCHStateData<Page>> showsChannelSubsectionTransformer() {
        // Channel shows and people shows both read a ProgramListCardSection with the future-items
        // strategy. Only the people variant is compact, and the two match on different section
        // types.
        return getTransformer(ProgramListCardSection.class, Type.SHOWS_CHANNEL, getMobileSearchSchedulesCardSectionToPanelMapper(false, Type.SHOWS_CHANNEL));
    }

    @Override
    public SCRATCHObservableTransformer<List<CardSection>, SCRATCHStateData<Page>> showsPeopleSubsectionTransformer() {
        return getTransformer(ProgramListCardSection.class, Type.SHOWS_PEOPLE, getMobileSearchSchedulesCardSectionToPanelMapper(true, Type.SHOWS_PEOPLE));
    }

    @Override
    public SCRATCHObservableTransformer<List<CardSection>, SCRATCHStateData<Page>> reviewsSubsectionTransformer() {
        // Same pairing as description, but with the REVIEWS dynamic subtype.
        return getTransformer(DynamicCardSection.class, DynamicCardSection.DynamicType.REVIEWS, getDynamicCardSectionToPanelMapper());
    }

    @Override
    public SCRATCHObservableTransformer<List<CardSection>, SCRATCHStateData<Page>> peopleSubsectionTransformer() {
        // People sections get a mapper that needs only navigation and analytics.
        return getTransformer(PeopleCardSection.class, Type.PEOPLE, getMobilePeopleCardSectionToPanelMapper(Type.PEOPLE));
    }

    ///////////////////////////////////////////////////////////////////////////
    // Private Methods
    ///////////////////////////////////////////////////////////////////////////

    private <T extends CardSection> SCRATCHObservableTransformer<List<CardSection>, SCRATCHStateData<Page>> getTransformer(Class<T> cardSectionClazz, DynamicCardSection.DynamicType subType, SCRATCHFunction<T, SCRATCHObservable<SCRATCHStateData<Page>>> cardSectionMapper) {
        // A dynamic subtype becomes a filter that also requires the section type to be DYNAMIC.
        // This is needed because the subtype can only be read after casting to DynamicCardSection.
        return getTransformer(cardSectionClazz, new DynamicCardSectionDynamicTypeFilter(subType), cardSectionMapper);
    }

    private <T extends CardSection> SCRATCHObservableTransformer<List<CardSection>, SCRATCHStateData<Page>> getTransformer(Class<T> cardSectionClazz, CardSection.Type subType, SCRATCHFunction<T, SCRATCHObservable<SCRATCHStateData<Page>>> cardSectionMapper) {
        // Java picks this overload when a CardSection.Type is passed, so the filter compares only
        // getSectionType.
        return getTransformer(cardSectionClazz, new CardSectionTypeFilter(subType), cardSectionMapper);
    }

    private <T extends CardSection> SCRATCHObservableTransformer<List<CardSection>, SCRATCHStateData<Page>> getTransformer(Class<T> cardSectionClazz, Filter<CardSection> filter, SCRATCHFunction<T, SCRATCHObservable<SCRATCHStateData<Page>>> cardSectionMapper) {
        // Every overload ends here. Each call builds a new Transformer, so two calls to the same
        // public method return separate instances.
        return new Transformer<>(filter, cardSectionClazz, cardSectionMapper);
    }

    private DynamicCardSectionToPageStateDataMapper getDynamicCardSectionToPanelMapper() {
        // Builds a new pair on every call. The inner panel mapper needs only navigationService,
        // and the outer mapper wraps it to produce page state data.
        return new DynamicCardSectionToPageStateDataMapper(new DynamicCardSectionToPanelMapper(navigationService));
    }

    private CardSectionToPageStateDataMapper<ProgramListCardSection, ProgramSearchResultItem> getMobileSearchSchedulesCardSectionToPanelMapper(boolean compact, CardSection.Type sourceCardSectionType) {
        // Uses the future-items strategy and otherwise matches the recordings mapper below
        // argument for argument. The analytics parameters start from the page name of the type
        // passed in; for example, the people show list uses the SHOWS_PEOPLE page name.
        return new CardSectionToPageStateDataMapper<>(
                new MobileProgramListCardSectionToPanelMapper(
                        new MobileProgramSearchResultItemCardSectionToPanelMapper.FutureItemsStrategy(),
                        compact,
                        artworkService,
                        channelByIdService,
                        downloadAssetService,
                        navigationService,
                        pvrService,
                        epgScheduleItemRecordingMarkerFactory,
                        alarmClock,
                        dateProvider,
                        analyticsService,
                        AnalyticsEventParametersBuilder.from(sourceCardSectionType.getAnalyticsEventPageName())
                )
        );
    }

    private CardSectionToPageStateDataMapper<ProgramListCardSection, ProgramSearchResultItem> getMobileRecordingsCardSectionToPanelMapper(boolean compact, CardSection.Type sourceCardSectionType) {
        // Identical to the search-schedules mapper except for the past-items strategy. The choice
        // of strategy is the only difference between recordings and the channel or people show
        // lists.
        return new CardSectionToPageStateDataMapper<>(
                new MobileProgramListCardSectionToPanelMapper(
                        new MobileProgramSearchResultItemCardSectionToPanelMapper.PastItemsStrategy(),
                        compact,
                        artworkService,
                        channelByIdService,
                        downloadAssetService,
                        navigationService,
                        pvrService,
                        epgScheduleItemRecordingMarkerFactory,
                        alarmClock,
                        dateProvider,
                        analyticsService,
                        AnalyticsEventParametersBuilder.from(sourceCardSectionType.getAnalyticsEventPageName())
                )
        );
    }

    private CardSectionToPageStateDataMapper<VodAssetsListCardSection, AssetsSearchResultItem> getMobileVodAssetsListCardSectionToPanelMapper(CardSection.Type sourceCardSectionType) {
        // Takes a different set of dependencies from the program mappers: playback availability,
        // VOD provider lookup, transactions and the account id stream, with no artwork, PVR or
        // clock.
        return new CardSectionToPageStateDataMapper<>(
                new MobileVodAssetsListCardSectionToPanelMapper(navigationService,
                                                                playbackAvailabilityService,
                                                                vodProviderForIdService,
                                                                transactionServiceProvider,
                                                                analyticsService,
                                                                downloadAssetService,
                                                                tvAccountId,
                                                                AnalyticsEventParametersBuilder.from(sourceCardSectionType.getAnalyticsEventPageName())
                )
        );
    }

    private CardSectionToPageStateDataMapper<ScheduleItemListCardSection, ProgramSearchResultItem> getMobileScheduleItemListCardSectionToPanelMapper(CardSection.Type cardSectionType) {
        // The schedule-item mapper takes the same services as the program-list mappers but no
        // strategy or compact flag. Its analytics page name comes from the type the caller passes
        // in.
        return new CardSectionToPageStateDataMapper<>(
                new MobileScheduleItemListCardSectionToPanelMapper(
                        artworkService,
                        channelByIdService,
                        downloadAssetService,
                        navigationService,
                        pvrService,
                        epgScheduleItemRecordingMarkerFactory,
                        alarmClock,
                        dateProvider,
                        analyticsService,
                        AnalyticsEventParametersBuilder.from(cardSectionType.getAnalyticsEventPageName())
                )
        );
    }

    private CardSectionToPageStateDataMapper<PeopleCardSection, Person> getMobilePeopleCardSectionToPanelMapper(CardSection.Type cardSectionType) {
        // The people mapper receives only navigation, analytics and the analytics parameters for
        // the given type.
        return new CardSectionToPageStateDataMapper<>(
                new MobilePeopleCardSectionToPanelMapper(navigationService, analyticsService, AnalyticsEventParametersBuilder.from(cardSectionType.getAnalyticsEventPageName())
                )
        );
    }

    /**
     * Holds the filter, class and mapper chosen by a public method. It has no mutable fields, and
     * it creates a fresh FindCardSectionMapper on each apply.
     */
    private static class Transformer<T extends CardSection> implements SCRATCHObservableTransformer<List<CardSection>, SCRATCHStateData<Page>> {
        private final Filter<CardSection> filter;
        private final Class<T> cardSectionClass;
        private final SCRATCHFunction<T, SCRATCHObservable<SCRATCHStateData<Page>>> cardSectionMapper;

        private Transformer(Filter<CardSection> filter, Class<T> cardSectionClass, SCRATCHFunction<T, SCRATCHObservable<SCRATCHStateData<Page>>> cardSectionMapper) {
            this.filter = filter;
            this.cardSectionClass = cardSectionClass;
            this.cardSectionMapper = cardSectionMapper;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<Page>> apply(SCRATCHObservable<List<CardSection>> listSCRATCHObservable) {
            // Each emitted list is reduced to its first matching section, and switchMap then
            // follows the page-state stream of the latest such section. startWith puts a pending
            // state ahead of any mapped result, so subscribers see pending before the first page.
            return listSCRATCHObservable
                    .map(new FindCardSectionMapper<T>(filter, cardSectionClass))
                    .switchMap(cardSectionMapper)
                    .startWith(SCRATCHStateData.<Page>createPending());
        }
    }

    /**
     * Scans the list linearly in order and returns the first match. Any later sections that would
     * also match are ignored.
     */
    private static class FindCardSectionMapper<T extends CardSection> implements SCRATCHFunction<List<CardSection>, T> {
        private final Filter<CardSection> filter;
        private final Class<T> clazz;

        private FindCardSectionMapper(Filter<CardSection> filter, Class<T> clazz) {
            this.filter = filter;
            this.clazz = clazz;
        }

        @Override
        public T apply(List<CardSection> list) {
            for (CardSection cardSection : list) {
                // Both checks must pass. For example, a section of type RECORDINGS that is not a
                // ProgramListCardSection is skipped, and the scan moves on. The class check is
                // what makes the unchecked cast below hold.
                if (filter.passesFilter(cardSection) &&
                        clazz.isAssignableFrom(cardSection.getClass())) {
                    return (T) cardSection;
                }
            }
            // An empty list, or a list with no match, yields null for that emission.
            return null;
        }
    }

    /**
     * Matches dynamic sections by subtype, which lets description and reviews share one section
     * class while selecting different sections.
     */
    private static class DynamicCardSectionDynamicTypeFilter implements Filter<CardSection> {
        private final DynamicCardSection.DynamicType dynamicType;

        private DynamicCardSectionDynamicTypeFilter(DynamicCardSection.DynamicType dynamicType) {
            this.dynamicType = dynamicType;
        }

        @Override
        public boolean passesFilter(CardSection cardSection) {
            // The DYNAMIC check runs first, and && short-circuits, so the cast is attempted only
            // on sections that report DYNAMIC. Every section that reports DYNAMIC is expected to
            // be a DynamicCardSection.
            return cardSection.getSectionType() == Type.DYNAMIC && ((DynamicCardSection) cardSection).getDynamicSectionType() == dynamicType;
        }
    }

    /**
     * Compares the section type alone. The class requirement is enforced separately in
     * FindCardSectionMapper.
     */
    private static class CardSectionTypeFilter implements Filter<CardSection> {
        private final Type type;

        private CardSectionTypeFilter(Type type) {
            this.type = type;
        }

        @Override
        public boolean passesFilter(CardSection cardSection) {
            // Enum values are compared by identity, so a null type matches only sections whose
            // type is also null.
            return cardSection.getSectionType() == type;
        }
    }
}
