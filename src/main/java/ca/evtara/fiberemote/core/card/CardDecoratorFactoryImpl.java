/*
 * Turns either a ready Card or a navigation Route into a CardDecorator2 for display. A Route is
 * dispatched by kind to a builder for universal, channel, series, registered-id, person or
 * integration-test cards, and any other route falls back to CardService.createCard. Both public
 * create methods pass their result through the integration-test registry before returning it. The
 * universal builder wires fresh transformers, a filter switch, a by-season use case, a panels
 * provider and a buttons provider into one decorator, then sets its content. The two button
 * configurators are built once in the constructor and reused by every universal card this factory
 * creates.
 */
package ca.evtara.fiberemote.core.card;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.assetaction.AssetActionButtonsFactory;
import ca.evtara.fiberemote.core.authentication.FeaturesConfiguration;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.card.buttons.channel.ChannelCardButtonsProvider;
import ca.evtara.fiberemote.core.card.buttons.series.SeriesCardButtonProvider;
import ca.evtara.fiberemote.core.card.channel.CardDecorator2ForChannel;
import ca.evtara.fiberemote.core.card.channel.ChannelCardUseCase;
import ca.evtara.fiberemote.core.card.dynamic.flatten.FlattenCardSectionFlowPanelFactory;
import ca.evtara.fiberemote.core.card.dynamic.flatten.FlattenCardSectionToDynamicPanelProcessor;
import ca.evtara.fiberemote.core.card.impl.PersonExcerptCardFactory;
import ca.evtara.fiberemote.core.card.impl.PersonExcerptImpl;
import ca.evtara.fiberemote.core.card.impl.provider.SeriesCardPanelsProvider;
import ca.evtara.fiberemote.core.card.universal.UniversalCardButtonsProviderImpl;
import ca.evtara.fiberemote.core.card.universal.UniversalCardButtonsProviderImpl.Button;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.event.movetoscratch.SCRATCHSwitchObservable;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestComponentRegistrations;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTestCardDecorator;
import ca.evtara.fiberemote.core.osp.usecases.OnScreenPurchaseOfferForChannelUseCase;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService2;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.search.SearchService;
import ca.evtara.fiberemote.core.search.entity.SeriesSearchResultItemImpl;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.*;
import ca.evtara.fiberemote.core.universal.PanelsProviderFactory;
import ca.evtara.fiberemote.core.universal.UhdAvailabilityService;
import ca.evtara.fiberemote.core.universal.UniversalCardUseCase;
import ca.evtara.fiberemote.core.universal.UniversalCardUseCasesFactory;
import ca.evtara.fiberemote.core.universal.UniversalFilter;
import ca.evtara.fiberemote.core.universal.UniversalVodSeriesAssetsService;
import ca.evtara.fiberemote.core.universal.UniversalVodSeriesInfoService;
import ca.evtara.fiberemote.core.universal.mappers.AssetActionSelectorTransformerFactory;
import ca.evtara.fiberemote.core.universal.mappers.DownloadAssetActionSelectorTransformer;
import ca.evtara.fiberemote.core.universal.mappers.OpenStbPageAssetActionSelectorTransformer;
import ca.evtara.fiberemote.core.universal.mappers.SmartPlayAssetActionSelectorTransformer;
import ca.evtara.fiberemote.core.universal.mappers.SmartPlayTrailerAssetActionSelectorTransformer;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetIdImpl;
import ca.evtara.fiberemote.core.universal.providers.LiveItemsPanelProvider;
import ca.evtara.fiberemote.core.universal.providers.UniversalCardPanelsProvider;
import ca.evtara.fiberemote.core.universal.transformers.AssetActionsTransformer;
import ca.evtara.fiberemote.core.universal.transformers.UniversalAssetInfoTransformer;
import ca.evtara.fiberemote.core.universal.usecases.UniversalSeriesCardUseCase;
import ca.evtara.fiberemote.core.universal.usecases.impl.UniversalVodAssetsBySeasonUseCaseImpl;
import ca.evtara.fiberemote.core.utils.TvAccountUtils;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static ca.evtara.fiberemote.core.card.universal.UniversalCardButtonsProviderImpl.Button.DEBUG_INFO;
import static ca.evtara.fiberemote.core.card.universal.UniversalCardButtonsProviderImpl.Button.DELETE;
import static ca.evtara.fiberemote.core.card.universal.UniversalCardButtonsProviderImpl.Button.DOWNLOAD;
import static ca.evtara.fiberemote.core.card.universal.UniversalCardButtonsProviderImpl.Button.FAVORITE;
import static ca.evtara.fiberemote.core.card.universal.UniversalCardButtonsProviderImpl.Button.PLAY;
import static ca.evtara.fiberemote.core.card.universal.UniversalCardButtonsProviderImpl.Button.RENT;
import static ca.evtara.fiberemote.core.card.universal.UniversalCardButtonsProviderImpl.Button.SUBSCRIBE;
import static ca.evtara.fiberemote.core.card.universal.UniversalCardButtonsProviderImpl.Button.TRAILER;
import static ca.evtara.fiberemote.core.card.universal.UniversalCardButtonsProviderImpl.Button.UNLOCK;
import static ca.evtara.fiberemote.core.card.universal.UniversalCardButtonsProviderImpl.Button.VERSIONS;
import static ca.evtara.fiberemote.core.card.universal.UniversalCardButtonsProviderImpl.Button.WAYS_TO_WATCH;

/**
 * Holds the collaborators handed to the card builders; apart from the section processor and the
 * two button configurators, every field is stored exactly as received by the constructor.
 */
public class CardDecoratorFactoryImpl implements CardDecoratorFactory
{
    private final SCRATCHObservable<Boolean> canMakeAssetTransactionsObservable;
    private final ChannelCardButtonsProvider channelCardButtonsProvider;
    private final LiveItemsPanelProvider liveItemsPanelProvider;
    private final ChannelCardUseCase.Factory channelCardUseCasesFactory;
    private final FlattenCardSectionToDynamicPanelProcessor flattenCardSectionToDynamicPanelProcessor;
    private final UniversalCardButtonsProviderImpl.ButtonConfigurator defaultButtonConfigurator;
    private final UniversalCardButtonsProviderImpl.ButtonConfigurator seriesButtonConfigurator;
    private final AssetActionButtonsFactory assetActionButtonsFactory;
    private final AssetActionSelectorTransformerFactory assetActionSelectorTransformerFactory;
    private final AssetActionsTransformer assetActionsTransformer;
    private final CardService cardService;
    private final UniversalCardUseCasesFactory universalCardUseCasesFactory;
    private final PersonExcerptCardFactory personExcerptCardFactory;
    private final SCRATCHObservable<SCRATCHStateData<FeaturesConfiguration>> featuresConfiguration;
    private final UniversalVodSeriesInfoService universalVodSeriesInfoService;
    private final UniversalVodSeriesAssetsService universalVodSeriesAssetsService;
    private final PlaybackAvailabilityService playbackAvailabilityService;
    private final PlaybackAvailabilityService2 playbackAvailabilityService2;
    /**
     * Decorators looked up by the id carried in a card-decorator route; Map.get returns null for
     * an id with no entry, and that null is what create(Route) then returns.
     */
    private final Map<String, CardDecorator2> registeredDecorators;
    private final ParentalControlService parentalControlService;
    private final SCRATCHObservable<SessionConfiguration> sessionConfiguration;
    private final SearchService searchService;
    private final PvrService pvrService;
    private final DateProvider dateProvider;
    private final CellDecoratorFactories$All allCellDecoratorFactories;
    private final ArtworkService artworkService;
    private final UhdAvailabilityService uhdAvailabilityService;
    private final SeriesCardButtonProvider seriesCardButtonProvider;
    private final IntegrationTestComponentRegistrations integrationTestComponentRegistrations;
    private final PanelsProviderFactory panelsProviderFactory;
    private final OnScreenPurchaseOfferForChannelUseCase onScreenPurchaseOfferForChannelUseCase;

    public CardDecoratorFactoryImpl(FlattenCardSectionFlowPanelFactory flattenCardSectionFlowPanelFactory,
                                    UniversalCardUseCasesFactory universalCardUseCasesFactory,
                                    ChannelCardUseCase.Factory channelCardUseCasesFactory,
                                    ParentalControlService parentalControlService,
                                    AssetActionButtonsFactory assetActionButtonsFactory,
                                    SCRATCHObservable<Boolean> canMakeAssetTransactionsObservable,
                                    AssetActionsTransformer assetActionsTransformer,
                                    PlaybackAvailabilityService2 playbackAvailabilityService2,
                                    UhdAvailabilityService uhdAvailabilityService,
                                    ChannelCardButtonsProvider channelCardButtonsProvider,
                                    LiveItemsPanelProvider liveItemsPanelProvider,
                                    Map<String, CardDecorator2> registeredDecorators,
                                    CardService cardService,
                                    UniversalVodSeriesInfoService universalVodSeriesInfoService,
                                    UniversalVodSeriesAssetsService universalVodSeriesAssetsService,
                                    AssetActionSelectorTransformerFactory assetActionSelectorTransformerFactory,
                                    SCRATCHObservable<SCRATCHStateData<FeaturesConfiguration>> featuresConfiguration,
                                    CellDecoratorFactories$All allCellDecoratorFactories,
                                    IntegrationTestComponentRegistrations integrationTestComponentRegistrations,
                                    PanelsProviderFactory panelsProviderFactory,
                                    OnScreenPurchaseOfferForChannelUseCase onScreenPurchaseOfferForChannelUseCase,
                                    SeriesCardButtonProvider seriesCardButtonProvider,
                                    PlaybackAvailabilityService playbackAvailabilityService,
                                    SCRATCHObservable<SessionConfiguration> sessionConfiguration,
                                    SearchService searchService,
                                    PvrService pvrService,
                                    DateProvider dateProvider,
                                    ArtworkService artworkService,
                                    PersonExcerptCardFactory personExcerptCardFactory)
    {
        this.canMakeAssetTransactionsObservable = canMakeAssetTransactionsObservable;
        this.universalCardUseCasesFactory = universalCardUseCasesFactory;
        this.channelCardUseCasesFactory = channelCardUseCasesFactory;
        this.parentalControlService = parentalControlService;
        this.assetActionButtonsFactory = assetActionButtonsFactory;
        this.assetActionsTransformer = assetActionsTransformer;
        // Built here from the injected flow panel factory rather than injected itself, so one
        // processor instance serves every decorator made from a Card.
        this.flattenCardSectionToDynamicPanelProcessor = new FlattenCardSectionToDynamicPanelProcessor(flattenCardSectionFlowPanelFactory);
        this.playbackAvailabilityService2 = playbackAvailabilityService2;
        this.uhdAvailabilityService = uhdAvailabilityService;
        this.channelCardButtonsProvider = channelCardButtonsProvider;
        this.liveItemsPanelProvider = liveItemsPanelProvider;
        this.registeredDecorators = registeredDecorators;
        this.cardService = cardService;
        this.universalVodSeriesInfoService = universalVodSeriesInfoService;
        this.universalVodSeriesAssetsService = universalVodSeriesAssetsService;
        this.assetActionSelectorTransformerFactory = assetActionSelectorTransformerFactory;
        this.featuresConfiguration = featuresConfiguration;
        this.allCellDecoratorFactories = allCellDecoratorFactories;
        this.integrationTestComponentRegistrations = integrationTestComponentRegistrations;
        this.panelsProviderFactory = panelsProviderFactory;
        this.onScreenPurchaseOfferForChannelUseCase = onScreenPurchaseOfferForChannelUseCase;
        this.seriesCardButtonProvider = seriesCardButtonProvider;
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.sessionConfiguration = sessionConfiguration;
        this.searchService = searchService;
        this.pvrService = pvrService;
        this.dateProvider = dateProvider;
        this.artworkService = artworkService;
        this.personExcerptCardFactory = personExcerptCardFactory;
        // Buttons for an unlocked, non-series universal asset; the list is kept as given, so this
        // order is the order getConfiguration hands back.
        this.defaultButtonConfigurator = new ButtonConfigurator(Arrays.asList(SUBSCRIBE, PLAY, RENT, DOWNLOAD, DELETE, WAYS_TO_WATCH, TRAILER, FAVORITE, VERSIONS, DEBUG_INFO));
        // Series universal cards drop RENT, DOWNLOAD, DELETE, TRAILER and FAVORITE from the
        // default set and keep the other five in the same relative order.
        this.seriesButtonConfigurator = new ButtonConfigurator(Arrays.asList(SUBSCRIBE, PLAY, WAYS_TO_WATCH, VERSIONS, DEBUG_INFO));
    }

    /**
     * Not part of the overridden interface method set shown here, but it registers its result the
     * same way create(Route) does.
     */
    public CardDecorator2 create(Card card)
    {
        return registerAsTopLevelDecorator(createFromCard(card));
    }

    @Override
    public CardDecorator2 create(Route route)
    {
        // The result can be null, when the fallback CardService gives no card or a decorator id
        // has no registered entry; callers must handle that.
        return registerAsTopLevelDecorator(createFromRoute(route));
    }

    /**
     * The checks run in a fixed order and the first matching route kind wins, so a route that
     * several RouteUtil predicates accept is built by the earliest branch.
     */
    private CardDecorator2 createFromRoute(Route route)
    {
        // Runs before any builder: opening a card for a non-adult route re-locks adult content,
        // while an adult route leaves the current lock state as it is.
        if (!RouteUtil.isAdultRoute(route))
        {
            parentalControlService.lockAdultContent();
        }

        if (RouteUtil.isUniversalCardRoute(route))
        {
            return createFromUniversalCardRoute(route);
        }
        else if (RouteUtil.isChannelCardRoute(route))
        {
            return createFromChannelCardRoute(route);
        }
        else if (RouteUtil.isSeriesCardRoute(route))
        {
            return createFromSeriesCardRoute(route);
        }
        else if (RouteUtil.isCardDecoratorRoute(route))
        {
            return createFromDecoratorRoute(route);
        }
        else if (RouteUtil.isPersonCardRoute(route))
        {
            return createFromPersonCardRoute(route);
        }
        else if (RouteUtil.isIntegrationCardRoute(route))
        {
            return createFromIntegrationTestCardRoute(route);
        }
        else
        {
            // Fallback for every route kind not matched above: a plain Card is created and wrapped
            // like one passed to create(Card), and a null card yields a null decorator.
            Card card = cardService.createCard(route);
            if (card != null)
            {
                return createFromCard(card);
            }
            else
            {
                return null;
            }
        }
    }

    private CardDecorator2 createFromIntegrationTestCardRoute(Route route)
    {
        // The integration-test decorator needs nothing but the route itself.
        return new RunnableIntegrationTestCardDecorator(route);
    }

    private CardDecorator2 createFromPersonCardRoute(Route route)
    {
        // The person id comes from the path segment after "person", while the name and artwork
        // template come from query parameters.
        String personId = route.getPathSegmentAfter("person");
        String personName = route.getParam("personName");
        String personArtworkUrlTemplate = route.getParam("personArtworkUrlTemplate");

        PersonExcerptImpl personExcerpt = new PersonExcerptImpl(personId, personName, personArtworkUrlTemplate);
        return personExcerptCardFactory.create(personExcerpt, route);
    }

    private CardDecorator2 createFromDecoratorRoute(Route route)
    {
        // Returns the registered instance itself, so repeated routes with the same id share one
        // decorator.
        return registeredDecorators.get(RouteUtil.getCardDecoratorIdFromRoute(route));
    }

    private CardDecorator2 createFromUniversalCardRoute(Route route)
    {
        String defaultTitle = getDefaultTitle(route);

        // One switch instance feeds both the season use case, through its output, and the
        // decorator, so the two work from the same filter stream.
        SCRATCHSwitchObservable<SCRATCHStateData<UniversalFilter>> filterObservable = new SCRATCHSwitchObservable<>();

        // Every selector transformer is created fresh for each universal card, so no transformer
        // state is shared between cards.
        SmartPlayAssetActionSelectorTransformer smartPlayAssetActionSelectorTransformer = assetActionSelectorTransformerFactory.createSmartPlayAssetActionSelectorTransformer();
        DownloadAssetActionSelectorTransformer downloadAssetActionSelectorTransformer = assetActionSelectorTransformerFactory.createDownloadAssetActionSelectorTransformer();
        OpenStbPageAssetActionSelectorTransformer openStbPageAssetActionSelectorTransformer = assetActionSelectorTransformerFactory.createOpenStbPageAssetActionSelectorTransformer();
        SmartPlayTrailerAssetActionSelectorTransformer smartPlayTrailerAssetActionSelectorTransformer = assetActionSelectorTransformerFactory.createSmartPlayTrailerAssetActionSelectorTransformer();
        UniversalAssetInfoTransformer universalAssetInfoTransformer = new UniversalAssetInfoTransformer();

        UniversalCardUseCase universalCardUseCase = universalCardUseCasesFactory.createUniversalCardUseCaseForRoute(route);

        SCRATCHOptional<String> emptyProviderId = SCRATCHOptional.empty();
        // Only a series use case contributes a provider id; ofNullable turns a null provider id
        // into an empty optional, so the season use case always receives an optional and never
        // null.
        SCRATCHOptional<String> providerId = universalCardUseCase instanceof UniversalSeriesCardUseCase ? SCRATCHOptional.ofNullable(((UniversalSeriesCardUseCase) universalCardUseCase).getProviderId()) : emptyProviderId;
        // This overload takes the live filter output and the series asset id from the use case,
        // unlike the series-card path, which uses a fixed root id.
        UniversalVodAssetsBySeasonUseCaseImpl getVodAssetsBySeason = new UniversalVodAssetsBySeasonUseCaseImpl(universalVodSeriesInfoService,
                                                                                                           universalVodSeriesAssetsService,
                                                                                                           filterObservable.output(),
                                                                                                           universalCardUseCase.universalSeriesAssetId(),
                                                                                                           providerId);
        // The panels provider gets the same asset info transformer instance later given to the
        // decorator.
        UniversalCardPanelsProvider universalCardPanelsProvider = panelsProviderFactory.createPanelsProviderForUniversalCard(universalAssetInfoTransformer, liveItemsPanelProvider, getVodAssetsBySeason);

        // Series universal routes get the reduced button set; all other universal routes get the
        // default one.
        UniversalCardButtonsProviderImpl.ButtonConfigurator buttonConfigurator = getButtonConfigurator(route);

        // Only the open-page and trailer transformers go to the buttons provider; the smart-play
        // and download transformers are handed to the decorator instead.
        UniversalCardButtonsProviderImpl universalCardButtonsProvider = new UniversalCardButtonsProviderImpl(assetActionButtonsFactory,
                                                                                                             openStbPageAssetActionSelectorTransformer,
                                                                                                             smartPlayTrailerAssetActionSelectorTransformer,
                                                                                                             buttonConfigurator);

        CardDecorator2ImplFromUniversalAsset fromUniversalAsset = new CardDecorator2ImplFromUniversalAsset(filterObservable,
                                                                                                           smartPlayAssetActionSelectorTransformer,
                                                                                                           downloadAssetActionSelectorTransformer,
                                                                                                           assetActionsTransformer,
                                                                                                           universalAssetInfoTransformer,
                                                                                                           universalCardButtonsProvider,
                                                                                                           universalCardPanelsProvider,
                                                                                                           parentalControlService.isAdultSessionLockedObservable(),
                                                                                                           uhdAvailabilityService,
                                                                                                           featuresConfiguration);
        // Content is set only after the decorator is fully wired, and it carries the route and the
        // series-name or episode-title fallback.
        fromUniversalAsset.setContent(universalCardUseCase, defaultTitle, route);
        return fromUniversalAsset;
    }

    private CardDecorator2 createFromChannelCardRoute(Route route)
    {
        ChannelCardUseCase channelCard = channelCardUseCasesFactory.createChannelCardUseCaseForRoute(route);
        // allCellDecoratorFactories fills three separate parameter slots, so one object serves as
        // all three cell decorator factories the channel decorator takes.
        return new CardDecorator2ForChannel(channelCard, playbackAvailabilityService2, uhdAvailabilityService, channelCardButtonsProvider, featuresConfiguration, allCellDecoratorFactories, allCellDecoratorFactories, allCellDecoratorFactories, route, onScreenPurchaseOfferForChannelUseCase);
    }

    private CardDecorator2 createFromSeriesCardRoute(Route route)
    {
        // The series id is read from the path segment after "series"; every other series field
        // comes from a query parameter of the route.
        String seriesId = route.getPathSegmentAfter("series");
        String channelId = route.getParam("seriesChannelId");
        String pvrSeriesId = route.getParam("seriesPvrSeriesId");
        String seriesName = route.getParam("seriesName");
        String artworkUrlTemplate = route.getParam("seriesArtworkUrlTemplate");
        String supplier = route.getParam("seriesSupplier");
        String supplierId = route.getParam("seriesSupplierId");

        SeriesSearchResultItemImpl seriesItem = new SeriesSearchResultItemImpl();
        seriesItem.setChannelId(channelId);
        seriesItem.setSeriesId(seriesId);
        seriesItem.setPvrSeriesId(pvrSeriesId);
        seriesItem.setTitle(seriesName);
        seriesItem.setArtworkUrlTemplate(artworkUrlTemplate);
        // A root id is set only when both supplier values are non-empty; for example a route with
        // a supplier but no supplierId leaves the root id unset, and the season use case then
        // receives an empty optional.
        if (SCRATCHStringUtils.isNotEmpty(supplier) && SCRATCHStringUtils.isNotEmpty(supplierId))
        {
            seriesItem.setSeriesRootId(UniversalAssetIdImpl.builder()
                        .supplier(supplier)
                        .supplierId(supplierId)
                        .build());
        }

        // This overload gets a single-value observable of the root id instead of a filter stream,
        // so the series card's season data is fixed by the route.
        UniversalVodAssetsBySeasonUseCaseImpl useCase = new UniversalVodAssetsBySeasonUseCaseImpl(Validate.notNull(universalVodSeriesInfoService),
                                                                                                  Validate.notNull(universalVodSeriesAssetsService),
                                                                                                  SCRATCHObservables.just(SCRATCHOptional.ofNullable(seriesItem.getSeriesRootId())));

        SeriesCardPanelsProvider seriesPanelsProvider = panelsProviderFactory.createPanelsProviderForSeriesCard(useCase);

        // The guest-account and recordings-feature observables are derived from the session
        // configuration anew for each series card.
        return new CardDecorator2FromSeries(
                seriesItem,
                seriesCardButtonProvider,
                route,
                playbackAvailabilityService,
                searchService,
                parentalControlService,
                pvrService,
                dateProvider,
                TvAccountUtils.createIsAnyTypeOfGuestAccountObservable(sessionConfiguration),
                sessionConfiguration.compose(FeaturesConfigurationTransformers.allFeaturesEnabled(Feature.RECORDINGS)),
                cardService,
                allCellDecoratorFactories,
                artworkService,
                seriesPanelsProvider,
                playbackAvailabilityService2,
                uhdAvailabilityService);
    }

    /**
     * Registers the top-level decorator with the integration-test registry and returns that same
     * instance, so the registry and the caller hold one object.
     */
    private CardDecorator2 registerAsTopLevelDecorator(CardDecorator2 decorator)
    {
        integrationTestComponentRegistrations.cardDecorator2.register(decorator);
        return decorator;
    }

    private CardDecorator2Impl createFromCard(Card card)
    {
        // Cards built this way get an empty observable as their second input, along with the
        // shared section processor and the transaction-permission observable.
        return new CardDecorator2ImplFromCard(card, SCRATCHObservables.empty(), flattenCardSectionToDynamicPanelProcessor, canMakeAssetTransactionsObservable);
    }

    private UniversalCardButtonsProviderImpl.ButtonConfigurator getButtonConfigurator(Route route)
    {
        if (RouteUtil.isUniversalCardRouteForSeries(route))
        {
            return seriesButtonConfigurator;
        }
        else
        {
            return defaultButtonConfigurator;
        }
    }

    // Series name if present, otherwise the episode title, otherwise an empty default
    private static String getDefaultTitle(Route route)
    {
        return StringUtils.defaultString(route.getParam("seriesName"),
                                         StringUtils.defaultString(route.getParam("episodeTitle")));
    }

    /**
     * Picks one of three button lists from the lock and download-expiry flags; all three lists are
     * fixed once construction ends.
     */
    private static class ButtonConfigurator implements UniversalCardButtonsProviderImpl.ButtonConfigurator
    {
        private final List<Button> buttonsWhenAssetNotLocked;
        /**
         * A locked asset offers UNLOCK and nothing else.
         */
        private final List<Button> buttonsWhenAssetLocked = TiCollectionsUtils.listOf(UNLOCK);
        private final List<Button> buttonsWhenDownloadedAssetExpired;

        public ButtonConfigurator(List<Button> buttonsWhenAssetNotLocked)
        {
            this.buttonsWhenAssetNotLocked = buttonsWhenAssetNotLocked;
            // Derived once at construction: the default list yields the nine buttons other than
            // PLAY, and the series list yields SUBSCRIBE, WAYS_TO_WATCH, VERSIONS and DEBUG_INFO.
            this.buttonsWhenDownloadedAssetExpired = getButtonsWhenDownloadedAssetExpired(buttonsWhenAssetNotLocked);
        }

        @Override
        public Set<Button> getRequiredButtons()
        {
            // The expired list needs no adding because it is a subset of the unlocked list; for
            // the series configurator the set holds six buttons, the five series ones plus UNLOCK,
            // in no guaranteed order, as a new set on each call.
            Set<Button> requiredButtons = new HashSet<>(buttonsWhenAssetNotLocked);
            requiredButtons.addAll(buttonsWhenAssetLocked);
            return requiredButtons;
        }

        /**
         * Copies the list in order, skipping every PLAY entry, so an expired download offers the
         * same actions without playback.
         */
        private List<Button> getButtonsWhenDownloadedAssetExpired(List<Button> buttonsWhenAssetNotLocked)
        {
            List<Button> resultButtons = new ArrayList<>();
            for (Button button : buttonsWhenAssetNotLocked)
            {
                if (button != PLAY)
                {
                    resultButtons.add(button);
                }
            }
            return resultButtons;
        }

        @Override
        public List<Button> getConfiguration(boolean isAssetLocked, boolean isDownloadedAssetExpired)
        {
            // The lock check comes first, so an asset that is both locked and an expired download
            // still gets only UNLOCK.
            if (isAssetLocked)
            {
                // Returns the stored list instance itself, so callers receive the same list on
                // every call.
                return buttonsWhenAssetLocked;
            }
            else if (isDownloadedAssetExpired)
            {
                return buttonsWhenDownloadedAssetExpired;
            }
            else
            {
                return buttonsWhenAssetNotLocked;
            }
        }
    }
}
