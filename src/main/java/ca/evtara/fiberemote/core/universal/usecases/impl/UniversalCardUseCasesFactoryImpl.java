/*
 * Turns a card route into a universal card use case, either a series card or a single-asset card,
 * and reuses earlier instances through a keyed cache. createUniversalCardUseCaseForRoute
 * classifies the route with RouteUtil and extracts the asset id plus either the provider id or the
 * adult flag. It then hands off to one of two builders. Each builder derives a string key and
 * returns a cache hit if there is one; otherwise it assembles the use case from the injected
 * services and stores it. The cache is the only mutable state and is shared by all routes.
 */
package ca.evtara.fiberemote.core.universal.usecases.impl;

import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.assetaction.AssetActionFactory;
import ca.evtara.fiberemote.core.continueenjoying.ContinueEnjoyingRepository;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.transaction.TransactionServiceProvider;
import ca.evtara.fiberemote.core.universal.UniversalCardUseCase;
import ca.evtara.fiberemote.core.universal.UniversalCardUseCasesFactory;
import ca.evtara.fiberemote.core.universal.UniversalLiveSeriesInfoService;
import ca.evtara.fiberemote.core.universal.UniversalProgramSchedulesUseCaseFactory;
import ca.evtara.fiberemote.core.universal.UniversalVodSeriesAssetsService;
import ca.evtara.fiberemote.core.universal.UniversalVodSeriesInfoService;
import ca.evtara.fiberemote.core.universal.mappers.UniversalProgramScheduleMappers;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.universal.transformers.VodAssetsTransformer;
import ca.evtara.fiberemote.core.universal.transformers.VodSeriesInfosTransformer;
import ca.evtara.fiberemote.core.universal.usecases.UniversalAssetUseCaseFactory;
import ca.evtara.fiberemote.core.universal.usecases.UniversalSeriesCardUseCase;
import ca.evtara.fiberemote.core.universal.usecases.UniversalSingleAssetCardUseCase;
import ca.evtara.fiberemote.core.universal.usecases.UniversalVodAssetsUseCase;
import ca.evtara.fiberemote.ticore.Joiner;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.kompat.cache.Cache;
import com.dralanor.scratch.kompat.cache.LruCacheKt;

/**
 * Note that this class caches UniversalCardUseCases in an LRU cache. So repeated requests for the same route will
 * return the same {@link UniversalCardUseCase} instance.
 */
public class UniversalCardUseCasesFactoryImpl implements UniversalCardUseCasesFactory {
    private final UniversalAssetUseCaseFactory universalAssetUseCaseFactory;
    private final UniversalVodSeriesInfoService universalVodSeriesInfoService;
    private final UniversalVodSeriesAssetsService universalVodSeriesAssetsService;
    private final VodSeriesInfosTransformer vodSeriesInfosTransformer;
    private final ArtworkService artworkService;
    private final TransactionServiceProvider transactionServiceProvider;
    private final VodAssetsTransformer vodAssetsTransformer;
    private final ContinueEnjoyingRepository continueEnjoyingRepository;
    private final AssetActionFactory assetActionFactory;
    private final DownloadAssetService downloadAssetService;
    private final UniversalProgramSchedulesUseCaseFactory universalProgramSchedulesUseCaseFactory;
    private final UniversalLiveSeriesInfoService universalLiveSeriesInfoService;
    private final UniversalProgramScheduleMappers universalProgramScheduleMappers;
    /**
     * These UHD permission streams for subscription and transactional VOD are passed only to
     * single-asset cards, never to series cards.
     */
    private final SCRATCHObservable<Boolean> isUhdAllowedOnDeviceForSvod;
    private final SCRATCHObservable<Boolean> isUhdAllowedOnDeviceForTvod;

    public UniversalCardUseCasesFactoryImpl(
            UniversalAssetUseCaseFactory universalAssetUseCaseFactory,
            UniversalVodSeriesInfoService universalVodSeriesInfoService,
            UniversalVodSeriesAssetsService universalVodSeriesAssetsService,
            VodSeriesInfosTransformer vodSeriesInfosTransformer, ArtworkService artworkService,
            TransactionServiceProvider transactionServiceProvider,
            VodAssetsTransformer vodAssetsTransformer,
            ContinueEnjoyingRepository continueEnjoyingRepository,
            AssetActionFactory assetActionFactory,
            DownloadAssetService downloadAssetService,
            UniversalProgramSchedulesUseCaseFactory universalProgramSchedulesUseCaseFactory,
            UniversalLiveSeriesInfoService universalLiveSeriesInfoService,
            UniversalProgramScheduleMappers universalProgramScheduleMappers,
            SCRATCHObservable<Boolean> isUhdAllowedOnDeviceForSvod,
            SCRATCHObservable<Boolean> isUhdAllowedOnDeviceForTvod) {
        this.universalAssetUseCaseFactory = universalAssetUseCaseFactory;
        this.universalVodSeriesInfoService = universalVodSeriesInfoService;
        this.universalVodSeriesAssetsService = universalVodSeriesAssetsService;
        this.vodSeriesInfosTransformer = vodSeriesInfosTransformer;
        this.artworkService = artworkService;
        this.transactionServiceProvider = transactionServiceProvider;
        this.vodAssetsTransformer = vodAssetsTransformer;
        this.continueEnjoyingRepository = continueEnjoyingRepository;
        this.assetActionFactory = assetActionFactory;
        this.downloadAssetService = downloadAssetService;
        this.universalProgramSchedulesUseCaseFactory = universalProgramSchedulesUseCaseFactory;
        this.universalLiveSeriesInfoService = universalLiveSeriesInfoService;
        this.universalProgramScheduleMappers = universalProgramScheduleMappers;
        this.isUhdAllowedOnDeviceForSvod = isUhdAllowedOnDeviceForSvod;
        this.isUhdAllowedOnDeviceForTvod = isUhdAllowedOnDeviceForTvod;
    }


    /**
     * Sized at 20 entries. When an entry is dropped, the next request for that key builds a new
     * instance, so callers cannot rely on getting the same object after many other cards have been
     * requested.
     */
    private final Cache<String, UniversalCardUseCase> cache = LruCacheKt.lruCache(20);

    @Override
    public UniversalCardUseCase createUniversalCardUseCaseForRoute(Route route) {
        // The checks run in this order and the first match wins: series card, series options card,
        // asset card, options card for a universal asset. Both series forms lead to the same
        // Series key, so a series card and its options card share one instance. Each form reads
        // the asset id through the RouteUtil helper that matches its route shape.
        if (RouteUtil.isUniversalCardRouteForSeries(route)) {
            return createUniversalCardUseCaseForSeries(RouteUtil.getUniversalAssetIdFromCardRoute(route), route.getParam("providerId"));
        } else if (RouteUtil.isOptionsCardRouteForSeriesAsset(route)) {
            return createUniversalCardUseCaseForSeries(RouteUtil.getUniversalAssetIdFromSeriesOptionsCardRoute(route), route.getParam("providerId"));
        } else if (RouteUtil.isUniversalCardRouteForAsset(route)) {
            // Only single-asset routes pass the adult flag; series routes pass a provider id
            // instead.
            return createUniversalCardUseCaseForSingleAsset(RouteUtil.getUniversalAssetIdFromCardRoute(route), RouteUtil.isAdultRoute(route));
        } else if (RouteUtil.isOptionsCardRouteForUniversalAsset(route)) {
            return createUniversalCardUseCaseForSingleAsset(RouteUtil.getUniversalAssetIdFromOptionsCardRoute(route), RouteUtil.isAdultRoute(route));
        } else {
            // Any other route is rejected; the message uses getPersistableStringForLogs rather
            // than the raw route.
            throw new IllegalArgumentException("Cannot create Universal Card Use Case for route: " + route.getPersistableStringForLogs());
        }
    }

    /**
     * Returns the cached instance for this asset id and adult flag if there is one; otherwise builds
     * one, stores it and returns it.
     */
    private UniversalCardUseCase createUniversalCardUseCaseForSingleAsset(UniversalAssetId universalAssetId, boolean isAdult) {
        // Adult and non-adult requests for the same asset get different prefixes, so they never
        // share an instance. The provider id is passed as null because single-asset keys do not
        // depend on it.
        final String key = getKey(isAdult ? "AdultSingleAsset" : "SingleAsset", universalAssetId, null);
        final UniversalCardUseCase cached = cache.get(key);
        if (cached != null) {
            return cached;
        }
        // The adult flag chooses which VOD assets use case backs the card. The same flag also
        // chooses the transaction service below, so both stay on the same kind of content.
        final UniversalVodAssetsUseCase universalVodAssetsUseCase;
        if (isAdult) {
            universalVodAssetsUseCase = universalAssetUseCaseFactory.createUniversalAdultVodAssetsUseCase();
        } else {
            universalVodAssetsUseCase = universalAssetUseCaseFactory.createUniversalVodAssetsUseCase();
        }

        // The program schedules use case is requested from its factory each time a card is built
        // here, while the other services and transformers are passed in exactly as this factory
        // holds them.
        final UniversalSingleAssetCardUseCase useCase = new UniversalSingleAssetCardUseCase(universalAssetId,
                universalVodAssetsUseCase,
                artworkService,
                transactionServiceProvider.get(isAdult),
                vodAssetsTransformer,
                assetActionFactory,
                downloadAssetService,
                universalProgramSchedulesUseCaseFactory.createSingleAssetProgramSchedulesUseCase(),
                universalProgramScheduleMappers,
                isUhdAllowedOnDeviceForSvod,
                isUhdAllowedOnDeviceForTvod);
        // The use case is stored only after construction succeeds; if the constructor throws,
        // nothing is cached and the next call tries again.
        cache.put(key, useCase);
        return useCase;
    }

    /**
     * Series cards are keyed by asset id and provider id. Unlike single assets there is no adult
     * split, so one instance serves each pair of series and provider.
     */
    private UniversalCardUseCase createUniversalCardUseCaseForSeries(UniversalAssetId universalAssetId, String providerId) {
        // For supplier S, supplier id 42 and provider P the key is Series_S_42_P; the same series
        // under another provider gets a separate cache entry.
        final String key = getKey("Series", universalAssetId, providerId);
        final UniversalCardUseCase cached = cache.get(key);
        if (cached != null) {
            return cached;
        }

        final UniversalSeriesCardUseCase useCase = new UniversalSeriesCardUseCase(universalAssetId,
                providerId,
                universalVodSeriesInfoService,
                universalVodSeriesAssetsService,
                vodSeriesInfosTransformer,
                artworkService,
                continueEnjoyingRepository,
                assetActionFactory,
                universalProgramSchedulesUseCaseFactory.createSeriesProgramScheduleUseCase(),
                universalProgramScheduleMappers,
                universalLiveSeriesInfoService);
        cache.put(key, useCase);
        return useCase;
    }

    /**
     * Joins the prefix, supplier, supplier id and provider id with underscores;
     * SCRATCHStringUtils.defaultString normalises the provider id, which is null on the
     * single-asset path. For example, prefix AdultSingleAsset, supplier S and id 7 give a key
     * starting AdultSingleAsset_S_7_.
     */
    private static String getKey(String prefix, UniversalAssetId universalAssetId, String providerId) {
        return Joiner.on("_").join(prefix,
                universalAssetId.getSupplier(),
                universalAssetId.getSupplierId(),
                SCRATCHStringUtils.defaultString(providerId));
    }

}
