/*
 * Presents one series search result as a detail card with a title, channel subtitle, status label,
 * show-time and recording sections, buttons, panels, artwork and a route for opening it. Services
 * arrive through the constructor, while transient helpers are pulled from the current application
 * service factory in initializeTransients. On attach, bindObservables wires streams built from the
 * series, the search and PVR services and the parental control settings into the inherited card
 * outputs, all under the given subscription manager. Static nested classes hold the searches,
 * mappers and callbacks, and they receive the card as an argument instead of capturing it.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.RecordingHelper;
import ca.evtara.fiberemote.core.RecordingState;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.artwork.FonseArtworkPreferences;
import ca.evtara.fiberemote.core.authentication.transformer.features.statedata.FeaturesConfigurationStateDataTransformers;
import ca.evtara.fiberemote.core.card.BaseRecordingCard;
import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.card.CardStatusLabel;
import ca.evtara.fiberemote.core.card.SeriesCard;
import ca.evtara.fiberemote.core.card.buttons.series.SeriesCardButtonProvider;
import ca.evtara.fiberemote.core.card.cardsection.CardSection;
import ca.evtara.fiberemote.core.card.impl.cardsection.DynamicDescriptionSection;
import ca.evtara.fiberemote.core.card.impl.cardsection.SeriesRecordingsCardSectionFactory;
import ca.evtara.fiberemote.core.card.impl.cardsection.SeriesShowTimesCardSectionFactory;
import ca.evtara.fiberemote.core.card.impl.debug.SeriesCardDebugInformationObservable;
import ca.evtara.fiberemote.core.card.impl.provider.SeriesCardPanelsProvider;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.event.movetoscratch.SCRATCHSwitchObservable;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.movetoscratch.observable.SCRATCHObservableForwarder;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsConfiguration;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityBundle;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrSeriesRecording;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.search.SearchObservableWrapper;
import ca.evtara.fiberemote.core.search.SearchService;
import ca.evtara.fiberemote.core.search.comparator.LatestEpisodeFirstProgramSearchResultItemComparator;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;
import ca.evtara.fiberemote.core.search.resultitem.SeriesSearchResultItem;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.universal.PanelsProviderFactory;
import ca.evtara.fiberemote.core.universal.UniversalVodSeriesAssetsService;
import ca.evtara.fiberemote.core.universal.UniversalVodSeriesInfoService;
import ca.evtara.fiberemote.core.universal.usecases.impl.UniversalVodAssetsBySeasonUseCaseImpl;
import ca.evtara.fiberemote.ticore.Feature;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHStateDataMapper;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.tuples.SCRATCHPair;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class SeriesCardImpl extends CardImpl implements SeriesCard {
    /**
     * Shared success value holding an empty list, returned when the series has no usable PVR
     * series id, so the recordings input still yields a completed empty result without running a
     * search.
     */
    private static final SCRATCHStateData<List<ProgramSearchResultItem>> NO_RECORDINGS = SCRATCHStateData.createSuccess(Collections.<ProgramSearchResultItem>emptyList());

    /**
     * These transient helpers are set by initializeTransients rather than serialized;
     * bindButtonsEx and bindPanels wrap them in Validate.notNull, so they must be set before
     * attach.
     */
    @Nullable
    private transient SeriesCardButtonProvider buttonsProvider;
    @Nullable
    private transient PanelsProviderFactory panelsProviderFactory;
    @Nullable
    private transient UniversalVodSeriesAssetsService universalVodSeriesAssetsService;
    @Nullable
    private transient UniversalVodSeriesInfoService universalVodSeriesInfoService;

    /**
     * Latest recording card seen while attached; only RecordingCardCallback writes it.
     */
    private final AtomicReference<BaseRecordingCard> currentRecordingCard = new AtomicReference<BaseRecordingCard>();
    /**
     * Created up front so panels() can hand out its output before bindPanels supplies the delegate
     * during attach.
     */
    private final SCRATCHSwitchObservable<SCRATCHStateData<List<Panel>>> panels = new SCRATCHSwitchObservable<SCRATCHStateData<List<Panel>>>();
    private final SeriesSearchResultItem series;
    private final SeriesShowTimesCardSectionFactory seriesShowTimesCardSectionFactory;
    private final SeriesRecordingsCardSectionFactory seriesRecordingsCardSectionFactory;
    private final PvrService pvrService;
    private final CardService cardService;
    private final SearchService searchService;
    private final DateProvider dateProvider;
    private final ArtworkService artworkService;
    private final SCRATCHObservable<Boolean> isAnyTypeOfGuestAccountObservable;

    SeriesCardImpl(SeriesSearchResultItem series, SeriesShowTimesCardSectionFactory seriesShowTimesCardSectionFactory, SeriesRecordingsCardSectionFactory seriesRecordingsCardSectionFactory, PvrService pvrService, CardService cardService, SearchService searchService, DateProvider dateProvider, ArtworkService artworkService, NavigationService navigationService, SCRATCHObservable<Boolean> isAnyTypeOfGuestAccountObservable) {
        this.series = series;
        this.seriesShowTimesCardSectionFactory = seriesShowTimesCardSectionFactory;
        this.seriesRecordingsCardSectionFactory = seriesRecordingsCardSectionFactory;
        this.pvrService = pvrService;
        this.cardService = cardService;
        this.searchService = searchService;
        this.dateProvider = dateProvider;
        this.artworkService = artworkService;
        this.isAnyTypeOfGuestAccountObservable = isAnyTypeOfGuestAccountObservable;
        this.navigationService = navigationService;

        // Has to run in the constructor because bindButtonsEx and bindPanels read the helpers it
        // sets.
        initializeTransients();
    }

    @Override
    protected void initializeTransients() {
        super.initializeTransients();
        // The static current factory is read at call time, so the helpers come from whichever
        // environment is active then.
        ApplicationServiceFactory currentServiceFactory = EnvironmentFactory.currentServiceFactory;
        buttonsProvider = currentServiceFactory.provideCardButtonProviderFactory().newSeriesCardButtonsProvider();
        panelsProviderFactory = currentServiceFactory.providePanelsProviderFactory();
        universalVodSeriesInfoService = currentServiceFactory.provideUniversalVodSeriesInfoService();
        universalVodSeriesAssetsService = currentServiceFactory.provideUniversalVodSeriesAssetsService();
    }

    @Override
    protected void doAttach(@Nonnull SCRATCHSubscriptionManager subscriptionManager) {
        super.doAttach(subscriptionManager);
        // Bindings are set up before the title and summary are pushed, so the forwarded streams
        // are already in place when the first values arrive.
        bindObservables(subscriptionManager);
        title.notifyEvent(series.getTitle());
        summary.notifyEvent(new DynamicDescriptionSection());
        // Follows the recording card stream and stores each unwrapped value in
        // currentRecordingCard; the card is passed as the callback's parent, so the static
        // callback needs no outer reference.
        recordingCard()
                .compose(Transformers.<BaseRecordingCard>stateDataSuccessValue())
                .subscribe(new RecordingCardCallback(subscriptionManager, this));
    }

    @Override
    @Nonnull
    public SCRATCHPromise<SCRATCHOptional<String>> getTargetRoute() {
        // The artwork template prefers the series-detail-card setting in 4:3 aspect fill and is
        // built without a final argument value; it is embedded in the route.
        String template = artworkService.getArtworkUrlTemplate(series.getArtworks(), FonseArtworkPreferences.SERIES_DETAIL_CARD,
                ArtworkService.ContentMode.ASPECT_FILL, ArtworkRatio.RATIO_4x3, null);

        // The route is computed synchronously, so the promise is already resolved; if RouteUtil
        // returns null, the caller gets an empty optional.
        return SCRATCHPromise.resolved(SCRATCHOptional.ofNullable(RouteUtil.createSeriesCardRoute(getSeriesId(), getChannelId(), getPvrSeriesId(), getTitle(), series.getSeriesRootId(), template, true)));
    }

    private void bindObservables(SCRATCHSubscriptionManager subscriptionManager) {
        // Each channel the series emits is switch-mapped into a pair of that channel and its
        // playback availability bundle.
        SCRATCHObservable<SCRATCHStateData<SCRATCHPair<EpgChannel, PlaybackAvailabilityBundle>>> channelAndPlaybackAvailabilityObservable =
                series.epgChannel().switchMap(new EpgChannelToPlaybackAvailabilityBundleMapper(playbackAvailabilityService2));
        // The consumer receives this card as an argument and forwards each pair to
        // onEpgChannelChanged.
        channelAndPlaybackAvailabilityObservable.subscribe(subscriptionManager, this, new EpgChannelConsumer());
        // Status labels and section lists are forwarded into the inherited outputs under the same
        // subscription manager as the other bindings.
        SCRATCHObservableForwarder.forward(seriesCardStatusLabel(), statusLabel, subscriptionManager);
        SCRATCHObservableForwarder.forward(seriesCardSubsections(), cardSections, subscriptionManager);
        bindButtonsEx();
        bindPanels();
    }

    @Nonnull
    @Override
    public SCRATCHObservable<SCRATCHStateData<List<Panel>>> panels() {
        return panels.output();
    }

    private void onEpgChannelChanged(SCRATCHStateData<SCRATCHPair<EpgChannel, PlaybackAvailabilityBundle>> epgChannelSCRATCHStateData) {
        // Loading and error states are ignored, so the previous icon, logo and artwork stay in
        // place.
        if (epgChannelSCRATCHStateData.isSuccess()) {
            SCRATCHPair<EpgChannel, PlaybackAvailabilityBundle> pair = epgChannelSCRATCHStateData.getNonNullData();
            EpgChannel epgChannel = pair.value0;
            PlaybackAvailabilityBundle playbackAvailabilityBundle = pair.value1;
            ShowCardChannelDefinitionImageStrategy.configure(sourceDefinitionIcon, epgChannel, playbackAvailabilityBundle);
            channelLogoManager.notifyEventIfChanged(CardLogoInfoManagerImpl.createFromEpgChannel(epgChannel));
            // The artwork manager is told the channel is subscribed only when a channel is present
            // and reports isSubscribed; a null channel gives false.
            cardArtworkManager.notifyEventIfChanged(new SeriesCardArtworkManager(artworkService, series.getArtworkUrlTemplate(), series.getArtworks(), epgChannel != null && epgChannel.isSubscribed()));
        }
    }

    private SCRATCHObservable<CardStatusLabel> seriesCardStatusLabel() {
        // Combines recording state, mobility exclusivity, guest-account state and playability,
        // then reduces the result to plain labels; playability is read once from the series and
        // wrapped as a constant success stream, so it does not change while attached.
        return SeriesCardStatusLabelObservable.from(isRecordingSeries(), isMobilityExclusive(), SCRATCHObservables.just(SCRATCHStateData.createSuccess(series.isContentPlayable())), isAnyTypeOfGuestAccountObservable)
                .compose(Transformers.<CardStatusLabel>stateDataSuccessValue());
    }

    private SCRATCHObservable<List<CardSection>> seriesCardSubsections() {
        // Sections come from show times, recordings and the recordings feature flag, and the two
        // section factories turn the search results into card sections.
        return SeriesCardSubsectionsObservable.from(series, seriesShowTimes(), seriesRecordings(), isRecordingsFeatureEnabled(), seriesShowTimesCardSectionFactory, seriesRecordingsCardSectionFactory)
                .compose(Transformers.<List<CardSection>>stateDataSuccessValue());
    }

    private SCRATCHObservable<SCRATCHStateData<BaseRecordingCard>> recordingCard() {
        // Each call builds a new stream, so doAttach and bindButtonsEx each get their own
        // instance.
        return SeriesCardRecordingCardObservable.from(series, epgChannel(), seriesNextEpisode(), pvrService, cardService);
    }

    private SCRATCHObservable<SCRATCHStateData<List<ProgramSearchResultItem>>> seriesRecordings() {
        String pvrSeriesId = series.getPvrSeriesId();
        // A blank PVR series id skips the recordings search entirely and uses NO_RECORDINGS.
        if (StringUtils.isNotBlank(pvrSeriesId)) {
            return new SeriesRecordingsObservable(pvrSeriesId, searchService, parentalControlSettings());
        }
        return SCRATCHObservables.just(NO_RECORDINGS);
    }

    private SCRATCHObservable<SCRATCHStateData<List<ProgramSearchResultItem>>> seriesShowTimes() {
        return new SeriesShowTimesObservable(series, searchService, parentalControlSettings());
    }

    private SCRATCHObservable<SCRATCHStateData<ProgramSearchResultItem>> seriesNextEpisode() {
        // The next episode is derived from show times, and each call creates a new
        // SeriesShowTimesObservable to feed it.
        return seriesShowTimes().map(new SeriesNextEpisodeMapFunction(dateProvider));
    }

    private SCRATCHObservable<SCRATCHStateData<Boolean>> hasNextEpisode() {
        // The result is true exactly when SeriesNextEpisodeMapFunction found an upcoming item.
        return seriesNextEpisode().map(new HasNextEpisodeMapFunction());
    }

    private SCRATCHObservable<SCRATCHStateData<ParentalControlSettingsConfiguration>> parentalControlSettings() {
        return parentalControlService.parentalControlSettings();
    }

    private SCRATCHObservable<SCRATCHStateData<Boolean>> isRecordingsFeatureEnabled() {
        // The session configuration is lifted into state data, then reduced to whether the
        // RECORDINGS feature is enabled.
        return sessionConfiguration
                .compose(SCRATCHTransformers.asStateData())
                .compose(FeaturesConfigurationStateDataTransformers.allFeaturesEnabled(Feature.RECORDINGS));
    }

    private SCRATCHObservable<SCRATCHStateData<Boolean>> isRecordingSeries() {
        // The recording state is re-evaluated on each series-recording list update; the mapper
        // ignores the emitted list and reads the PVR cache instead.
        return pvrService.onSeriesRecordingListUpdated()
                .map(new IsRecordingSeriesMapFunction(series, pvrService));
    }

    private SCRATCHObservable<SCRATCHStateData<Boolean>> isMobilityExclusive() {
        return playbackAvailabilityService.isMobilityExclusive(epgChannel());
    }

    @Override
    protected void notifyDataChanged() {

    }

    @Override
    public String getTitle() {
        return series.getTitle();
    }

    @Override
    public String getSubtitle() {
        // The channel number is formatted through the localized mask; the accessible variant below
        // formats the same number through the accessibility mask.
        return CoreLocalizedStrings.CHANNEL_NUMBER_MASK.getFormatted(getChannelNumber());
    }

    @Override
    public String getSubtitleAccessibleDescription() {
        return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CHANNEL_NUMBER_MASK.getFormatted(getChannelNumber());
    }

    @Nonnull
    @Override
    protected SCRATCHObservable<String> createDebugInfoObservable() {
        return SeriesCardDebugInformationObservable.from(series);
    }

    @Override
    public boolean isPrimaryArtworkUrlLoaded() {
        return true;
    }

    public String getSeriesId() {
        return series.getSeriesId();
    }

    public String getPvrSeriesId() {
        return series.getPvrSeriesId();
    }

    @Override
    public String getChannelId() {
        return series.getChannelId();
    }

    @Override
    public int getChannelNumber() {
        return series.getChannelNumber();
    }

    @Override
    public EpgChannel getChannel() {
        return series.getChannel();
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<EpgChannel>> epgChannel() {
        return series.epgChannel();
    }

    public boolean isChannelPlayable() {
        return series.isChannelPlayable();
    }

    private void bindButtonsEx() {
        // Buttons depend on recording state, the feature flag reduced to plain booleans,
        // next-episode presence, the recording card and the series; the resulting buttons are
        // pushed into buttonsEx once per attach.
        buttonsEx.notifyEvent(Validate.notNull(buttonsProvider).buttonsFor(isRecordingSeries(), isRecordingsFeatureEnabled().compose(Transformers.<Boolean>stateDataSuccessValue()), hasNextEpisode(), recordingCard(), series));
    }

    private void bindPanels() {
        // The use case loads VOD assets by season for the series root id; a null root id becomes
        // an empty optional instead of a null value.
        UniversalVodAssetsBySeasonUseCaseImpl getUniversalVodEpisodeUseCase = new UniversalVodAssetsBySeasonUseCaseImpl(
                Validate.<UniversalVodSeriesInfoService>notNull(universalVodSeriesInfoService),
                Validate.<UniversalVodSeriesAssetsService>notNull(universalVodSeriesAssetsService),
                SCRATCHObservables.just(SCRATCHOptional.ofNullable(series.getSeriesRootId())));
        SeriesCardPanelsProvider panelsProvider = Validate.notNull(panelsProviderFactory).createPanelsProviderForSeriesCard(getUniversalVodEpisodeUseCase);
        // From here on, panels() emits whatever the provider's panel stream emits.
        panels.setDelegate(panelsProvider.buildPanels());
    }

    @ParametersAreNonnullByDefault
    private static class SeriesShowTimesObservable extends SearchObservableWrapper<ProgramSearchResultItem> {
        private final SeriesSearchResultItem series;

        SeriesShowTimesObservable(SeriesSearchResultItem series, SearchService searchService, SCRATCHObservable<SCRATCHStateData<ParentalControlSettingsConfiguration>> parentalControlSettings) {
            super(searchService, parentalControlSettings);
            this.series = series;
        }

        @Override
        protected void doSearch(SearchService searchService) {
            searchService.searchBySeriesId(series.getSeriesId(), series.getPvrSeriesId(), series.getChannel(), null, null, this);
        }
    }

    @ParametersAreNonnullByDefault
    private static class SeriesRecordingsObservable extends SearchObservableWrapper<ProgramSearchResultItem> {
        private final String pvrSeriesId;

        SeriesRecordingsObservable(String pvrSeriesId, SearchService searchService, SCRATCHObservable<SCRATCHStateData<ParentalControlSettingsConfiguration>> parentalControlSettings) {
            super(searchService, parentalControlSettings);
            this.pvrSeriesId = pvrSeriesId;
        }

        @Override
        protected void doSearch(SearchService searchService) {
            searchService.searchRecordingsByPvrSeriesId(pvrSeriesId, new LatestEpisodeFirstProgramSearchResultItemComparator(), this);
        }
    }

    @ParametersAreNonnullByDefault
    private static class SeriesNextEpisodeMapFunction extends SCRATCHStateDataMapper<List<ProgramSearchResultItem>, ProgramSearchResultItem> {

        private final DateProvider dateProvider;

        SeriesNextEpisodeMapFunction(DateProvider dateProvider) {
            this.dateProvider = dateProvider;
        }

        @Nullable
        @Override
        protected ProgramSearchResultItem applyForSuccess(@Nullable List<ProgramSearchResultItem> data) {
            for (ProgramSearchResultItem programSearchResultItem : SCRATCHCollectionUtils.nullSafe(data)) {
                KompatInstant startDate = programSearchResultItem.getStartDate();
                // The >= comparison means an episode starting at this exact millisecond still
                // counts as next.
                if (startDate != null && startDate.toEpochMilliseconds() >= dateProvider.now().toEpochMilliseconds()) {
                    return programSearchResultItem;
                }
            }
            return null;
        }
    }

    @ParametersAreNonnullByDefault
    private static class RecordingCardCallback extends SCRATCHObservableCallbackWithWeakParent<BaseRecordingCard, SeriesCardImpl> {

        RecordingCardCallback(SCRATCHSubscriptionManager subscriptionManager, SeriesCardImpl seriesCard) {
            super(subscriptionManager, seriesCard);
        }

        @Override
        protected void onEvent(BaseRecordingCard recordingCard, SeriesCardImpl seriesCard) {
            seriesCard.currentRecordingCard.set(recordingCard);
        }
    }

    @ParametersAreNonnullByDefault
    private static class IsRecordingSeriesMapFunction extends SCRATCHStateDataMapper<List<PvrSeriesRecording>, Boolean> {
        private final SeriesSearchResultItem series;
        private final PvrService pvrService;

        IsRecordingSeriesMapFunction(SeriesSearchResultItem series, PvrService pvrService) {
            this.series = series;
            this.pvrService = pvrService;
        }

        @Override
        protected Boolean applyForSuccess(@Nullable List<PvrSeriesRecording> ignored) {
            if (series.getChannel() == null) {
                return Boolean.FALSE;
            }

            // With no cached recording, the program id and start date are passed as null, leaving
            // the channel and PVR series id as the remaining inputs.
            PvrSeriesRecording pvrSeriesRecording = pvrService.getCachedSeriesRecording(series.getChannel().getId(), series.getPvrSeriesId());
            return RecordingHelper.getRecordingStates(pvrService, series.getChannel(),
                    pvrSeriesRecording != null ? pvrSeriesRecording.getProgramId() : null,
                    pvrSeriesRecording != null ? pvrSeriesRecording.getStartDate() : null,
                    series.getPvrSeriesId()).contains(RecordingState.RECORDING_SERIES);
        }
    }

    @ParametersAreNonnullByDefault
    private static class HasNextEpisodeMapFunction extends SCRATCHStateDataMapper<ProgramSearchResultItem, Boolean> {
        @Override
        protected Boolean applyForSuccess(@Nullable ProgramSearchResultItem input) {
            return input != null;
        }
    }

    @ParametersAreNonnullByDefault
    private static class EpgChannelConsumer implements SCRATCHConsumer2<SCRATCHStateData<SCRATCHPair<EpgChannel, PlaybackAvailabilityBundle>>, SeriesCardImpl> {
        @Override
        public void accept(SCRATCHStateData<SCRATCHPair<EpgChannel, PlaybackAvailabilityBundle>> input, SeriesCardImpl seriesCard) {
            seriesCard.onEpgChannelChanged(input);
        }
    }
}
