/*
 * Keeps test-registered data in two kinds of store. Lists of channels, assets, series and rentals
 * are scanned on each lookup. Behavior subjects hold the single values and the provider list and
 * push every change to their observers. Lookups over the lists return a one-time snapshot
 * observable built when they are called, so a later registration does not reach an observable
 * already handed out. The getters backed by subjects return live observables that follow every
 * registration and cancellation. Asset and series lookups match on supplier and supplier id, and
 * among equal matches the first registered wins.
 */
package ca.evtara.fiberemote.core.integrationtest;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.epg.mock.FakeLiveSeriesInfo;
import ca.evtara.fiberemote.core.epg.model.LiveSeriesInfo;
import ca.evtara.fiberemote.core.epg.model.ProgramSchedule;
import ca.evtara.fiberemote.core.transaction.entity.RentedVodAsset;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.VisibilityDecoratorImpl;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;
import ca.evtara.fiberemote.core.universal.model.UniversalAsset;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodProvider;
import ca.evtara.fiberemote.core.vod.entity.VodProviderCollection;
import ca.evtara.fiberemote.core.vod.entity.VodSeries;
import ca.evtara.fiberemote.core.vod.model.UniversalSeries;
import ca.evtara.fiberemote.core.vod.model.VodSeriesInfo;
import ca.evtara.fiberemote.core.vod.model.VodSeriesInfoImpl;
import ca.evtara.fiberemote.core.watchon.PlayableProgress;
import ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv.InputFeedback;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The data registered by the integration tests, read by the services in place of the backend
 * data. Each registration is undone by cancelling what it returns. A lookup of data nobody
 * registered returns null, so that the service uses its own data; the single values (player
 * information, progress, error page) are empty optionals instead.
 */
public class MockRepositoryImpl implements MockRepository,
        MockRepository.EpgChannelMockRepository,
        MockRepository.MediaPlayerMockRepository,
        MockRepository.PlayableProgressMockRepository,
        MockRepository.PlayableInformationMockRepository,
        MockRepository.UniversalVodAssetMockRepository,
        MockRepository.RentedVodAssetMockRepository,
        MockRepository.UniversalSeriesMockRepository,
        MockRepository.UniversalVodSeriesAssetsMockRepository,
        MockRepository.VodProviderMockRepository,
        MockRepository.UniversalProgramScheduleMockRepository,
        MockRepository.UniversalSeriesProgramScheduleMockRepository
{
    /**
     * Copy-on-write lists let lookups iterate while a test registers or cancels on another thread;
     * each iteration sees a fixed snapshot.
     */
    private final List<EpgChannel> epgChannels = new CopyOnWriteArrayList<>();
    private final List<UniversalAsset> universalAssets = new CopyOnWriteArrayList<>();
    private final List<UniversalSeries> universalSeries = new CopyOnWriteArrayList<>();
    private final List<RentedVodAsset> rentedVodAssets = new CopyOnWriteArrayList<>();
    /**
     * Starts with an empty list. Each change publishes a new list rather than modifying the one
     * observers already hold.
     */
    private final SCRATCHBehaviorSubject<List<VodProvider>> vodProviders = SCRATCHObservables.behaviorSubject(new ArrayList<>());
    /**
     * Each single-value subject starts empty, meaning nothing is registered, so services keep
     * using their own value.
     */
    private final SCRATCHBehaviorSubject<SCRATCHOptional<PagePlaceholder>> playerErrorPagePlaceholder = SCRATCHObservables.behaviorSubject(SCRATCHOptional.<PagePlaceholder>empty());
    private final SCRATCHBehaviorSubject<SCRATCHOptional<SCRATCHStateData<PlayableProgress>>> playableProgress = SCRATCHObservables.behaviorSubject(SCRATCHOptional.<SCRATCHStateData<PlayableProgress>>empty());
    private final SCRATCHBehaviorSubject<SCRATCHOptional<VisibilityDecorator<InputFeedback.Image>>> inputFeedbackImage = SCRATCHObservables.behaviorSubject(SCRATCHOptional.<VisibilityDecorator<InputFeedback.Image>>empty());
    private final SCRATCHBehaviorSubject<SCRATCHOptional<PlayableInfoMock>> playableInfo = SCRATCHObservables.behaviorSubject(SCRATCHOptional.<PlayableInfoMock>empty());

    // ---------------------------------------------------------------- registrations

    /**
     * The channel service reloads its channels so that the new channel is in them before the
     * promise resolves; unregistering reloads them again.
     */
    @Override
    public SCRATCHPromise<SCRATCHCancelable> registerMockEpgChannel(final EpgChannel epgChannel, final FilteredEpgChannelService service)
    {
        // Added before the reload, so the reload already sees the new channel.
        epgChannels.add(epgChannel);
        final SCRATCHCancelable unregister = () -> {
            epgChannels.remove(epgChannel);
            // The reload after removal is started but not awaited, so the channel may still appear
            // briefly after cancelling.
            service.integrationTestsForceReload();
        };
        // The promise resolves with the cancelable only after the forced reload succeeds.
        return service.integrationTestsForceReload().onSuccessReturn(noContent -> SCRATCHPromise.resolved(unregister));
    }

    @Override
    public <T extends PagePlaceholder> SCRATCHCancelable registerPlayerErrorPagePlaceholderMock(T placeholder)
    {
        // ofNullable turns a null placeholder into an empty optional, so registering null
        // publishes the same value as clearing.
        return registerSingleValue(playerErrorPagePlaceholder, SCRATCHOptional.<PagePlaceholder>ofNullable(placeholder));
    }

    @Override
    public SCRATCHCancelable registerMockPlayableProgress(PlayableProgress playableProgress)
    {
        return registerSingleValue(this.playableProgress, SCRATCHOptional.ofNullable(SCRATCHStateData.createSuccess(playableProgress)));
    }

    @Override
    public SCRATCHCancelable registerMockUniversalAsset(UniversalAsset universalAsset)
    {
        return registerInList(universalAssets, universalAsset);
    }

    @Override
    public SCRATCHCancelable registerMockPlayableInfo(PlayableInfoMock playableInfo)
    {
        return registerSingleValue(this.playableInfo, SCRATCHOptional.ofNullable(playableInfo));
    }

    @Override
    public SCRATCHCancelable registerMockUniversalSeries(UniversalSeries universalSeries)
    {
        return registerInList(this.universalSeries, universalSeries);
    }

    @Override
    public SCRATCHCancelable registerRentedVodAsset(RentedVodAsset rentedVodAsset)
    {
        return registerInList(rentedVodAssets, rentedVodAsset);
    }

    @Override
    public SCRATCHCancelable registerMockPlayableInputFeedbackImage(InputFeedback.Image inputFeedbackImage)
    {
        // The image is wrapped as visible before it is published.
        return registerSingleValue(this.inputFeedbackImage, SCRATCHOptional.ofNullable(VisibilityDecoratorImpl.visible(inputFeedbackImage)));
    }

    @Override
    public SCRATCHCancelable registerMockVodProvider(final VodProvider vodProvider)
    {
        // Locking the subject makes the read, copy and publish one step, so two concurrent
        // registrations cannot overwrite each other's provider.
        synchronized (vodProviders)
        {
            // Copies the last list, because observers may still hold the previously published one.
            List<VodProvider> providers = new ArrayList<>(vodProviders.getLastResult());
            providers.add(vodProvider);
            vodProviders.notifyEvent(providers);
        }
        return () -> {
            synchronized (vodProviders)
            {
                List<VodProvider> providers = new ArrayList<>(vodProviders.getLastResult());
                // Removes the first equal provider only. A provider registered twice stays listed
                // until both registrations are cancelled.
                providers.remove(vodProvider);
                vodProviders.notifyEvent(providers);
            }
        };
    }

    private static <T> SCRATCHCancelable registerInList(final List<T> list, final T value)
    {
        list.add(value);
        // remove drops one equal element, so each registration of the same value adds one entry
        // and each cancel takes one away.
        return () -> list.remove(value);
    }

    /**
     * The last registration wins; cancelling it clears the value only if no other registration
     * replaced it since.
     */
    private static <T> SCRATCHCancelable registerSingleValue(final SCRATCHBehaviorSubject<SCRATCHOptional<T>> subject, final SCRATCHOptional<T> value)
    {
        // The lock pairs with the one in the cancelable, so a cancel cannot interleave with a
        // registration on the same subject.
        synchronized (subject)
        {
            subject.notifyEvent(value);
        }
        return () -> {
            synchronized (subject)
            {
                // Compares by identity with the exact optional this registration published.
                // Example: register A, then B; cancelling A leaves B in place, and cancelling B
                // then resets to empty. An equal but separate optional would not match.
                if (subject.getLastResult() == value)
                {
                    subject.notifyEvent(SCRATCHOptional.<T>empty());
                }
            }
        };
    }

    // ---------------------------------------------------------------- channels

    @Override
    public List<EpgChannel> getAllChannels()
    {
        // Returns a copy, so callers can modify the result without touching the registry.
        return new ArrayList<>(epgChannels);
    }

    // ---------------------------------------------------------------- media player

    @Override
    public SCRATCHObservable<SCRATCHOptional<PagePlaceholder>> getPlayerErrorPagePlaceholderMock()
    {
        return playerErrorPagePlaceholder;
    }

    @Override
    public SCRATCHObservable<SCRATCHOptional<SCRATCHStateData<PlayableProgress>>> mockPlayableProgress()
    {
        return playableProgress;
    }

    @Override
    public SCRATCHObservable<SCRATCHOptional<VisibilityDecorator<InputFeedback.Image>>> mockPlayableInputFeedbackImage()
    {
        return inputFeedbackImage;
    }

    @Override
    public SCRATCHObservable<SCRATCHOptional<ImageFlow>> mockLogo()
    {
        // Derived from the live playable information: empty when nothing is registered or when the
        // registered logo is null.
        return playableInfo.map(info -> info.isPresent() ? SCRATCHOptional.ofNullable(info.get().logo()) : SCRATCHOptional.<ImageFlow>empty());
    }

    @Override
    public SCRATCHObservable<SCRATCHOptional<String>> mockPlayerTitle()
    {
        // Same derivation as the logo, applied to the title.
        return playableInfo.map(info -> info.isPresent() ? SCRATCHOptional.ofNullable(info.get().title()) : SCRATCHOptional.<String>empty());
    }

    @Override
    public SCRATCHObservable<SCRATCHOptional<String>> mockPlayerChannelInformation()
    {
        return playableInfo.map(info -> info.isPresent() ? SCRATCHOptional.ofNullable(info.get().channelInformation()) : SCRATCHOptional.<String>empty());
    }

    // ---------------------------------------------------------------- universal assets

    private static boolean isSameId(UniversalAssetId first, UniversalAssetId second)
    {
        // Both ids and their supplier and supplier id must be non-null and equal. An id with a
        // null supplier matches nothing, not even itself.
        return first != null && second != null
                && first.getSupplier() != null && first.getSupplier().equals(second.getSupplier())
                && first.getSupplierId() != null && first.getSupplierId().equals(second.getSupplierId());
    }

    private UniversalAsset findUniversalAsset(UniversalAssetId rootId)
    {
        for (UniversalAsset universalAsset : universalAssets)
        {
            // Returns on the first match, so with duplicates the earliest registration wins.
            if (isSameId(universalAsset.rootId(), rootId))
            {
                return universalAsset;
            }
        }
        return null;
    }

    private UniversalSeries findUniversalSeries(UniversalAssetId seriesRootId)
    {
        for (UniversalSeries series : universalSeries)
        {
            if (isSameId(series.seriesRootId(), seriesRootId))
            {
                return series;
            }
        }
        return null;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> getMockUniversalVodAsset(UniversalAssetId universalAssetId)
    {
        UniversalAsset universalAsset = findUniversalAsset(universalAssetId);
        // Null means no asset was registered for the id, which tells the caller to use its own
        // data; otherwise the asset's VOD assets are emitted once as a success.
        return universalAsset == null ? null
                : SCRATCHObservables.just(SCRATCHStateData.createSuccess(SCRATCHCollectionUtils.nullSafe(universalAsset.allVodAssets())));
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<ProgramSchedule>>> programSchedules(UniversalAssetId universalAssetId)
    {
        UniversalAsset universalAsset = findUniversalAsset(universalAssetId);
        // Same lookup as the VOD assets, emitting the asset's program schedules instead.
        return universalAsset == null ? null
                : SCRATCHObservables.just(SCRATCHStateData.createSuccess(SCRATCHCollectionUtils.nullSafe(universalAsset.allProgramSchedules())));
    }

    /**
     * The airings of a series are those of its live series information and those of the assets of
     * the series.
     */
    @Override
    public SCRATCHObservable<SCRATCHStateData<List<ProgramSchedule>>> seriesProgramSchedules(UniversalAssetId universalAssetId)
    {
        // Records whether anything matched, so a registered series with no schedules still returns
        // an empty success instead of null.
        boolean found = false;
        List<ProgramSchedule> schedules = new ArrayList<>();
        UniversalSeries series = findUniversalSeries(universalAssetId);
        if (series != null)
        {
            found = true;
            // Live series schedules come first, then those of the matching assets in registration
            // order; duplicates are kept.
            for (FakeLiveSeriesInfo liveSeriesInfo : SCRATCHCollectionUtils.nullSafe(series.allLiveSeriesInfo()))
            {
                schedules.addAll(SCRATCHCollectionUtils.nullSafe(liveSeriesInfo.getProgramSchedules()));
            }
        }
        for (UniversalAsset universalAsset : universalAssets)
        {
            // Assets are matched by their series root id, not by their own root id.
            if (isSameId(universalAsset.seriesRootId(), universalAssetId))
            {
                found = true;
                schedules.addAll(SCRATCHCollectionUtils.nullSafe(universalAsset.allProgramSchedules()));
            }
        }
        return found ? SCRATCHObservables.just(SCRATCHStateData.createSuccess(schedules)) : null;
    }

    // ---------------------------------------------------------------- universal series

    @Override
    public SCRATCHObservable<SCRATCHStateData<UniversalSeries>> getMockUniversalSeries(UniversalAssetId universalAssetId)
    {
        UniversalSeries series = findUniversalSeries(universalAssetId);
        // Emits the registered series once, or null when none matches.
        return series == null ? null : SCRATCHObservables.just(SCRATCHStateData.createSuccess(series));
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<VodSeriesInfo>>> getMockUniversalVodSeriesInfo(UniversalAssetId universalAssetId)
    {
        UniversalSeries series = findUniversalSeries(universalAssetId);
        if (series == null)
        {
            return null;
        }
        // One summary per on-demand series of the universal series, in the series' order.
        List<VodSeriesInfo> vodSeriesInfos = new ArrayList<>();
        for (VodSeries vodSeries : SCRATCHCollectionUtils.nullSafe(series.allVodSeries()))
        {
            vodSeriesInfos.add(toVodSeriesInfo(vodSeries));
        }
        return SCRATCHObservables.just(SCRATCHStateData.createSuccess(vodSeriesInfos));
    }

    /**
     * The seasons are those of the episodes, in the order of the episodes.
     */
    private static VodSeriesInfo toVodSeriesInfo(VodSeries vodSeries)
    {
        List<VodAsset> episodes = SCRATCHCollectionUtils.nullSafe(vodSeries.getAssets());
        // A linked set drops repeated seasons but keeps first-seen order. Example: episodes in
        // seasons 2, 1 and 2 give season numbers "2" and "1" with an episode count of 3.
        Set<String> seasonNumbers = new LinkedHashSet<>();
        for (VodAsset episode : episodes)
        {
            seasonNumbers.add(String.valueOf(episode.getSeasonNumber()));
        }
        // Most fields are copied from the VOD series; only the season numbers and episode count
        // are computed from its episodes.
        return VodSeriesInfoImpl.builder()
                .seriesId(vodSeries.getSeriesId())
                .title(vodSeries.getName())
                .description(vodSeries.getDescription())
                .genres(vodSeries.getGenres())
                .language(vodSeries.getLanguage())
                .artworks(vodSeries.getArtworks())
                .providerId(vodSeries.getProviderId())
                .subProviderId(vodSeries.getSubProviderId())
                .productType(vodSeries.getProductType())
                .externalAppIds(vodSeries.getExternalAppIds())
                .seasonNumbers(new ArrayList<>(seasonNumbers))
                .episodeCount(episodes.size())
                .build();
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<LiveSeriesInfo>>> getMockUniversalLiveSeriesInfo(UniversalAssetId universalAssetId)
    {
        UniversalSeries series = findUniversalSeries(universalAssetId);
        // Copies into a list typed as LiveSeriesInfo, since the series holds its fake live series
        // info type.
        return series == null ? null
                : SCRATCHObservables.just(SCRATCHStateData.<List<LiveSeriesInfo>>createSuccess(new ArrayList<LiveSeriesInfo>(SCRATCHCollectionUtils.nullSafe(series.allLiveSeriesInfo()))));
    }

    /**
     * The episodes of the season, from every on-demand series of the universal series.
     */
    @Override
    public SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> vodAssetsForUniversalSeries(UniversalAssetId universalSeriesId, String seasonNumber)
    {
        UniversalSeries series = findUniversalSeries(universalSeriesId);
        if (series == null)
        {
            return null;
        }
        // Episodes are collected across all VOD series, in series order and then episode order.
        List<VodAsset> episodes = new ArrayList<>();
        for (VodSeries vodSeries : SCRATCHCollectionUtils.nullSafe(series.allVodSeries()))
        {
            for (VodAsset episode : SCRATCHCollectionUtils.nullSafe(vodSeries.getAssets()))
            {
                // Seasons are compared as text: season 3 matches "3" but not "03", and a null
                // season number argument matches nothing.
                if (String.valueOf(episode.getSeasonNumber()).equals(seasonNumber))
                {
                    episodes.add(episode);
                }
            }
        }
        // A registered series with no episodes in that season yields an empty success, not null.
        return SCRATCHObservables.just(SCRATCHStateData.createSuccess(episodes));
    }

    // ---------------------------------------------------------------- rentals

    private RentedVodAsset findRentedVodAsset(String assetId)
    {
        for (RentedVodAsset rentedVodAsset : rentedVodAssets)
        {
            // The argument is compared with each rental's asset id; a rental without an asset id
            // never matches.
            if (rentedVodAsset.getAssetId() != null && rentedVodAsset.getAssetId().equals(assetId))
            {
                return rentedVodAsset;
            }
        }
        return null;
    }

    @Override
    public SCRATCHStateData<Boolean> isRented(String universalAssetId)
    {
        // Only true is ever reported; an unregistered asset gives null, so the service falls back
        // to its own answer.
        return findRentedVodAsset(universalAssetId) == null ? null : SCRATCHStateData.createSuccess(true);
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<RentedVodAsset>> rentedVodAsset(String universalAssetId)
    {
        RentedVodAsset rentedVodAsset = findRentedVodAsset(universalAssetId);
        // Emits the matching rental once, or null when none matches.
        return rentedVodAsset == null ? null : SCRATCHObservables.just(SCRATCHStateData.createSuccess(rentedVodAsset));
    }

    // ---------------------------------------------------------------- providers

    @Override
    public SCRATCHObservable<VodProviderCollection> vodProviders()
    {
        // Each published provider list is wrapped in a new collection, so observers see every
        // registration and cancellation.
        return vodProviders.map(VodProviderCollection::new);
    }

    @Override
    public SCRATCHObservable<SCRATCHOptional<VodProvider>> vodProvider(final String providerId, final String subProviderId)
    {
        return vodProviders.map(providers -> {
            for (VodProvider vodProvider : providers)
            {
                // The provider id must match. A null sub-provider id accepts any sub-provider.
                // Example: with providers (p, a) then (p, b), a query for (p, null) returns the
                // first and (p, b) returns the second.
                if (vodProvider.getId() != null && vodProvider.getId().equals(providerId)
                        && (subProviderId == null || subProviderId.equals(vodProvider.getSubProviderId())))
                {
                    return SCRATCHOptional.ofNullable(vodProvider);
                }
            }
            // Emits empty when no provider matches, and re-evaluates on every change to the
            // provider list.
            return SCRATCHOptional.<VodProvider>empty();
        });
    }
}
