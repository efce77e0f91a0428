package ca.evtara.fiberemote.core.fonse;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.analytics.AnalyticsLoggingService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsLoggerImpl;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.impl.NSIIdMapperXml;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.fonse.ws.connector.NSIIdMapper;
import ca.evtara.fiberemote.core.fonse.ws.mapping.ServerTimeAuthnzSessionMapper;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzSessionMapper;
import ca.evtara.fiberemote.core.json.map.TrendingProgramsByLanguageMapper;
import ca.evtara.fiberemote.core.media.output.impl.AskUserToPlayOnAirplayButton;
import ca.evtara.fiberemote.core.media.output.impl.AskUserToPlayOnChromecastButton;
import ca.evtara.fiberemote.core.media.output.impl.AskUserToPlayOnDeviceButton;
import ca.evtara.fiberemote.core.media.output.impl.AskUserToStopAirPlayButton;
import ca.evtara.fiberemote.core.media.player.PlayRequest;
import ca.evtara.fiberemote.core.operation.Operation;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsConfiguration;
import ca.evtara.fiberemote.core.playback.setting.StreamingQuality;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.pvr.PvrServiceSessionInfo;
import ca.evtara.fiberemote.core.pvr.PvrServiceSessionInfoImpl;
import ca.evtara.fiberemote.core.pvr.decorators.DecorateRecordingsConcatenateIdsUtils;
import ca.evtara.fiberemote.core.pvr.storage.PvrStorageInfo;
import ca.evtara.fiberemote.core.pvr.storage.impl.FetchPvrStorageInfoDthV4OperationImpl;
import ca.evtara.fiberemote.core.pvr.storage.impl.FetchPvrStorageInfoV3OperationImpl;
import ca.evtara.fiberemote.core.pvr.storage.impl.FetchPvrStorageInfoV5MerlinOperationImpl;
import ca.evtara.fiberemote.core.pvr.storage.operation.storageInfo.FetchPvrStorageInfoOperation;
import ca.evtara.fiberemote.core.pvr.storage.operation.storageInfo.FetchPvrStorageInfoPromiseFactory;
import ca.evtara.fiberemote.core.pvr.storage.v5merlin.datasource.V5MerlinStorageConnector;
import ca.evtara.fiberemote.core.vod.fetch.FetchTrendingProgramsOperationFactory;
import ca.evtara.fiberemote.core.vod.fetch.impl.FetchTrendingProgramsOperationFactoryImpl;
import ca.evtara.fiberemote.core.watchon.airplay.AudioSessionManager;
import ca.evtara.fiberemote.core.watchon.airplay.AudioSessionPort;
import ca.evtara.fiberemote.core.watchon.airplay.AudioSessionPortImpl;
import ca.evtara.fiberemote.core.watchon.strategy.CanPlayStrategy;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventName;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsLogger;
import ca.evtara.fiberemote.ticore.analytics.PlaybackSessionAnalyticsContext;
import ca.evtara.fiberemote.ticore.authentication.PvrType;
import ca.evtara.fiberemote.ticore.authentication.ReceiverInfo;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;
import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHCancelledError;
import com.dralanor.scratch.core.operation.SCRATCHQueueTaskPriority;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class BaseEnvironmentLazyInitReferences {
    private static class FetchRecordingParametersMapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHStateData<PvrServiceSessionInfo>> {
        private final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<SessionConfiguration>> sessionConfigurationTypedValue;
        private final SCRATCHObservableCombineLatest.TypedValue<ReceiverInfo> receiverTypedValue;
        private final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<Collection<String>>> downloadRecordingsIdsTypedValue;

        FetchRecordingParametersMapper(SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<SessionConfiguration>> sessionConfigurationTypedValue,
                                       SCRATCHObservableCombineLatest.TypedValue<ReceiverInfo> receiverTypedValue,
                                       SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<Collection<String>>> downloadRecordingsIdsTypedValue) {
            this.sessionConfigurationTypedValue = sessionConfigurationTypedValue;
            this.receiverTypedValue = receiverTypedValue;
            this.downloadRecordingsIdsTypedValue = downloadRecordingsIdsTypedValue;
        }

        @Override
        public SCRATCHStateData<PvrServiceSessionInfo> apply(SCRATCHObservableCombineLatest.LatestValues values) {
            SCRATCHStateData<SessionConfiguration> sessionConfigurationData = values.from(sessionConfigurationTypedValue);
            SCRATCHStateData<Collection<String>> recordingsIdsData = values.from(downloadRecordingsIdsTypedValue);
            // Either input still pending keeps the whole result pending. Only session
            // configuration errors are passed on. An error on the recording ids does not fail the
            // result; it just leaves no additional receivers.
            if (SCRATCHStateDataUtils.anyStateDataIsPending(sessionConfigurationData, recordingsIdsData)) {
                return SCRATCHStateData.createPending();
            }
            else if (sessionConfigurationData.hasErrors()) {
                return SCRATCHStateData.<PvrServiceSessionInfo>createWithErrors(sessionConfigurationData.getErrors(), null);
            }

            // A success state is expected to carry data; a null here fails validation rather than
            // going on.
            SessionConfiguration sessionConfiguration = Validate.notNull(sessionConfigurationData.getData());
            PvrType pvrType = sessionConfiguration.getMasterTvAccount().getPvrType();
            ReceiverInfo receiver = values.from(receiverTypedValue);

            Collection<String> recordingsIds = recordingsIdsData.getData();
            Map<String, ReceiverInfo> additionalReceivers = new HashMap<>();
            //if the recording ids is null, we don't have any receiver to pass to our operation.
            if (recordingsIds != null) {
                List<ReceiverInfo> receiversInfo = sessionConfiguration.getMasterTvAccount().getReceiversInfo();
                // Without a current receiver or an account receiver list, no additional receivers
                // are added.
                if (receiversInfo != null && receiver != null) {
                    // The current receiver is left out here, so a recording on it never adds it as
                    // an additional receiver.
                    Map<String, ReceiverInfo> allReceiversBut = new HashMap<>();
                    for (ReceiverInfo info : receiversInfo) {
                        if (!receiver.receiverId().equals(info.receiverId())) {
                            allReceiversBut.put(info.receiverId(), info);
                        }
                    }
                    for (String recordingId : recordingsIds) {
                        String receiverId = DecorateRecordingsConcatenateIdsUtils.decomposeReceiverId(recordingId);
                        // Keying by receiver id adds each receiver once, however many recordings
                        // it owns. Ids that decompose to an empty or unknown receiver are skipped.
                        if (SCRATCHStringUtils.isNotEmpty(receiverId) && allReceiversBut.get(receiverId) != null && additionalReceivers.get(receiverId) == null) {
                            additionalReceivers.put(receiverId, allReceiversBut.get(receiverId));
                        }
                    }
                }
            }
            return SCRATCHStateData.createSuccess(
                    PvrServiceSessionInfoImpl.builder()
                            .tvAccountId(sessionConfiguration.getMasterTvAccount().getTvAccountId())
                            .pvrType(pvrType)
                            .isRecordingsFeatureEnabled(sessionConfiguration.isFeatureEnabled(Feature.RECORDINGS))
                            .receiver(receiver)
                            .additionalReceivers(new ArrayList<ReceiverInfo>(additionalReceivers.values()))
                            .build()
            );
        }
    }

    /**
     * Events logged before initialize are dropped, not buffered.
     */
    public static class LateInitAnalyticsLogger implements AnalyticsLogger {
        AnalyticsLogger delegate;

        @Override
        public void logAnalyticsEvent(AnalyticsEventName analyticsEvent, Map<AnalyticsEventParamName, Object> params) {
            // The field is read once into a local, so the null check and the call use the same
            // reference.
            AnalyticsLogger delegate = this.delegate;
            if (delegate != null) {
                delegate.logAnalyticsEvent(analyticsEvent, params);
            }
        }

        @Override
        public void logAnalyticsEventForPlayable(AnalyticsEventName analyticsEvent, Playable playable, PlaybackSessionAnalyticsContext context, Map<AnalyticsEventParamName, Object> params) {
            AnalyticsLogger delegate = this.delegate;
            if (delegate != null) {
                delegate.logAnalyticsEventForPlayable(analyticsEvent, playable, context, params);
            }
        }

        public void initialize(AnalyticsLoggingService analyticsLoggingService) {
            // A second initialize fails validation instead of replacing the delegate.
            Validate.isTrue(delegate == null, "Can only initialize once");
            this.delegate = new FonseAnalyticsLoggerImpl(analyticsLoggingService);
        }
    }

    private static class RefreshDurationToIntervalMapper implements SCRATCHFunction<Integer, SCRATCHObservable<Integer>> {

        @Override
        public SCRATCHObservable<Integer> apply(Integer duration) {
            // The first tick comes at once, then one every duration seconds. For example, 30 gives
            // ticks at 0s, 30s and 60s. A null duration fails on intValue.
            return SCRATCHObservables.interval(SCRATCHDuration.ofZero(), SCRATCHDuration.ofSeconds(duration.intValue()));
        }
    }

    private static class AsIsStreamingQualitySufficientForUhd implements SCRATCHFunction<StreamingQuality, Boolean> {
        @Override
        public Boolean apply(StreamingQuality value) {
            // Enum compareTo follows declaration order, so this is true only for values declared
            // before MEDIUM.
            if (value.compareTo(StreamingQuality.MEDIUM) < 0) {
                return true;
            }
            return false;
        }
    }

    private static class RefreshTrendingProgramsOnParentalControlSettingsChange implements SCRATCHFunction<SCRATCHStateData<SessionConfiguration>, SCRATCHObservable<SCRATCHStateData<SessionConfiguration>>> {
        private final SCRATCHObservable<SCRATCHStateData<ParentalControlSettingsConfiguration>> parentalControlSettings;

        RefreshTrendingProgramsOnParentalControlSettingsChange(SCRATCHObservable<SCRATCHStateData<ParentalControlSettingsConfiguration>> parentalControlSettings) {
            this.parentalControlSettings = parentalControlSettings;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> apply(final SCRATCHStateData<SessionConfiguration> sessionConfigurationStateDataData) {
            // Re-emits the same session configuration each time the parental control settings
            // emit, and ignores the settings value itself. Downstream mappings therefore rerun
            // when those settings change.
            return parentalControlSettings.map(new SCRATCHFunction<SCRATCHStateData<ParentalControlSettingsConfiguration>, SCRATCHStateData<SessionConfiguration>>() {
                @Override
                public SCRATCHStateData<SessionConfiguration> apply(SCRATCHStateData<ParentalControlSettingsConfiguration> value) {
                    return sessionConfigurationStateDataData;
                }
            });
        }
    }

    private static class FetchTrendingProgramsDataMapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHStateData<FetchTrendingProgramsOperationFactory>> {
        private final SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfigurationStateDataObservable;
        private final SCRATCHObservable<String> recoBaseUrlObservable;
        private final BaseEnvironment environment;

        public FetchTrendingProgramsDataMapper(SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfigurationStateDataObservable, SCRATCHObservable<String> recoBaseUrlObservable, BaseEnvironment environment) {
            this.sessionConfigurationStateDataObservable = sessionConfigurationStateDataObservable;
            this.recoBaseUrlObservable = recoBaseUrlObservable;
            this.environment = environment;
        }

        @Override
        public SCRATCHStateData<FetchTrendingProgramsOperationFactory> apply(SCRATCHObservableCombineLatest.LatestValues latestValues) {
            SCRATCHStateData<SessionConfiguration> sessionConfigurationData = latestValues.from(sessionConfigurationStateDataObservable);
            // Errors are returned only when the state is neither pending nor success. A new
            // factory is built on every successful emission.
            if (sessionConfigurationData.isPending()) {
                return SCRATCHStateData.createPending();
            } else if (sessionConfigurationData.isSuccess()) {
                SessionConfiguration sessionConfiguration = Validate.notNull(sessionConfigurationData.getData());
                TvAccount tvAccount = sessionConfiguration.getMasterTvAccount();

                String recoBaseUrl = latestValues.from(recoBaseUrlObservable);

                return SCRATCHStateData.createSuccess(new FetchTrendingProgramsOperationFactoryImpl(
                        environment.provideNetworkQueue(),
                        environment.provideOperationQueue(),
                        environment.provideDispatchQueue(),
                        environment.provideHttpRequestFactory(),
                        environment.provideHttpHeaderProvider(),
                        recoBaseUrl,
                        environment.provideApplicationPreferencesTokenResolver(),
                        new TrendingProgramsByLanguageMapper(environment.provideParentalControlService()),
                        tvAccount.getTvService(),
                        tvAccount.getOrganization(),
                        tvAccount.getChannelMap()));
            } else {
                return SCRATCHStateData.<FetchTrendingProgramsOperationFactory>createWithErrors(sessionConfigurationData.getErrors(), null);
            }
        }
    }

    private static class FetchPvrStorageInfoPromiseFactoryImpl implements FetchPvrStorageInfoPromiseFactory {
        private final BaseEnvironment environment;

        public FetchPvrStorageInfoPromiseFactoryImpl(BaseEnvironment environment) {
            this.environment = environment;
        }

        @Override
        public SCRATCHPromise<PvrStorageInfo> createNew(SCRATCHSubscriptionManager subscriptionManager, PvrType pvrType, String recoBaseUrl, String receiverId) {
            final SCRATCHBehaviorSubject<PvrStorageInfo> subject = SCRATCHObservables.behaviorSubject();

            final Operation fetchPvrStorageInfoOperation
                    = getOperationFactory(pvrType, recoBaseUrl).createNew(receiverId);
            // The operation and its finish subscription are both held by the caller's subscription
            // manager, so they share its lifetime.
            subscriptionManager.add(fetchPvrStorageInfoOperation);
            fetchPvrStorageInfoOperation.setPriority(SCRATCHQueueTaskPriority.BACKGROUND);
            // The subscription is made before start, so a finish raised during start is still
            // seen.
            fetchPvrStorageInfoOperation.didFinishEvent().subscribe(subscriptionManager, event -> {
                if (event.isCancelled()) {
                    // Cancellation reaches the promise as the shared cancelled error rather than
                    // as no result.
                    subject.dispatchOnError(SCRATCHCancelledError.sharedInstance());
                }
                else if (event.hasErrors()) {
                    // Only the first of several errors is passed on.
                    subject.dispatchOnError(SCRATCHCollectionUtils.first(event.getErrors()));
                }
                else {
                    subject.notifyEvent(event.getPvrStorageInfo());
                }
            });
            fetchPvrStorageInfoOperation.start();
            // The promise settles on the first event or error from the subject.
            return subject.convert(SCRATCHPromise.<PvrStorageInfo>fromFirst());
        }

        /**
         * Only MERLIN does not use the base URL preference keys. Only WINDSOR uses recoBaseUrl.
         */
        private FetchPvrStorageInfoOperation.Factory getOperationFactory(PvrType pvrType, String recoBaseUrl) {
            switch (pvrType) {
                case NONE:
                    // Callers must not ask for storage info on an account without a PVR.
                    throw new RuntimeException("Pvr Type NONE should never be used");
                // These three PVR types share the V3 storage operation and base URL key.
                case MEDIAROOM:
                case OTTO:
                case MROA:
                    return environment.initializeHttpOperationFactory(
                            new FetchPvrStorageInfoV3OperationImpl.Factory(),
                            FonseApplicationPreferenceKeys.WS_BASEURL_PVR_SERVICE_V3
                    );
                case MERLIN:
                    return new FetchPvrStorageInfoV5MerlinOperationImpl.Factory(
                            environment.provideFonseCoreScope().get(V5MerlinStorageConnector.class),
                            environment.applicationPreferences,
                            environment.provideSessionConfiguration()
                    );
                case WINDSOR:
                    return environment.initializeHttpOperationFactory(
                            new FetchPvrStorageInfoDthV4OperationImpl.Factory(recoBaseUrl),
                            FonseApplicationPreferenceKeys.WS_BASEURL_PVR_SERVICE_V4
                    );
                // Covers enum values this switch does not list.
                default:
                    throw new UnexpectedEnumValueException(pvrType);
            }
        }
    }

    public static class DeviceMaxBitrateSupported implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, StreamingQuality> {
        private final SCRATCHObservable<Boolean> isUhdEnabled;
        private final SCRATCHObservable<StreamingQuality> streamingQuality;

        public DeviceMaxBitrateSupported(SCRATCHObservable<Boolean> isUhdEnabled, SCRATCHObservable<StreamingQuality> streamingQuality) {
            this.isUhdEnabled = isUhdEnabled;
            this.streamingQuality = streamingQuality;
        }

        @Override
        public StreamingQuality apply(SCRATCHObservableCombineLatest.LatestValues latestValues) {
            boolean isUhd = latestValues.from(isUhdEnabled);
            StreamingQuality streamingQuality = latestValues.from(this.streamingQuality);
            // Only AUTO depends on UHD: it becomes ULTIMATE when UHD is enabled and BEST
            // otherwise. Every other quality passes through unchanged. A null UHD value fails on
            // unboxing.
            if (streamingQuality == StreamingQuality.AUTO) {
                if (isUhd) {
                    streamingQuality = StreamingQuality.ULTIMATE;
                }
                else {
                    streamingQuality = StreamingQuality.BEST;
                }
            }
            return streamingQuality;
        }
    }

    private static class IsDeviceInUhdAllowedDeviceList implements SCRATCHFunction<String, Boolean> {
        private final String deviceName;

        public IsDeviceInUhdAllowedDeviceList(String deviceName) {
            this.deviceName = deviceName;
        }

        @Override
        public Boolean apply(String allowedDevices) {
            // A null list is treated as empty. The device name must equal a whole entry after
            // splitting on commas; part of an entry does not match.
            return StringUtils.trimSplit(StringUtils.nullSafe(allowedDevices), ",").contains(deviceName);
        }
    }

    /**
     * Each get builds a new mapper instance.
     */
    private static class NSIIdMapperProvider extends ItchNewInstanceProvider<NSIIdMapper> {
        @Override
        public NSIIdMapper get() {
            return new NSIIdMapperXml();
        }
    }

    /**
     * Each get builds a new mapper instance.
     */
    private static class AuthnzSessionMapperProvider extends ItchNewInstanceProvider<AuthnzSessionMapper> {
        @Override
        public AuthnzSessionMapper get() {
            return new ServerTimeAuthnzSessionMapper();
        }
    }

    static class AudioSessionOverrideMapper implements SCRATCHFunction<String, SCRATCHOptional<AudioSessionPort>> {
        @Override
        public SCRATCHOptional<AudioSessionPort> apply(String audioName) {
            SCRATCHOptional<AudioSessionPort> override;
            AudioSessionPort.Type type;
            // Only the exact names AIR_PLAY, HDMI and NONE give an override. Any other string,
            // including null or a different case, gives empty. This check also keeps valueOf from
            // throwing.
            if (AudioSessionPort.Type.AIR_PLAY.name().equals(audioName)
                    || AudioSessionPort.Type.HDMI.name().equals(audioName)
                    || AudioSessionPort.Type.NONE.name().equals(audioName)
                    ) {
                type = AudioSessionPort.Type.valueOf(audioName);
                override = SCRATCHOptional.<AudioSessionPort>ofNullable(AudioSessionPortImpl
                        .builder()
                        .name("Overridden audio session " + audioName)
                        .type(type)
                        .build());
            }
            else {
                override = SCRATCHOptional.<AudioSessionPort>empty();
            }
            return override;
        }
    }

    private static class AskUserToStopAirPlayButtonProvider implements CanPlayStrategy.SuggestedActionButtonProvider {
        private final AudioSessionManager audioSessionManager;

        AskUserToStopAirPlayButtonProvider(AudioSessionManager audioSessionManager) {
            this.audioSessionManager = audioSessionManager;
        }


        /**
         * The button depends only on the audio session manager; the play request is not used.
         */
        @Override
        public MetaButton getSuggestedActionButton(PlayRequest playRequest) {
            return new AskUserToStopAirPlayButton(audioSessionManager);
        }
    }

    private static class AskUserToPlayOnDeviceButtonProvider implements CanPlayStrategy.SuggestedActionButtonProvider {
        @Override
        public MetaButton getSuggestedActionButton(PlayRequest playRequest) {
            return new AskUserToPlayOnDeviceButton(playRequest);
        }
    }

    private static class AskUserToPlayOnChromecastProvider implements CanPlayStrategy.SuggestedActionButtonProvider {
        private final ApplicationPreferences applicationPreferences;

        public AskUserToPlayOnChromecastProvider(ApplicationPreferences applicationPreferences) {
            this.applicationPreferences = applicationPreferences;
        }

        @Override
        public MetaButton getSuggestedActionButton(PlayRequest playRequest) {
            return new AskUserToPlayOnChromecastButton(playRequest, applicationPreferences);
        }
    }

    private static class AskUserToPlayOnAirplayProvider implements CanPlayStrategy.SuggestedActionButtonProvider {
        private final ApplicationPreferences applicationPreferences;

        public AskUserToPlayOnAirplayProvider(ApplicationPreferences applicationPreferences) {
            this.applicationPreferences = applicationPreferences;
        }

        @Override
        public MetaButton getSuggestedActionButton(PlayRequest playRequest) {
            return new AskUserToPlayOnAirplayButton(playRequest, applicationPreferences);
        }
    }
}
