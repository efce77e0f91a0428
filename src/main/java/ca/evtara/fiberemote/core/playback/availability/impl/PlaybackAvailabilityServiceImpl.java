/*
 * Decides whether a rights owner such as a channel, VOD asset or trailer can be played here, on a
 * casting target or on a paired TV. It works from the merged TV accounts of the current session
 * configuration, the current network type and session feature flags. The synchronous checks ask
 * BestTvAccountForRightsOwnerFinder for a best account and treat a NONE source as "not playable".
 * Some checks also accept app channels, SVOD entry points and trailers without any account. The
 * observable variants recompute whenever the VOD provider collection emits. Mobility exclusivity,
 * UHD, network availability and UI controls are built by dedicated observable classes. Session
 * state is pushed in by newSessionConfigurationAvailable and cleared by
 * prepareForSessionConfigurationChange.
 */
package ca.evtara.fiberemote.core.playback.availability.impl;

import ca.evtara.fiberemote.core.CollectionsUtils;
import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.SessionConfigurationAware;
import ca.evtara.fiberemote.core.authentication.impl.NoSessionConfiguration;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.playback.StreamingSessionToPlaybackSessionConverter;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.playback.entity.PlaybackPolicy;
import ca.evtara.fiberemote.core.playback.service.PlaybackUIControlsConfiguration;
import ca.evtara.fiberemote.core.playback.service.impl.DownloadAssetPlaybackUIControlsConfiguration;
import ca.evtara.fiberemote.core.playback.subscription.PlaybackSubscriptionService;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.rights.RightsService;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.core.universal.UhdAvailabilityService;
import ca.evtara.fiberemote.core.vod.entity.BaseVodInfo;
import ca.evtara.fiberemote.core.vod.entity.ExternalAppId;
import ca.evtara.fiberemote.core.vod.entity.Trailer;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodProviderCollection;
import ca.evtara.fiberemote.core.vod.entity.VodProvidersService;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.epg.TiEpgChannelUtils;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.playback.availability.AvailabilityResult;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;
import ca.evtara.fiberemote.ticore.playback.model.Policy;
import ca.evtara.fiberemote.ticore.rights.Right;
import ca.evtara.fiberemote.ticore.rights.RightsOwner;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps two views of the session: a mutable snapshot read by the synchronous checks, and an
 * observable handed to the observable helpers. The two are updated independently.
 */
public class PlaybackAvailabilityServiceImpl implements PlaybackAvailabilityService, SessionConfigurationAware
{
    /**
     * Every account lookup in this class goes through this finder; the private bestTvAccount*
     * methods are thin wrappers around it.
     */
    private final BestTvAccountForRightsOwnerFinder bestTvAccountForRightsOwnerFinder;
    private final VodProvidersService vodProvidersService;
    private final FilteredEpgChannelService filteredEpgChannelService;
    private final RightsService rightsService;
    private final NetworkStateService networkStateService;
    private final SCRATCHDispatchQueue dispatchQueue;
    /**
     * Passed unchanged to the observable helpers, which follow session changes themselves; the
     * synchronous checks never read it and use currentSessionConfiguration instead.
     */
    private final SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfigurationObservableState;
    /**
     * Only forwarded to PlaybackControlsConfigurationObservable for both kinds of controls
     * configuration.
     */
    private final SCRATCHObservable<Boolean> bypassRightsObservable;
    private final SCRATCHExecutionQueue executionQueue;
    private final StreamingSessionToPlaybackSessionConverter streamingSessionToPlaybackSessionConverter;
    private final CorePlatform currentPlatform;
    private final UhdAvailabilityService uhdAvailabilityService;
    /**
     * Returned by writeReplace, so it is what gets serialized in place of this service.
     */
    private final SerializableStandIn<PlaybackAvailabilityService> standIn;
    /**
     * One shared success state, reused for every downloaded recording because their controls do
     * not depend on session, network or rights.
     */
    private static final SCRATCHStateData<PlaybackUIControlsConfiguration> RECORDING_DOWNLOADED_ASSET_CONTROLS_CONFIGURATION_OBSERVABLE =
            SCRATCHStateData.createSuccess(DownloadAssetPlaybackUIControlsConfiguration.sharedInstance());
    /**
     * Starts as the no-session placeholder, so calls made before the first
     * newSessionConfigurationAvailable see the placeholder's accounts and feature flags.
     */
    private SessionConfiguration currentSessionConfiguration = NoSessionConfiguration.sharedInstance();

    /**
     * Takes a ready-made finder instead of building one, so same-package callers can supply their
     * own.
     */
    PlaybackAvailabilityServiceImpl(SerializableStandIn<PlaybackAvailabilityService> standIn, CorePlatform currentPlatform, SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfigurationObservableState,
            RightsService rightsService, NetworkStateService networkStateService, BestTvAccountForRightsOwnerFinder bestTvAccountForRightsOwnerFinder,
            FilteredEpgChannelService filteredEpgChannelService, SCRATCHExecutionQueue executionQueue, SCRATCHDispatchQueue dispatchQueue, StreamingSessionToPlaybackSessionConverter streamingSessionToPlaybackSessionConverter,
            VodProvidersService vodProvidersService, SCRATCHObservable<Boolean> bypassRightsObservable, UhdAvailabilityService uhdAvailabilityService)
    {
        this.standIn = standIn;
        this.currentPlatform = currentPlatform;
        this.sessionConfigurationObservableState = sessionConfigurationObservableState;
        this.rightsService = rightsService;
        this.networkStateService = networkStateService;
        this.bestTvAccountForRightsOwnerFinder = bestTvAccountForRightsOwnerFinder;
        this.filteredEpgChannelService = filteredEpgChannelService;
        this.executionQueue = executionQueue;
        this.dispatchQueue = dispatchQueue;
        this.streamingSessionToPlaybackSessionConverter = streamingSessionToPlaybackSessionConverter;
        this.vodProvidersService = vodProvidersService;
        this.bypassRightsObservable = bypassRightsObservable;
        this.uhdAvailabilityService = uhdAvailabilityService;
    }

    public PlaybackAvailabilityServiceImpl(SerializableStandIn<PlaybackAvailabilityService> standIn, CorePlatform currentPlatform, SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfigurationObservableState,
            RightsService rightsService, NetworkStateService networkStateService, FilteredEpgChannelService filteredEpgChannelService, PlaybackSubscriptionService playbackSubscriptionService,
            SCRATCHExecutionQueue executionQueue, SCRATCHDispatchQueue dispatchQueue, StreamingSessionToPlaybackSessionConverter streamingSessionToPlaybackSessionConverter, VodProvidersService vodProvidersService,
            SCRATCHObservable<Boolean> bypassRightsObservable, UhdAvailabilityService uhdAvailabilityService)
    {
        // Builds the finder from the rights and subscription services; the subscription service is
        // used only here and is not kept as a field.
        this(standIn, currentPlatform, sessionConfigurationObservableState, rightsService, networkStateService,
                new BestTvAccountForRightsOwnerFinder(rightsService, playbackSubscriptionService), filteredEpgChannelService, executionQueue, dispatchQueue, streamingSessionToPlaybackSessionConverter, vodProvidersService,
                bypassRightsObservable, uhdAvailabilityService);
    }

    @Override
    public boolean isCurrentlyPlayable(RightsOwner owner, Target target)
    {
        // Chromecast and AirPlay share one path and differ only in the output right checked. A
        // target outside the four handled values throws UnexpectedEnumValueException.
        switch (target)
        {
            case DEVICE:
                return isCurrentlyPlayableOnDevice(owner);
            case CHROMECAST:
                return isCurrentlyPlayableOnCastingDevice(owner, Right.OUTPUT_CHROMECAST);
            case AIR_PLAY:
                return isCurrentlyPlayableOnCastingDevice(owner, Right.OUTPUT_AIR_PLAY);
            case STB:
                return isCurrentlyPlayableOnTv(owner);
            default:
                throw new UnexpectedEnumValueException(target);
        }
    }

    /**
     * Only the DEVICE target uses includeOnScreenPurchase; the casting and STB targets behave
     * exactly as in the two-argument overload.
     */
    @Override
    public boolean isCurrentlyPlayable(RightsOwner owner, Target target, boolean includeOnScreenPurchase)
    {
        switch (target)
        {
            case DEVICE:
                return isCurrentlyPlayableOnDevice(owner, includeOnScreenPurchase);
            case CHROMECAST:
                return isCurrentlyPlayableOnCastingDevice(owner, Right.OUTPUT_CHROMECAST);
            case AIR_PLAY:
                return isCurrentlyPlayableOnCastingDevice(owner, Right.OUTPUT_AIR_PLAY);
            case STB:
                return isCurrentlyPlayableOnTv(owner);
            default:
                throw new UnexpectedEnumValueException(target);
        }
    }

    public boolean isCurrentlyPlayableWithExternalSubscription(BaseVodInfo vodInfo)
    {
        // True exactly when the finder returns an external app id for the merged accounts.
        return getExternalAppIdWithExternalSubscription(vodInfo).isPresent();
    }

    @Override
    public SCRATCHOptional<ExternalAppId> getExternalAppIdWithExternalSubscription(BaseVodInfo vodInfo)
    {
        if (vodInfo == null)
        {
            // A null vodInfo gives an empty result without reaching the finder.
            return SCRATCHOptional.empty();
        }

        return getExternalAppIdForTvAccountAndVodInfo(vodInfo, getMergedTvAccounts());
    }

    /**
     * Playable when the finder reports a subscribed account allowed on the current network and
     * WATCH_CONTENT is enabled. An app channel, SVOD entry point or trailer is also accepted, and
     * those three shortcuts ignore accounts and WATCH_CONTENT. A null owner is false.
     */
    @Override
    public boolean isCurrentlyPlayableOnDevice(RightsOwner owner)
    {
        return owner != null &&
                ((bestTvAccountSubscribedAndPlayableOnDeviceForCurrentNetworkType(owner, getMergedTvAccounts(), getCurrentNetworkType()).getSource() != BestTvAccountForRightsSource.NONE && currentSessionConfiguration.isFeatureEnabled(Feature.WATCH_CONTENT))
                        || isRightsOwnerPlayableAsAppChannel(owner) || isRightsOwnerPlayableAsSvodEntryPoint(owner) || isRightsOwnerTrailer(owner));
    }

    /**
     * Same rule as the public one-argument check, except the account search also honours
     * includeOnScreenPurchase through the finder's flag overload.
     */
    private boolean isCurrentlyPlayableOnDevice(RightsOwner owner, boolean includeOnScreenPurchase)
    {
        return owner != null &&
                ((isBestTvAccountSubscribedOrOnScreenPurchaseAndPlayableOnDeviceForCurrentNetworkType(owner, includeOnScreenPurchase)
                        && currentSessionConfiguration.isFeatureEnabled(Feature.WATCH_CONTENT))
                        || isRightsOwnerPlayableAsAppChannel(owner) || isRightsOwnerPlayableAsSvodEntryPoint(owner) || isRightsOwnerTrailer(owner));
    }

    private boolean isBestTvAccountSubscribedOrOnScreenPurchaseAndPlayableOnDeviceForCurrentNetworkType(RightsOwner owner, boolean includeOnScreenPurchase)
    {
        return bestTvAccountSubscribedOrOnScreenPurchaseAndPlayableOnDeviceForCurrentNetworkType(owner, getMergedTvAccounts(), getCurrentNetworkType(), includeOnScreenPurchase).getSource() != BestTvAccountForRightsSource.NONE;
    }

    private boolean isRightsOwnerTrailer(RightsOwner owner)
    {
        // A Trailer counts only when its playback session type also reports itself as a trailer
        // type.
        return owner instanceof Trailer && ((Trailer) owner).getPlaybackSessionType().isTrailerPlaybackSessionType();
    }

    private boolean isRightsOwnerPlayableAsAppChannel(RightsOwner owner)
    {
        // App channels are accepted only while EPG_CAN_OPEN_APP_CHANNEL is enabled; SVOD entry
        // points below need no flag.
        return currentSessionConfiguration.isFeatureEnabled(Feature.EPG_CAN_OPEN_APP_CHANNEL) && owner instanceof EpgChannel && TiEpgChannelUtils.isAppChannelPlayable((EpgChannel) owner);
    }

    private boolean isRightsOwnerPlayableAsSvodEntryPoint(RightsOwner owner)
    {
        return owner instanceof EpgChannel && TiEpgChannelUtils.isSvodEntryPointChannel((EpgChannel) owner);
    }

    /**
     * Observable form of the device check, recomputed on every VOD provider collection emission.
     * It has no app-channel, SVOD or trailer shortcuts, unlike the synchronous version.
     */
    @Override
    public SCRATCHObservable<SCRATCHStateData<Boolean>> isCurrentlyPlayableOnDeviceObservable(final RightsOwner rightsOwner)
    {
        return vodProvidersService.vodProviderCollection().map(new SCRATCHFunction<SCRATCHStateData<VodProviderCollection>, SCRATCHStateData<Boolean>>()
        {
            @Override
            public SCRATCHStateData<Boolean> apply(SCRATCHStateData<VodProviderCollection> vodProviderCollectionSCRATCHStateData)
            {
                // While the collection has no data, the emitted state keeps its status and errors
                // but carries false instead of data.
                if (vodProviderCollectionSCRATCHStateData.getData() == null)
                {
                    return SCRATCHStateDataUtils.cloneStateAndReplaceData(vodProviderCollectionSCRATCHStateData, false);
                }

                // Session and network are read at the moment the collection emits, so a change in
                // either alone does not produce a new value.
                boolean result = rightsOwner != null && (bestTvAccountSubscribedAndPlayableOnDeviceForCurrentNetworkType(rightsOwner, getMergedTvAccounts(), getCurrentNetworkType(), vodProviderCollectionSCRATCHStateData.getData()).getSource() != BestTvAccountForRightsSource.NONE
                        && currentSessionConfiguration.isFeatureEnabled(Feature.WATCH_CONTENT));

                return SCRATCHStateData.createSuccess(result);
            }
        });
    }

    /**
     * Searches only the given account, wrapped as a one-element list, instead of the merged
     * accounts, and has no trailer shortcut.
     */
    public boolean isCurrentlyPlayableOnDevice(RightsOwner owner, TvAccount tvAccount)
    {
        return owner != null &&
                ((bestTvAccountSubscribedAndPlayableOnDeviceForCurrentNetworkType(owner, TiCollectionsUtils.listOf(tvAccount), getCurrentNetworkType()).getSource() != BestTvAccountForRightsSource.NONE
                        && currentSessionConfiguration.isFeatureEnabled(Feature.WATCH_CONTENT))
                        || isRightsOwnerPlayableAsAppChannel(owner) || isRightsOwnerPlayableAsSvodEntryPoint(owner));
    }

    private boolean isCurrentlyPlayableOnCastingDevice(RightsOwner owner, Right output)
    {
        // Casting first requires normal device playability; any owner rejected there is rejected
        // for casting without checking the output right.
        if (!isCurrentlyPlayableOnDevice(owner))
        {
            return false;
        }

        // Repeats the current-network account search to get the account whose service and rights
        // profiles are checked against the output right.
        BestTvAccountForRights best = bestTvAccountSubscribedAndPlayableOnDeviceForCurrentNetworkType(owner, getMergedTvAccounts(), getCurrentNetworkType());
        // The output right is OUTPUT_CHROMECAST or OUTPUT_AIR_PLAY, as chosen by the caller,
        // checked against the owner's rights for the current network type.
        return rightsService.isAllowedOnNetworkType(best.getTvAccount().getTvService(), owner.getRights(), getCurrentNetworkType(), best.getTvAccount().getRightsProfiles(), output);
    }

    @Override
    public boolean couldBePlayableOnDevice(RightsOwner owner)
    {
        // Like isCurrentlyPlayableOnDevice, but the finder may match an account under any network
        // type rather than only the current one, and trailers get no shortcut.
        return owner != null && ((bestTvAccountSubscribedAndPlayableOnDeviceForAnyNetworkType(owner, getMergedTvAccounts()).getSource() != BestTvAccountForRightsSource.NONE && currentSessionConfiguration.isFeatureEnabled(Feature.WATCH_CONTENT))
                || isRightsOwnerPlayableAsAppChannel(owner) || isRightsOwnerPlayableAsSvodEntryPoint(owner));
    }

    @Override
    public boolean couldBePlayableOnDeviceIgnoreSubscription(RightsOwner owner)
    {
        // Same as couldBePlayableOnDevice, but the finder ignores whether the account is
        // subscribed.
        return owner != null && ((bestTvAccountPlayableOnDeviceForAnyNetworkTypeIgnoreSubscription(owner, getMergedTvAccounts()).getSource() != BestTvAccountForRightsSource.NONE && currentSessionConfiguration.isFeatureEnabled(Feature.WATCH_CONTENT))
                || isRightsOwnerPlayableAsAppChannel(owner) || isRightsOwnerPlayableAsSvodEntryPoint(owner));
    }

    @Override
    public boolean couldBePlayable(RightsOwner owner)
    {
        // The device check runs first; the TV check runs only when the device check is false.
        return couldBePlayableOnDevice(owner) || couldBePlayableOnTv(owner);
    }

    @Override
    public boolean isCurrentlyPlayable(RightsOwner owner)
    {
        return isCurrentlyPlayableOnDevice(owner) || isCurrentlyPlayableOnTv(owner);
    }

    @Override
    public boolean isCurrentlyPlayable(RightsOwner owner, boolean includeOnScreenPurchase)
    {
        // includeOnScreenPurchase affects only the device half; the TV half is the plain TV check.
        return isCurrentlyPlayableOnDevice(owner, includeOnScreenPurchase) || isCurrentlyPlayableOnTv(owner);
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Boolean>> couldBePlayableOnDeviceObservable(final RightsOwner rightsOwner)
    {
        // Observable form of couldBePlayableOnDevice with the same no-data handling as
        // isCurrentlyPlayableOnDeviceObservable, and also without its app-channel and SVOD
        // shortcuts.
        return vodProvidersService.vodProviderCollection().map(new SCRATCHFunction<SCRATCHStateData<VodProviderCollection>, SCRATCHStateData<Boolean>>()
        {
            @Override
            public SCRATCHStateData<Boolean> apply(SCRATCHStateData<VodProviderCollection> vodProviderCollectionSCRATCHStateData)
            {
                if (vodProviderCollectionSCRATCHStateData.getData() == null)
                {
                    return SCRATCHStateDataUtils.cloneStateAndReplaceData(vodProviderCollectionSCRATCHStateData, false);
                }

                boolean result = rightsOwner != null && (bestTvAccountSubscribedAndPlayableOnDeviceForAnyNetworkType(rightsOwner, getMergedTvAccounts(), vodProviderCollectionSCRATCHStateData.getData()).getSource() != BestTvAccountForRightsSource.NONE
                        && currentSessionConfiguration.isFeatureEnabled(Feature.WATCH_CONTENT));

                return SCRATCHStateData.createSuccess(result);
            }
        });
    }

    @Override
    public boolean isCurrentlyPlayableOnTv(RightsOwner owner)
    {
        // TV playback requires all of these: not mobility exclusive, an account the finder allows
        // on TV, WATCH_CONTENT and CAN_PAIR_WITH_A_RECEIVER enabled, and the MOBILE platform. On
        // any other platform the result is false whatever the rights.
        return owner != null
                && !isMobilityExclusive(owner, getMergedTvAccounts())
                && bestTvAccountPlayableOnTv(owner, getMergedTvAccounts()).getSource() != BestTvAccountForRightsSource.NONE
                && currentSessionConfiguration.isFeatureEnabled(Feature.WATCH_CONTENT)
                && currentSessionConfiguration.isFeatureEnabled(Feature.CAN_PAIR_WITH_A_RECEIVER)
                && currentPlatform == CorePlatform.MOBILE;
    }

    @Override
    public boolean couldBePlayableOnTv(RightsOwner owner)
    {
        // Evaluates exactly the same conditions as isCurrentlyPlayableOnTv, so the two always
        // agree.
        return owner != null
                && !isMobilityExclusive(owner, getMergedTvAccounts())
                && bestTvAccountPlayableOnTv(owner, getMergedTvAccounts()).getSource() != BestTvAccountForRightsSource.NONE
                && currentSessionConfiguration.isFeatureEnabled(Feature.WATCH_CONTENT)
                && currentSessionConfiguration.isFeatureEnabled(Feature.CAN_PAIR_WITH_A_RECEIVER)
                && currentPlatform == CorePlatform.MOBILE;
    }

    @Override
    public boolean isAvailableOnDeviceForAtLeastOneNetworkState(RightsOwner owner, Right right)
    {
        // STB means the right is reachable only through a set-top box, and UNKNOWN comes back when
        // there are no accounts. For example, an empty merged account list gives UNKNOWN and
        // therefore false.
        NetworkType type = getMinimalNetworkTypeForRight(owner, right, getMergedTvAccounts());
        return type != NetworkType.STB && type != NetworkType.UNKNOWN;
    }

    @Override
    public boolean isMobileTvUsage(RightsOwner owner)
    {
        // Usage counts as mobile TV only when the best current-network account comes from a
        // secondary account on the MOBILETV service; a master-account match is never mobile TV
        // usage.
        BestTvAccountForRights bestTvAccount = bestTvAccountSubscribedAndPlayableOnDeviceForCurrentNetworkType(owner, getMergedTvAccounts(), getCurrentNetworkType());
        return bestTvAccount.getSource() == BestTvAccountForRightsSource.SECONDARY_ACCOUNT && bestTvAccount.getTvAccount().getTvService() == TvService.MOBILETV;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<PlaybackUIControlsConfiguration>> playbackControlsConfiguration(PlaybackPolicy playbackPolicy, PlaybackSessionType playbackSessionType)
    {
        // Reads the network type as an observable so the controls follow network changes, unlike
        // the synchronous checks that sample it once.
        return PlaybackControlsConfigurationObservable.from(playbackPolicy, playbackSessionType, sessionConfigurationObservableState, networkStateService.networkType(), rightsService, bypassRightsObservable);
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<PlaybackUIControlsConfiguration>> playbackControlsConfiguration(DownloadAsset downloadAsset)
    {
        // Downloaded recordings share the constant configuration, downloaded VOD assets get
        // rights-based controls, and any other class throws. A null asset matches neither
        // instanceof test and then fails on getClass.
        if (downloadAsset instanceof RecordingAsset)
        {
            return SCRATCHObservables.just(RECORDING_DOWNLOADED_ASSET_CONTROLS_CONFIGURATION_OBSERVABLE); // flyweight
        }
        else if (downloadAsset instanceof VodAsset)
        {
            return PlaybackControlsConfigurationObservable.from((VodAsset) downloadAsset, sessionConfigurationObservableState, networkStateService.networkType(), rightsService, bypassRightsObservable);
        }
        else
        {
            throw new RuntimeException("Cannot create playbackControlsConfiguration for download asset of class " + downloadAsset.getClass().getName());
        }
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Boolean>> isMobilityExclusive(RightsOwner rightsOwner)
    {
        // The owner is wrapped in a single-value observable; a null owner becomes an error state
        // instead of a success.
        return isMobilityExclusive(rightsOwnerToObservableState(rightsOwner));
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Boolean>> isMobilityExclusive(SCRATCHObservable<? extends SCRATCHStateData<? extends RightsOwner>> observableState)
    {
        // Hands this service to the observable together with the session state, channel service
        // and both queues.
        return new IsMobilityExclusiveObservableForRightsOwner(observableState, sessionConfigurationObservableState, this, filteredEpgChannelService, executionQueue, dispatchQueue);
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Boolean>> isUhdAllowedOnOtherDevices(SCRATCHObservable<? extends SCRATCHStateData<? extends RightsOwner>> rightsOwnerState, SCRATCHOptional<Resolution> uhdResolution)
    {
        // Needs no session or network state; it works only from the rights owner state, the
        // optional UHD resolution and the channel and UHD services.
        return new IsUhdAllowedOnOtherDevices(executionQueue, dispatchQueue, rightsOwnerState, uhdResolution, filteredEpgChannelService, uhdAvailabilityService);
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<AvailabilityResult>> networkAvailabilityResult(RightsOwner rightsOwner, SCRATCHOptional<Resolution> uhdResolution, SCRATCHExecutionQueue executionQueue)
    {
        // The executionQueue parameter here shadows the field and is passed through unchanged.
        return networkAvailabilityResult(rightsOwnerToObservableState(rightsOwner), uhdResolution, executionQueue);
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<AvailabilityResult>> networkAvailabilityResult(SCRATCHObservable<? extends SCRATCHStateData<? extends RightsOwner>> rightsOwnerState, SCRATCHOptional<Resolution> uhdResolution,
            SCRATCHExecutionQueue executionQueue)
    {
        // Uses the caller's execution queue, not the field, while still using the shared dispatch
        // queue.
        return new NetworkAvailabilityResultObservableForRightsOwner(rightsOwnerState, sessionConfigurationObservableState, uhdResolution, this, networkStateService, executionQueue, dispatchQueue);
    }

    // A missing rights owner is reported as an error state rather than a success with no data.
    private static SCRATCHObservable<SCRATCHStateData<RightsOwner>> rightsOwnerToObservableState(RightsOwner rightsOwner)
    {
        // The error state carries a single error and null data, so consumers see a failure rather
        // than a missing value.
        return SCRATCHObservables.just(rightsOwner == null ? SCRATCHStateData.<RightsOwner> createWithErrors(TiCollectionsUtils.<SCRATCHOperationError> listOf(new SCRATCHError(1, "sources has errors")), null)
                : SCRATCHStateData.createSuccess(rightsOwner));
    }

    @Override
    public TvAccount bestTvAccountCurrentlyPlayableOnDeviceAndSubscribed(RightsOwner rightsOwner)
    {
        // The master account is returned for every source other than SECONDARY_ACCOUNT, including
        // NONE. So an owner that is not playable at all still yields the master account.
        BestTvAccountForRights best = bestTvAccountSubscribedAndPlayableOnDeviceForCurrentNetworkType(rightsOwner, getMergedTvAccounts(), getCurrentNetworkType());
        if (best.getSource() != BestTvAccountForRightsSource.SECONDARY_ACCOUNT)
        {
            return currentSessionConfiguration.getMasterTvAccount();
        }

        return best.getTvAccount();
    }

    @Override
    public void prepareForSessionConfigurationChange()
    {
        // Until the next newSessionConfigurationAvailable, every synchronous check sees the
        // placeholder's accounts and feature flags.
        currentSessionConfiguration = NoSessionConfiguration.sharedInstance();
    }

    private List<TvAccount> getMergedTvAccounts()
    {
        // This merged list is the account set that every synchronous check searches.
        return currentSessionConfiguration.getMergedTvAccount().getMergedTvAccounts();
    }

    private NetworkType getCurrentNetworkType()
    {
        // Sampled on every call and not cached, so two checks in one expression can see different
        // network types if the state changes between them.
        return networkStateService.getCurrentNetworkState().getNetworkType();
    }

    /**
     * The first test always uses the session's merged accounts, whatever list is passed; only the
     * any-network fallback uses tvAccounts. Either way, a secondary MOBILETV account makes the
     * owner mobility exclusive.
     */
    boolean isMobilityExclusive(RightsOwner owner, List<TvAccount> tvAccounts)
    {
        if (isMobileTvUsage(owner))
        {
            return true;
        }

        BestTvAccountForRights bestTvAccount = bestTvAccountSubscribedAndPlayableOnDeviceForAnyNetworkType(owner, tvAccounts);
        return bestTvAccount.getSource() == BestTvAccountForRightsSource.SECONDARY_ACCOUNT && bestTvAccount.getTvAccount().getTvService() == TvService.MOBILETV;
    }

    /**
     * Each account gives its own minimal network type for the right. The list is then sorted by
     * enum declaration order and the first entry wins. For example, if two accounts yield STB and
     * a type declared before it, the earlier-declared type is returned. With no accounts the
     * result is UNKNOWN.
     */
    NetworkType getMinimalNetworkTypeForRight(RightsOwner owner, Right right, List<TvAccount> tvAccounts)
    {
        List<NetworkType> minimalNetworkAllowedByAccounts = new ArrayList<NetworkType>();

        for (TvAccount account : tvAccounts)
        {
            minimalNetworkAllowedByAccounts.add(rightsService.getMinimalNetworkTypeAllowed(account.getTvService(), owner.getRights(), account.getRightsProfiles(), right));
        }

        Collections.sort(minimalNetworkAllowedByAccounts);
        return CollectionsUtils.firstOrDefault(minimalNetworkAllowedByAccounts, NetworkType.UNKNOWN);
    }

    /**
     * Wrappers from here to bestTvAccountPlayableOnTv only forward to the matching finder method;
     * overloads differ in whether a network type, a provider collection or the on-screen purchase
     * flag is supplied.
     */
    private BestTvAccountForRights bestTvAccountSubscribedAndPlayableOnDeviceForCurrentNetworkType(final RightsOwner owner, final List<TvAccount> tvAccounts, final NetworkType currentNetworkType)
    {
        return bestTvAccountForRightsOwnerFinder.findBestTvAccountSubscribedAndPlayableOnDeviceForSpecificNetworkType(owner, tvAccounts, currentNetworkType);
    }

    private BestTvAccountForRights bestTvAccountSubscribedOrOnScreenPurchaseAndPlayableOnDeviceForCurrentNetworkType(final RightsOwner owner, final List<TvAccount> tvAccounts, final NetworkType currentNetworkType,
            boolean includeOnScreenPurchase)
    {
        // Reuses the finder's specific-network search, adding the on-screen purchase flag as its
        // extra argument.
        return bestTvAccountForRightsOwnerFinder.findBestTvAccountSubscribedAndPlayableOnDeviceForSpecificNetworkType(owner, tvAccounts, currentNetworkType, includeOnScreenPurchase);
    }

    private BestTvAccountForRights bestTvAccountSubscribedAndPlayableOnDeviceForCurrentNetworkType(final RightsOwner owner, final List<TvAccount> tvAccounts, final NetworkType currentNetworkType,
            VodProviderCollection vodProviderCollection)
    {
        // Lets the observable checks pass the provider collection they just received instead of
        // having the finder obtain one.
        return bestTvAccountForRightsOwnerFinder.findBestTvAccountSubscribedAndPlayableOnDeviceForSpecificNetworkType(owner, tvAccounts, currentNetworkType, vodProviderCollection);
    }

    private BestTvAccountForRights bestTvAccountSubscribedAndPlayableOnDeviceForAnyNetworkType(RightsOwner owner, List<TvAccount> tvAccounts)
    {
        return bestTvAccountForRightsOwnerFinder.findBestTvAccountSubscribedAndPlayableOnDeviceForAnyNetworkType(owner, tvAccounts);
    }

    private BestTvAccountForRights bestTvAccountPlayableOnDeviceForAnyNetworkTypeIgnoreSubscription(RightsOwner owner, List<TvAccount> tvAccounts)
    {
        return bestTvAccountForRightsOwnerFinder.findBestTvAccountPlayableOnDeviceForAnyNetworkTypeIgnoreSubscription(owner, tvAccounts);
    }

    private BestTvAccountForRights bestTvAccountSubscribedAndPlayableOnDeviceForAnyNetworkType(RightsOwner owner, List<TvAccount> tvAccounts, VodProviderCollection vodProviderCollection)
    {
        return bestTvAccountForRightsOwnerFinder.findBestTvAccountSubscribedAndPlayableOnDeviceForAnyNetworkType(owner, tvAccounts, vodProviderCollection);
    }

    private SCRATCHOptional<ExternalAppId> getExternalAppIdForTvAccountAndVodInfo(BaseVodInfo vodInfo, List<TvAccount> tvAccounts)
    {
        // Looks for an external app id across the given accounts for the VOD info.
        return bestTvAccountForRightsOwnerFinder.findBestExternalAppIdForTvAccount(vodInfo, tvAccounts);
    }

    private BestTvAccountForRights bestTvAccountPlayableOnTv(RightsOwner owner, List<TvAccount> tvAccounts)
    {
        return bestTvAccountForRightsOwnerFinder.findBestTvAccountPlayableOnTv(owner, tvAccounts);
    }

    @Override
    public boolean isCurrentlyPlayableOnDevice(Policy policy, TvAccount tvAccount)
    {
        // Converts the policy into a rights owner with the converter, then checks it against the
        // single given account.
        return this.isCurrentlyPlayableOnDevice(streamingSessionToPlaybackSessionConverter.convert(policy, 0), tvAccount);
    }

    @Override
    public void newSessionConfigurationAvailable(SessionConfiguration sessionConfiguration)
    {
        // Replaces only the synchronous snapshot; the observable session state fed to the helper
        // observables is updated elsewhere.
        this.currentSessionConfiguration = sessionConfiguration;
    }

    @SuppressWarnings("UnusedDeclaration")
    protected Object writeReplace()
    {
        return standIn;
    }

}
