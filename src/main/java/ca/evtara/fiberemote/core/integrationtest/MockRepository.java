/*
 * Registry through which integration tests supply mock data. The outer methods are the write side:
 * each takes one mock object and returns a SCRATCHCancelable handle, except EPG channels, whose
 * handle comes through a promise. The nested interfaces are the read side, one per data domain,
 * and their types match the registration methods. SCRATCHOptional wrappers can carry an empty
 * value when no mock is available. SCRATCHStateData wrappers carry a state together with the data.
 */
package ca.evtara.fiberemote.core.integrationtest;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.epg.model.LiveSeriesInfo;
import ca.evtara.fiberemote.core.epg.model.ProgramSchedule;
import ca.evtara.fiberemote.core.transaction.entity.RentedVodAsset;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;
import ca.evtara.fiberemote.core.universal.model.UniversalAsset;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodProvider;
import ca.evtara.fiberemote.core.vod.entity.VodProviderCollection;
import ca.evtara.fiberemote.core.vod.model.UniversalSeries;
import ca.evtara.fiberemote.core.vod.model.VodSeriesInfo;
import ca.evtara.fiberemote.core.watchon.PlayableProgress;
import ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv.InputFeedback;

import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

public interface MockRepository {
    /**
     * The only asynchronous registration: the handle arrives through a promise. It also takes the
     * FilteredEpgChannelService that the channel is registered against.
     */
    SCRATCHPromise<SCRATCHCancelable> registerMockEpgChannel(EpgChannel epgChannel, FilteredEpgChannelService service);

    <T extends PagePlaceholder> SCRATCHCancelable registerPlayerErrorPagePlaceholderMock(T placeholder);

    /**
     * Its read side is PlayableProgressMockRepository.mockPlayableProgress, which wraps the value
     * in both an optional and state data.
     */
    SCRATCHCancelable registerMockPlayableProgress(PlayableProgress playableProgress);

    SCRATCHCancelable registerMockUniversalAsset(UniversalAsset universalAsset);

    /**
     * Takes a PlayableInfoMock rather than separate values; PlayableInformationMockRepository
     * exposes a logo, title and channel text, each as an optional.
     */
    SCRATCHCancelable registerMockPlayableInfo(PlayableInfoMock playableInfo);

    SCRATCHCancelable registerMockUniversalSeries(UniversalSeries universalSeries);

    SCRATCHCancelable registerRentedVodAsset(RentedVodAsset rentedVodAsset);

    /**
     * Read back through mockPlayableInputFeedbackImage, wrapped in a VisibilityDecorator.
     */
    SCRATCHCancelable registerMockPlayableInputFeedbackImage(InputFeedback.Image inputFeedbackImage);

    SCRATCHCancelable registerMockVodProvider(VodProvider vodProvider);

    /**
     * Returns a plain list with no observable, so callers get the channels as they are at call
     * time.
     */
    interface EpgChannelMockRepository {
        List<EpgChannel> getAllChannels();
    }

    /**
     * Emits an optional placeholder, which can be empty when no player error mock is set.
     */
    interface MediaPlayerMockRepository {
        SCRATCHObservable<SCRATCHOptional<PagePlaceholder>> getPlayerErrorPagePlaceholderMock();
    }

    interface PlayableProgressMockRepository {
        SCRATCHObservable<SCRATCHOptional<SCRATCHStateData<PlayableProgress>>> mockPlayableProgress();

        SCRATCHObservable<SCRATCHOptional<VisibilityDecorator<InputFeedback.Image>>> mockPlayableInputFeedbackImage();
    }

    interface PlayableInformationMockRepository {
        SCRATCHObservable<SCRATCHOptional<ImageFlow>> mockLogo();

        SCRATCHObservable<SCRATCHOptional<String>> mockPlayerTitle();

        SCRATCHObservable<SCRATCHOptional<String>> mockPlayerChannelInformation();
    }

    interface UniversalVodAssetMockRepository {
        SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> getMockUniversalVodAsset(UniversalAssetId universalAssetId);
    }

    /**
     * Keyed by a String asset id, unlike most lookups here, which take UniversalAssetId. isRented
     * answers synchronously as state data; rentedVodAsset is observable.
     */
    interface RentedVodAssetMockRepository {
        SCRATCHStateData<Boolean> isRented(String universalAssetId);

        SCRATCHObservable<SCRATCHStateData<RentedVodAsset>> rentedVodAsset(String universalAssetId);
    }

    /**
     * Three lookups on the same UniversalAssetId: the series itself, its VOD series info and its
     * live series info.
     */
    interface UniversalSeriesMockRepository {
        SCRATCHObservable<SCRATCHStateData<UniversalSeries>> getMockUniversalSeries(UniversalAssetId universalAssetId);
        SCRATCHObservable<SCRATCHStateData<List<VodSeriesInfo>>> getMockUniversalVodSeriesInfo(UniversalAssetId universalAssetId);
        SCRATCHObservable<SCRATCHStateData<List<LiveSeriesInfo>>> getMockUniversalLiveSeriesInfo(UniversalAssetId universalAssetId);
    }

    /**
     * Needs both the series id and a provider id to select the assets.
     */
    interface UniversalVodSeriesAssetsMockRepository {
        SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> vodAssetsForUniversalSeries(UniversalAssetId universalSeriesId, String providerId);
    }

    /**
     * vodProviders emits the whole collection without a state wrapper. vodProvider looks up one
     * provider by asset id and provider id, and its optional can be empty.
     */
    interface VodProviderMockRepository {
        SCRATCHObservable<VodProviderCollection> vodProviders();
        
        SCRATCHObservable<SCRATCHOptional<VodProvider>> vodProvider(String universalAssetId, String providerId);
    }

    /**
     * Schedules for a single asset; the series variant below has the same shape but its own method
     * name.
     */
    interface UniversalProgramScheduleMockRepository {
        SCRATCHObservable<SCRATCHStateData<List<ProgramSchedule>>> programSchedules(UniversalAssetId universalAssetId);
    }

    interface UniversalSeriesProgramScheduleMockRepository {
        SCRATCHObservable<SCRATCHStateData<List<ProgramSchedule>>> seriesProgramSchedules(UniversalAssetId universalAssetId);
    }
}
