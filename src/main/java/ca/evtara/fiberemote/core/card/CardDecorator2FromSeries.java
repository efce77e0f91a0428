/*
 * Builds the reactive content of a card for a series search result, deriving every observable once
 * in the constructor from the PVR, search, parental control, playback availability and UHD
 * services and returning the same instances from the getters. Three shared state streams (whether
 * the series is being recorded, whether the channel is mobility exclusive, and whether it plays on
 * this device) drive both the status label and the additional messages. A show-times search feeds
 * next-episode detection, which in turn feeds the buttons and the recording card, while a separate
 * recordings search and the show times feed the panels. Background artwork is computed per
 * requested size when asked. attach starts nothing and detach does nothing, so subscriptions to
 * the returned observables are the only thing a caller has to cancel.
 */
package ca.evtara.fiberemote.core.card;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.RecordingHelper;
import ca.evtara.fiberemote.core.RecordingState;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.artwork.ArtworkFilter;
import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.artwork.ArtworkSize;
import ca.evtara.fiberemote.core.artwork.AspectFillCalculator;
import ca.evtara.fiberemote.core.artwork.FonseArtworkPreferences;
import ca.evtara.fiberemote.core.card.buttons.CardButtonEx;
import ca.evtara.fiberemote.core.card.buttons.series.SeriesCardButtonProvider;
import ca.evtara.fiberemote.core.card.impl.SeriesCardRecordingCardObservable;
import ca.evtara.fiberemote.core.card.impl.provider.SeriesCardPanelsProvider;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaMessageLabel;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgChannelFormat;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsConfiguration;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityBundle;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService2;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrSeriesRecording;
import ca.evtara.fiberemote.core.rights.availability.AvailabilityStatusImageMapper;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.search.SearchObservableWrapper;
import ca.evtara.fiberemote.core.search.SearchService;
import ca.evtara.fiberemote.core.search.comparator.LatestEpisodeFirstProgramSearchResultItemComparator;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;
import ca.evtara.fiberemote.core.search.resultitem.SeriesSearchResultItem;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecoratorFactories$ForProgramSearchResultItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageFlowUtils;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.universal.UhdAvailabilityService;
import ca.evtara.fiberemote.core.universal.transformers.AssetActionsTransformer;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.ticore.playback.availability.AvailabilityResult;
import ca.evtara.fiberemote.ticore.playback.availability.AvailabilityStatus;
import ca.evtara.fiberemote.ticore.playback.session.PlayableType;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHNullCancelable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHStateDataMapper;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * A card decorator for a Series SearchResultItem.
 */
public class CardDecorator2FromSeries implements CardDecorator2
{
    /**
     * Shared success state holding an empty list, used when the series has no PVR series id so the
     * recordings panel gets an immediate empty result instead of a search.
     */
    private static final SCRATCHStateData<List<ProgramSearchResultItem>> NO_RECORDINGS = SCRATCHStateData.<List<ProgramSearchResultItem>>createSuccess(TiCollectionsUtils.<ProgramSearchResultItem>listOf());

    /**
     * Always the None detail instance; detail() returns it unchanged.
     */
    private final CardDecorator2.Detail detail = CardDecorator2.None.instance();
    private final ArtworkService artworkService;
    private final SCRATCHObservable<Route> route;
    private final SearchService searchService;
    private final ParentalControlService parentalControlService;
    private final PvrService pvrService;
    private final DateProvider dateProvider;
    private final PlaybackAvailabilityService playbackAvailabilityService;
    private final CardService cardService;
    /**
     * Built once in the constructor and returned as-is by statusLabel(), so every caller shares
     * the same stream.
     */
    private final SCRATCHObservable<CardStatusLabel> statusLabel;
    private final Summary summary;
    private final SCRATCHObservable<List<CardButtonEx>> buttons;
    private final SCRATCHObservable<SCRATCHStateData<List<Panel>>> panels;
    private final SeriesSearchResultItem seriesSearchResultItem;
    private final SCRATCHObservable<List<MetaMessageLabel>> additionalMessages;

    /**
     * The service fields must be assigned before the helper calls that follow, because those
     * helpers read pvrService, searchService, parentalControlService, playbackAvailabilityService,
     * cardService and dateProvider from the fields. The series item is passed to them as a
     * parameter because its field is only set further down.
     */
    public CardDecorator2FromSeries(final SeriesSearchResultItem seriesSearchResultItem, SeriesCardButtonProvider seriesCardButtonProvider, Route route, PlaybackAvailabilityService playbackAvailabilityService, SearchService searchService, ParentalControlService parentalControlService, PvrService pvrService, final DateProvider dateProvider, final SCRATCHObservable<Boolean> isGuest, final SCRATCHObservable<Boolean> buttonsGuestObservable, CardService cardService, CellDecoratorFactories$ForProgramSearchResultItem cellDecoratorFactory, ArtworkService artworkService, SeriesCardPanelsProvider seriesCardPanelsProvider, PlaybackAvailabilityService2 playbackAvailabilityService2, UhdAvailabilityService uhdAvailabilityService)
    {
        this.artworkService = artworkService;
        this.route = SCRATCHObservables.just(route);
        this.searchService = searchService;
        this.parentalControlService = parentalControlService;
        this.pvrService = pvrService;
        this.dateProvider = dateProvider;
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.cardService = cardService;
        // Each of these three streams is created once and reused by the status label and the
        // additional messages; isRecordingSeries is also handed to the button provider.
        final SCRATCHObservable<SCRATCHStateData<Boolean>> isRecordingSeries = isRecordingSeries(seriesSearchResultItem);
        final SCRATCHObservable<SCRATCHStateData<Boolean>> isMobilityExclusive = isMobilityExclusive(seriesSearchResultItem);
        final SCRATCHObservable<SCRATCHStateData<Boolean>> isPlayableOnDevice = playbackAvailabilityService.isCurrentlyPlayableOnDeviceObservable(seriesSearchResultItem.getChannel());
        // AsCardStatusLabel folds both call-us variants into NOT_SUBSCRIBED, and
        // distinctUntilChanged drops repeats. For example, if the guest flag flips while the
        // channel is not playable, the inner label goes from NOT_SUBSCRIBED_CALL_US_GUEST to
        // NOT_SUBSCRIBED_CALL_US, but only the first NOT_SUBSCRIBED reaches subscribers.
        this.statusLabel = SeriesStatusLabelObservable.create(isRecordingSeries, isMobilityExclusive, isPlayableOnDevice, isGuest).map(new SeriesStatusLabelObservable.AsCardStatusLabel()).distinctUntilChanged();
        summary = new CardDecorator2FromSeries_Summary(seriesSearchResultItem);
        // hasNextEpisode and recordingCard each call seriesNextEpisode, and panels calls
        // seriesShowTimes, so the constructor creates three distinct SeriesShowTimesObservable
        // instances.
        final SCRATCHObservable<SCRATCHStateData<Boolean>> hasNextEpisode = hasNextEpisode(seriesSearchResultItem);
        final SCRATCHObservable<SCRATCHStateData<BaseRecordingCard>> recordingCard = recordingCard(seriesSearchResultItem);
        // The provider is called once; its result is emitted as a single value, and the state
        // observables are passed in for the provider to use.
        this.buttons = SCRATCHObservables.just(seriesCardButtonProvider.buttonsFor(isRecordingSeries, buttonsGuestObservable, hasNextEpisode, recordingCard, seriesSearchResultItem));
        // Recordings and show times are built here as separate observables and combined into
        // panels by the provider.
        this.panels = getPanels(seriesCardPanelsProvider, seriesRecordings(seriesSearchResultItem), seriesShowTimes(seriesSearchResultItem), cellDecoratorFactory, seriesSearchResultItem);
        this.seriesSearchResultItem = seriesSearchResultItem;

        // Receives the same three shared state streams and guest flag as the status label, plus
        // the availability and UHD services needed for the network and format messages.
        this.additionalMessages = SeriesAdditionalMessagesFactory.create(isRecordingSeries, isMobilityExclusive, isPlayableOnDevice, isGuest, playbackAvailabilityService2, seriesSearchResultItem, uhdAvailabilityService);
    }

    @Override
    public SCRATCHObservable<ImageFlow> background(int width, int height)
    {
        // 4x3 is the expected ratio handed to findMatchingRatioForSize, which picks the ratio
        // actually used for the requested size.
        final ArtworkRatio expectedArtworkRatio = ArtworkRatio.RATIO_4x3;
        final ArtworkRatio matchingBackgroundArtworkRatio = ArtworkRatio.findMatchingRatioForSize(width, height, expectedArtworkRatio);
        final AspectFillCalculator aspectFillCalculator = new AspectFillCalculator();
        // The aspect-fill calculator scales the chosen ratio against the requested width and
        // height, giving the size at which the artwork URL is requested.
        final ArtworkSize adaptedSize = aspectFillCalculator.calculateSize(matchingBackgroundArtworkRatio.getWidth(), matchingBackgroundArtworkRatio.getHeight(), width, height);
        // Uses the series' own artworks with the iconic preference and target-size content mode at
        // the matched ratio.
        final String artworkTemplate = artworkService.getArtworkUrlTemplate(seriesSearchResultItem.getArtworks(),
                FonseArtworkPreferences.ICONIC, ArtworkService.ContentMode.USE_TARGET_SIZE, matchingBackgroundArtworkRatio, null);
        // The template is filled with the adapted size and the ASPECT_FILL filter, so the image is
        // requested already fitted to the computed dimensions.
        final String artwork = artworkService.getArtworkUrl(artworkTemplate, adaptedSize.width, adaptedSize.height, TiCollectionsUtils.listOf(ArtworkFilter.ASPECT_FILL));

        return SCRATCHObservables.just(ImageFlowUtils.createLogoImageFlow(artwork, ""));
    }

    @Override
    public SCRATCHObservable<ImageFlow> artwork(int width, int height)
    {
        // This card shows no foreground artwork; only background supplies an image.
        return ImageFlowUtils.NO_IMAGE_FLOW;
    }

    @Override
    public LayoutHint layoutHint()
    {
        return LayoutHint.NONE;
    }

    @Override
    public SCRATCHCancelable attach()
    {
        // Returns a no-op cancelable because the decorator itself starts nothing on attach.
        return new SCRATCHNullCancelable();
    }

    private SCRATCHObservable<SCRATCHStateData<List<Panel>>> getPanels(final SeriesCardPanelsProvider seriesCardPanelsProvider, final SCRATCHObservable<SCRATCHStateData<List<ProgramSearchResultItem>>> recordingsCard, final SCRATCHObservable<SCRATCHStateData<List<ProgramSearchResultItem>>> showTimesCard, CellDecoratorFactories$ForProgramSearchResultItem cellDecoratorFactory, final SeriesSearchResultItem seriesSearchResultItem)
    {
        // The provider receives an identifier built from the series id along with both program
        // streams and the cell decorator factory.
        return seriesCardPanelsProvider.buildPanels(recordingsCard, showTimesCard, cellDecoratorFactory, "SeriesCard_" + seriesSearchResultItem.getSeriesId());
    }

    private SCRATCHObservable<SCRATCHStateData<BaseRecordingCard>> recordingCard(SeriesSearchResultItem seriesSearchResultItem)
    {
        // The channel is already known, so it is wrapped as an immediate success state; the next
        // episode comes from a fresh show-times search.
        return SeriesCardRecordingCardObservable.from(seriesSearchResultItem, SCRATCHObservables.just(SCRATCHStateData.createSuccess(seriesSearchResultItem.getChannel())), seriesNextEpisode(seriesSearchResultItem), pvrService, cardService);
    }

    private SCRATCHObservable<SCRATCHStateData<ParentalControlSettingsConfiguration>> parentalControlSettings()
    {
        // Called once for each search observable created, and each one receives the service's
        // parental control settings stream.
        return parentalControlService.parentalControlSettings();
    }

    private SCRATCHObservable<SCRATCHStateData<List<ProgramSearchResultItem>>> seriesRecordings(SeriesSearchResultItem seriesSearchResultItem)
    {
        String pvrSeriesId = seriesSearchResultItem.getPvrSeriesId();
        // Without a non-blank PVR series id there is nothing to look up, so the shared empty
        // success is emitted instead of starting a recordings search.
        if (StringUtils.isNotBlank(pvrSeriesId))
        {
            return new SeriesRecordingsObservable(pvrSeriesId, this.searchService, this.parentalControlSettings());
        }
        else
        {
            return SCRATCHObservables.just(NO_RECORDINGS);
        }
    }

    private SCRATCHObservable<SCRATCHStateData<List<ProgramSearchResultItem>>> seriesShowTimes(SeriesSearchResultItem seriesSearchResultItem)
    {
        // Each call builds a new search observable; it does not reuse one created earlier.
        return new SeriesShowTimesObservable(seriesSearchResultItem, this.searchService, this.parentalControlSettings());
    }

    private SCRATCHObservable<SCRATCHStateData<ProgramSearchResultItem>> seriesNextEpisode(SeriesSearchResultItem seriesSearchResultItem)
    {
        // Reduces the show-times list to the first item that has not started yet, according to
        // dateProvider.
        return this.seriesShowTimes(seriesSearchResultItem).map(new AsSeriesNextEpisode(dateProvider));
    }

    private SCRATCHObservable<SCRATCHStateData<Boolean>> hasNextEpisode(SeriesSearchResultItem seriesSearchResultItem)
    {
        // True when AsSeriesNextEpisode found an upcoming item, false when it returned null.
        return this.seriesNextEpisode(seriesSearchResultItem).map(new AsHasNextEpisode());
    }

    private SCRATCHObservable<SCRATCHStateData<Boolean>> isRecordingSeries(SeriesSearchResultItem seriesSearchResultItem)
    {
        // Re-evaluated whenever the PVR series recording list updates; AsRecordingSeries ignores
        // the list it receives and queries the PVR cache instead.
        return pvrService.onSeriesRecordingListUpdated().map(new AsRecordingSeries(seriesSearchResultItem, pvrService));
    }

    private SCRATCHObservable<SCRATCHStateData<Boolean>> isMobilityExclusive(SeriesSearchResultItem seriesSearchResultItem)
    {
        // Uses the item's epgChannel() observable, whereas isPlayableOnDevice in the constructor
        // is given getChannel().
        return playbackAvailabilityService.isMobilityExclusive(seriesSearchResultItem.epgChannel());
    }

    @Override
    public SCRATCHObservable<List<MetaMessageLabel>> additionalMessages()
    {
        return additionalMessages;
    }

    @Override
    public SCRATCHObservable<List<CardButtonEx>> buttons()
    {
        return buttons;
    }

    @Override
    public void detach()
    {
    }

    @Override
    public Detail detail()
    {
        return detail;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<Panel>>> panels()
    {
        return panels;
    }

    @Override
    public SCRATCHObservable<CardStatusLabel> statusLabel()
    {
        return statusLabel;
    }

    @Override
    public Summary summary()
    {
        return summary;
    }

    /**
     * Uses recording the entire series as the first criterion of status,
     * with mobility as 2nd, local unavailability 3rd.
     */
    private static final class SeriesStatusLabelObservable
    {

        /**
         * Combines the latest value of all four inputs, so a label is produced again whenever any
         * of them emits.
         */
        public static SCRATCHObservable<CardStatusLabel> create(final SCRATCHObservable<SCRATCHStateData<Boolean>> isRecordingSeriesObservable, final SCRATCHObservable<SCRATCHStateData<Boolean>> isMobilityExclusiveObservable, final SCRATCHObservable<SCRATCHStateData<Boolean>> isPlayableOnDeviceObservable, final SCRATCHObservable<Boolean> isGuestObservable)
        {
            return SCRATCHObservableCombineLatest.<CardStatusLabel>builder().append(isRecordingSeriesObservable).append(isMobilityExclusiveObservable).append(isPlayableOnDeviceObservable).append(isGuestObservable).buildEx().<CardStatusLabel>map(new SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, CardStatusLabel>()
            {
                @Override
                public CardStatusLabel apply(SCRATCHObservableCombineLatest.LatestValues values)
                {
                    final SCRATCHStateData<Boolean> isRecordingSeriesStateData = values.from(isRecordingSeriesObservable);
                    final SCRATCHStateData<Boolean> isMobilityExclusiveStateData = values.from(isMobilityExclusiveObservable);
                    final SCRATCHStateData<Boolean> isPlayableOnDeviceStateData = values.from(isPlayableOnDeviceObservable);
                    // Unboxed to a primitive, so the guest stream must emit non-null values.
                    final boolean isGuest = values.from(isGuestObservable);
                    // If any of the three state streams is pending or failed, the label is NONE
                    // rather than a label based on partial data.
                    if (SCRATCHStateDataUtils.allStateDataIsSuccess(isRecordingSeriesStateData, isMobilityExclusiveStateData, isPlayableOnDeviceStateData))
                    {
                        return computeStatusLabel(isRecordingSeriesStateData, isMobilityExclusiveStateData, isPlayableOnDeviceStateData, isGuest);
                    }
                    else
                    {
                        return CardStatusLabel.NONE;
                    }
                }
            });
        }

        private static CardStatusLabel computeStatusLabel(SCRATCHStateData<Boolean> isRecordingSeriesStateData, SCRATCHStateData<Boolean> isMobilityExclusiveStateData, SCRATCHStateData<Boolean> isPlayableOnDeviceStateData, boolean isGuest)
        {
            // Precedence is recording first, then mobility, then playability. For example, a
            // series that is being recorded on a channel that is not playable still yields
            // RECORDING_SERIES.
            if (isRecordingSeriesStateData.getNonNullData())
            {
                return CardStatusLabel.RECORDING_SERIES;
            }
            else if (isMobilityExclusiveStateData.getNonNullData())
            {
                return CardStatusLabel.MOBILE_TV_USAGE;
            }
            else if (!isPlayableOnDeviceStateData.getNonNullData())
            {
                // Only in the not-playable branch does the guest flag matter; it picks which
                // call-us variant to return.
                if (isGuest)
                {
                    return CardStatusLabel.NOT_SUBSCRIBED_CALL_US_GUEST;
                }
                else
                {
                    return CardStatusLabel.NOT_SUBSCRIBED_CALL_US;
                }
            }
            else
            {
                return CardStatusLabel.NONE;
            }
        }

        /**
         * Maps the detailed not-subscribed labels to the plain NOT_SUBSCRIBED label shown on the
         * card; every other label passes through unchanged.
         */
        private static class AsCardStatusLabel implements SCRATCHFunction<CardStatusLabel, CardStatusLabel>
        {

            @Override
            public CardStatusLabel apply(CardStatusLabel source)
            {
                switch (source)
                {
                    case NOT_SUBSCRIBED_CALL_US:
                    case NOT_SUBSCRIBED_CALL_US_GUEST:
                        return CardStatusLabel.NOT_SUBSCRIBED;
                    default:
                        return source;
                }
            }
        }
    }

    /**
     * Searches the programs of the series by series id, PVR series id and channel; the two
     * remaining search arguments are passed as null.
     */
    private static class SeriesShowTimesObservable extends SearchObservableWrapper<ProgramSearchResultItem>
    {
        /**
         * Copied from the item at construction, so later changes to the item do not affect the
         * search.
         */
        private final String seriesId;
        private final EpgChannel channel;
        private final String pvrSeriesId;

        SeriesShowTimesObservable(SeriesSearchResultItem seriesSearchResultItem, SearchService searchService, SCRATCHObservable<SCRATCHStateData<ParentalControlSettingsConfiguration>> parentalControlSettings)
        {
            super(searchService, parentalControlSettings);
            this.seriesId = seriesSearchResultItem.getSeriesId();
            this.channel = seriesSearchResultItem.getChannel();
            this.pvrSeriesId = seriesSearchResultItem.getPvrSeriesId();
        }

        @Override
        protected void doSearch(SearchService searchService)
        {
            searchService.searchBySeriesId(seriesId, pvrSeriesId, channel, null, null, this);
        }
    }

    /**
     * Lists the recordings for a PVR series id, sorted with
     * LatestEpisodeFirstProgramSearchResultItemComparator.
     */
    private static class SeriesRecordingsObservable extends SearchObservableWrapper<ProgramSearchResultItem>
    {
        private final String pvrSeriesId;

        SeriesRecordingsObservable(String pvrSeriesId, SearchService searchService, SCRATCHObservable<SCRATCHStateData<ParentalControlSettingsConfiguration>> parentalControlSettings)
        {
            super(searchService, parentalControlSettings);
            this.pvrSeriesId = pvrSeriesId;
        }

        @Override
        protected void doSearch(SearchService searchService)
        {
            searchService.searchRecordingsByPvrSeriesId(this.pvrSeriesId, new LatestEpisodeFirstProgramSearchResultItemComparator(), this);
        }

    }

    private static final class SeriesAdditionalMessagesFactory
    {

        public static SCRATCHObservable<List<MetaMessageLabel>> create(SCRATCHObservable<SCRATCHStateData<Boolean>> isRecordingSeriesObservable, SCRATCHObservable<SCRATCHStateData<Boolean>> isMobilityExclusiveObservable, SCRATCHObservable<SCRATCHStateData<Boolean>> isPlayableOnDeviceObservable, SCRATCHObservable<Boolean> isGuestObservable, final PlaybackAvailabilityService2 playbackAvailabilityService2, final SeriesSearchResultItem seriesSearchResultItem, UhdAvailabilityService uhdAvailabilityService)
        {
            // Switches from the channel stream to that channel's playback availability bundle; a
            // new channel replaces the bundle stream for the old one.
            final SCRATCHObservable<SCRATCHStateData<PlaybackAvailabilityBundle>> playbackAvailabilityBundleStateDataObservable = seriesSearchResultItem.epgChannel()
                    .compose(Transformers.<EpgChannel, PlaybackAvailabilityBundle>stateDataWithSuccessSwitchMapper(new SCRATCHFunction<EpgChannel, SCRATCHObservable<SCRATCHStateData<PlaybackAvailabilityBundle>>>()
                    {
                        @Override
                        public SCRATCHObservable<SCRATCHStateData<PlaybackAvailabilityBundle>> apply(EpgChannel epgChannel)
                        {
                            return playbackAvailabilityService2.getPlaybackAvailabilityBundle(epgChannel)
                                    .compose(Transformers.<PlaybackAvailabilityBundle, PlaybackAvailabilityBundle>stateDataWithSuccessSwitchMapper(new SCRATCHFunction<PlaybackAvailabilityBundle, SCRATCHObservable<SCRATCHStateData<PlaybackAvailabilityBundle>>>()
                                    {
                                        // Re-emits each successful bundle as a new success state.
                                        @Override
                                        public SCRATCHObservable<SCRATCHStateData<PlaybackAvailabilityBundle>> apply(PlaybackAvailabilityBundle value)
                                        {
                                            return SCRATCHObservables.just(SCRATCHStateData.createSuccess(value));
                                        }
                                    }));
                        }
                    }));

            // Whether UHD is allowed on other devices for live playback; this feeds the network
            // availability message.
            final SCRATCHObservable<Boolean> uhdAllowedObservable = uhdAvailabilityService.isUhdAllowedOnOtherDevices(PlayableType.LIVE);

            // Re-evaluates whenever any of the six inputs emits, rebuilding the whole message list
            // each time.
            return SCRATCHObservableCombineLatest.<List<MetaMessageLabel>>builder().append(isRecordingSeriesObservable).append(isMobilityExclusiveObservable).append(isPlayableOnDeviceObservable).append(isGuestObservable).append(playbackAvailabilityBundleStateDataObservable).append(uhdAllowedObservable).buildEx().<List<MetaMessageLabel>>map(new SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, List<MetaMessageLabel>>()
            {
                @Override
                public List<MetaMessageLabel> apply(SCRATCHObservableCombineLatest.LatestValues values)
                {
                    final SCRATCHStateData<PlaybackAvailabilityBundle> bundleStateData = values.from(playbackAvailabilityBundleStateDataObservable);
                    final PlaybackAvailabilityBundle playbackAvailabilityBundle;
                    // A bundle that is pending or failed is replaced by the shared None bundle, so
                    // the message builders always receive a non-null bundle.
                    if (bundleStateData.isSuccess())
                    {
                        playbackAvailabilityBundle = bundleStateData.getNonNullData();
                    }
                    else
                    {
                        playbackAvailabilityBundle = PlaybackAvailabilityBundle.None.sharedInstance();
                    }

                    final SCRATCHStateData<Boolean> isRecordingSeries = values.from(isRecordingSeriesObservable);
                    final SCRATCHStateData<Boolean> isMobilityExclusive = values.from(isMobilityExclusiveObservable);
                    final SCRATCHStateData<Boolean> isPlayableOnDevice = values.from(isPlayableOnDeviceObservable);
                    // Both flags are unboxed here, so their streams must emit non-null values.
                    final boolean isUhdAllowed = values.from(uhdAllowedObservable);
                    final boolean isGuest = values.from(isGuestObservable);

                    // Only the three shared state streams gate the messages; a failed bundle still
                    // produces messages, built from the None bundle.
                    if (SCRATCHStateDataUtils.allStateDataIsSuccess(isRecordingSeries, isMobilityExclusive, isPlayableOnDevice))
                    {
                        // The messages are added in a fixed order: availability first, then
                        // subscription, then the SD warning. The list is returned unmodifiable.
                        final List<MetaMessageLabel> messageLabels = new ArrayList<>();
                        // Uses the item's synchronous channel rather than the channel from the
                        // switch-mapped stream.
                        EpgChannel epgChannel = seriesSearchResultItem.getChannel();
                        additionalMessagesForAvailability(messageLabels, epgChannel, playbackAvailabilityBundle, isUhdAllowed);
                        additionalMessagesForSubscription(messageLabels, epgChannel, isGuest);
                        additionalMessagesForChannelFormat(messageLabels, epgChannel, playbackAvailabilityBundle);
                        return Collections.unmodifiableList(messageLabels);
                    }
                    else
                    {
                        // Emits an empty list while any gating state is not a success.
                        return TiCollectionsUtils.listOf();
                    }
                }
            });
        }

        private static void additionalMessagesForAvailability(List<MetaMessageLabel> messageLabels, EpgChannel epgChannel, PlaybackAvailabilityBundle playbackAvailabilityBundle, boolean isUhdAllowed)
        {
            // The network availability status and message come from AssetActionsTransformer, based
            // on the bundle, the UHD flag and the channel.
            AvailabilityResult result = AssetActionsTransformer.getNetworkAvailabilityResult(playbackAvailabilityBundle, isUhdAllowed, epgChannel);
            AvailabilityStatus status = result.getStatus();
            String message = result.getMessage();

            // Adds a message only when there is a status other than NONE and a non-blank text, and
            // takes its icon from the status.
            if (status != AvailabilityStatus.NONE && StringUtils.isNotBlank(message))
            {
                messageLabels.add(CardDecoratorBuilders.additionalMessage(MetaMessageLabel.Severity.INFORMATIVE, AvailabilityStatusImageMapper.toMetaLabelImage(status), message));
            }
        }

        private static void additionalMessagesForSubscription(List<MetaMessageLabel> messageLabels, EpgChannel epgChannel, boolean isGuest)
        {
            // This check reads the channel's subscription flag, not the device-playability stream
            // used by the status label, so the two can disagree.
            if (!epgChannel.isSubscribed())
            {
                CardStatusLabel statusLabel;
                if (isGuest)
                {
                    statusLabel = CardStatusLabel.NOT_SUBSCRIBED_CALL_US_GUEST;
                }
                else
                {
                    statusLabel = CardStatusLabel.NOT_SUBSCRIBED_CALL_US;
                }
                // The text comes from the status label's localized string, and the icon from
                // CardStatusLabelImageMapper for the same label.
                messageLabels.add(CardDecoratorBuilders.additionalMessage(MetaMessageLabel.Severity.INFORMATIVE, CardStatusLabelImageMapper.toMetaLabelImage(statusLabel), statusLabel.getLocalizedString().get()));
            }
        }

        private static void additionalMessagesForChannelFormat(List<MetaMessageLabel> messageLabels, EpgChannel epgChannel, PlaybackAvailabilityBundle playbackAvailabilityBundle)
        {
            // Adds a warning only for an SD channel that the bundle reports as playable on the STB
            // network with the STB output target.
            if (epgChannel.getFormat() == EpgChannelFormat.SD && playbackAvailabilityBundle.isPlayableWithNetworkAndOutputTarget(NetworkType.STB, PlaybackAvailabilityBundle.Target.STB))
            {
                messageLabels.add(CardDecoratorBuilders.additionalMessage(MetaMessageLabel.Severity.WARNING, MetaLabel.Image.ICON_CARD_SD_NOTIFICATION, CoreLocalizedStrings.SHOWCARD_CAPTION_SOURCE_DEFINITION_SD.get()));
            }
        }
    }

    private static class AsSeriesNextEpisode extends SCRATCHStateDataMapper<List<ProgramSearchResultItem>, ProgramSearchResultItem>
    {
        private final DateProvider dateProvider;

        AsSeriesNextEpisode(DateProvider dateProvider)
        {
            this.dateProvider = dateProvider;
        }

        @Override
        protected ProgramSearchResultItem applyForSuccess(List<ProgramSearchResultItem> data)
        {
            // Returns the first item in list order whose start is at or after now, not the
            // earliest such item. For example, with now at 10:00 and items starting at 9:00, 11:00
            // and 10:30, the 11:00 item is returned. Items without a start date are skipped, and a
            // null list is treated as empty.
            for (ProgramSearchResultItem programSearchResultItem : SCRATCHCollectionUtils.nullSafe(data))
            {
                KompatInstant startDate = programSearchResultItem.getStartDate();
                if (startDate != null && startDate.compareTo(dateProvider.now()) >= 0)
                {
                    return programSearchResultItem;
                }
            }
            // Null means there is no upcoming episode; AsHasNextEpisode turns this into false.
            return null;
        }

    }

    private static class AsRecordingSeries extends SCRATCHStateDataMapper<List<PvrSeriesRecording>, Boolean>
    {
        private final SeriesSearchResultItem series;
        private final PvrService pvrService;

        AsRecordingSeries(SeriesSearchResultItem series, PvrService pvrService)
        {
            this.series = series;
            this.pvrService = pvrService;
        }

        @Override
        protected Boolean applyForSuccess(List<PvrSeriesRecording> data)
        {
            // Without a channel there is no recording lookup, so the series is reported as not
            // being recorded.
            if (series.getChannel() == null)
            {
                return false;
            }

            // Looks up the cached series recording by channel id and PVR series id. If none is
            // found, a null program id and start date are passed on to RecordingHelper.
            PvrSeriesRecording recording = pvrService.getCachedSeriesRecording(series.getChannel().getId(), series.getPvrSeriesId());
            Set<RecordingState> recordingStates = RecordingHelper.getRecordingStates(this.pvrService, series.getChannel(), recording != null ? recording.getProgramId() : null, recording != null ? recording.getStartDate() : null, series.getPvrSeriesId());
            // Only the RECORDING_SERIES state counts; any other recording state of the series
            // yields false.
            return recordingStates.contains(RecordingState.RECORDING_SERIES);

        }
    }

    private static class AsHasNextEpisode extends SCRATCHStateDataMapper<ProgramSearchResultItem, Boolean>
    {
        @Override
        protected Boolean applyForSuccess(ProgramSearchResultItem data)
        {
            // A non-null next episode means one exists.
            return (data != null);
        }

    }
}
