/*
 * Builds reactive pipelines that turn a VOD asset and its resolution, each wrapped in state data,
 * into a UniversalAssetInfo that also reflects the parental control settings. The public
 * transformer is applied to a stream of combine-latest snapshots. For each snapshot it reads the
 * asset and the resolution out of the two observables it was given, then reports errors, reports
 * pending, or follows the settings stream to build a successful result. Helpers also wrap an asset
 * stream as a downloadable through the download service. Another helper computes a bookmark
 * progress ratio, shown only when both position and duration are known.
 */
package ca.evtara.fiberemote.core.universal.transformers;

import ca.evtara.fiberemote.core.downloadandgo.Downloadable;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsConfiguration;
import ca.evtara.fiberemote.core.ui.dynamic.item.ProgressInfo;
import ca.evtara.fiberemote.core.ui.dynamic.item.Visibility;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ProgressInfoStaticValue;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.VisibilityDecoratorImpl;
import ca.evtara.fiberemote.core.universal.UniversalAssetInfo;
import ca.evtara.fiberemote.core.universal.UniversalAssetInfoFactory;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public final class VodAssetsTransformer
{
    /**
     * Holds no state, so one shared instance serves every transformer.
     */
    private static final AsBookmarkProgress asBookmarkProgress = new AsBookmarkProgress();

    private final AsDownloadable asDownloadable;
    private final ParentalControlService parentalControlService;

    public VodAssetsTransformer(DownloadAssetService downloadAssetService, ParentalControlService parentalControlService)
    {
        this.asDownloadable = new AsDownloadable(downloadAssetService);
        this.parentalControlService = parentalControlService;
    }

    /**
     * The two observables passed here must be the same instances that feed the combine-latest
     * stream this transformer is applied to, because each snapshot is read by looking up those
     * instances. The settings stream is fetched once, when the transformer is created, and is
     * reused for every snapshot.
     */
    public SCRATCHObservableTransformer<SCRATCHObservableCombineLatest.LatestValues, SCRATCHStateData<UniversalAssetInfo>> asUniversalAssetInfo(SCRATCHObservable<SCRATCHStateData<VodAsset>> vodAssetWithReviewsStateDataObservable,
                                                                                                                                                 SCRATCHObservable<SCRATCHStateData<Resolution>> vodAssetResolutionStateDataObservable)
    {
        return new AsUniversalAssetInfoTransformer(vodAssetWithReviewsStateDataObservable, vodAssetResolutionStateDataObservable, parentalControlService.parentalControlSettings());
    }

    /**
     * Wraps AsUniversalAssetInfo so that it can be applied to a whole stream of snapshots instead
     * of a single one.
     */
    private static class AsUniversalAssetInfoTransformer implements SCRATCHObservableTransformer<SCRATCHObservableCombineLatest.LatestValues, SCRATCHStateData<UniversalAssetInfo>>
    {
        private final AsUniversalAssetInfo asUniversalAssetInfo;

        public AsUniversalAssetInfoTransformer(SCRATCHObservable<SCRATCHStateData<VodAsset>> vodAssetWithReviewsStateDataObservable,
                                          SCRATCHObservable<SCRATCHStateData<Resolution>> vodAssetResolutionStateDataObservable,
                                          SCRATCHObservable<SCRATCHStateData<ParentalControlSettingsConfiguration>> parentalControlSettingsStateDataObservable)
        {
            asUniversalAssetInfo = new AsUniversalAssetInfo(vodAssetWithReviewsStateDataObservable, vodAssetResolutionStateDataObservable, parentalControlSettingsStateDataObservable);
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<UniversalAssetInfo>> apply(SCRATCHObservable<SCRATCHObservableCombineLatest.LatestValues> latestValuesSCRATCHObservable)
        {
            // switchMap drops the inner stream of the previous snapshot as soon as a new snapshot
            // arrives, so settings updates for an outdated asset stop being emitted.
            // distinctUntilChanged then suppresses equal results in a row, such as the same
            // pending state produced by two consecutive snapshots.
            return latestValuesSCRATCHObservable.switchMap(asUniversalAssetInfo).distinctUntilChanged();
        }
    }

    /**
     * Maps one combine-latest snapshot to a stream of results. Errors take priority over pending,
     * and the settings stream is consulted only when neither input has errors or is pending.
     */
    private static class AsUniversalAssetInfo implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHObservable<SCRATCHStateData<UniversalAssetInfo>>>
    {
        private final SCRATCHObservable<SCRATCHStateData<VodAsset>> vodAssetWithReviewsStateDataObservable;
        private final SCRATCHObservable<SCRATCHStateData<Resolution>> vodAssetResolutionStateDataObservable;
        private final SCRATCHObservable<SCRATCHStateData<ParentalControlSettingsConfiguration>> parentalControlSettingsStateDataObservable;

        public AsUniversalAssetInfo(SCRATCHObservable<SCRATCHStateData<VodAsset>> vodAssetWithReviewsStateDataObservable,
                                          SCRATCHObservable<SCRATCHStateData<Resolution>> vodAssetResolutionStateDataObservable,
                                          SCRATCHObservable<SCRATCHStateData<ParentalControlSettingsConfiguration>> parentalControlSettingsStateDataObservable)
        {
            this.vodAssetWithReviewsStateDataObservable = vodAssetWithReviewsStateDataObservable;
            this.vodAssetResolutionStateDataObservable = vodAssetResolutionStateDataObservable;
            this.parentalControlSettingsStateDataObservable = parentalControlSettingsStateDataObservable;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<UniversalAssetInfo>> apply(SCRATCHObservableCombineLatest.LatestValues latestValues)
        {
            final SCRATCHStateData<VodAsset> vodAssetStateData = latestValues.from(vodAssetWithReviewsStateDataObservable);
            final SCRATCHStateData<Resolution> vodAssetResolutionStateData = latestValues.from(vodAssetResolutionStateDataObservable);
            // Errors are checked before pending. If the asset has errors while the resolution is
            // still pending, the result is an error state that carries the merged errors, not a
            // pending state.
            if (vodAssetStateData.hasErrors() || vodAssetResolutionStateData.hasErrors())
            {
                // just emits a single value, so no later settings change can turn this snapshot
                // into a success; only a new snapshot can.
                return SCRATCHObservables.just(SCRATCHStateData.<UniversalAssetInfo> createWithErrors(SCRATCHStateDataUtils.mergeStateDataErrors(vodAssetStateData, vodAssetResolutionStateData), null));
            }
            else if (vodAssetStateData.isPending() || vodAssetResolutionStateData.isPending())
            {
                return SCRATCHObservables.just(SCRATCHStateData.<UniversalAssetInfo> createPending());
            }
            else
            {
                // Each distinct settings value rebuilds the info from the asset and resolution
                // captured in this snapshot, so a settings change refreshes the result without
                // needing a new snapshot.
                return parentalControlSettingsStateDataObservable.distinctUntilChanged().map(new SCRATCHFunction<SCRATCHStateData<ParentalControlSettingsConfiguration>, SCRATCHStateData<UniversalAssetInfo>>()
                {
                    @Override
                    public SCRATCHStateData<UniversalAssetInfo> apply(SCRATCHStateData<ParentalControlSettingsConfiguration> parentalControlSettingsStateData)
                    {
                        if (!parentalControlSettingsStateData.isSuccess())
                        {
                            // Pending or failed settings are passed on in that same state rather
                            // than building an info without settings.
                            return SCRATCHStateDataUtils.<UniversalAssetInfo> clonePendingOrErrorState(parentalControlSettingsStateData);
                        }

                        final ParentalControlSettingsConfiguration parentalControlSettingsConfiguration = parentalControlSettingsStateData.getNonNullData();

                        // Reached only when neither the asset nor the resolution has errors or is
                        // pending, per the checks above.
                        final UniversalAssetInfo universalAssetInfo = UniversalAssetInfoFactory.createFromVodAsset(vodAssetStateData.getNonNullData(), vodAssetResolutionStateData.getNonNullData(), parentalControlSettingsConfiguration);
                        return SCRATCHStateData.createSuccess(universalAssetInfo);
                    }
                });
            }
        }
    }

    /**
     * Hands the asset stream directly to the download service, which builds the downloadable
     * wrapper around each emitted asset.
     */
    private static class AsDownloadable implements SCRATCHObservableTransformer<SCRATCHStateData<VodAsset>, SCRATCHStateData<Downloadable<VodAsset>>>
    {
        private final DownloadAssetService downloadAssetService;

        public AsDownloadable(DownloadAssetService downloadAssetService)
        {
            this.downloadAssetService = downloadAssetService;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<Downloadable<VodAsset>>> apply(SCRATCHObservable<SCRATCHStateData<VodAsset>> vodAssetObservable)
        {
            return downloadAssetService.createDownloadableVodAsset(vodAssetObservable);
        }
    }

    /**
     * Computes how far playback has progressed through an asset, as a fraction of its duration.
     */
    private static class AsBookmarkProgress implements SCRATCHFunction<VodAsset, VisibilityDecorator<ProgressInfo>>
    {
        @Override
        public VisibilityDecorator<ProgressInfo> apply(VodAsset vodAsset)
        {
            Integer duration = vodAsset.getDurationInSeconds();
            Integer position = vodAsset.getBookmarkPositionInSeconds();

            // The zero check keeps the division below from producing NaN or Infinity when the
            // duration is zero seconds.
            if (position == null || duration == null || duration == 0)
            {
                return VisibilityDecoratorImpl.gone();
            }
            else
            {
                // Example: a bookmark at 1800 seconds in a 3600 second asset gives 0.5. Doubles
                // keep the fraction, which integer division would truncate to 0. The ratio is not
                // clamped, so a position past the duration gives a value above 1.
                return new VisibilityDecoratorImpl<ProgressInfo>(Visibility.VISIBLE, new ProgressInfoStaticValue(position.doubleValue() / duration.doubleValue()));
            }
        }
    }
}
