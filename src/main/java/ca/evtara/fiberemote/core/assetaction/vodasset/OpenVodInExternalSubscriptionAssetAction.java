/*
 * Builds the action that opens a VOD asset in an external subscription app. `create` combines four
 * state streams: series info, provider, guest-account flag and TV services. It maps each combined
 * emission through `AsOpenVodInExternalSubscriptionAssetAction` into a one-element list holding a
 * new action, with status ERROR, PENDING, AVAILABLE or UNAVAILABLE. The app id resolved there is
 * stored on the action. `doExecute` later navigates to a route built from that id, and `describe`
 * writes the stored fields into a JSON node.
 */
package ca.evtara.fiberemote.core.assetaction.vodasset;

import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.assetaction.AssetActionContext;
import ca.evtara.fiberemote.core.assetaction.AssetActionImpl;
import ca.evtara.fiberemote.core.assetaction.AssetActionSeriesInfo;
import ca.evtara.fiberemote.core.assetaction.PlayAssetAction;
import ca.evtara.fiberemote.core.assetaction.WaysToWatchAssetAction;
import ca.evtara.fiberemote.core.card.buttons.interstitial.BaseVodInfoWithExternalSubscriptionFinderImpl;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityBundle;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.vod.entity.ExternalAppId;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodProvider;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.rights.SubscriptionProvider;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class OpenVodInExternalSubscriptionAssetAction extends AssetActionImpl implements VodAssetAction, PlayAssetAction, WaysToWatchAssetAction {

    /**
     * Taken from the provider state's raw data, so it can be present even when the status is ERROR
     * or PENDING, and is empty when that state carried no data.
     */
    private final SCRATCHOptional<VodProvider> vodProvider;
    private final boolean isAnyTypeOfGuestAccount;
    /**
     * Stays empty unless every input succeeded, a TV service mapped to an app id string, and that
     * string matched one of the known external apps.
     */
    private final SCRATCHOptional<ExternalAppId> externalAppId;
    /**
     * The mapper always supplies the shared `AlwaysPlayable` bundle, so this action never reports
     * a playback restriction of its own.
     */
    private final PlaybackAvailabilityBundle playbackAvailabilityBundle;

    private OpenVodInExternalSubscriptionAssetAction(VodAsset vodAsset, AssetActionSeriesInfo seriesInfo, Status status, SCRATCHOptional<VodProvider> vodProvider, boolean isAnyTypeOfGuestAccount, SCRATCHOptional<ExternalAppId> externalAppId,
                                                     PlaybackAvailabilityBundle playbackAvailabilityBundle, AssetActionContext context) {
        super(vodAsset, seriesInfo, status, context);
        this.vodProvider = vodProvider;
        this.isAnyTypeOfGuestAccount = isAnyTypeOfGuestAccount;
        this.externalAppId = externalAppId;
        this.playbackAvailabilityBundle = playbackAvailabilityBundle;
    }

    /**
     * The same observable instances go to both the builder and the mapper, because the mapper
     * reads each latest value back through `LatestValues.from(observable)`. Each combined emission
     * builds a fresh list with a fresh action rather than updating an existing one.
     */
    public static SCRATCHObservable<List<AssetAction>> create(VodAsset vodAsset, List<ExternalAppId> externalApps,
                                                              SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<AssetActionSeriesInfo>>> infoObservable,
                                                              SCRATCHObservable<SCRATCHStateData<VodProvider>> vodProviderOptionalObservable,
                                                              SCRATCHObservable<SCRATCHStateData<Boolean>> isAnyTypeOfGuestAccountObservable,
                                                              SCRATCHObservable<SCRATCHStateData<Set<TvService>>> tvServicesObservable, AssetActionContext context) {
        return SCRATCHObservableCombineLatest.builder()
                .append(infoObservable)
                .append(vodProviderOptionalObservable)
                .append(isAnyTypeOfGuestAccountObservable)
                .append(tvServicesObservable)
                .<List<AssetAction>>buildEx()
                .map(new AsOpenVodInExternalSubscriptionAssetAction(vodAsset, externalApps, infoObservable, vodProviderOptionalObservable, isAnyTypeOfGuestAccountObservable, tvServicesObservable, context));
    }

    @Override
    public VodAsset vodAsset() {
        // The only constructor takes a `VodAsset` and hands it to the base as `playable`, so this
        // cast holds.
        return (VodAsset) playable;
    }

    @Override
    protected SCRATCHPromise<Boolean> doExecute() {
        // With no resolved app id the promise resolves to true without navigating. This covers the
        // error and pending states as well as an unmatched app.
        if (externalAppId.isPresent()) {
            Route route = RouteUtil.createExternalSubscriptionAppRouteFromExternalAppId(externalAppId.get(), context.applicationPreferences());
            // The navigation result is converted with `fromFirst` into the Boolean promise that
            // `doExecute` must return.
            return context.navigationService().navigateToRoute(route).convert(SCRATCHPromise.<Boolean>fromFirst());
        } else {
            return SCRATCHPromise.resolved(true);
        }
    }

    @Override
    public void describe(SCRATCHMutableJsonNode out) {
        super.describe(out);
        out.set("isAnyTypeOfGuestAccount", isAnyTypeOfGuestAccount);
        // Absent values are written as empty strings, so both keys are present in every
        // description.
        out.set("vodProvider", vodProvider.isPresent() ? vodProvider.get().getId() : "");
        out.set("externalAppId", externalAppId.isPresent() ? externalAppId.get().toString() : "");
        playbackAvailabilityBundle.describe(out);
    }

    /**
     * The action carries no bookmark, so this getter and `getBookmarkPositionInSeconds` both
     * return null.
     */
    @Override
    public KompatInstant getBookmarkLastUpdatedAt() {
        return null;
    }

    @Override
    public Integer getBookmarkPositionInSeconds() {
        return null;
    }

    @Override
    public PlaybackAvailabilityBundle getPlaybackAvailabilityBundle() {
        return playbackAvailabilityBundle;
    }

    @Override
    public SCRATCHOptional<VodProvider> vodProvider() {
        return vodProvider;
    }

    /**
     * Turns one combined emission into a single-action list. It keeps the source observables only
     * as keys for looking up their latest values.
     */
    private static class AsOpenVodInExternalSubscriptionAssetAction implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, List<AssetAction>> {

        private final VodAsset vodAsset;
        private final List<ExternalAppId> externalApps;
        private final SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<AssetActionSeriesInfo>>> infoObservable;
        private final SCRATCHObservable<SCRATCHStateData<VodProvider>> vodProviderOptionalObservable;
        private final SCRATCHObservable<SCRATCHStateData<Boolean>> isAnyTypeOfGuestAccountObservable;
        private final SCRATCHObservable<SCRATCHStateData<Set<TvService>>> tvServicesObservable;
        private final AssetActionContext context;

        public AsOpenVodInExternalSubscriptionAssetAction(VodAsset vodAsset, List<ExternalAppId> externalApps,
                                                          SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<AssetActionSeriesInfo>>> infoObservable,
                                                          SCRATCHObservable<SCRATCHStateData<VodProvider>> vodProviderOptionalObservable,
                                                          SCRATCHObservable<SCRATCHStateData<Boolean>> isAnyTypeOfGuestAccountObservable,
                                                          SCRATCHObservable<SCRATCHStateData<Set<TvService>>> tvServicesObservable,
                                                          AssetActionContext context) {
            this.vodAsset = vodAsset;
            this.externalApps = externalApps;
            this.infoObservable = infoObservable;
            this.vodProviderOptionalObservable = vodProviderOptionalObservable;
            this.isAnyTypeOfGuestAccountObservable = isAnyTypeOfGuestAccountObservable;
            this.tvServicesObservable = tvServicesObservable;
            this.context = context;
        }

        @Override
        public List<AssetAction> apply(SCRATCHObservableCombineLatest.LatestValues input) {
            SCRATCHStateData<SCRATCHOptional<AssetActionSeriesInfo>> infoData = input.from(infoObservable);
            SCRATCHStateData<Boolean> isAnyTypeOfGuestAccountData = input.from(isAnyTypeOfGuestAccountObservable);
            SCRATCHStateData<VodProvider> vodProviderData = input.from(vodProviderOptionalObservable);
            SCRATCHStateData<Set<TvService>> tvServicesData = input.from(tvServicesObservable);

            // The list is used only for the any-error and any-pending checks below, so its order
            // does not matter.
            List<SCRATCHStateData<?>> allStateData = Arrays.asList(isAnyTypeOfGuestAccountData, infoData, vodProviderData, tvServicesData);

            AssetAction.Status status;
            AssetActionSeriesInfo assetActionSeriesInfo = null;
            boolean isAnyTypeOfGuestAccount = false;
            SCRATCHOptional<ExternalAppId> externalAppId = SCRATCHOptional.empty();
            // Errors win over pending: one failed input and one still-pending input give ERROR. In
            // both of these branches the series info stays null, the guest flag false and the app
            // id empty.
            if (SCRATCHStateDataUtils.anyStateDataHasErrors(allStateData)) {
                status = AssetAction.Status.ERROR;
            } else if (SCRATCHStateDataUtils.anyStateDataIsPending(allStateData)) {
                status = AssetAction.Status.PENDING;
            } else {
                Set<TvService> tvServices = tvServicesData.getNonNullData();
                isAnyTypeOfGuestAccount = isAnyTypeOfGuestAccountData.getNonNullData();

                // A missing series info is allowed here and becomes a null passed to the action.
                assetActionSeriesInfo = infoData.getNonNullData().orElse(null);
                SubscriptionProvider subscriptionProvider = vodProviderData.getNonNullData();

                SCRATCHOptional<String> externalAppIdString = SCRATCHOptional.empty();
                // The loop stops at the first TV service the provider maps to an app id string.
                // When several services map, which one wins follows the set's iteration order. An
                // empty set leaves the string empty, which gives UNAVAILABLE.
                for (TvService tvService : tvServices) {
                    externalAppIdString = subscriptionProvider.getExternalAppIdForTvService(tvService);
                    if(externalAppIdString.isPresent()) {
                        break;
                    }
                }

                if (externalAppIdString.isPresent()) {
                    // The found app id is kept even when the status below ends up UNAVAILABLE, so
                    // `doExecute` still navigates with it.
                    externalAppId = BaseVodInfoWithExternalSubscriptionFinderImpl.find(externalApps, externalAppIdString.get());
                    // AVAILABLE needs both a known app matching the string and a true guest flag.
                    // For example, a matched app with a non-guest account gives UNAVAILABLE.
                    if (externalAppId.isPresent() && isAnyTypeOfGuestAccount) {
                        status = AssetAction.Status.AVAILABLE;
                    } else {
                        status = AssetAction.Status.UNAVAILABLE;
                    }
                } else {
                    status = AssetAction.Status.UNAVAILABLE;
                }
            }

            // `getData` is used rather than `getNonNullData` because this line also runs in the
            // error and pending branches.
            return TiCollectionsUtils.listOf(new OpenVodInExternalSubscriptionAssetAction(vodAsset, assetActionSeriesInfo, status, SCRATCHOptional.ofNullable(vodProviderData.getData()), isAnyTypeOfGuestAccount, externalAppId, PlaybackAvailabilityBundle.AlwaysPlayable.sharedInstance(), context));
        }
    }

}
