/*
 * Builds the reactive play button for a show card by deciding which playable item, if any, the
 * button should target and whether it can play now. getButton derives boolean streams from
 * download status, rights, PPV state, playing state, recording state, feature flags, network type
 * and clock time. It feeds them into getHighestPriorityPlayableInfo, which checks a downloaded
 * asset first, then a recording, then a live channel. The resulting PlayableInfo stream, the
 * not-found flag and the external-storage preference go to BaseShowCardPlayButton. Several derived
 * streams read the same source observables, such as downloadStatus, recordingAssetState and the
 * watch-while-recording flag.
 */
package ca.evtara.fiberemote.core.card.buttons.base.impl;

import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.authentication.FeaturesConfiguration;
import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.card.ShowCard;
import ca.evtara.fiberemote.core.card.buttons.CardButtonEx;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.ppv.PpvItemState;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.time.AlarmClockUtils;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.rights.RightsOwner;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineTriple;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

/**
 * Stateless holder of static stream-building functions; every method returns a new observable
 * built from its arguments and keeps no fields of its own.
 */
public final class BaseShowCardPlayButtonHelper {

    /**
     * Wires every derived stream in dependency order and returns the button. The recording checks
     * need the feature flags, and the device check needs isNpvrPlayableNow, so these are built
     * before the priority chooser. The chooser's output then goes to the button together with the
     * dialog factory, player and UI service. The dialog factory, player and UI service are passed
     * through unchanged.
     */
    public static CardButtonEx getButton(SCRATCHObservable<SCRATCHStateData<EpgChannel>> epgChannelState,
                                         SCRATCHObservable<SCRATCHStateData<RecordingAsset>> recordingAssetState,
                                         SCRATCHObservable<DownloadAsset.DownloadStatus> downloadStatus,
                                         SCRATCHObservable<RightsOwner> rightsOwner,
                                         SCRATCHObservable<PpvItemState> ppvItemState,
                                         SCRATCHObservable<ShowCard.PlayingState> playingState,
                                         SCRATCHObservable<Boolean> isRecorded,
                                         SCRATCHObservable<SessionConfiguration> sessionConfiguration,
                                         ApplicationPreferences preferences,
                                         SCRATCHAlarmClock alarmClock,
                                         PlaybackAvailabilityService playbackAvailabilityService,
                                         MetaConfirmationDialogFactory metaConfirmationDialogFactory,
                                         MediaPlayer mediaPlayer,
                                         MetaUserInterfaceService metaUserInterfaceService,
                                         NetworkStateService networkStateService,
                                         SCRATCHObservable<String> onOfferPurchased) {

        // The NPVR flag is read only by couldRecordingAssetBePlayed below.
        SCRATCHObservable<Boolean> isNpvrFeatureEnabled = isNpvrFeatureEnabled(sessionConfiguration);
        // Built once and read twice, by couldRecordingAssetBePlayed and by isNpvrPlayableNow, so
        // both judge watch-while-recording from the same configuration stream.
        SCRATCHObservable<Boolean> isWatchWhileRecordingFeatureEnabled = isWatchWhileRecordingFeatureEnabled(sessionConfiguration);
        // Kept in a local because the same stream goes both to the priority chooser and to the
        // button.
        SCRATCHObservable<Boolean> isDownloadAssetNotFound = isDownloadAssetNotFound(downloadStatus);
        // The argument order here must match the parameter order of
        // getHighestPriorityPlayableInfo, since all seven boolean streams share one type and a
        // swap would still compile. The recording "can" stream is the OR of the device path and
        // the set-top-box path.
        SCRATCHObservable<PlayableInfo> highestPriorityPlayableInfo = getHighestPriorityPlayableInfo(epgChannelState,
                recordingAssetState,
                isDownloadAssetNotFound,
                couldDownloadAssetBePlayed(downloadStatus),
                canDownloadAssetBePlayed(downloadStatus),
                couldLiveChannelAssetBePlayed(rightsOwner, playbackAvailabilityService),
                canLiveChannelAssetBePlayed(rightsOwner, playingState, ppvItemState, playbackAvailabilityService, onOfferPurchased),
                couldRecordingAssetBePlayed(downloadStatus,
                        recordingAssetState,
                        isNpvrFeatureEnabled,
                        isRecorded,
                        isWatchWhileRecordingFeatureEnabled,
                        playbackAvailabilityService,
                        networkStateService),
                canRecordingAssetBePlayed(canRecordingAssetBePlayedOnDevice(recordingAssetState,
                                isNpvrPlayableNow(alarmClock, recordingAssetState, isWatchWhileRecordingFeatureEnabled, networkStateService), playbackAvailabilityService),
                        canRecordingAssetBePlayedOnStb(recordingAssetState, isRecorded, playbackAvailabilityService)));
        // Read from the application preferences rather than the session, so it updates when that
        // preference key changes.
        SCRATCHObservable<Boolean> hasExternalStorage = hasExternalStorage(preferences);

        // The button owns the display logic; it receives isDownloadAssetNotFound separately from
        // the PlayableInfo stream.
        return new BaseShowCardPlayButton(highestPriorityPlayableInfo, isDownloadAssetNotFound, hasExternalStorage, metaConfirmationDialogFactory,
                mediaPlayer, metaUserInterfaceService);
    }

    /**
     * Picks the single item the play button should target. It combines nine latest values and
     * emits a PlayableInfo each time any of them changes, skipping consecutive equal results.
     * Package-private so the priority rules can be driven with plain boolean streams.
     */
    static SCRATCHObservable<PlayableInfo> getHighestPriorityPlayableInfo(SCRATCHObservable<SCRATCHStateData<EpgChannel>> epgChannelState,
                                                                    SCRATCHObservable<SCRATCHStateData<RecordingAsset>> recordingAssetState,
                                                                    SCRATCHObservable<Boolean> isDownloadAssetNotFound,
                                                                    SCRATCHObservable<Boolean> couldDownloadAssetBePlayed,
                                                                    SCRATCHObservable<Boolean> canDownloadAssetBePlayed,
                                                                    SCRATCHObservable<Boolean> couldLiveChannelAssetBePlayed,
                                                                    SCRATCHObservable<Boolean> canLiveChannelAssetBePlayed,
                                                                    SCRATCHObservable<Boolean> couldRecordingAssetBePlayed,
                                                                    SCRATCHObservable<Boolean> canRecordingAssetBePlayed) {
        // Each addObservable call returns a TypedValue handle that later pulls that source's value
        // out of the combined Object array. The handles, not the add order, tie values to their
        // meanings.
        SCRATCHObservableCombineLatest.Builder builder = new SCRATCHObservableCombineLatest.Builder();
        final SCRATCHObservableCombineLatest.TypedValue<Boolean> isDownloadAssetNotFoundTypedValue = builder.addObservable(isDownloadAssetNotFound);
        final SCRATCHObservableCombineLatest.TypedValue<Boolean> couldDownloadAssetBePlayedTypedValue = builder.addObservable(couldDownloadAssetBePlayed);
        final SCRATCHObservableCombineLatest.TypedValue<Boolean> canDownloadAssetBePlayedTypedValue = builder.addObservable(canDownloadAssetBePlayed);
        final SCRATCHObservableCombineLatest.TypedValue<Boolean> couldRecordingAssetBePlayedTypedValue = builder.addObservable(couldRecordingAssetBePlayed);
        final SCRATCHObservableCombineLatest.TypedValue<Boolean> canRecordingAssetBePlayedTypedValue = builder.addObservable(canRecordingAssetBePlayed);
        final SCRATCHObservableCombineLatest.TypedValue<Boolean> couldLiveChannelAssetBePlayedTypedValue = builder.addObservable(couldLiveChannelAssetBePlayed);
        final SCRATCHObservableCombineLatest.TypedValue<Boolean> canLiveChannelAssetBePlayedTypedValue = builder.addObservable(canLiveChannelAssetBePlayed);
        final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<EpgChannel>> epgChannelStateDataTypedValue = builder.addObservable(epgChannelState);
        final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<RecordingAsset>> recordingAssetStateDataTypedValue = builder.addObservable(recordingAssetState);
        // The mapper runs on every combined emission, so it must stay free of side effects.
        return builder.build()
                .map(new SCRATCHFunction<Object[], PlayableInfo>() {
                    @Override
                    public PlayableInfo apply(Object[] values) {
                        Boolean isDownloadAssetNotFound = isDownloadAssetNotFoundTypedValue.getFromArray(values);
                        Boolean couldDownloadAssetBePlayed = couldDownloadAssetBePlayedTypedValue.getFromArray(values);
                        Boolean canDownloadAssetBePlayed = canDownloadAssetBePlayedTypedValue.getFromArray(values);
                        Boolean couldRecordingAssetBePlayed = couldRecordingAssetBePlayedTypedValue.getFromArray(values);
                        Boolean canRecordingAssetBePlayed = canRecordingAssetBePlayedTypedValue.getFromArray(values);
                        Boolean couldLiveChannelAssetBePlayed = couldLiveChannelAssetBePlayedTypedValue.getFromArray(values);
                        Boolean canLiveChannelAssetBePlayed = canLiveChannelAssetBePlayedTypedValue.getFromArray(values);
                        SCRATCHStateData<EpgChannel> epgChannelStateData = epgChannelStateDataTypedValue.getFromArray(values);
                        SCRATCHStateData<RecordingAsset> recordingAssetStateData = recordingAssetStateDataTypedValue.getFromArray(values);

                        // Priority order: downloaded asset, recording, live channel
                        Playable playable;
                        // Starts as playable; each fallback branch below turns it off when the
                        // chosen item could play in principle but not at this moment.
                        boolean isPlayable = true;
                        // A channel the user is not subscribed to, or absent channel data, becomes
                        // null here. The live branches can therefore produce a PlayableInfo whose
                        // playable is null.
                        EpgChannel epgChannel = getSubscribedEpgChannel(epgChannelStateData);
                        RecordingAsset recordingAsset = recordingAssetStateData.getData();
                        // A playable-status download wins over everything else, and the recording
                        // asset data serves as the playable for it. For example, a status that is
                        // in couldBePlayedStatuses but is neither DOWNLOADED nor NOT_FOUND yields
                        // the recording asset with isPlayable false.
                        if (couldDownloadAssetBePlayed) {
                            playable = recordingAssetStateData.getData();
                            // A NOT_FOUND status keeps isPlayable true, so only a download that
                            // exists but is not finished blocks playback here.
                            if (!isDownloadAssetNotFound && !canDownloadAssetBePlayed) {
                                isPlayable = false;
                            }
                        } else if (canRecordingAssetBePlayed && couldRecordingAssetBePlayed) {
                            playable = recordingAssetStateData.getData();
                        } else if (canLiveChannelAssetBePlayed) {
                            playable = epgChannel;
                        } else if (couldLiveChannelAssetBePlayed) {
                            playable = epgChannel;
                            isPlayable = false;
                        } else if (couldRecordingAssetBePlayed) {
                            playable = recordingAsset;
                            isPlayable = false;
                        } else {
                            playable = null;
                            isPlayable = false;
                        }

                        // The distinctUntilChanged below compares these objects, so repeated
                        // emissions are skipped only as far as PlayableInfo equality allows.
                        return new PlayableInfo(playable, isPlayable);
                    }

                    // Filters out channels the user cannot watch, so live branches never target an
                    // unsubscribed channel.
                    private EpgChannel getSubscribedEpgChannel(SCRATCHStateData<EpgChannel> epgChannelStateData) {
                        EpgChannel epgChannel = epgChannelStateData.getData();
                        return epgChannel == null || !epgChannel.isSubscribed() ? null : epgChannel;
                    }
                }).distinctUntilChanged().setName("getHighestPriorityPlayableInfo");
    }

    /**
     * True when the status is any member of couldBePlayedStatuses. This broader set is what lets
     * the download branch win priority even before the download has finished.
     */
    static SCRATCHObservable<Boolean> couldDownloadAssetBePlayed(SCRATCHObservable<DownloadAsset.DownloadStatus> downloadStatus) {
        return downloadStatus.map(SCRATCHMappers.isEqualToAnyOf(DownloadAsset.DownloadStatus.couldBePlayedStatuses()))
                .setName("couldDownloadAssetBePlayed");
    }

    /**
     * True only for DOWNLOADED, the one status that lets the downloaded asset actually play.
     */
    static SCRATCHObservable<Boolean> canDownloadAssetBePlayed(SCRATCHObservable<DownloadAsset.DownloadStatus> downloadStatus) {
        return downloadStatus.map(SCRATCHMappers.isEqualTo(DownloadAsset.DownloadStatus.DOWNLOADED))
                .setName("canDownloadAssetBePlayed");
    }

    /**
     * Maps the NOT_FOUND status to true. The priority chooser and the button both consume it.
     */
    static SCRATCHObservable<Boolean> isDownloadAssetNotFound(SCRATCHObservable<DownloadAsset.DownloadStatus> downloadStatus) {
        return downloadStatus.map(SCRATCHMappers.isEqualTo(DownloadAsset.DownloadStatus.NOT_FOUND))
                .setName("isDownloadAssetNotFound");
    }

    /**
     * Asks the availability service, for every emitted rights value, whether those rights could
     * ever allow playback. It ignores time, PPV state and the playing state, all of which the
     * "can" variant adds.
     */
    static SCRATCHObservable<Boolean> couldLiveChannelAssetBePlayed(SCRATCHObservable<RightsOwner> rightsOwner, final PlaybackAvailabilityService playbackAvailabilityService) {
        return rightsOwner
                .map(new SCRATCHFunction<RightsOwner, Boolean>() {
                    @Override
                    public Boolean apply(RightsOwner rightsOwner) {
                        return playbackAvailabilityService.couldBePlayable(rightsOwner);
                    }
                })
                .setName("couldLiveChannelAssetBePlayed");
    }

    /**
     * Combines rights, playing state, PPV state and the purchased-offer stream.
     * PlayableLiveChannelMapper reduces them to whether the live program can be played right now.
     */
    static SCRATCHObservable<Boolean> canLiveChannelAssetBePlayed(SCRATCHObservable<RightsOwner> rightsOwner,
                                                                  SCRATCHObservable<ShowCard.PlayingState> playingState,
                                                                  SCRATCHObservable<PpvItemState> ppvItemState,
                                                                  PlaybackAvailabilityService playbackAvailabilityService,
                                                                  SCRATCHObservable<String> onOfferPurchased) {
        // The same observable instances go both to append and to the mapper. The mapper looks
        // values up by instance, so the differing argument order in its constructor does not
        // matter.
        return SCRATCHObservableCombineLatest.builder()
                .append(rightsOwner)
                .append(playingState)
                .append(ppvItemState)
                .append(onOfferPurchased)
                .buildEx()
                .map(new PlayableLiveChannelMapper(playingState, rightsOwner, ppvItemState,
                        playbackAvailabilityService, onOfferPurchased))
                .setName("canLiveChannelAssetBePlayed");
    }

    /**
     * Decides whether a cloud recording could be played in principle. That holds only for
     * successful recording data, a download status outside the download-playable set, availability
     * service approval, and the NPVR feature enabled. It also needs the item already recorded, or
     * watch-while-recording enabled on the in-home Wi-Fi network.
     */
    static SCRATCHObservable<Boolean> couldRecordingAssetBePlayed(SCRATCHObservable<DownloadAsset.DownloadStatus> downloadStatus,
                                                                  SCRATCHObservable<SCRATCHStateData<RecordingAsset>> recordingAssetState,
                                                                  SCRATCHObservable<Boolean> isNpvrFeatureEnabled,
                                                                  SCRATCHObservable<Boolean> isRecorded,
                                                                  SCRATCHObservable<Boolean> isWatchWhileRecordingFeatureEnabled,
                                                                  final PlaybackAvailabilityService playbackAvailabilityService,
                                                                  NetworkStateService networkStateService) {

        // The network type comes from its own call to networkType(), separate from the one in
        // isNpvrPlayableNow, so the two react to the same service independently.
        SCRATCHObservableCombineLatest.Builder builder = new SCRATCHObservableCombineLatest.Builder();
        final SCRATCHObservableCombineLatest.TypedValue<DownloadAsset.DownloadStatus> downloadStatusTypedValue = builder.addObservable(downloadStatus);
        final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<RecordingAsset>> recordingAssetStateDataTypedValue = builder.addObservable(recordingAssetState);
        final SCRATCHObservableCombineLatest.TypedValue<Boolean> isNpvrFeatureEnabledTypedValue = builder.addObservable(isNpvrFeatureEnabled);
        final SCRATCHObservableCombineLatest.TypedValue<Boolean> isWatchWhileRecordingFeatureEnabledTypedValue = builder.addObservable(isWatchWhileRecordingFeatureEnabled);
        final SCRATCHObservableCombineLatest.TypedValue<Boolean> isRecordedTypedValue = builder.addObservable(isRecorded);
        final SCRATCHObservableCombineLatest.TypedValue<NetworkType> networkTypeTypedValue = builder.addObservable(networkStateService.networkType());

        return builder.build()
                .map(new SCRATCHFunction<Object[], Boolean>() {
                    @Override
                    public Boolean apply(Object[] values) {
                        SCRATCHStateData<RecordingAsset> recordingAssetStateData = recordingAssetStateDataTypedValue.getFromArray(values);
                        // Loading or failed recording data short-circuits to false before any
                        // other value is read, so getData is reached only on success.
                        if (!recordingAssetStateData.isSuccess()) {
                            return false;
                        }
                        DownloadAsset.DownloadStatus downloadStatus = downloadStatusTypedValue.getFromArray(values);
                        Boolean isNpvrFeatureEnabled = isNpvrFeatureEnabledTypedValue.getFromArray(values);
                        Boolean isWatchWhileRecordingFeatureEnabled = isWatchWhileRecordingFeatureEnabledTypedValue.getFromArray(values);
                        Boolean isRecorded = isRecordedTypedValue.getFromArray(values);
                        NetworkType networkType = networkTypeTypedValue.getFromArray(values);
                        // Watch-while-recording counts only when the feature is on and the network
                        // type equals WIFI_IN_HOME. Any other network needs the recording to be
                        // finished.
                        Boolean canWatchWhileRecordingOnThisNetwork = isWatchWhileRecordingFeatureEnabled && NetworkType.WIFI_IN_HOME.equals(networkType);
                        // Validate.notNull enforces that a successful state carries a non-null
                        // asset.
                        RecordingAsset recordingAsset = Validate.notNull(recordingAssetStateData.getData());

                        // Excluding download-playable statuses hands those cases to the download
                        // branch of the priority chooser. For example, an asset that is recorded
                        // and NPVR-enabled but whose download status is in couldBePlayedStatuses
                        // yields false here.
                        return !DownloadAsset.DownloadStatus.couldBePlayedStatuses().contains(downloadStatus)
                                && playbackAvailabilityService.couldBePlayable(recordingAsset)
                                && (isRecorded || canWatchWhileRecordingOnThisNetwork)
                                && isNpvrFeatureEnabled;
                    }
                }).setName("couldRecordingAssetBePlayed");
    }

    /**
     * A recording can play if either the device path or the set-top-box path allows it. Only
     * changes of the combined result are passed on.
     */
    static SCRATCHObservable<Boolean> canRecordingAssetBePlayed(SCRATCHObservable<Boolean> canRecordingAssetBePlayedOnDevice,
                                                                SCRATCHObservable<Boolean> canRecordingAssetBePlayedOnStb) {
        // The anyIsTrue mapper ORs the pair, so true on the device alone is enough.
        return new SCRATCHObservableCombinePair<>(canRecordingAssetBePlayedOnDevice, canRecordingAssetBePlayedOnStb)
                .map(Mappers.anyIsTrue())
                .distinctUntilChanged()
                .setName("canRecordingAssetBePlayed");
    }

    /**
     * Reads the NPVR feature flag from the session configuration; it is re-evaluated on each
     * configuration emission.
     */
    static SCRATCHObservable<Boolean> isNpvrFeatureEnabled(SCRATCHObservable<? extends FeaturesConfiguration> sessionConfiguration) {
        return sessionConfiguration
                .compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.NPVR))
                .setName("isNpvrFeatureEnabled");
    }

    /**
     * Reads the watch-while-recording flag the same way; it affects both the earliest start time
     * and the in-home network rule.
     */
    static SCRATCHObservable<Boolean> isWatchWhileRecordingFeatureEnabled(SCRATCHObservable<? extends FeaturesConfiguration> sessionConfiguration) {
        return sessionConfiguration.compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.WATCH_WHILE_RECORDING))
                .setName("isWatchWhileRecordingFeatureEnabled");
    }

    /**
     * Exposes the external-storage capability preference as a stream that only the button
     * consumes.
     */
    static SCRATCHObservable<Boolean> hasExternalStorage(ApplicationPreferences preferences) {
        return preferences.observableValue(FonseApplicationPreferenceKeys.CAPABILITY_EXTERNAL_STORAGE)
                .setName("hasExternalStorage");
    }

    /**
     * Device playback of a recording needs the service to accept it for this device and the
     * current time to fall inside its NPVR window. Unsuccessful recording data gives false.
     */
    static SCRATCHObservable<Boolean> canRecordingAssetBePlayedOnDevice(SCRATCHObservable<SCRATCHStateData<RecordingAsset>> recordingAssetState,
                                                                        SCRATCHObservable<Boolean> isNpvrPlayableNow,
                                                                        final PlaybackAvailabilityService playbackAvailabilityService) {
        return new SCRATCHObservableCombinePair<>(recordingAssetState, isNpvrPlayableNow)
                .map(new SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<RecordingAsset>, Boolean>, Boolean>() {
                    @Override
                    public Boolean apply(SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<RecordingAsset>, Boolean> value) {
                        // The success check guards the notNull call below, as in the other
                        // recording checks.
                        if (!value.first().isSuccess()) {
                            return false;
                        }
                        RecordingAsset recordingAsset = Validate.notNull(value.first().getData());
                        Boolean isNpvrPlayableNow = value.second();
                        // The service check runs first, and the time-window result from
                        // isNpvrPlayableNow is required as well.
                        return playbackAvailabilityService.couldBePlayableOnDevice(recordingAsset)
                                && isNpvrPlayableNow;
                    }
                }).setName("canRecordingAssetBePlayedOnDevice");
    }

    /**
     * Set-top-box playback needs the service to accept the asset for TV and the recording to be
     * finished. Unlike the device path, it has no time window and no token check.
     */
    static SCRATCHObservable<Boolean> canRecordingAssetBePlayedOnStb(SCRATCHObservable<SCRATCHStateData<RecordingAsset>> recordingAssetState,
                                                                     SCRATCHObservable<Boolean> isRecorded,
                                                                     final PlaybackAvailabilityService playbackAvailabilityService) {
        return new SCRATCHObservableCombinePair<>(recordingAssetState, isRecorded)
                .map(new SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<RecordingAsset>, Boolean>, Boolean>() {
                    @Override
                    public Boolean apply(SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<RecordingAsset>, Boolean> value) {
                        if (!value.first().isSuccess()) {
                            return false;
                        }
                        RecordingAsset recordingAsset = Validate.notNull(value.first().getData());
                        Boolean isRecorded = value.second();
                        // Only a finished recording qualifies here; watch-while-recording is not
                        // considered for the set-top box.
                        return playbackAvailabilityService.couldBePlayableOnTv(recordingAsset)
                                && isRecorded;
                    }
                }).setName("canRecordingAssetBePlayedOnStb");
    }

    /**
     * Emits whether the current clock time lies inside the recording's NPVR availability window.
     * switchMap drops the previous clock stream whenever the asset, the feature flag or the
     * network type changes, so only the latest window is tracked. Repeated equal results are
     * suppressed.
     */
    static SCRATCHObservable<Boolean> isNpvrPlayableNow(final SCRATCHAlarmClock alarmClock,
                                                        SCRATCHObservable<SCRATCHStateData<RecordingAsset>> recordingAssetState,
                                                        SCRATCHObservable<Boolean> isWatchWhileRecordingFeatureEnabled,
                                                        final NetworkStateService networkStateService) {

        return new SCRATCHObservableCombineTriple<>(recordingAssetState, isWatchWhileRecordingFeatureEnabled, networkStateService.networkType())
                .switchMap(new SCRATCHFunction<SCRATCHObservableCombineTriple.TripleValue<SCRATCHStateData<RecordingAsset>, Boolean, NetworkType>, SCRATCHObservable<Boolean>>() {
                    @Override
                    public SCRATCHObservable<Boolean> apply(SCRATCHObservableCombineTriple.TripleValue<SCRATCHStateData<RecordingAsset>, Boolean, NetworkType> input) {
                        SCRATCHStateData<RecordingAsset> recordingAssetData = input.first();
                        Boolean isWatchWhileRecordingFeatureEnabled = input.second();
                        NetworkType networkType = input.third();

                        // Unsuccessful data yields a constant false stream rather than an error.
                        if (!recordingAssetData.isSuccess()) {
                            return SCRATCHObservables.justFalse();
                        }

                        RecordingAsset recordingAsset = Validate.notNull(recordingAssetData.getData());

                        // The window's start depends on the watch-while-recording flag and the
                        // network type, chosen by getRecordingAssetAvailabilityDate.
                        KompatInstant availabilityStartTime = getRecordingAssetAvailabilityDate(recordingAsset, isWatchWhileRecordingFeatureEnabled, networkType);
                        // A missing start, a missing end or a blank NPVR token each give a
                        // constant false, so no clock stream is started.
                        if (availabilityStartTime == null || recordingAsset.getNpvrAvailabilityEndTime() == null || SCRATCHStringUtils.isBlank(recordingAsset.getNpvrToken())) {
                            return SCRATCHObservables.justFalse();
                        } else {
                            // The alarm clock drives timePosition over the window in epoch
                            // milliseconds, so the result can change over time without any input
                            // changing. isInRange turns each position into a boolean.
                            return AlarmClockUtils.timePosition(alarmClock, availabilityStartTime.toEpochMilliseconds(),
                                    recordingAsset.getNpvrAvailabilityEndTime().toEpochMilliseconds()).map(AlarmClockUtils.isInRange);
                        }
                    }
                }).distinctUntilChanged().setName("isNpvrPlayableNow");
    }

    /**
     * Returns the earliest availability start when watch-while-recording is enabled on in-home
     * Wi-Fi, otherwise the regular start. Either value may be null, and the caller checks for
     * that.
     */
    private static KompatInstant getRecordingAssetAvailabilityDate(RecordingAsset recordingAsset,
                                                                   Boolean isWatchWhileRecordingFeatureEnabled,
                                                                   NetworkType networkType) {
        final KompatInstant availabilityStartTime;
        // Same condition as the on-network check in couldRecordingAssetBePlayed, so the two agree
        // on when watch-while-recording applies.
        if (isWatchWhileRecordingFeatureEnabled && NetworkType.WIFI_IN_HOME.equals(networkType)) {
            availabilityStartTime = recordingAsset.getNpvrEarliestAvailabilityStartTime();
        } else {
            availabilityStartTime = recordingAsset.getNpvrAvailabilityStartTime();
        }

        return availabilityStartTime;
    }

    /**
     * Maps the combined live-channel values to a boolean. The observable fields serve only as keys
     * for looking up latest values; the mapper never subscribes to them.
     */
    private static class PlayableLiveChannelMapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, Boolean> {

        private final SCRATCHObservable<ShowCard.PlayingState> playingStateObservable;
        /**
         * Holds the same rights stream that is appended to the combiner as rightsOwner.
         */
        private final SCRATCHObservable<RightsOwner> epgScheduleItemRights;
        private final SCRATCHObservable<PpvItemState> ppvItemState;
        private final PlaybackAvailabilityService playbackAvailabilityService;
        private final SCRATCHObservable<String> onOfferPurchased;

        /**
         * The constructor order lists playing state before rights, the reverse of the append order
         * in canLiveChannelAssetBePlayed; lookups by instance make this harmless.
         */
        public PlayableLiveChannelMapper(SCRATCHObservable<ShowCard.PlayingState> playingStateObservable,
                                         SCRATCHObservable<RightsOwner> epgScheduleItemRights,
                                         SCRATCHObservable<PpvItemState> ppvItemState,
                                         PlaybackAvailabilityService playbackAvailabilityService,
                                         SCRATCHObservable<String> onOfferPurchased) {
            this.playingStateObservable = playingStateObservable;
            this.epgScheduleItemRights = epgScheduleItemRights;
            this.ppvItemState = ppvItemState;
            this.playbackAvailabilityService = playbackAvailabilityService;
            this.onOfferPurchased = onOfferPurchased;
        }

        /**
         * Each lookup uses from with the stored instance, so a different observable instance here
         * would not find its value.
         */
        @Override
        public Boolean apply(SCRATCHObservableCombineLatest.LatestValues latestValues) {
            ShowCard.PlayingState playingState = latestValues.from(playingStateObservable);
            RightsOwner rights = latestValues.from(epgScheduleItemRights);
            PpvItemState ppvItemStateValue = latestValues.from(ppvItemState);
            String onOfferPurchasedValue = latestValues.from(onOfferPurchased);

            final boolean isCurrentlyPlayable;
            // A non-blank purchased-offer value selects the two-argument overload with true; a
            // null or blank value uses the single-argument check.
            if (StringUtils.isNotBlank(onOfferPurchasedValue)) {
                isCurrentlyPlayable = playbackAvailabilityService.isCurrentlyPlayable(rights, true);
            } else {
                isCurrentlyPlayable = playbackAvailabilityService.isCurrentlyPlayable(rights);
            }

            // All three must hold. For example, ON_NOW with playable rights but a PPV state other
            // than NOT_A_PPV_ITEM or RENTED gives false, as does any playing state other than
            // ON_NOW.
            return playingState == ShowCard.PlayingState.ON_NOW
                    && isCurrentlyPlayable
                    && (ppvItemStateValue == PpvItemState.NOT_A_PPV_ITEM || ppvItemStateValue == PpvItemState.RENTED);
        }
    }
}
