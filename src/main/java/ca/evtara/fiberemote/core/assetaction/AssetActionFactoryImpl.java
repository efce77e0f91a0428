/*
 * Builds the user actions offered for a VOD asset, an EPG schedule item or a program schedule
 * (play, download, rent, favorite, subscribe, unlock, open on a receiver, live and timeshift).
 * Each group of actions is an observable of a list, so a screen can follow status changes as
 * accounts, rights or playback availability change. The constructor keeps the account, rights and
 * capability streams and bundles the UI, playback and transaction services into one
 * AssetActionContext, which every action receives. For a VOD asset, the streams that several
 * actions need (playback availability, series info, bookmark, provider) are built once and handed
 * to an SVOD or a TVOD branch chosen by product type. Private mapper classes turn combined state
 * data into a subscription flag, a series episode range, favorite statuses and a download flag.
 */
package ca.evtara.fiberemote.core.assetaction;

import ca.evtara.fiberemote.core.analytics.AnalyticsLoggingService;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.assetaction.download.VodDownloadAssetActionsProvider;
import ca.evtara.fiberemote.core.assetaction.epg.EpgTimeshiftActionProvider;
import ca.evtara.fiberemote.core.assetaction.vodasset.AddToFavoriteAssetActionImpl;
import ca.evtara.fiberemote.core.assetaction.vodasset.NavigateToSvodProviderCardAssetActionsProvider;
import ca.evtara.fiberemote.core.assetaction.vodasset.OpenSvodOnStbPageAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.OpenTvodOnStbPageAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.OpenVodInExternalSubscriptionAssetAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.PlayLiveAssetAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.PlaySvodAssetActionFromDiskImpl;
import ca.evtara.fiberemote.core.assetaction.vodasset.PlaySvodAssetActionFromNetworkImpl;
import ca.evtara.fiberemote.core.assetaction.vodasset.PlayTrailerAssetAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.PlayTvodAssetAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.RemoveFromFavoriteAssetActionImpl;
import ca.evtara.fiberemote.core.assetaction.vodasset.SubscribeAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.TransactionTvodAssetAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.UnlockAssetAction;
import ca.evtara.fiberemote.core.clean.domain.playback.EpgChannelTimeshift;
import ca.evtara.fiberemote.core.continueenjoying.ContinueEnjoyingRepository;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.downloadandgo.availability.DownloadAndGoAvailability;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAndGoStorageService;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.EpgV3ScheduleWithCallSigns;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.osp.factories.OnScreenPurchaseUseCaseFactory;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityBundle;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService2;
import ca.evtara.fiberemote.core.playback.setting.StreamingQuality;
import ca.evtara.fiberemote.core.playback.subscription.PlaybackSubscriptionService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.rights.RightsService;
import ca.evtara.fiberemote.core.stb.TuningService;
import ca.evtara.fiberemote.core.stb.WatchableDeviceService;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.transaction.TransactionService;
import ca.evtara.fiberemote.core.transaction.TransactionServiceProvider;
import ca.evtara.fiberemote.core.transaction.entity.RentedVodAsset;
import ca.evtara.fiberemote.core.universal.UhdAvailabilityService;
import ca.evtara.fiberemote.core.universal.UniversalProgramSchedule;
import ca.evtara.fiberemote.core.universal.UniversalVodSeriesAssetsService;
import ca.evtara.fiberemote.core.universal.UniversalVodSeriesInfoService;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.universal.transformers.VodSeriesInfosTransformer;
import ca.evtara.fiberemote.core.vod.entity.ExternalAppId;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodProvider;
import ca.evtara.fiberemote.core.vod.entity.VodProviderCollection;
import ca.evtara.fiberemote.core.vod.entity.VodProvidersService;
import ca.evtara.fiberemote.core.watchlist.WatchListServiceProvider;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.playback.bookmark.LocalPlaybackBookmarkService;
import ca.evtara.fiberemote.ticore.rights.Right;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;
import ca.evtara.fiberemote.ticore.videocapabilities.VideoCapabilitiesService;
import ca.evtara.fiberemote.ticore.vod.ProductType;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class AssetActionFactoryImpl implements AssetActionFactory {

    /**
     * Set of TV services on the account; IsSubscribedMapper checks it for SVOD subscription, and
     * the external subscription action also receives it.
     */
    private final SCRATCHObservable<SCRATCHStateData<Set<TvService>>> tvServices;
    /**
     * Guest flag passed to the network SVOD play action, the provider card actions and the
     * external subscription action.
     */
    private final SCRATCHObservable<SCRATCHStateData<Boolean>> isAnyTypeOfGuestAccount;
    /**
     * Master account stream handed to the trailer, disk playback and download actions.
     */
    private final SCRATCHObservable<SCRATCHStateData<TvAccount>> masterTvAccount;
    private final PlaybackAvailabilityService2 playbackAvailabilityService2;
    private final PlaybackSubscriptionService playbackSubscriptionService;
    private final VodProvidersService vodProvidersService;
    /**
     * Gate for purchase actions; only the TVOD branch reads it, for the transaction and
     * open-on-receiver actions.
     */
    private final SCRATCHObservable<SCRATCHStateData<Boolean>> canMakeAssetTransactions;
    /**
     * Pairing capability, read by the open-on-receiver actions in both the SVOD and the TVOD
     * branch.
     */
    private final SCRATCHObservable<SCRATCHStateData<Boolean>> canPairWithAReceiver;
    /**
     * Combined with the Download and Go availability in createSvodAssetActions; see
     * DownloadAvailableMapper for how the two values merge.
     */
    private final SCRATCHObservable<SCRATCHStateData<Boolean>> canDownload;
    private final WatchListServiceProvider watchListServiceProvider;
    private final ParentalControlService parentalControlService;
    private final DownloadAssetService downloadAssetService;
    private final ContinueEnjoyingRepository continueEnjoyingRepository;
    private final RightsService rightsService;
    private final DownloadAndGoAvailability downloadAndGoAvailability;
    private final UniversalVodSeriesInfoService universalVodSeriesInfoService;
    private final UniversalVodSeriesAssetsService universalVodSeriesAssetsService;
    private final VodSeriesInfosTransformer vodSeriesInfosTransformer;
    /**
     * Delay handed to the TVOD transaction actions; it is not read anywhere else in this class.
     */
    private final SCRATCHObservable<SCRATCHDuration> tvodPurchaseWaitBeforeRefreshDuration;
    /**
     * External storage flag handed to the SVOD download actions only.
     */
    private final SCRATCHObservable<Boolean> hasExternalStorage;
    private final DownloadAndGoStorageService downloadAndGoStorageService;
    private final LocalPlaybackBookmarkService localPlaybackBookmarkService;
    private final DateProvider dateProvider;
    /**
     * One shared context built in the constructor and passed to every action and provider, so all
     * actions reach the same navigation, player, dialog and transaction services.
     */
    private final AssetActionContext assetActionContext;
    /**
     * Built once in the constructor and reused by every createAllEpgAssetActions call.
     */
    private final EpgTimeshiftActionProvider epgTimeshiftActionProvider;
    /**
     * Passed only to the TVOD transaction actions.
     */
    private final SCRATCHObservable<Boolean> isBupRequiredForTransaction;

    /**
     * Keeps the streams and services that the factory methods read itself; the rest go only into
     * the AssetActionContext or the timeshift provider and are not kept as fields. Nothing is
     * subscribed here; observables are only stored.
     */
    public AssetActionFactoryImpl(SCRATCHObservable<SCRATCHStateData<Set<TvService>>> tvServices,
                                  SCRATCHObservable<SCRATCHStateData<Boolean>> isAnyTypeOfGuestAccount,
                                  SCRATCHObservable<SCRATCHStateData<TvAccount>> masterTvAccount,
                                  MediaPlayer player,
                                  PlaybackAvailabilityService2 playbackAvailabilityService2,
                                  PlaybackSubscriptionService playbackSubscriptionService,
                                  TransactionServiceProvider transactionServiceProvider,
                                  MetaUserInterfaceService metaUserInterfaceService,
                                  MetaConfirmationDialogFactory metaConfirmationDialogFactory,
                                  Toaster toaster,
                                  VodProvidersService vodProvidersService,
                                  SCRATCHObservable<SCRATCHStateData<Boolean>> canMakeAssetTransactions,
                                  SCRATCHObservable<SCRATCHStateData<Boolean>> canPairWithAReceiver,
                                  SCRATCHObservable<SCRATCHStateData<Boolean>> canDownload,
                                  WatchListServiceProvider watchListServiceProvider,
                                  ParentalControlService parentalControlService,
                                  DownloadAssetService downloadAssetService,
                                  ContinueEnjoyingRepository continueEnjoyingRepository,
                                  RightsService rightsService,
                                  DownloadAndGoAvailability downloadAndGoAvailability,
                                  AnalyticsLoggingService analyticsLoggingService,
                                  UniversalVodSeriesInfoService universalVodSeriesInfoService,
                                  UniversalVodSeriesAssetsService universalVodSeriesAssetsService,
                                  VodSeriesInfosTransformer vodSeriesInfosTransformer,
                                  TuningService tuningService,
                                  WatchableDeviceService watchableDeviceService,
                                  MetaDialogFactory metaDialogFactory,
                                  SCRATCHObservable<SCRATCHDuration> tvodPurchaseWaitBeforeRefreshDuration,
                                  SCRATCHObservable<Boolean> hasExternalStorage,
                                  DownloadAndGoStorageService downloadAndGoStorageService,
                                  LocalPlaybackBookmarkService localPlaybackBookmarkService,
                                  NavigationService navigationService,
                                  VideoCapabilitiesService videoCapabilitiesService,
                                  EpgChannelTimeshift.Provider epgChannelTimeshiftProvider,
                                  SCRATCHObservable<Boolean> isTimeshiftEnabled,
                                  ApplicationPreferences applicationPreferences,
                                  DateProvider dateProvider,
                                  SCRATCHObservable<StreamingQuality> streamingQualityObservable,
                                  UhdAvailabilityService uhdAvailabilityService,
                                  SCRATCHObservable<Boolean> isBupRequiredForTransaction,
                                  OnScreenPurchaseUseCaseFactory onScreenPurchaseUseCaseFactory) {
        this.tvServices = tvServices;
        this.isAnyTypeOfGuestAccount = isAnyTypeOfGuestAccount;
        this.masterTvAccount = masterTvAccount;
        this.playbackAvailabilityService2 = playbackAvailabilityService2;
        this.playbackSubscriptionService = playbackSubscriptionService;
        this.vodProvidersService = vodProvidersService;
        this.canMakeAssetTransactions = canMakeAssetTransactions;
        this.canPairWithAReceiver = canPairWithAReceiver;
        this.canDownload = canDownload;
        this.watchListServiceProvider = watchListServiceProvider;
        this.parentalControlService = parentalControlService;
        this.downloadAssetService = downloadAssetService;
        this.continueEnjoyingRepository = continueEnjoyingRepository;
        this.rightsService = rightsService;
        this.downloadAndGoAvailability = downloadAndGoAvailability;
        this.universalVodSeriesInfoService = universalVodSeriesInfoService;
        this.universalVodSeriesAssetsService = universalVodSeriesAssetsService;
        this.vodSeriesInfosTransformer = vodSeriesInfosTransformer;
        this.tvodPurchaseWaitBeforeRefreshDuration = tvodPurchaseWaitBeforeRefreshDuration;
        this.hasExternalStorage = hasExternalStorage;
        this.downloadAndGoStorageService = downloadAndGoStorageService;
        this.localPlaybackBookmarkService = localPlaybackBookmarkService;
        this.dateProvider = dateProvider;
        this.isBupRequiredForTransaction = isBupRequiredForTransaction;
        // Assigns a field that is declared below the constructor; Java allows this because field
        // declaration order does not limit assignment in a constructor.
        this.onScreenPurchaseUseCaseFactory = onScreenPurchaseUseCaseFactory;
        // The context groups the services that actions need at run time; vodProvidersService,
        // watchListServiceProvider and playbackAvailabilityService2 are both stored as fields and
        // placed in the context.
        this.assetActionContext = new AssetActionContext(
                navigationService,
                player,
                metaUserInterfaceService,
                metaConfirmationDialogFactory,
                transactionServiceProvider,
                toaster,
                analyticsLoggingService,
                streamingQualityObservable,
                videoCapabilitiesService,
                vodProvidersService,
                watchableDeviceService,
                tuningService,
                metaDialogFactory,
                watchListServiceProvider,
                applicationPreferences,
                uhdAvailabilityService,
                playbackAvailabilityService2
        );
        // Created after assetActionContext is assigned because the provider takes the context as
        // an argument; moving this line above the context would hand it a null context.
        this.epgTimeshiftActionProvider = new EpgTimeshiftActionProvider(epgChannelTimeshiftProvider, isTimeshiftEnabled, assetActionContext);
    }

    /**
     * Read in createAllAssetActionsForVodAsset through Validate.notNull, so a null passed to the
     * constructor fails only when VOD actions are first built.
     */
    private final OnScreenPurchaseUseCaseFactory onScreenPurchaseUseCaseFactory;

    /**
     * Returns one observable per action group for the asset, in this order: unlock, add/remove
     * favorite, trailer, the SVOD or TVOD group, then subscribe. Product types other than SVOD and
     * TVOD throw UnexpectedEnumValueException before the subscribe action is added.
     */
    @Override
    public List<SCRATCHObservable<List<AssetAction>>> createAllAssetActionsForVodAsset(VodAsset vodAsset) {
        final List<SCRATCHObservable<List<AssetAction>>> result = new ArrayList<>();
        // share() is applied because this one availability stream goes to several play actions in
        // the chosen branch.
        final SCRATCHObservable<SCRATCHStateData<PlaybackAvailabilityBundle>> playbackAvailabilityBundle = playbackAvailabilityService2.getPlaybackAvailabilityBundle(vodAsset).share();
        // The watch list service is chosen by the adult flag; distinctUntilChanged keeps
        // FavoriteAssetActionMapper from rebuilding both favorite actions when the same state is
        // emitted again.
        final SCRATCHObservable<SCRATCHStateData<Boolean>> isInWatchList = watchListServiceProvider.get(vodAsset.isAdult())
                .isInWatchList(SCRATCHObservables.just(SCRATCHStateData.createSuccess(vodAsset)))
                .distinctUntilChanged().share();
        // Series info is built once here and reused by every series-aware action in the SVOD or
        // TVOD branch; for movies it is an immediate success holding an empty optional.
        final SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<AssetActionSeriesInfo>>> seriesInfo = createSeriesInfoObservable(vodAsset);
        final SCRATCHObservable<SCRATCHOptional<String>> defaultPin = parentalControlService.defaultPIN();
        final SCRATCHObservable<SCRATCHStateData<Boolean>> isPlaybackBlockedForRatedContent = parentalControlService.isPlaybackBlockedForRatedContent(SCRATCHObservables.just(SCRATCHStateData.createSuccess(vodAsset)));
        // Continue Enjoying returns every asset under the same root id; the mapper keeps only the
        // entry whose asset id equals this asset's, and share() lets both bookmark streams below
        // read one lookup.
        final SCRATCHObservable<SCRATCHOptional<VodAsset>> continueEnjoyingVodAsset = continueEnjoyingRepository.vodAssetsForRootId(vodAsset.getRootId())
                .map(new ContinueEnjoyingVodAssetMapper(vodAsset.getAssetId())).share();
        // Yields the bookmark position only when a matching Continue Enjoying entry exists;
        // ofNullable makes a null position an empty optional as well.
        final SCRATCHObservable<SCRATCHOptional<Integer>> bookmarkPositionSeconds = continueEnjoyingVodAsset.map(new SCRATCHFunction<SCRATCHOptional<VodAsset>, SCRATCHOptional<Integer>>() {
            @Override
            public SCRATCHOptional<Integer> apply(SCRATCHOptional<VodAsset> fromValue) {
                if (fromValue.isPresent()) {
                    return SCRATCHOptional.ofNullable(fromValue.get().getBookmarkPositionInSeconds());
                } else {
                    return SCRATCHOptional.empty();
                }
            }
        });
        // Same pattern as the bookmark position, yielding the time the matching entry was last
        // updated, or empty.
        final SCRATCHObservable<SCRATCHOptional<KompatInstant>> playbackBookmarkLastUpdatedAt = continueEnjoyingVodAsset.map(new SCRATCHFunction<SCRATCHOptional<VodAsset>, SCRATCHOptional<KompatInstant>>() {
            @Override
            public SCRATCHOptional<KompatInstant> apply(SCRATCHOptional<VodAsset> fromValue) {
                if (fromValue.isPresent()) {
                    return SCRATCHOptional.ofNullable(fromValue.get().getLastUpdatedAt());
                } else {
                    return SCRATCHOptional.empty();
                }
            }
        });

        // Provider lookup by provider and sub-provider id, shared by the trailer action and the
        // type-specific branches.
        final SCRATCHObservable<SCRATCHStateData<VodProvider>> vodProviderObservable =
                vodProvidersService.vodProviderForId(vodAsset.getProviderId(), vodAsset.getSubProviderId());

        // Unlock depends on the default PIN and whether rated content blocks playback, and is
        // added for any product type.
        result.add(UnlockAssetAction.create(
                vodAsset,
                defaultPin,
                isPlaybackBlockedForRatedContent,
                assetActionContext));

        // The watch list state maps to a two-element list of add and remove actions, one AVAILABLE
        // and one UNAVAILABLE once the state is known.
        result.add(isInWatchList.map(new FavoriteAssetActionMapper(vodAsset, assetActionContext)));
        result.add(PlayTrailerAssetAction.create(vodAsset, vodProviderObservable, isPlaybackBlockedForRatedContent, masterTvAccount, assetActionContext));
        // The product type picks the branch; each branch returns several action groups, which are
        // appended in order.
        switch (vodAsset.getProductType()) {
            case SVOD:
                result.addAll(createSvodAssetActions(vodAsset,
                        seriesInfo,
                        playbackAvailabilityBundle,
                        bookmarkPositionSeconds,
                        playbackBookmarkLastUpdatedAt,
                        vodProviderObservable));
                break;
            // The field assetActionContext is passed as the explicit context argument, so inside
            // createTvodAssetActions both the parameter and this.assetActionContext refer to the
            // same object.
            case TVOD:
                result.addAll(createTvodAssetActions(vodAsset,
                        seriesInfo,
                        playbackAvailabilityBundle,
                        bookmarkPositionSeconds,
                        playbackBookmarkLastUpdatedAt,
                        vodProviderObservable,
                        assetActionContext));
                break;
            default:
                throw new UnexpectedEnumValueException(vodAsset.getProductType());
        }
        // The subscribe action is built from the offer use case of the on-screen purchase factory
        // and is always the last group.
        result.add(SubscribeAction.create(vodAsset, Validate.notNull(onScreenPurchaseUseCaseFactory).getOfferForVodProviderUseCase(), assetActionContext));

        // The returned list is read-only; callers cannot add or remove groups.
        return Collections.unmodifiableList(result);
    }

    /**
     * EPG items get a single group, the timeshift actions from the provider built in the
     * constructor.
     */
    @Override
    public List<SCRATCHObservable<List<AssetAction>>> createAllEpgAssetActions(EpgScheduleItem epgScheduleItem) {
        return TiCollectionsUtils.listOf(epgTimeshiftActionProvider.provideTimeshiftActions(epgScheduleItem));
    }

    /**
     * Builds one live play group for each schedule that maps to at least one channel, using only
     * the first channel in that schedule's list; schedules with an empty channel list are skipped
     * and contribute nothing.
     */
    @Override
    public List<SCRATCHObservable<List<AssetAction>>> createAllAssetActionsForProgramSchedule(UniversalProgramSchedule programSchedule) {
        List<SCRATCHObservable<List<AssetAction>>> result = new ArrayList<>();
        for (EpgV3ScheduleWithCallSigns epgSchedule : programSchedule.getEpgSchedulesWithCallSigns()) {
            List<EpgChannel> epgChannels = programSchedule.getEpgChannelsBySchedule().get(epgSchedule);
            if (epgChannels.isEmpty()) {
                continue;
            }
            // A separate availability stream per schedule, shared because it goes into the live
            // action built just below.
            final SCRATCHObservable<SCRATCHStateData<PlaybackAvailabilityBundle>> playbackAvailabilityBundle = playbackAvailabilityService2.getPlaybackAvailabilityBundle(epgChannels.get(0)).share();
            // The schedule's start and end times, together with the date provider, let the live
            // action relate the current time to the airing window.
            result.add(PlayLiveAssetAction.create(epgChannels.get(0),
                    playbackAvailabilityBundle,
                    dateProvider,
                    epgSchedule.getStartTime(),
                    epgSchedule.getEndTime(),
                    assetActionContext));
        }
        return Collections.unmodifiableList(result);
    }

    /**
     * Only SVOD assets get provider card actions; TVOD and any other product type return an empty
     * list.
     */
    @Override
    public List<SCRATCHObservable<List<AssetAction>>> createAllProvidersAssetActions(VodAsset vodAsset) {
        if (vodAsset.getProductType() == ProductType.SVOD) {
            final SCRATCHObservable<SCRATCHStateData<VodProvider>> vodProviderObservable = vodProvidersService.vodProviderForId(vodAsset.getProviderId(), vodAsset.getSubProviderId());
            final SCRATCHObservable<List<AssetAction>> provider =
                    NavigateToSvodProviderCardAssetActionsProvider.create(vodAsset, vodProviderObservable, isAnyTypeOfGuestAccount, assetActionContext);
            return TiCollectionsUtils.listOf(provider);
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Always returns exactly one group; series info and the provider lookup are built anew for
     * each call rather than shared with createAllAssetActionsForVodAsset.
     */
    @Override
    public List<SCRATCHObservable<List<AssetAction>>> createOpenInExternalSubscriptionAssetAction(VodAsset vodAsset, List<ExternalAppId> externalAppIds) {
        final SCRATCHObservable<List<AssetAction>> openVodInExternalSubscriptionAssetAction =
                OpenVodInExternalSubscriptionAssetAction.create(vodAsset,
                        externalAppIds,
                        createSeriesInfoObservable(vodAsset),
                        vodProvidersService.vodProviderForId(vodAsset.getProviderId(), vodAsset.getSubProviderId()),
                        isAnyTypeOfGuestAccount,
                        tvServices,
                        assetActionContext);
        return TiCollectionsUtils.listOf(openVodInExternalSubscriptionAssetAction);
    }

    /**
     * Emits the first and last season numbers, the first episode of the first season, the last
     * episode of the last season and every season number for episodic content. Movies, or assets
     * with no series root id, get an immediate success holding an empty optional and trigger no
     * series request.
     */
    private SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<AssetActionSeriesInfo>>> createSeriesInfoObservable(VodAsset vodAsset) {
        final UniversalAssetId universalAssetId = vodAsset.getSeriesRootId();
        if (vodAsset.getShowType() != ShowType.MOVIE && universalAssetId != null) {

            // A single series info stream feeds all three season mappers below, so the first, last
            // and list of season numbers come from the same response.
            final SCRATCHObservable vodSeriesInfo = universalVodSeriesInfoService.vodSeriesInfo(universalAssetId,
                    vodAsset.getSeriesId(),
                    vodAsset.getProviderId());

            // mapSuccessWith applies the mapper only to successful data; pending and error states
            // pass through unchanged, which SeasonToEpisodes and SeriesInfoMapper then handle.
            final SCRATCHObservable<SCRATCHStateData<String>> firstSeasonNumberObservable = vodSeriesInfo
                    .map(SCRATCHMappers.mapSuccessWith(vodSeriesInfosTransformer.asFirstSeasonNumberMapper()));
            // switchMap moves to the episode stream for the newest first season number; a pending
            // or failed season becomes a pending or failed episode list without a request.
            final SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> firstSeasonEpisodesObservable = firstSeasonNumberObservable.switchMap(
                    new SeasonToEpisodes(this.universalVodSeriesAssetsService, universalAssetId, vodAsset.getSeriesId()));


            final SCRATCHObservable<SCRATCHStateData<String>> lastSeasonNumberObservable = vodSeriesInfo
                    .map(SCRATCHMappers.mapSuccessWith(vodSeriesInfosTransformer.asLastSeasonNumberMapper()));
            // The same step for the last season; when a series has one season, first and last
            // season numbers are equal and the same season's episodes are requested twice.
            final SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> lastSeasonEpisodesObservable = lastSeasonNumberObservable.switchMap(
                    new SeasonToEpisodes(this.universalVodSeriesAssetsService, universalAssetId, vodAsset.getSeriesId()));


            final SCRATCHObservable<SCRATCHStateData<List<String>>> seasonNumbersObservable = vodSeriesInfo
                    .map(SCRATCHMappers.mapSuccessWith(vodSeriesInfosTransformer.asSeasonNumbersMapper()));

            // The same observable instances appended here are given to SeriesInfoMapper, which
            // looks up each latest value by instance; passing different instances to the builder
            // and the mapper would break those lookups.
            return SCRATCHObservableCombineLatest.builder()
                    .append(firstSeasonNumberObservable)
                    .append(firstSeasonEpisodesObservable)
                    .append(lastSeasonNumberObservable)
                    .append(lastSeasonEpisodesObservable)
                    .append(seasonNumbersObservable)
                    .buildEx().map(new SeriesInfoMapper(firstSeasonNumberObservable, firstSeasonEpisodesObservable, lastSeasonNumberObservable, lastSeasonEpisodesObservable, seasonNumbersObservable));
        } else {
            return SCRATCHObservables.just(SCRATCHStateData.<SCRATCHOptional<AssetActionSeriesInfo>>createSuccess(
                    SCRATCHOptional.<AssetActionSeriesInfo>empty()
            ));
        }
    }

    /**
     * Builds the SVOD groups in order: play from network, play from disk, download, provider card,
     * then open on receiver. The subscription flag is computed once and shared by the play and
     * provider card actions.
     */
    private List<SCRATCHObservable<List<AssetAction>>> createSvodAssetActions(VodAsset vodAsset,
                                                                              SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<AssetActionSeriesInfo>>> seriesInfo,
                                                                              SCRATCHObservable<SCRATCHStateData<PlaybackAvailabilityBundle>> playbackAvailabilityBundle,
                                                                              SCRATCHObservable<SCRATCHOptional<Integer>> bookmarkPositionSeconds,
                                                                              SCRATCHObservable<SCRATCHOptional<KompatInstant>> playbackBookmarkLastUpdatedAt,
                                                                              SCRATCHObservable<SCRATCHStateData<VodProvider>> vodProviderObservable) {
        final List<SCRATCHObservable<List<AssetAction>>> result = new ArrayList<>();
        // SVOD
        final SCRATCHObservable<SCRATCHStateData<Boolean>> isSubscribedToTvService = new SCRATCHObservableCombinePair<>(tvServices, vodProvidersService.vodProviderCollection())
                .map(new IsSubscribedMapper(vodAsset, playbackSubscriptionService)).share();

        // Network playback needs the subscription flag, bookmark data, guest state and provider in
        // addition to series info and availability.
        result.add(PlaySvodAssetActionFromNetworkImpl.create(vodAsset,
                seriesInfo,
                playbackAvailabilityBundle,
                isSubscribedToTvService,
                bookmarkPositionSeconds,
                playbackBookmarkLastUpdatedAt,
                isAnyTypeOfGuestAccount,
                vodProviderObservable,
                assetActionContext));

        // Disk playback uses the download service and the local bookmark service rather than the
        // Continue Enjoying bookmark streams.
        result.add(PlaySvodAssetActionFromDiskImpl.create(vodAsset,
                seriesInfo,
                playbackAvailabilityBundle,
                isSubscribedToTvService,
                vodProviderObservable,
                downloadAssetService,
                localPlaybackBookmarkService,
                masterTvAccount,
                assetActionContext));

        // Pairs the Download and Go feature flag with the account's download permission;
        // DownloadAvailableMapper reduces the pair to a single boolean.
        final SCRATCHObservableCombinePair<Boolean, SCRATCHStateData<Boolean>> downlaodAvailableFlag =
                new SCRATCHObservableCombinePair<>(downloadAndGoAvailability.isDownloadAndGoVodAvailableObservable(), canDownload);

        result.add(VodDownloadAssetActionsProvider.create(
                vodAsset,
                seriesInfo,
                bookmarkPositionSeconds,
                playbackBookmarkLastUpdatedAt,
                downlaodAvailableFlag.map(new DownloadAvailableMapper()).share(),
                downloadAssetService,
                downloadAndGoStorageService,
                hasExternalStorage,
                masterTvAccount,
                assetActionContext));

        result.add(NavigateToSvodProviderCardAssetActionsProvider.create(vodAsset,
                isSubscribedToTvService,
                isAnyTypeOfGuestAccount,
                seriesInfo,
                vodProviderObservable,
                assetActionContext));

        // This action builds its own provider lookup instead of reusing vodProviderObservable.
        result.add(OpenSvodOnStbPageAction.create(vodAsset,
                canPairWithAReceiver,
                vodProvidersService.vodProviderForId(vodAsset.getProviderId(), vodAsset.getSubProviderId()),
                assetActionContext));
        return result;
    }

    /**
     * Builds the TVOD groups in order: play, transaction (rent or buy), then open on receiver. The
     * transaction service is picked by the adult flag, and rental state and the purchasable right
     * feed all three groups.
     */
    private List<SCRATCHObservable<List<AssetAction>>> createTvodAssetActions(VodAsset vodAsset,
                                                                              SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<AssetActionSeriesInfo>>> seriesInfo,
                                                                              SCRATCHObservable<SCRATCHStateData<PlaybackAvailabilityBundle>> playbackAvailabilityBundle,
                                                                              SCRATCHObservable<SCRATCHOptional<Integer>> bookmarkPositionSeconds,
                                                                              SCRATCHObservable<SCRATCHOptional<KompatInstant>> playbackBookmarkLastUpdatedAt,
                                                                              SCRATCHObservable<SCRATCHStateData<VodProvider>> vodProvider,
                                                                              AssetActionContext assetActionContext) {
        final List<SCRATCHObservable<List<AssetAction>>> result = new ArrayList<>();
        // TVOD
        final TransactionService transactionService = this.assetActionContext.transactionService(vodAsset.isAdult());
        // share() is applied on the rental flag, which goes only to the open-on-receiver action;
        // the rented asset stream below is passed to play and transaction and is not shared.
        final SCRATCHObservable<SCRATCHStateData<Boolean>> isRented = transactionService.isRented(vodAsset.getAssetId()).share();
        final SCRATCHObservable<SCRATCHStateData<RentedVodAsset>> rentedVodAsset = transactionService.rentedVodAsset(vodAsset.getAssetId());
        // The purchasable right is checked against the rights listed on the asset and is passed to
        // each of the three TVOD groups.
        final SCRATCHObservable<Boolean> isPurchasable = rightsService.hasRightObservable(Right.PURCHASABLE, vodAsset.getRights());
        result.add(PlayTvodAssetAction.createAll(vodAsset,
                isPurchasable,
                seriesInfo,
                bookmarkPositionSeconds,
                playbackBookmarkLastUpdatedAt,
                rentedVodAsset,
                playbackAvailabilityBundle,
                vodProvider,
                assetActionContext));
        result.add(TransactionTvodAssetAction.createAll(vodAsset, isPurchasable, rentedVodAsset, canMakeAssetTransactions, tvodPurchaseWaitBeforeRefreshDuration, isBupRequiredForTransaction, assetActionContext));
        result.add(OpenTvodOnStbPageAction.createAll(vodAsset, canPairWithAReceiver, isPurchasable, isRented, canMakeAssetTransactions, vodProvider, assetActionContext));
        return result;
    }

    /**
     * Folds the five combined series streams into one state: any error wins and merges all errors,
     * then any pending state gives pending, otherwise the episode range is computed. Errors are
     * checked before pending here, unlike IsSubscribedMapper.
     */
    private static class SeriesInfoMapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHStateData<SCRATCHOptional<AssetActionSeriesInfo>>> {

        private final SCRATCHObservable<SCRATCHStateData<String>> firstSeasonNumber;
        private final SCRATCHObservable<SCRATCHStateData<String>> lastSeasonNumber;
        private final SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> firstSeasonEpisodesObservable;
        private final SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> lastSeasonEpisodesObservable;
        private final SCRATCHObservable<SCRATCHStateData<List<String>>> seasonNumbers;

        public SeriesInfoMapper(SCRATCHObservable<SCRATCHStateData<String>> firstSeasonNumber,
                                SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> firstSeasonEpisodesObservable,
                                SCRATCHObservable<SCRATCHStateData<String>> lastSeasonNumber,
                                SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> lastSeasonEpisodesObservable,
                                SCRATCHObservable<SCRATCHStateData<List<String>>> seasonNumbers) {
            this.firstSeasonNumber = firstSeasonNumber;
            this.lastSeasonNumber = lastSeasonNumber;
            this.firstSeasonEpisodesObservable = firstSeasonEpisodesObservable;
            this.lastSeasonEpisodesObservable = lastSeasonEpisodesObservable;
            this.seasonNumbers = seasonNumbers;
        }

        @Override
        public SCRATCHStateData<SCRATCHOptional<AssetActionSeriesInfo>> apply(SCRATCHObservableCombineLatest.LatestValues latestValues) {
            // Each value is looked up by the observable instance kept from the constructor,
            // matching the instances appended to the combine builder.
            final SCRATCHStateData<String> firstSeasonNumber = latestValues.from(this.firstSeasonNumber);
            final SCRATCHStateData<List<VodAsset>> firstSeasonEpisodesStateData = latestValues.from(this.firstSeasonEpisodesObservable);
            final SCRATCHStateData<String> lastSeasonNumber = latestValues.from(this.lastSeasonNumber);
            final SCRATCHStateData<List<VodAsset>> lastSeasonEpisodesStateData = latestValues.from(this.lastSeasonEpisodesObservable);
            final SCRATCHStateData<List<String>> seasonNumbersStateData = latestValues.from(this.seasonNumbers);

            final List<SCRATCHStateData<?>> stateDataList = Arrays.asList(firstSeasonNumber, firstSeasonEpisodesStateData, lastSeasonNumber, lastSeasonEpisodesStateData, seasonNumbersStateData);
            if (SCRATCHStateDataUtils.anyStateDataHasErrors(stateDataList)) {
                return SCRATCHStateData.createWithErrors(SCRATCHStateDataUtils.mergeStateDataErrors(stateDataList), null);
            } else if (SCRATCHStateDataUtils.anyStateDataIsPending(stateDataList)) {
                return SCRATCHStateData.createPending();
            } else {
                // Smallest episode number in the first season; starting at Integer.MAX_VALUE means
                // an empty episode list leaves this value at Integer.MAX_VALUE. Example: episodes
                // 3, 1, 2 give 1.
                int firstEpisodeNumber = Integer.MAX_VALUE;
                for (VodAsset vodAsset : firstSeasonEpisodesStateData.getNonNullData()) {
                    if (vodAsset.getEpisodeNumber() < firstEpisodeNumber) {
                        firstEpisodeNumber = vodAsset.getEpisodeNumber();
                    }
                }
                // Largest episode number in the last season, starting from Integer.MIN_VALUE,
                // which stays as is for an empty list. Example: episodes 8, 10, 9 give 10.
                int lastEpisodeNumber = Integer.MIN_VALUE;
                for (VodAsset vodAsset : lastSeasonEpisodesStateData.getNonNullData()) {
                    if (vodAsset.getEpisodeNumber() > lastEpisodeNumber) {
                        lastEpisodeNumber = vodAsset.getEpisodeNumber();
                    }
                }
                // Reached only when every state succeeded, so getNonNullData is read here only
                // after the error and pending checks above.
                final AssetActionSeriesInfo assetActionSeriesInfo = new AssetActionSeriesInfo(firstSeasonNumber.getNonNullData(),
                        firstEpisodeNumber,
                        lastSeasonNumber.getNonNullData(),
                        lastEpisodeNumber,
                        seasonNumbersStateData.getNonNullData());
                // ofNullable on a freshly created object always yields a present optional; the
                // empty optional only comes from the movie branch of createSeriesInfoObservable.
                return SCRATCHStateData.createSuccess(SCRATCHOptional.ofNullable(assetActionSeriesInfo));
            }
        }
    }

    /**
     * Turns a season number state into an episode list stream for that season of one series;
     * pending and error states are passed on as single-value streams without calling the service.
     */
    private static class SeasonToEpisodes implements SCRATCHFunction<SCRATCHStateData<String>, SCRATCHObservable<SCRATCHStateData<List<VodAsset>>>> {

        private final UniversalVodSeriesAssetsService universalVodSeriesAssetsService;
        private final UniversalAssetId universalAssetId;
        private final String seriesId;

        public SeasonToEpisodes(UniversalVodSeriesAssetsService universalVodSeriesAssetsService,
                                UniversalAssetId universalAssetId,
                                String seriesId) {
            this.universalVodSeriesAssetsService = universalVodSeriesAssetsService;
            this.universalAssetId = universalAssetId;
            this.seriesId = seriesId;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> apply(SCRATCHStateData<String> seasonNumber) {
            if (seasonNumber.isPending()) {
                return SCRATCHObservables.just(SCRATCHStateData.<List<VodAsset>>createPending());
            } else if (seasonNumber.hasErrors()) {
                // The errors are copied into a state typed as an episode list, so SeriesInfoMapper
                // sees the original season errors on the episode stream too.
                return SCRATCHObservables.just(SCRATCHStateData.<List<VodAsset>>createWithErrors(seasonNumber.getErrors(), null));
            } else {
                return universalVodSeriesAssetsService.vodAssets(universalAssetId, seriesId, seasonNumber.getNonNullData());
            }
        }
    }

    /**
     * Computes whether the asset is playable under any of the account's TV services given the
     * provider collection; pending in either input gives pending before errors are checked.
     */
    private static class IsSubscribedMapper implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<Set<TvService>>, SCRATCHStateData<VodProviderCollection>>, SCRATCHStateData<Boolean>> {
        private final VodAsset vodAsset;
        private final PlaybackSubscriptionService playbackSubscriptionService;

        public IsSubscribedMapper(VodAsset vodAsset, PlaybackSubscriptionService playbackSubscriptionService) {
            this.vodAsset = vodAsset;
            this.playbackSubscriptionService = playbackSubscriptionService;
        }

        @Override
        public SCRATCHStateData<Boolean> apply(SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<Set<TvService>>, SCRATCHStateData<VodProviderCollection>> value) {
            final SCRATCHStateData<Set<TvService>> tvServices = value.first();
            final SCRATCHStateData<VodProviderCollection> vodProviderCollection = value.second();

            final List<SCRATCHStateData<?>> stateDataList = TiCollectionsUtils.listOf(tvServices, vodProviderCollection);

            if (SCRATCHStateDataUtils.anyStateDataIsPending(stateDataList)) {
                return SCRATCHStateData.createPending();
            } else if (SCRATCHStateDataUtils.anyStateDataHasErrors(stateDataList)) {
                return SCRATCHStateData.createWithErrors(SCRATCHStateDataUtils.mergeStateDataErrors(stateDataList), null);
            } else {
                // Stops at the first service that grants the subscription. Example: services A and
                // B where only B grants it give true after two checks; an empty service set gives
                // false.
                for (TvService tvService : tvServices.getNonNullData()) {
                    if (playbackSubscriptionService.isSubscribedForTvService(vodAsset, tvService, vodProviderCollection.getNonNullData())) {
                        return SCRATCHStateData.createSuccess(true);
                    }
                }
                return SCRATCHStateData.createSuccess(false);
            }
        }
    }

    /**
     * Always emits two actions, add and remove, sharing one status when the watch list state is
     * pending or failed and opposite statuses once it is known.
     */
    private static class FavoriteAssetActionMapper implements SCRATCHFunction<SCRATCHStateData<Boolean>, List<AssetAction>> {

        private final VodAsset vodAsset;
        private final AssetActionContext context;

        public FavoriteAssetActionMapper(VodAsset vodAsset, AssetActionContext context) {
            this.vodAsset = vodAsset;
            this.context = context;
        }

        @Override
        public List<AssetAction> apply(SCRATCHStateData<Boolean> isInWatchList) {
            final List<AssetAction> result = new ArrayList<>();

            AssetAction.Status addToFavoriteStatus;
            AssetAction.Status removeFromFavoriteStatus;
            if (isInWatchList.isPending()) {
                addToFavoriteStatus = AssetAction.Status.PENDING;
                removeFromFavoriteStatus = addToFavoriteStatus;
            } else if (isInWatchList.hasErrors()) {
                addToFavoriteStatus = AssetAction.Status.ERROR;
                removeFromFavoriteStatus = addToFavoriteStatus;
            } else {
                boolean inWatchList = isInWatchList.getNonNullData();
                // Example: an asset already in the watch list gives add UNAVAILABLE and remove
                // AVAILABLE; an asset not in it gives the reverse.
                addToFavoriteStatus = inWatchList ? AssetAction.Status.UNAVAILABLE : AssetAction.Status.AVAILABLE;
                removeFromFavoriteStatus = inWatchList ? AssetAction.Status.AVAILABLE : AssetAction.Status.UNAVAILABLE;
            }

            result.add(new AddToFavoriteAssetActionImpl(vodAsset, addToFavoriteStatus, context));
            result.add(new RemoveFromFavoriteAssetActionImpl(vodAsset, removeFromFavoriteStatus, context));

            // Returned read-only, like the other action lists built in this class.
            return Collections.unmodifiableList(result);
        }
    }

    /**
     * True only when the feature flag is true and the download permission is a success holding
     * true; null, pending or failed permission gives false. Example: flag true with permission
     * pending gives false.
     */
    private static class DownloadAvailableMapper implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<Boolean, SCRATCHStateData<Boolean>>, Boolean> {
        @Override
        public Boolean apply(SCRATCHObservableCombinePair.PairValue<Boolean, SCRATCHStateData<Boolean>> value) {
            // A null feature flag counts as false so unboxing cannot throw.
            boolean isDownloadVodAvailable = value.first() != null && value.first();
            boolean canDownload = value.second() != null
                    && value.second().isSuccess() && value.second().getNonNullData();
            return isDownloadVodAvailable && canDownload;
        }
    }

    /**
     * Picks the Continue Enjoying entry whose asset id equals the given id; a non-success state or
     * no match gives an empty optional, so a missing bookmark never surfaces as an error.
     */
    private static class ContinueEnjoyingVodAssetMapper implements SCRATCHFunction<SCRATCHStateData<List<VodAsset>>, SCRATCHOptional<VodAsset>> {
        private final String assetId;

        public ContinueEnjoyingVodAssetMapper(String assetId) {
            this.assetId = assetId;
        }

        @Override
        public SCRATCHOptional<VodAsset> apply(SCRATCHStateData<List<VodAsset>> stateData) {
            if (stateData.isSuccess()) {
                for (VodAsset vodAssetExcerpt : stateData.getNonNullData()) {
                    // Calls equals on the stored id, so a Continue Enjoying entry with a null
                    // asset id simply does not match.
                    if (this.assetId.equals(vodAssetExcerpt.getAssetId())) {
                        return SCRATCHOptional.ofNullable(vodAssetExcerpt);
                    }
                }
            }
            return SCRATCHOptional.empty();
        }
    }

}
