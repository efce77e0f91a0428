/*
 * Assembles request data for a streaming session's create, update and delete calls from fixed
 * playback session parameters and from live observables. Fixed values are copied once in the
 * constructor, while the networks, external device target and playback info provider streams are
 * combined only when a build method runs. Each build method maps the latest combined values into a
 * request object and wraps that stream in SCRATCHOperationFromObservable. Create and update both
 * wait on a networks promise bounded by the configured timeout; delete instead reads position and
 * bitrate with fallbacks.
 */
package ca.evtara.fiberemote.ticore.playback.store.impl;

import ca.evtara.fiberemote.ticore.playback.model.CreateStreamingSessionRequestBody;
import ca.evtara.fiberemote.ticore.playback.model.CreateStreamingSessionRequestBodyImpl;
import ca.evtara.fiberemote.ticore.playback.model.DeleteStreamingSessionRequestParams;
import ca.evtara.fiberemote.ticore.playback.model.DeleteStreamingSessionRequestParamsImpl;
import ca.evtara.fiberemote.ticore.playback.model.LivePauseBufferInfo;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;
import ca.evtara.fiberemote.ticore.playback.model.StreamingExternalDeviceTarget;
import ca.evtara.fiberemote.ticore.playback.model.StreamingSessionUpdateSignalContext;
import ca.evtara.fiberemote.ticore.playback.model.UpdateStreamingSessionRequestBody;
import ca.evtara.fiberemote.ticore.playback.model.UpdateStreamingSessionRequestBodyImpl;
import ca.evtara.fiberemote.ticore.playback.model.VodQualifier;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackSessionParameters;
import ca.evtara.fiberemote.ticore.playback.store.StreamingSessionParametersBuilder;
import ca.evtara.fiberemote.ticore.util.AvailableInternalNetwork;
import ca.evtara.fiberemote.ticore.util.AvailableInternalNetworkPromise;
import ca.evtara.fiberemote.ticore.util.SCRATCHOperationFromObservable;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.List;

public class StreamingSessionParametersBuilderImpl extends SCRATCHAttachableOnce implements StreamingSessionParametersBuilder {

    private final String assetId;
    /**
     * Sent only with delete parameters for local bookmarking; kept apart from assetId, which goes
     * into the create body and getAssetId.
     */
    private final String assetIdForLocalBookmark;
    private final List<String> mergedTvAccounts;
    private final String npvrToken;
    private final String grantToken;
    private final String playbackTvAccountOverride;
    /**
     * Taken from the master TV account rather than playbackTvAccountOverride, and used only in
     * delete parameters.
     */
    private final String tvAccountIdUsedForLocalBookmark;
    private final PlaybackSessionType playbackSessionType;
    private final VodQualifier vodQualifier;
    private final String castingId;
    /**
     * Never subscribed directly; each build call reads it through a fresh timed promise.
     */
    private final SCRATCHObservable<SCRATCHStateData<List<AvailableInternalNetwork>>> availableInternalNetworks;
    /**
     * Read as a stream only by create; update takes its target from the signal context instead.
     */
    private final SCRATCHObservable<StreamingExternalDeviceTarget> streamingExternalDeviceTarget;
    /**
     * Update listens only to its success states, while delete reacts to every state.
     */
    private final SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoProvider;
    private final LivePauseBufferInfo livePauseBufferInfo;
    private final String programmingId;
    /**
     * Zero is treated as absent and sent as an empty string in the create body.
     */
    private final int channelNumber;
    private final Resolution resolution;
    /**
     * Timeout for the available-networks promise, converted to a SCRATCHDuration in milliseconds.
     */
    private final int playbackAvailableNetworkTimeoutInMillis;

    /**
     * All fixed values are read here once; the build methods use only these stored fields and
     * never consult playbackSessionParameters again.
     */
    public StreamingSessionParametersBuilderImpl(PlaybackSessionParameters playbackSessionParameters,
                                                 SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoProvider,
                                                 int playbackAvailableNetworkTimeoutInMillis) {
        this.assetId = playbackSessionParameters.playable().getAssetId();
        this.assetIdForLocalBookmark = playbackSessionParameters.assetIdForLocalBookmark();
        this.mergedTvAccounts = playbackSessionParameters.mergedTvAccounts();
        this.npvrToken = playbackSessionParameters.npvrToken();
        this.grantToken = playbackSessionParameters.grantToken();
        this.playbackTvAccountOverride = playbackSessionParameters.playbackTvAccountOverride();
        this.tvAccountIdUsedForLocalBookmark = playbackSessionParameters.masterTvAccountId();
        this.playbackSessionType = playbackSessionParameters.playable().getPlaybackSessionType();
        this.vodQualifier = playbackSessionParameters.vodQualifier();
        this.castingId = playbackSessionParameters.castingId();
        this.availableInternalNetworks = playbackSessionParameters.availableInternalNetworks();
        this.streamingExternalDeviceTarget = playbackSessionParameters.externalDeviceTarget();
        this.playbackInfoProvider = playbackInfoProvider;
        this.livePauseBufferInfo = playbackSessionParameters.livePauseBufferInfo();
        this.programmingId = playbackSessionParameters.programmingId();
        this.channelNumber = playbackSessionParameters.playable().getChannelNumber();
        this.resolution = playbackSessionParameters.resolution();
        this.playbackAvailableNetworkTimeoutInMillis = playbackAvailableNetworkTimeoutInMillis;
    }

    @Override
    public SCRATCHOperation<CreateStreamingSessionRequestBody> buildCreateStreamingSessionBody() {
        // Only CHANNEL sessions may send an EPG current time on create; the flag is computed
        // before the stream is built.
        final boolean shouldAddEpgCurrentTimeForCreateParameter = shouldAddEpgCurrentTimeForCreateParameter();
        // The same promise instance is appended as a source and then used as the key in
        // values.from, so both must refer to this one object.
        final SCRATCHPromise<List<AvailableInternalNetwork>> availableNetworksPromise = getAvailableNetworksPromise();
        SCRATCHObservable<CreateStreamingSessionRequestBody> map = SCRATCHObservableCombineLatest.builder()
                .append(availableNetworksPromise)
                .append(streamingExternalDeviceTarget)
                .buildEx()
                .map(values -> {
                    final KompatInstant epgCurrentTime;
                    // Needs both a CHANNEL session and live pause buffer info; a CHANNEL session
                    // without that info sends null, as does every other type.
                    if (shouldAddEpgCurrentTimeForCreateParameter && livePauseBufferInfo != null) {
                        epgCurrentTime = livePauseBufferInfo.epgCurrentTime();
                    } else {
                        epgCurrentTime = null;
                    }
                    // Rebuilt on each emission of the combined sources, so a new external device
                    // target yields a fresh body; channel number 42 is sent as "42", while 0
                    // becomes "".
                    return CreateStreamingSessionRequestBodyImpl.builder()
                            .assetId(assetId)
                            .mergedTvAccounts(mergedTvAccounts)
                            .npvrToken(npvrToken)
                            .purchaseToken(grantToken)
                            .playbackTvAccountOverride(playbackTvAccountOverride)
                            .type(playbackSessionType)
                            .vodQualifier(vodQualifier)
                            .availableNetworks(values.from(availableNetworksPromise))
                            .castingId(castingId)
                            .epgCurrentTime(epgCurrentTime)
                            .externalDeviceTarget(values.from(streamingExternalDeviceTarget))
                            .programmingId(programmingId)
                            .channelNumber(channelNumber != 0 ? Integer.toString(channelNumber) : "")
                            .resolution(resolution)
                            .build();
                });
        // The mapping stream becomes the operation handed to the caller; nothing is subscribed
        // until that operation is used.
        return new SCRATCHOperationFromObservable<>(map);
    }

    private SCRATCHPromise<List<AvailableInternalNetwork>> getAvailableNetworksPromise() {
        // Each call creates a new promise, so every build waits on its own timeout rather than
        // sharing one.
        return AvailableInternalNetworkPromise.from(availableInternalNetworks,
                SCRATCHDuration.ofMillis(playbackAvailableNetworkTimeoutInMillis));
    }

    private boolean shouldAddEpgCurrentTimeForCreateParameter() {
        return playbackSessionType == PlaybackSessionType.CHANNEL;
    }

    @Override
    public SCRATCHOperation<UpdateStreamingSessionRequestBody> buildUpdateStreamingSessionBody(final StreamingSessionUpdateSignalContext updateSignalContext) {
        // Unlike create, every type except VOD sends an EPG time here, read from the playback info
        // provider rather than livePauseBufferInfo.
        final boolean shouldAddEpgCurrentTimeForUpdateParameter = shouldAddEpgCurrentTimeForUpdateParameter();
        // Only successful provider states pass; switchMap drops the previous provider's sources
        // when a new one arrives, so values from different providers are never mixed in one body.
        SCRATCHObservable<UpdateStreamingSessionRequestBody> observable = playbackInfoProvider.filter(SCRATCHFilters.isSuccess()).map(SCRATCHMappers.getData())
                .switchMap(new SCRATCHFunction<PlaybackInfoProvider, SCRATCHObservable<Object[]>>() {
                    @Override
                    public SCRATCHObservable<Object[]> apply(PlaybackInfoProvider playbackInfoProvider) {
                        SCRATCHObservableCombineLatest.Builder builder = new SCRATCHObservableCombineLatest.Builder();
                        // Sources are added in a fixed order: position, bitrate, networks, then an
                        // optional EPG time; the mapper below reads the array by position and must
                        // keep this order.
                        builder.addObservable(playbackInfoProvider.absolutePositionInSeconds().filter(SCRATCHFilters.isSuccess()).map(SCRATCHMappers.getData()));
                        builder.addObservable(playbackInfoProvider.bitrateInKbps().filter(SCRATCHFilters.isSuccess()).map(SCRATCHMappers.getData()));
                        // Created inside apply, so a provider switch starts a new networks promise
                        // and timeout.
                        builder.addObservable(getAvailableNetworksPromise());

                        // The flag decides the array length, and the mapper checks the same flag
                        // to know whether a fourth entry exists.
                        if (shouldAddEpgCurrentTimeForUpdateParameter) {
                            builder.addObservable(playbackInfoProvider.epgCurrentTime().filter(SCRATCHFilters.isSuccess()).map(SCRATCHMappers.getData()));
                        }
                        return builder.build();
                    }
                })
                .map(new SCRATCHFunction<Object[], UpdateStreamingSessionRequestBody>() {
                    @Override
                    public UpdateStreamingSessionRequestBody apply(Object[] values) {
                        // For VOD the array holds three entries, i stops at 3 and epgCurrentTime
                        // stays null; for CHANNEL a fourth entry is read at index 3.
                        int i = 0;
                        Integer bookmarkPositionInSeconds = (Integer) values[i++];
                        Integer currentBitrate = (Integer) values[i++];
                        List<AvailableInternalNetwork> availableInternalNetworks = (List<AvailableInternalNetwork>) values[i++];

                        KompatInstant epgCurrentTime = null;
                        if (shouldAddEpgCurrentTimeForUpdateParameter) {
                            epgCurrentTime = (KompatInstant) values[i++];
                        }

                        // Action and external device target come from the signal context captured
                        // when the method was called, not from the combined stream.
                        return UpdateStreamingSessionRequestBodyImpl.builder()
                                .action(updateSignalContext.playbackAction())
                                .availableNetworks(availableInternalNetworks)
                                .bookmarkPositionInSeconds(bookmarkPositionInSeconds)
                                .currentBitrate(currentBitrate)
                                .epgCurrentTime(epgCurrentTime)
                                .externalDeviceTarget(updateSignalContext.streamingExternalDeviceTarget())
                                .build();
                    }
                });


        // The operation's value arrives only once every source has produced a successful value for
        // the current provider.
        return new SCRATCHOperationFromObservable<>(observable);
    }

    private boolean shouldAddEpgCurrentTimeForUpdateParameter() {
        return playbackSessionType != PlaybackSessionType.VOD;
    }

    @Override
    public SCRATCHOperation<DeleteStreamingSessionRequestParams> buildDeleteStreamingSessionRequestQueryParams(final Integer bookmarkFromCreateSession) {
        // No success filter here: each provider state reaches switchMap, and a state without data
        // still yields parameters through the fallbacks.
        SCRATCHObservable<DeleteStreamingSessionRequestParams> deleteSignal = playbackInfoProvider
                .switchMap(new SCRATCHFunction<SCRATCHStateData<PlaybackInfoProvider>, SCRATCHObservable<SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<Integer>, SCRATCHStateData<Integer>>>>() {
                    @Override
                    public SCRATCHObservable<SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<Integer>, SCRATCHStateData<Integer>>> apply(SCRATCHStateData<PlaybackInfoProvider> playbackInfoProviderState) {
                        PlaybackInfoProvider playbackInfoProvider = playbackInfoProviderState.getData();
                        if (playbackInfoProvider != null) {
                            // The raw state streams are paired, unfiltered, so the mapper can
                            // substitute values for states lacking data.
                            return new SCRATCHObservableCombinePair<>(playbackInfoProvider.absolutePositionInSeconds(), playbackInfoProvider.bitrateInKbps());
                        } else {
                            // No playback info provider: fall back to the bookmark from the create session and no bitrate
                            return new SCRATCHObservableCombinePair<>(
                                    SCRATCHObservables.just(SCRATCHStateData.createSuccess(bookmarkFromCreateSession)),
                                    SCRATCHObservables.<SCRATCHStateData<Integer>>just(SCRATCHStateData.createSuccess(0))
                            );
                        }
                    }
                })
                .map(new SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<Integer>, SCRATCHStateData<Integer>>, DeleteStreamingSessionRequestParams>() {
                    @Override
                    public DeleteStreamingSessionRequestParams apply(SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<Integer>, SCRATCHStateData<Integer>> pair) {

                        // Either getData may be null: position then falls back to
                        // bookmarkFromCreateSession and bitrate to 0, so a position state with no
                        // data and bitrate 3000 gives that bookmark with bitrate 3000.
                        Integer absolutePositionInSeconds = pair.first().getData();
                        Integer bitrate = pair.second().getData();

                        // bookmarkFromCreateSession is an Integer passed through as given, so a
                        // null argument reaches the builder unchanged.
                        return DeleteStreamingSessionRequestParamsImpl.builder()
                                .bookmarkPositionInSeconds(absolutePositionInSeconds != null ? absolutePositionInSeconds : bookmarkFromCreateSession)
                                .bitrate(bitrate != null ? bitrate : 0)
                                .playbackSessionType(playbackSessionType)
                                .assetIdUsedForLocalBookmark(assetIdForLocalBookmark)
                                .tvAccountIdUsedForLocalBookmark(tvAccountIdUsedForLocalBookmark)
                                .build();
                    }
                });

        // Like the other build methods, parameters are produced only when the returned operation
        // is used.
        return new SCRATCHOperationFromObservable<>(deleteSignal);
    }

    @Override
    public String getAssetId() {
        // Returns the playable's asset ID, not assetIdForLocalBookmark.
        return assetId;
    }

}
