/*
 * Runs playback on the device itself. Each play request passes through an onboarding check, an
 * optional local bookmark save for the previous session, and a throttled operation that gathers
 * the session configuration, subscription provider, starting schedule item and local bookmark. A
 * playback session wrapper and store are then created, and their first session and info provider
 * become the configuration bundle published to the player. Behavior subjects hold the shared state
 * (play request, bundle, info provider, speed, picture-in-picture flags), and a per-start
 * subscription manager in an atomic reference is swapped on every start so older work is
 * cancelled. Attach wires errors, onboarding, player state, position and metrics; detach saves the
 * bookmark before stopping the session.
 */
package ca.evtara.fiberemote.core.watchon.device.impl;

import ca.evtara.fiberemote.core.BaseControllerImpl;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.MutableIntAdapterFromApplicationPreferences;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsLog;
import ca.evtara.fiberemote.core.analytics.PlaybackQualityOfExperienceReportingService;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.epg.CurrentlyPlayingScheduleItem;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.epg.LivePlaybackInformationService;
import ca.evtara.fiberemote.core.epg.SupplierIdUtils;
import ca.evtara.fiberemote.core.event.movetoscratch.SCRATCHOnlyWhenOptionalIsPresent;
import ca.evtara.fiberemote.core.integrationtest.MockRepositoryImpl;
import ca.evtara.fiberemote.core.locale.LocaleService;
import ca.evtara.fiberemote.core.location.LocationService;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.media.player.PlayRequest;
import ca.evtara.fiberemote.core.media.player.PlayRequestImpl;
import ca.evtara.fiberemote.core.media.player.PlayRequestUtils;
import ca.evtara.fiberemote.core.media.player.factory.TitleForEpgChannelFactory;
import ca.evtara.fiberemote.core.media.transfomers.MediaOutputTargetTransformers;
import ca.evtara.fiberemote.core.media.transfomers.PlayableTransformers;
import ca.evtara.fiberemote.core.mobiletv.TbrService;
import ca.evtara.fiberemote.core.monitoring.ActiveViewObserver;
import ca.evtara.fiberemote.core.movetoscratch.consumer.SCRATCHConsumerWithWeakParent;
import ca.evtara.fiberemote.core.movetoscratch.observable.SCRATCHObservableForwarder;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.netflix.NetflixAnalyticsService;
import ca.evtara.fiberemote.core.onboarding.OnBoardingManager;
import ca.evtara.fiberemote.core.onboarding.OnBoardingSection;
import ca.evtara.fiberemote.core.onboarding.OnBoardingSectionStep;
import ca.evtara.fiberemote.core.onboarding.OnBoardingStep;
import ca.evtara.fiberemote.core.operation.ThrottledOperation;
import ca.evtara.fiberemote.core.osp.OnScreenPurchaseRepository;
import ca.evtara.fiberemote.core.osp.models.OnScreenPurchaseOffer;
import ca.evtara.fiberemote.core.osp.usecases.OnScreenPurchaseOfferForChannelUseCase;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlTransformers;
import ca.evtara.fiberemote.core.playback.PlaybackDeviceBitRateLimits;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.playback.controller.PlaybackSessionConfiguration;
import ca.evtara.fiberemote.core.playback.controller.PlaybackSessionConfigurationBundle;
import ca.evtara.fiberemote.core.playback.controller.PlaybackSessionConfigurationFactory;
import ca.evtara.fiberemote.core.playback.controller.impl.PlaybackSessionConfigurationBundleImpl;
import ca.evtara.fiberemote.core.playback.controller.impl.PlaybackSessionConfigurationImpl;
import ca.evtara.fiberemote.core.playback.entity.PlaybackSession;
import ca.evtara.fiberemote.core.playback.entity.PlaybackSessionPlayerConfig;
import ca.evtara.fiberemote.core.playback.entity.impl.PlaybackSessionImpl;
import ca.evtara.fiberemote.core.playback.header.PlaybackNativeDrmHeaderProvider;
import ca.evtara.fiberemote.core.playback.header.PlaybackNativeDrmHeaderProviderFactory;
import ca.evtara.fiberemote.core.playback.header.impl.NoPlaybackNativeDrmHeaderProvider;
import ca.evtara.fiberemote.core.playback.notification.AutoStartNextPlayableNotification;
import ca.evtara.fiberemote.core.playback.notification.PlayerInteractiveNotification;
import ca.evtara.fiberemote.core.playback.notification.dispatcher.PlayerInteractiveNotificationDispatcher;
import ca.evtara.fiberemote.core.playback.notification.dispatcher.impl.PlayerInteractiveNotificationDispatcherImpl;
import ca.evtara.fiberemote.core.playback.notification.impl.NoPlayerInteractiveNotification;
import ca.evtara.fiberemote.core.playback.notification.producer.PlayerInteractiveNotificationProducer;
import ca.evtara.fiberemote.core.playback.notification.producer.ProgressRelatedNotificationProducer;
import ca.evtara.fiberemote.core.playback.notification.producer.impl.AutoDismissPlayerOnUserInactivityNotificationProducer;
import ca.evtara.fiberemote.core.playback.notification.producer.impl.AutoStartNextPlayableNotificationProducer;
import ca.evtara.fiberemote.core.playback.notification.producer.impl.StreamingOverMobileNetworkWarningNotificationProducer;
import ca.evtara.fiberemote.core.playback.notification.producer.impl.TbrUsageWarningPlayerNotificationProducer;
import ca.evtara.fiberemote.core.playback.service.AutoDismissPlayerService;
import ca.evtara.fiberemote.core.playback.service.NextPlayableService;
import ca.evtara.fiberemote.core.playback.service.PlaybackOngoingActionManager;
import ca.evtara.fiberemote.core.playback.service.PlaybackOngoingActionService;
import ca.evtara.fiberemote.core.playback.service.VariableStreamingUrlService;
import ca.evtara.fiberemote.core.playback.service.impl.VariableStreamingUrlImpl;
import ca.evtara.fiberemote.core.playback.service.impl.VariableStreamingUrlWithPauseBufferImpl;
import ca.evtara.fiberemote.core.playback.setting.NetworkPlaybackSettings;
import ca.evtara.fiberemote.core.playback.userinteraction.MediaPlayerOverlayInteractionHelper;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.preferences.keys.IntegerApplicationPreferenceKey;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.scheduler.BackgroundTaskScheduler;
import ca.evtara.fiberemote.core.state.MobileApplicationState;
import ca.evtara.fiberemote.core.state.MobileApplicationStateService;
import ca.evtara.fiberemote.core.stb.HandheldService;
import ca.evtara.fiberemote.core.toast.Toast;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.toast.impl.CoreLocalizedStringToastImpl;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl.NoPagePlaceHolder;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl.OnScreenPurchaseRedirectionPagePlaceholderFactory;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl.SvodEntryPointRedirectionPagePlaceholderFactory;
import ca.evtara.fiberemote.core.utils.Throttler;
import ca.evtara.fiberemote.core.vod.entity.VodProvidersService;
import ca.evtara.fiberemote.core.watchon.airplay.AudioSessionPort;
import ca.evtara.fiberemote.core.watchon.airplay.IsExternalPlaybackActiveBufferObservable;
import ca.evtara.fiberemote.core.watchon.analytics.MediaPlayerEventsAnalyticsReporter;
import ca.evtara.fiberemote.core.watchon.device.PlaybackBufferingTimeouts;
import ca.evtara.fiberemote.core.watchon.device.PlaybackErrorHandler;
import ca.evtara.fiberemote.core.watchon.device.PlaybackSessionStore;
import ca.evtara.fiberemote.core.watchon.device.WatchOnDeviceController;
import ca.evtara.fiberemote.core.watchon.device.v2.pip.MediaPlayerPictureInPictureProvider;
import ca.evtara.fiberemote.core.watchon.device.v2.playback.DevicePlaybackDelegate;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventName;
import ca.evtara.fiberemote.ticore.analytics.FonseAnalyticsErrorType;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName;
import ca.evtara.fiberemote.ticore.authentication.NetworkState;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.ticore.authentication.SessionConfigurationTvAccount;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.epg.TiEpgChannelUtils;
import ca.evtara.fiberemote.ticore.epg.TiEpgScheduleItem;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.fonse.TitePreferencesKeysWrapper;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzLocation;
import ca.evtara.fiberemote.ticore.logging.LivePauseLoggerBuilder;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;
import ca.evtara.fiberemote.ticore.playback.bookmark.LocalPlaybackBookmarkService;
import ca.evtara.fiberemote.ticore.playback.buffer.LiveBufferInfoStore;
import ca.evtara.fiberemote.ticore.playback.error.AuthorizationStatus;
import ca.evtara.fiberemote.ticore.playback.error.PlaybackError;
import ca.evtara.fiberemote.ticore.playback.error.PlaybackErrorPlaceholder;
import ca.evtara.fiberemote.ticore.playback.error.StreamFailureData;
import ca.evtara.fiberemote.ticore.playback.error.TryNextAlternateUrlEvent;
import ca.evtara.fiberemote.ticore.playback.model.LivePauseBufferInfo;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackAction;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;
import ca.evtara.fiberemote.ticore.playback.model.StreamingExternalDeviceTarget;
import ca.evtara.fiberemote.ticore.playback.player.LivePlaybackPauseBufferReachedObservable;
import ca.evtara.fiberemote.ticore.playback.player.VideoPlayerState;
import ca.evtara.fiberemote.ticore.playback.session.LiveProgressInformation;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProviderTransformers;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackSessionParameters;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackSessionWrapper;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackSessionWrapperFactory;
import ca.evtara.fiberemote.ticore.playback.session.impl.PlaybackAuthorization;
import ca.evtara.fiberemote.ticore.playback.session.impl.PlaybackSessionParametersImpl;
import ca.evtara.fiberemote.ticore.rights.SubscriptionProvider;
import ca.evtara.fiberemote.ticore.util.AvailableInternalNetwork;
import ca.evtara.fiberemote.ticore.util.SCRATCHOperationFromObservable;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.clock.SCRATCHClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHAction;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHConsumer3;
import com.dralanor.scratch.core.event.SCRATCHEvent;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineTriple;
import com.dralanor.scratch.core.event.SCRATCHObservableDelegateProxy;
import com.dralanor.scratch.core.event.SCRATCHObservableMerge;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHOperationToObservableStateData;
import com.dralanor.scratch.core.operation.SCRATCHQueueTaskWithWeakParent;
import com.dralanor.scratch.core.operation.SCRATCHSerialQueue;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallback;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;
import com.dralanor.scratch.core.tuples.SCRATCHPair;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class WatchOnDeviceControllerImpl extends BaseControllerImpl implements WatchOnDeviceController {
    /**
     * Two extra named loggers. livePauseLogger records live seeks and automatic live-pause
     * resumes. streamingUrlLogger is handed to the buffering-timeout, alternate-URL retry and
     * bundle manager streams that each new session builds.
     */
    private final Logger livePauseLogger = LivePauseLoggerBuilder.createLogger(WatchOnDeviceControllerImpl.class);
    private final Logger streamingUrlLogger = LoggerFactory.withName("StreamingUrl").build();

    /**
     * Passed to Transformers.stateDataSuccessValueWithTimeout in the constructor. It bounds how
     * long the on-screen purchase lookup behind hasOsp may take to produce a success value.
     */
    private static final SCRATCHDuration TIMEOUT_DURATION_FOR_SUCCESS_VALUE_IN_SECONDS = SCRATCHDuration.ofSeconds(5L);
    /**
     * Play and pause commands. onPlay, onPause, the long-buffer switch and the live-pause
     * auto-resume write them, and the device playback delegate receives this subject. Its last
     * value is cleared for every new play request.
     */
    private final SCRATCHBehaviorSubject<PlaybackAction> playbackActionObservable = SCRATCHObservables.behaviorSubject();
    /**
     * Emits only when a new play request replaces an existing one (see
     * notifyPrepareForNextPlayback). Its last value is cleared on every attach.
     */
    private final SCRATCHBehaviorSubject<SCRATCHNoContent> prepareForNextPlaybackObservable = SCRATCHObservables.behaviorSubject();
    /**
     * Transient, so it is built in initializeTransients rather than at declaration. It is named
     * after this controller instance.
     */
    private transient Logger logger;
    /**
     * Published configuration bundle. It is set to empty on attach, on every new request, when
     * onboarding lets a start proceed and on stop. Forwarding from the per-session bundle stream
     * fills it, and a loop channel's player config change notifies it again.
     */
    private final SCRATCHBehaviorSubject<SCRATCHOptional<PlaybackSessionConfigurationBundle>> playbackSessionConfigurationBundleBehaviorSubject = SCRATCHObservables.behaviorSubject();
    /**
     * Last bundle built by PlaybackSessionConsumer, or null once
     * clearPlaybackSessionConfigurationBundle has run. PlayerConfigForLoopChannelConsumer edits it
     * only while it is non-null.
     */
    private transient PlaybackSessionConfigurationBundle playbackSessionConfigurationBundle;
    /**
     * Per-session stream returned by PlaybackSessionConfigurationBundleManager. It must be
     * assigned before initPlaybackSessionConfigurationBundleObservable runs, because that method
     * reads it from this field to forward it into the behavior subject.
     */
    private SCRATCHObservable<SCRATCHOptional<PlaybackSessionConfigurationBundle>> playbackSessionConfigurationBundleObservable;
    /**
     * Emitted at the end of stopPlayable. The same event object is handed to the device playback
     * delegate at construction.
     */
    private final SCRATCHEvent<SCRATCHNoContent> stopPlaybackEvent = SCRATCHObservables.event();
    /**
     * Latest position and duration in seconds, starting at (0, 0). Only non-live sessions update
     * it, through setVideoPlayerPositionInformation, and the auto-start next playable producer
     * reads it to decide when to offer the next item.
     */
    private final SCRATCHBehaviorSubject<SCRATCHPair<Long, Long>> playablePositionAndDurationObservable = SCRATCHObservables.behaviorSubject(new SCRATCHPair<>(0L, 0L));
    /**
     * Shared with the device playback delegate and the auto-start next playable producer. Code in
     * this class hands it to them but never notifies it.
     */
    private final SCRATCHEvent<SCRATCHNoContent> playableEndReachedEvent = SCRATCHObservables.event();
    /**
     * Sets of onboarding steps to leave out of the media player section. They are built from
     * playback availability and the current playable, and each emission makes
     * ExcludedOnBoardingStepsCallback re-target nextOnBoardingStepProxy.
     */
    private transient SCRATCHObservable<Collection<OnBoardingStep>> excludedOnBoardingStep;
    /**
     * Stable observable returned by getNextOnBoardingStep. Its delegate is swapped by
     * ExcludedOnBoardingStepsCallback when the excluded steps change, so subscribers keep one
     * subscription across those changes.
     */
    private final SCRATCHObservableDelegateProxy<OnBoardingStep> nextOnBoardingStepProxy = new SCRATCHObservableDelegateProxy<>();
    /**
     * Seek targets for non-live sessions, in stream time after start offsets are applied.
     * notifyEventIfChanged drops a target equal to the previous one.
     */
    private final SCRATCHEvent<Integer> absoluteStreamPositionEvent = SCRATCHObservables.event();
    /**
     * Seek targets for live sessions, as computed by the live seek transformer. Repeats of the
     * previous value are dropped the same way.
     */
    private final SCRATCHEvent<Integer> absoluteLiveStreamPositionEvent = SCRATCHObservables.event();
    /**
     * Player information for the current session. It starts pending, returns to pending when a new
     * playable is prepared, becomes success through PlaybackInfoProviderConsumer, and has its last
     * result cleared on detach.
     */
    private final SCRATCHBehaviorSubject<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoProviderObservable = SCRATCHObservables.behaviorSubject(SCRATCHStateData.createPending());
    /**
     * Latest play token from the session store. Every new DRM header provider built for a bundle
     * receives this subject. Its last value is cleared for each new play request.
     */
    private final SCRATCHBehaviorSubject<String> updatedPlayToken = SCRATCHObservables.behaviorSubject();
    /**
     * Latest successfully loaded currently playing schedule item, written by
     * CurrentlyPlayingScheduleItemCallback while attached.
     */
    private final AtomicReference<CurrentlyPlayingScheduleItem> currentlyPlayingScheduleItem = new AtomicReference<>();
    private final SCRATCHObservable<AudioSessionPort> activeAudioSessionPort;
    private final PlaybackQualityOfExperienceReportingService playbackQualityOfExperienceReportingService;
    /**
     * Raw external playback flag, false until changed. isExternalPlaybackActive() returns the
     * buffered observable built from this flag and the active audio port, not this subject.
     */
    private final SCRATCHBehaviorSubject<Boolean> isExternalPlaybackActiveObservable = SCRATCHObservables.behaviorSubject(false);
    /**
     * Picture-in-picture state pushed in through the setters further down. Each setter uses
     * notifyEventIfChanged, so equal values do not re-emit.
     */
    private final SCRATCHBehaviorSubject<MediaPlayerPictureInPictureProvider.PictureInPictureProvider> pictureInPictureProviderObservable = SCRATCHObservables.behaviorSubject(MediaPlayerPictureInPictureProvider.PictureInPictureProvider.NONE);
    private final SCRATCHBehaviorSubject<Boolean> isPictureInPicturePossibleObservable = SCRATCHObservables.behaviorSubject(false);
    private final SCRATCHBehaviorSubject<Boolean> isPictureInPictureActiveObservable = SCRATCHObservables.behaviorSubject(false);
    /**
     * Error types allowed for client-initiated automatic retry, parsed from an application
     * preference. A placeholder whose type is missing from this list re-enables configuration
     * error display.
     */
    private final SCRATCHObservable<List<FonseAnalyticsErrorType>> errorTypeToRetry;
    /**
     * Gate for configuration errors. True at start, set to false while a new bundle is being
     * wired, and set back to true when the per-session bundle goes empty or a placeholder arrives
     * whose type is not retryable.
     */
    private final SCRATCHBehaviorSubject<Boolean> canDisplayPlaybackSessionConfigError = SCRATCHObservables.behaviorSubject(true);
    /**
     * True when configuration errors may be shown or the playable is an app channel. Error page
     * placeholders reach the screen only while this is true, and it is also passed into the
     * session parameters.
     */
    private final SCRATCHObservable<Boolean> canDisplayError;
    /**
     * True only when the playable is not an app channel, not an SVOD entry point and has no
     * on-screen purchase offer. It is passed into the session parameters.
     */
    private final SCRATCHObservable<Boolean> canReportError;
    /**
     * Stream failure details, empty at start. The same subject is shared with the session
     * parameters and the bundle manager of each session.
     */
    private final SCRATCHBehaviorSubject<SCRATCHOptional<StreamFailureData>> streamFailureData = SCRATCHObservables.behaviorSubject(SCRATCHOptional.empty());
    private final SCRATCHEvent<SCRATCHNoContent> startSystemPictureInPictureEvent = SCRATCHObservables.event();
    private final SCRATCHEvent<SCRATCHNoContent> stopSystemPictureInPictureEvent = SCRATCHObservables.event();
    /**
     * Trick-play step. 0 is normal speed, 1 to 4 are fast-forward steps and -1 to -4 are rewind
     * steps; fastForward and rewind keep it within that range.
     */
    private final SCRATCHBehaviorSubject<Integer> playbackSpeed = SCRATCHObservables.behaviorSubject(0);
    /**
     * Store of the running session. It is set when a session is created, swapped to null on
     * detach, and read at the moment of use by bookmark timers, external protection reports and
     * live-pause auto-resume reports.
     */
    private final AtomicReference<PlaybackSessionStore> currentPlaybackSessionStore = new AtomicReference<>();
    /**
     * Owner of the work tied to the current start request. startPlayback swaps in a fresh manager
     * and cancels the old one; detach sets it to null, after which a late bundle is not forwarded.
     */
    private transient AtomicReference<SCRATCHSubscriptionManager> createSessionSubscriptionManager;
    /**
     * Current play request. getPlayRequest reads its last value, and currentPlayable and the
     * constructor's error flags are mapped from it.
     */
    private final SCRATCHBehaviorSubject<PlayRequest> currentPlayRequestObservable = SCRATCHObservables.behaviorSubject();
    /**
     * Authorized configuration of the current session. PlaybackSessionConsumer sets it and
     * launchDeleteSessionOperation nulls it under the controller's lock; seeks and position
     * updates do nothing while it is null.
     */
    private PlaybackSessionConfiguration currentPlaybackSessionConfiguration;
    /**
     * Wrapper of the current session, empty until one is created and emptied again before each new
     * playable. Authorization and on-network playback streams switch to whichever wrapper it
     * holds.
     */
    private final SCRATCHBehaviorSubject<SCRATCHOptional<PlaybackSessionWrapper>> playbackSessionWrapper = SCRATCHObservables.behaviorSubject(SCRATCHOptional.empty());
    /**
     * Still-watching delay in milliseconds for the current TV account. It has no value until
     * setPlaybackTvAccount runs, which is why autoDismissPlayerDelayInMillisObservable supplies a
     * default on subscription.
     */
    private final SCRATCHBehaviorSubject<Integer> inactivityDelayToAutoDismissForegroundPlaybackSession = SCRATCHObservables.behaviorSubject();
    /**
     * Overlay visibility, pushed in by notifyOverlayVisibility and shared with the playback error
     * handler.
     */
    private final SCRATCHBehaviorSubject<Boolean> isOverlayVisibleObservable = SCRATCHObservables.behaviorSubject(false);
    /**
     * Starts with a plain VariableStreamingUrlImpl, so useLongBuffer and
     * isEpgTimeOutsideShortBuffer have a source before any session exists.
     */
    private final SCRATCHBehaviorSubject<VariableStreamingUrlService> variableStreamingUrlServiceObservable = SCRATCHObservables.behaviorSubject(new VariableStreamingUrlImpl());
    /**
     * Same service as the subject's last value. It stays null until the first bundle is built, and
     * a live seek passes it through Validate.notNull, so a live seek needs a built bundle.
     */
    private VariableStreamingUrlService variableStreamingUrlService;
    private final VodProvidersService vodProvidersService;
    private final DateProvider dateProvider;
    private final SCRATCHTimerFactory timerFactory;
    /**
     * Set when insufficient external protection starts the close timer and reset for each new
     * request. detectedExternalProtection reads it to decide whether to resume.
     */
    private boolean hasDetectedInsufficientExternalProtection;
    private boolean hasDetectedDisplayNotAuthorizedToPlayProtectedContent;
    /**
     * Timer that closes the player after the configured delay once insufficient external
     * protection is seen. It is cancelled on a new start, on detach, and when protection is
     * detected again while no session remains.
     */
    private SCRATCHTimer closePlayerOnDelayExpirationTimer;
    /**
     * One-shot pass set by retryHDCP. The next insufficient-protection detection is ignored and
     * clears it.
     */
    private boolean letPlaybackContinueOnNextInsufficientExternalProtectionDetection;
    private final MediaPlayer mediaPlayer;
    private final SCRATCHClock clock;
    private final LocationService locationService;
    private final PlaybackAvailabilityService playbackAvailabilityService;
    private final ApplicationPreferences applicationPreferences;
    private final NetworkPlaybackSettings networkPlaybackSettings;
    private final PlaybackDeviceBitRateLimits playbackDeviceBitRateLimits;
    private final NetworkStateService networkStateService;
    private final SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable;
    private final OnBoardingManager onBoardingManager;
    private final BackgroundTaskScheduler backgroundTaskScheduler;
    private final PlaybackNativeDrmHeaderProviderFactory playbackNativeDrmHeaderProviderFactory;
    private final Toaster toaster;
    private final Throttler throttler;
    private final LiveBufferInfoStore liveBufferInfoStore;
    private final MediaPlayerEventsAnalyticsReporter mediaPlayerEventsAnalyticsReporter;
    private final SCRATCHDispatchQueue dispatchQueue;
    private final PlaybackOngoingActionManager playbackOngoingActionManager;
    private final LivePlaybackInformationService livePlaybackInformationService;
    private final PlaybackSessionWrapperFactory playbackSessionWrapperFactory;
    private final PlaybackSessionStoreFactory playbackSessionStoreFactory;
    private final AnalyticsService analyticsService;
    private final LocalPlaybackBookmarkService localPlaybackBookmarkService;
    private SCRATCHTimer updateBookmarkTimer;
    private final ActiveViewObserver activeViewObserver;
    private final OnScreenPurchaseRepository onScreenPurchaseRepository;
    /**
     * Throttles bookmark updates using a threshold taken from the
     * PLAYBACK_UPDATE_BOOKMARK_THRESHOLD_IN_MILLIS preference.
     */
    private final Throttler updateBookmarkThrottler;
    private final FilteredEpgChannelService epgChannelService;
    /**
     * Serial queue on the dispatch queue that runs the start pipeline one step at a time: the
     * onboarding answer, the create-session launch after a bookmark save, the operation result and
     * the first session pair.
     */
    private final SCRATCHSerialQueue startPlaybackSerialQueue;
    /**
     * Bookmark update tasks run here one at a time, apart from the start pipeline queue.
     */
    private final SCRATCHSerialQueue updateBookmarkSerialQueue;
    /**
     * Current playable delivered on the dispatch queue. The onboarding exclusion stream and the
     * auto-start producer are built on this form.
     */
    private final SCRATCHObservable<Playable> currentPlayable;
    private final PlaybackErrorHandler playbackErrorHandler;
    private final SCRATCHObservable<Boolean> shouldClosePlaybackInPipWithoutNotificationObservable;
    private final SCRATCHObservable<Boolean> shouldUsePipDelayForAutoDismissPlayerOnUserInactivity;
    private final AutoStartNextPlayableNotificationProducer autoStartNextPlayableNotificationProducer;
    private final TbrUsageWarningPlayerNotificationProducer tbrUsageWarningPlayerNotificationProducer;
    private final AutoDismissPlayerOnUserInactivityNotificationProducer autoDismissPlayerOnUserInactivityNotificationProducer;
    private final PlayerInteractiveNotificationDispatcher playerInteractiveNotificationDispatcher;
    private final DevicePlaybackDelegate devicePlaybackDelegate;
    /**
     * Emits when the live pause buffer limit is reached; doAttach subscribes it to the auto-resume
     * callback.
     */
    private final SCRATCHObservable<Integer> livePlaybackPauseBufferReachedObservable;
    private final SCRATCHObservable<SCRATCHStateData<CurrentlyPlayingScheduleItem>> currentlyPlayingScheduleItemObservable;
    private final SCRATCHObservable<Boolean> isExternalPlaybackActiveBufferObservable;
    /**
     * True when this device is on the picture-in-picture block list or the adult session is
     * unlocked.
     */
    private final SCRATCHObservable<Boolean> isPictureInPictureBlocked;

    /**
     * Stores the collaborators, then derives the long-lived streams: current playable, error
     * handler, picture-in-picture flags, the four interactive notification producers and their
     * dispatcher, the device playback delegate, live pause-buffer detection, picture-in-picture
     * blocking, and the error report and display gates. The constructor calls no subscribe method;
     * subscriptions start in doAttach and startPlayback.
     */
    @SuppressWarnings("squid:S00107")
    public WatchOnDeviceControllerImpl(NetworkStateService networkStateService,
                                       ParentalControlService parentalControlService,
                                       VodProvidersService vodProvidersService,
                                       DateProvider dateProvider,
                                       NextPlayableService nextPlayableService,
                                       ApplicationPreferences applicationPreferences,
                                       AutoStartNextPlayableNotification.Factory autoStartNextPlayableNotificationFactory,
                                       NetworkPlaybackSettings networkPlaybackSettings,
                                       PlaybackDeviceBitRateLimits playbackDeviceBitRateLimits,
                                       SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable,
                                       OnBoardingManager onBoardingManager,
                                       BackgroundTaskScheduler backgroundTaskScheduler,
                                       SCRATCHTimerFactory timerFactory,
                                       MetaUserInterfaceService metaUserInterfaceService,
                                       TbrService tbrService,
                                       NavigationService navigationService,
                                       MediaPlayer mediaPlayer,
                                       SCRATCHClock clock,
                                       LocationService locationService,
                                       PlaybackAvailabilityService playbackAvailabilityService,
                                       MobileApplicationStateService mobileApplicationStateService,
                                       SCRATCHObservable<SCRATCHApplicationState.State> applicationStateObservable,
                                       PlaybackNativeDrmHeaderProviderFactory playbackNativeDrmHeaderProviderFactory,
                                       MediaPlayerOverlayInteractionHelper mediaPlayerOverlayInteractionHelper,
                                       SCRATCHDispatchQueue dispatchQueue,
                                       Toaster toaster,
                                       Throttler throttler,
                                       LiveBufferInfoStore liveBufferInfoStore,
                                       MediaPlayerEventsAnalyticsReporter mediaPlayerEventsAnalyticsReporter,
                                       PlaybackOngoingActionManager playbackOngoingActionManager,
                                       LivePlaybackInformationService livePlaybackInformationService,
                                       PlaybackSessionWrapperFactory playbackSessionWrapperFactory,
                                       PlaybackSessionStoreFactory playbackSessionStoreFactory,
                                       AnalyticsService analyticsService,
                                       PlaybackQualityOfExperienceReportingService playbackQualityOfExperienceReportingService,
                                       LocalPlaybackBookmarkService localPlaybackBookmarkService,
                                       SCRATCHObservable<AudioSessionPort> activeAudioSessionPort,
                                       ArtworkService artworkService,
                                       HandheldService handheldService,
                                       NetflixAnalyticsService netflixAnalyticsService,
                                       AccessibilityService accessibilityService,
                                       ActiveViewObserver activeViewObserver,
                                       String deviceName,
                                       TitleForEpgChannelFactory titleForEpgChannelFactory,
                                       AutoDismissPlayerService autoDismissPlayerService,
                                       MockRepositoryImpl mockRepositoryImpl,
                                       OnScreenPurchaseOfferForChannelUseCase onScreenPurchaseOfferForChannelUseCase,
                                       OnScreenPurchaseRepository onScreenPurchaseRepository,
                                       SvodEntryPointRedirectionPagePlaceholderFactory svodRedirectionFactory,
                                       OnScreenPurchaseRedirectionPagePlaceholderFactory onScreenPurchaseRedirectionFactory,
                                       TitePreferencesKeysWrapper titePreferencesKeysWrapper,
                                       FilteredEpgChannelService epgChannelService) {
        this.playbackQualityOfExperienceReportingService = playbackQualityOfExperienceReportingService;
        this.activeAudioSessionPort = activeAudioSessionPort;
        this.vodProvidersService = vodProvidersService;
        this.dateProvider = dateProvider;
        this.timerFactory = timerFactory;
        this.mediaPlayer = mediaPlayer;


        this.clock = clock;
        this.locationService = locationService;
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.applicationPreferences = applicationPreferences;
        this.networkPlaybackSettings = networkPlaybackSettings;
        this.playbackDeviceBitRateLimits = playbackDeviceBitRateLimits;
        this.networkStateService = networkStateService;
        this.sessionConfigurationObservable = sessionConfigurationObservable;
        this.onBoardingManager = onBoardingManager;
        this.backgroundTaskScheduler = backgroundTaskScheduler;
        this.playbackNativeDrmHeaderProviderFactory = playbackNativeDrmHeaderProviderFactory;
        this.toaster = toaster;
        this.throttler = throttler;
        this.liveBufferInfoStore = liveBufferInfoStore;
        this.mediaPlayerEventsAnalyticsReporter = mediaPlayerEventsAnalyticsReporter;
        this.dispatchQueue = dispatchQueue;
        this.playbackOngoingActionManager = playbackOngoingActionManager;
        this.livePlaybackInformationService = livePlaybackInformationService;
        this.playbackSessionWrapperFactory = playbackSessionWrapperFactory;
        this.playbackSessionStoreFactory = playbackSessionStoreFactory;
        this.analyticsService = analyticsService;
        this.localPlaybackBookmarkService = localPlaybackBookmarkService;
        this.activeViewObserver = activeViewObserver;
        this.onScreenPurchaseRepository = onScreenPurchaseRepository;
        this.updateBookmarkThrottler = new Throttler(dateProvider, new MutableIntAdapterFromApplicationPreferences(applicationPreferences, FonseApplicationPreferenceKeys.PLAYBACK_UPDATE_BOOKMARK_THRESHOLD_IN_MILLIS));
        this.epgChannelService = epgChannelService;
        this.startPlaybackSerialQueue = new SCRATCHSerialQueue(dispatchQueue);
        this.updateBookmarkSerialQueue = new SCRATCHSerialQueue(dispatchQueue);
        // Shared mapping of requests to playables, not moved to the dispatch queue. isAppChannel,
        // isSvodEntryPoint and hasOsp below all derive from this one stream.
        SCRATCHObservable<Playable> captureCurrentPlayable = currentPlayRequestObservable.map(new AsPlayable()).share();
        this.currentPlayable = captureCurrentPlayable.observeOn(dispatchQueue);
        this.playbackErrorHandler = new PlaybackErrorHandlerImpl(
                navigationService, applicationPreferences, metaUserInterfaceService,
                sessionConfigurationObservable, playbackAvailabilityService, artworkService, parentalControlService,
                handheldService, netflixAnalyticsService, accessibilityService, titleForEpgChannelFactory, livePlaybackInformationService, titePreferencesKeysWrapper,
                isOverlayVisibleObservable, mockRepositoryImpl,
                onScreenPurchaseOfferForChannelUseCase, svodRedirectionFactory, onScreenPurchaseRedirectionFactory);
        // Feature flags from the session configuration. They only matter while picture-in-picture
        // is active, as combined here and in
        // shouldClosePlaybackOnInactivityWithoutNotificationObservable.
        shouldClosePlaybackInPipWithoutNotificationObservable = sessionConfigurationObservable.compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.PICTURE_IN_PICTURE_CLOSE_ON_INACTIVITY_WITHOUT_NOTIFICATION));
        final SCRATCHObservable<Boolean> isPipDelayForAutoDismissPlayerEnabled = sessionConfigurationObservable.compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.PICTURE_IN_PICTURE_USE_SPECIFIC_INACTIVITY_DELAY));
        // True only when picture-in-picture is active and the specific PiP inactivity delay
        // feature is enabled.
        shouldUsePipDelayForAutoDismissPlayerOnUserInactivity = new SCRATCHObservableCombinePair<>(isPictureInPictureActiveObservable, isPipDelayForAutoDismissPlayerEnabled)
                .map(Mappers.areBothTrue());

        // Must run after currentPlayable is assigned, because excludedOnBoardingStep is built from
        // it.
        initializeTransients();

        // The dispatcher receives four producers in this order: auto-start next, usage warning,
        // inactivity dismissal and mobile network warning.
        final List<PlayerInteractiveNotificationProducer> playerInteractiveNotificationProducers = new ArrayList<>();
        // Output target type is shared between the auto-start and inactivity producers.
        final SCRATCHObservable<MediaOutputTarget.Type> mediaOutputTargetTypeObservable = mediaPlayer.outputTarget().compose(MediaOutputTargetTransformers.asType()).share();
        // The auto-start producer reads the current playable, whether speed is altered, position
        // and duration, the end-reached event and the network state.
        autoStartNextPlayableNotificationProducer = new AutoStartNextPlayableNotificationProducer(applicationPreferences, autoStartNextPlayableNotificationFactory, mediaPlayerEventsAnalyticsReporter, mediaOutputTargetTypeObservable, nextPlayableService, currentPlayable, isPlaybackSpeedAltered(), playablePositionAndDurationObservable, playableEndReachedEvent, networkStateService.networkState());
        playerInteractiveNotificationProducers.add(autoStartNextPlayableNotificationProducer);
        tbrUsageWarningPlayerNotificationProducer = new TbrUsageWarningPlayerNotificationProducer(timerFactory, dateProvider, clock, applicationPreferences, tbrService);
        playerInteractiveNotificationProducers.add(tbrUsageWarningPlayerNotificationProducer);
        // The inactivity producer is fed whether the device view is active, overlay interactions,
        // whether the session uses the network rather than a download, the still-watching
        // preferences, the dismissal delay and the close-without-notification flag.
        autoDismissPlayerOnUserInactivityNotificationProducer = new AutoDismissPlayerOnUserInactivityNotificationProducer(timerFactory, dateProvider, clock, mediaPlayerEventsAnalyticsReporter, mediaOutputTargetTypeObservable, getIsWatchOnDeviceActiveObservable(mobileApplicationStateService), mediaPlayerOverlayInteractionHelper.overlayInteractionEvent(), isPlaybackActiveOnNetworkObservable(), applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_SHOW_STILL_WATCHING), autoDismissPlayerDelayInMillisObservable(), shouldClosePlaybackOnInactivityWithoutNotificationObservable(), applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_STILL_WATCHING_CONFIRMATION_DELAY_IN_SECONDS), autoDismissPlayerService);
        playerInteractiveNotificationProducers.add(autoDismissPlayerOnUserInactivityNotificationProducer);
        // The mobile network warning reads the authorization of whichever session wrapper is
        // current at the time.
        playerInteractiveNotificationProducers.add(new StreamingOverMobileNetworkWarningNotificationProducer(dateProvider, clock, applicationPreferences, getPlaybackAuthorization(), networkPlaybackSettings));
        playerInteractiveNotificationDispatcher = new PlayerInteractiveNotificationDispatcherImpl(playerInteractiveNotificationProducers);
        // The delegate shares the action subject, error handler, published bundle, stop event and
        // end-reached event with this controller.
        devicePlaybackDelegate = new LocalDevicePlaybackDelegateImpl(
                applicationPreferences,
                tbrService,
                clock,
                dateProvider,
                playbackActionObservable,
                playbackErrorHandler,
                playbackSessionConfigurationBundle(),
                stopPlaybackEvent,
                playableEndReachedEvent);
        // Session type of the published bundle, NONE while the bundle is empty.
        final SCRATCHObservable<PlaybackSessionType> playbackSessionType = playbackSessionConfigurationBundleBehaviorSubject.map(
                new PlaybackSessionConfigurationBundleToPlaybackSessionTypeMapper());
        // Combines live progress, successful video player states only, the session type and the
        // application state; doAttach subscribes it so playback resumes when the buffer limit is
        // hit.
        livePlaybackPauseBufferReachedObservable = LivePlaybackPauseBufferReachedObservable.from(
                livePlaybackInformationService.liveProgressInformation(), playbackInfoProviderObservable
                        .compose(PlaybackInfoProviderTransformers.asVideoPlayerState())
                        .filter(SCRATCHFilters.isSuccess())
                        .map(SCRATCHMappers.getData()), playbackSessionType, applicationStateObservable);
        currentlyPlayingScheduleItemObservable = livePlaybackInformationService.currentlyPlayingScheduleItem();
        // Raw external playback flag merged with the audio session port, shared by every caller of
        // isExternalPlaybackActive.
        isExternalPlaybackActiveBufferObservable = IsExternalPlaybackActiveBufferObservable.from(activeAudioSessionPort, isExternalPlaybackActiveObservable).share();

        // Comma-separated device block list, treated as empty text until a value arrives. For
        // example the list "a,b" blocks a device named b.
        final SCRATCHObservable<Boolean> isPictureInPictureBlockedForCurrentDevice = applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PIP_DEVICE_BLOCK_LIST)
                .defaultValueOnSubscription("")
                .map(new IsDeviceBlockedMapper(deviceName));
        // Adult session lock inverted: true means the adult session is unlocked.
        final SCRATCHObservable<Boolean> isAdultSessionUnlocked = parentalControlService.isAdultSessionLockedObservable().map(SCRATCHMappers.isFalse());

        // Picture-in-picture is blocked when either input is true.
        this.isPictureInPictureBlocked = new SCRATCHObservableCombinePair<>(isPictureInPictureBlockedForCurrentDevice, isAdultSessionUnlocked)
                .map(Mappers.anyIsTrue())
                .share();

        SCRATCHObservable<Boolean> isAppChannel = captureCurrentPlayable.map(new IsAppChannelPlayable());
        SCRATCHObservable<Boolean> isSvodEntryPoint = captureCurrentPlayable.map(new IsSvodEntryPointChannel());
        // Unsubscribed channels look up an on-screen purchase offer; the success value is then
        // reduced to whether an offer is present.
        SCRATCHObservable<Boolean> hasOsp = captureCurrentPlayable
                .switchMap(new OnScreenPurchaseChannelPlayableMapper(onScreenPurchaseOfferForChannelUseCase))
                .compose(Transformers.stateDataSuccessValueWithTimeout(TIMEOUT_DURATION_FOR_SUCCESS_VALUE_IN_SECONDS, getClass()
                        .getName()))
                .map(SCRATCHMappers.isPresent());

        // Emits true only when all three flags are false. Example: a subscribed regular channel
        // gives (false, false, false) and so true, while an app channel gives false.
        this.canReportError = SCRATCHObservableCombineLatest.builder()
                .append(isAppChannel)
                .append(isSvodEntryPoint)
                .append(hasOsp)
                .buildEx()
                .map(Mappers.areAllFalse(isAppChannel, isSvodEntryPoint, hasOsp));
        // Errors can be shown either because the config gate is open or because the playable is an
        // app channel.
        this.canDisplayError = new SCRATCHObservableCombinePair<>(canDisplayPlaybackSessionConfigError, isAppChannel)
                .map(Mappers.anyIsTrue());
        this.errorTypeToRetry = applicationPreferences.observableValue(FonseApplicationPreferenceKeys.CLIENT_INITIATED_AUTOMATIC_RETRIES_FOR_PLAYBACK_ERROR_TYPE_ALLOW_LIST)
                .map(Mappers.asKeyTypes(FonseAnalyticsErrorType.values()));
    }

    /**
     * Authorization of the current wrapper as an optional, or an empty optional while no wrapper
     * exists. switchMap drops the previous wrapper's stream whenever the wrapper changes.
     */
    private SCRATCHObservable<SCRATCHOptional<PlaybackAuthorization>> getPlaybackAuthorization() {
        return playbackSessionWrapper.switchMap(new SCRATCHFunction<SCRATCHOptional<PlaybackSessionWrapper>, SCRATCHObservable<SCRATCHOptional<PlaybackAuthorization>>>() {
            @Override
            public SCRATCHObservable<SCRATCHOptional<PlaybackAuthorization>> apply(SCRATCHOptional<PlaybackSessionWrapper> playbackSessionWrapper) {
                return playbackSessionWrapper.isPresent() ?
                        playbackSessionWrapper.get().playbackAuthorization().map(SCRATCHMappers.<PlaybackAuthorization>asOptional()) :
                        SCRATCHObservables.<PlaybackAuthorization>justEmptyOptional();
            }
        });
    }

    /**
     * True when a wrapper exists, its parameters have data and the playable is not a downloaded
     * asset. It is false with no wrapper or while the parameters carry no data.
     */
    private SCRATCHObservable<Boolean> isPlaybackActiveOnNetworkObservable() {
        return playbackSessionWrapper.switchMap(new SCRATCHFunction<SCRATCHOptional<PlaybackSessionWrapper>, SCRATCHObservable<Boolean>>() {
            @Override
            public SCRATCHObservable<Boolean> apply(SCRATCHOptional<PlaybackSessionWrapper> playbackSessionWrapper) {
                return playbackSessionWrapper.isPresent() ?
                        playbackSessionWrapper.get().playbackSessionParameters()
                                .map(new SCRATCHFunction<SCRATCHStateData<PlaybackSessionParameters>, Boolean>() {
                                    @Override
                                    public Boolean apply(SCRATCHStateData<PlaybackSessionParameters> stateData) {
                                        return stateData.getData() != null && stateData.getData().playable().getPlaybackSessionType() != PlaybackSessionType.DOWNLOADED;
                                    }
                                }) :
                        SCRATCHObservables.justFalse();
            }
        });
    }

    /**
     * Combines the app state, the external playback flag and the picture-in-picture flag;
     * distinctUntilChanged lets only changes of the result through.
     */
    private SCRATCHObservable<Boolean> getIsWatchOnDeviceActiveObservable(MobileApplicationStateService mobileApplicationStateService) {
        SCRATCHObservableCombineLatest.Builder combineLatestObservableBuilder = new SCRATCHObservableCombineLatest.Builder();
        SCRATCHObservableCombineLatest.TypedValue<MobileApplicationState> mobileApplicationStateTypedValueTypedValue = combineLatestObservableBuilder.addObservable(mobileApplicationStateService.onApplicationStateChanged());
        SCRATCHObservableCombineLatest.TypedValue<Boolean> isExternalPlaybackActiveTypedValue = combineLatestObservableBuilder.addObservable(isExternalPlaybackActiveObservable);
        SCRATCHObservableCombineLatest.TypedValue<Boolean> isPictureInPictureActiveTypedValue = combineLatestObservableBuilder.addObservable(isPictureInPictureActiveObservable);
        return combineLatestObservableBuilder.buildEx()
                .map(new IsWatchOnDeviceActiveMapFunction(mobileApplicationStateTypedValueTypedValue, isExternalPlaybackActiveTypedValue, isPictureInPictureActiveTypedValue))
                .distinctUntilChanged();
    }

    /**
     * Builds the transient fields: the logger, a fresh session subscription manager and the
     * excluded onboarding steps stream.
     */
    private void initializeTransients() {
        logger = LoggerFactory.withName(this).build();
        createSessionSubscriptionManager = new AtomicReference<>();
        createSessionSubscriptionManager.set(new SCRATCHSubscriptionManager());
        excludedOnBoardingStep = ExcludedWatchOnDeviceOnBoardingStepsFactory.create(playbackAvailabilityService, currentPlayable);
    }

    /**
     * Resets the published bundle and the prepare signal, attaches the error handler and network
     * settings, clears the page placeholder, then subscribes everything that must last as long as
     * this attachment.
     */
    @Override
    protected void doAttach(SCRATCHSubscriptionManager privateSubscriptionManager) {
        super.doAttach(privateSubscriptionManager);

        clearPlaybackSessionConfigurationBundle();
        prepareForNextPlaybackObservable.clearLastResult();
        privateSubscriptionManager.add(playbackErrorHandler.attach());
        privateSubscriptionManager.add(networkPlaybackSettings.attach());
        setPagePlaceholder(NoPagePlaceHolder.sharedInstance());
        // Error placeholders pass only while canDisplayError is true. The callback stops playback
        // for any real placeholder before showing it.
        playbackErrorHandler.errorPagePlaceholder()
                .compose(SCRATCHTransformers.onlyWhen(canDisplayError))
                .subscribeWithChildSubscriptionManager(privateSubscriptionManager, this, new ErrorPagePlaceholderCallback());
        // Retry requests from the protection error page restart the current request through
        // retryHDCP.
        playbackErrorHandler.retryHDCP().subscribe(privateSubscriptionManager, this, new RetryHDCPCallback());
        // Interactive notifications are subscribed only once the onboarding proxy reports that no
        // step is left to show.
        nextOnBoardingStepProxy.map(new HasMoreOnBoardingStepsToShowMapper()).subscribeWithChildSubscriptionManager(privateSubscriptionManager, this, new SubscribeToPlayerInteractiveNotificationDispatcherAfterOnBoardingCallback());
        // Player state changes drive playableStarted and playableEndReached.
        playbackInfoProviderObservable.compose(PlaybackInfoProviderTransformers.asVideoPlayerState()).subscribe(privateSubscriptionManager, this, new VideoPlayerStateCallback());
        // Starts requested by the delegate go through startPlayback like any other request.
        devicePlaybackDelegate.startPlaybackEvent().subscribe(privateSubscriptionManager, this, new OnStartPlaybackEvent());
        // Each change of excluded steps re-targets the onboarding proxy.
        excludedOnBoardingStep.subscribe(privateSubscriptionManager, this, new ExcludedOnBoardingStepsCallback());

        // Background tasks are held while this controller is attached and allowed again in
        // doDetach.
        backgroundTaskScheduler.setTasksCanExecute(false);

        subscribeToPlaybackInfoProvider(privateSubscriptionManager);
        subscribeToPlaybackQualityOfExperienceMetrics(privateSubscriptionManager);

        privateSubscriptionManager.add(devicePlaybackDelegate.attach());
        // Resumes playback when the rated playable goes from locked to unlocked. startWith(TRUE),
        // distinct and skip(1) hide the initial state: with real values FALSE then TRUE the
        // callback sees FALSE (ignored) then TRUE (resume), while a first real value of TRUE is
        // dropped by distinct.
        currentPlayable.compose(PlayableTransformers.asRatedContent())
                .compose(ParentalControlTransformers.asIsUnlocked())
                .startWith(Boolean.TRUE)
                .distinctUntilChanged()
                .skip(1) // Skip initial state
                .subscribe(privateSubscriptionManager, this, new PlayableBecameUnlockedCallback());
        // When the live pause buffer limit is reached, playback resumes with a toast, an analytics
        // event and a store report.
        livePlaybackPauseBufferReachedObservable.subscribe(privateSubscriptionManager, this, new LivePlaybackPauseBufferReachedCallback(this.mediaPlayerEventsAnalyticsReporter, this.toaster, livePauseLogger));
        // Only successful schedule items are stored in currentlyPlayingScheduleItem.
        currentlyPlayingScheduleItemObservable.filter(SCRATCHFilters.isSuccess())
                .map(SCRATCHMappers.<CurrentlyPlayingScheduleItem>getData())
                .subscribe(privateSubscriptionManager, this, new CurrentlyPlayingScheduleItemCallback(currentlyPlayingScheduleItem));

        // Marks the watch-on-device view active; doDetach marks it inactive.
        activeViewObserver.setWatchOnDeviceActive(true);
    }

    /**
     * Position and duration are paired, and PositionInformationCallback acts only when both are
     * successful.
     */
    private void subscribeToPlaybackInfoProvider(SCRATCHSubscriptionManager privateSubscriptionManager) {
        final SCRATCHObservableCombinePair<SCRATCHStateData<Integer>, SCRATCHStateData<Integer>> playerInformation = new SCRATCHObservableCombinePair<>(
                playbackInfoProviderObservable.compose(PlaybackInfoProviderTransformers.asPositionInSeconds()),
                playbackInfoProviderObservable.compose(PlaybackInfoProviderTransformers.asDurationInSeconds()));
        playerInformation.subscribe(privateSubscriptionManager, this, new PositionInformationCallback());
    }

    /**
     * Quality-of-experience metrics follow three inputs: whether playback is active, the bitrate,
     * and the resolution of the published bundle.
     */
    private void subscribeToPlaybackQualityOfExperienceMetrics(SCRATCHSubscriptionManager privateSubscriptionManager) {
        SCRATCHObservable<SCRATCHStateData<Integer>> bitrateInKbps = playbackInfoProviderObservable.compose(PlaybackInfoProviderTransformers.asBitrateInKbps());
        SCRATCHObservable<SCRATCHOptional<Resolution>> resolution = playbackSessionConfigurationBundleBehaviorSubject.map(new AsResolution());
        SCRATCHObservable<Boolean> isActive = playbackOngoingActionManager.isPlaybackActive();
        SCRATCHObservableCombineLatest.builder().append(isActive).append(bitrateInKbps).append(resolution).buildEx().subscribe(privateSubscriptionManager, new SavePlaybackQualityOfExperienceMetrics(playbackQualityOfExperienceReportingService, isActive, bitrateInKbps, resolution));
    }

    /**
     * Clears the player information, cancels the close timer, saves the bookmark before stopping
     * the session, lets background tasks run again and marks the watch-on-device view inactive.
     */
    @Override
    protected void doDetach() {
        super.doDetach();
        logger.d("Detach");
        playbackInfoProviderObservable.clearLastResult();
        SCRATCHCancelableUtil.safeCancel(closePlayerOnDelayExpirationTimer);
        cancelAllBackgroundTasksExceptDelete();

        backgroundTaskScheduler.setTasksCanExecute(true);
        activeViewObserver.setWatchOnDeviceActive(false);
    }

    /**
     * The session is stopped and the subscriptions cancelled only once the bookmark save has
     * settled, whether it succeeded or failed, so the save can still read the running session.
     * Clearing both references first means a new playback cannot pick up this store or manager.
     */
    private void cancelAllBackgroundTasksExceptDelete() {
        final Logger logger = this.logger;
        final SCRATCHSubscriptionManager subscriptionManager = createSessionSubscriptionManager.getAndSet(null);
        final PlaybackSessionStore playbackSessionStore = currentPlaybackSessionStore.getAndSet(null);
        // Without a store there is no bookmark to save, so only the subscription manager is
        // cancelled.
        if (playbackSessionStore != null) {
            logger.d("Saving local bookmark");

            playbackSessionStore.saveLocalBookmark().onSettled(new SCRATCHAction() {
                @Override
                public void run() {
                    logger.d("Did settle local bookmark save");
                    playbackSessionStore.stopPlaybackSession();
                    SCRATCHCancelableUtil.safeCancel(subscriptionManager);
                }
            });

        } else {
            logger.d("Current playback session store is null");
            SCRATCHCancelableUtil.safeCancel(subscriptionManager);
        }
    }

    /**
     * Called once onboarding has no step left. Both dismissal producers close the player,
     * auto-start plays the next playable from position 0 and auto-stop stops the current one.
     */
    private void subscribeToPlayerInteractiveNotificationDispatcher(SCRATCHSubscriptionManager privateSubscriptionManager) {
        privateSubscriptionManager.add(playerInteractiveNotificationDispatcher.attach());
        autoDismissPlayerOnUserInactivityNotificationProducer.shouldDismissPlayer().subscribe(privateSubscriptionManager, new ShouldDismissPlayerCallback(this.mediaPlayer));
        tbrUsageWarningPlayerNotificationProducer.shouldDismissPlayer().subscribe(privateSubscriptionManager, new ShouldDismissPlayerCallback(this.mediaPlayer));
        autoStartNextPlayableNotificationProducer.shouldStartPlayableEvent().subscribe(privateSubscriptionManager, new ShouldStartPlayableEventCallback(this.mediaPlayer));
        // The stop callback receives the controller so it can read the session type before
        // stopping.
        autoStartNextPlayableNotificationProducer.shouldStopPlayableEvent().subscribe(privateSubscriptionManager, this, new ShouldStopPlayableEventCallback());
    }

    /**
     * Empties the wrapper and puts the info provider back to pending; notifyEventIfChanged skips
     * each emission when the value is already the same.
     */
    @Override
    public void cleanUpCurrentPlaybackSessionBeforeStartingPlayable() {
        playbackSessionWrapper.notifyEventIfChanged(SCRATCHOptional.<PlaybackSessionWrapper>empty());
        playbackInfoProviderObservable.notifyEventIfChanged(SCRATCHStateData.<PlaybackInfoProvider>createPending());
    }

    /**
     * Replaces the session subscription manager, resets session state, records the request, then
     * waits for one onboarding answer on the start queue. With no onboarding step pending, the
     * previous bookmark is saved and a new session is created; with a step pending, this call
     * starts nothing.
     */
    @Override
    public void startPlayback(final PlayRequest playRequest) {
        final Playable playable = playRequest.playable();
        logger.i("Start playable %s", playable.getAssetId());

        SCRATCHSubscriptionManager newSessionSubscriptionManager = new SCRATCHSubscriptionManager();
        // Cancelling the old manager stops work the previous start still had pending, such as its
        // onboarding wait or its create-session operation.
        SCRATCHSubscriptionManager createrSessionSubscriptionManager = createSessionSubscriptionManager.getAndSet(newSessionSubscriptionManager);
        SCRATCHCancelableUtil.safeCancel(createrSessionSubscriptionManager);

        this.cleanUpCurrentPlaybackSessionBeforeStartingPlayable();
        SCRATCHCancelableUtil.safeCancel(closePlayerOnDelayExpirationTimer);
        // Resets per-request state and makes this request current before the delegate hook runs.
        updatePlayableInformation(playRequest);
        devicePlaybackDelegate.beforeStartingPlayback();

        // first() takes a single answer, so later onboarding changes do not restart this request.
        getNextOnBoardingStep()
                .map(new HasMoreOnBoardingStepsToShowMapper())
                .first()
                .observeOn(startPlaybackSerialQueue)
                .subscribeWithChildSubscriptionManager(newSessionSubscriptionManager, this,
                        new StartPlayableIfThereIsNoOnBoardingSteps(playRequest));
    }

    /**
     * Passes the request to the media player and returns its promise.
     */
    @Override
    public SCRATCHPromise<Boolean> handlePlayRequest(final PlayRequest playRequest) {
        return mediaPlayer.play(playRequest);
    }

    /**
     * Order matters here. launchDeleteSessionOperation and notifyPrepareForNextPlayback check
     * getPlayRequest() before setPlayRequest replaces it, so they act on the previous request and
     * do nothing for the very first one.
     */
    private void updatePlayableInformation(PlayRequest playRequest) {
        clearPlaybackSessionConfigurationBundle();

        this.playbackErrorHandler.clearPagePlaceholder();
        updatedPlayToken.clearLastResult();
        playbackActionObservable.clearLastResult();
        hasDetectedInsufficientExternalProtection = false;
        hasDetectedDisplayNotAuthorizedToPlayProtectedContent = false;
        this.launchDeleteSessionOperation();
        this.notifyPrepareForNextPlayback();
        setPlayRequest(playRequest);

        // Only downloaded, recording, on-demand and trailer playables log a start event; the other
        // types map to null and log nothing.
        AnalyticsEventName event = getAnalyticsEventName(playRequest.playable().getPlaybackSessionType());
        if (event != null)
            FonseAnalyticsLog.event(event);
    }

    /**
     * Maps session types to start events. Any value outside the listed cases throws
     * UnexpectedEnumValueException.
     */
    private static AnalyticsEventName getAnalyticsEventName(final PlaybackSessionType playbackSessionType) {
        switch (playbackSessionType) {
            case NONE:
            case CHANNEL:
            case RESTART:
            case LOOKBACK:
            case VOD_PLAYLIST:
                return null;
            case DOWNLOADED:
                return FonseAnalyticsEventName.PLAY_DOWNLOAD_ASSET;
            case NPVR:
                return FonseAnalyticsEventName.PLAY_RECORDING;
            case VOD:
                return FonseAnalyticsEventName.PLAY_ON_DEMAND;
            case TRAILER:
                return FonseAnalyticsEventName.PLAY_TRAILER;
            default:
                throw new UnexpectedEnumValueException(playbackSessionType);
        }
    }

    /**
     * Nulls the field and publishes an empty optional, so listeners see the clear even when no
     * bundle was set.
     */
    private void clearPlaybackSessionConfigurationBundle() {
        this.playbackSessionConfigurationBundle = null;
        this.playbackSessionConfigurationBundleBehaviorSubject.notifyEvent(SCRATCHOptional.<PlaybackSessionConfigurationBundle>empty());
    }

    private void notifyPrepareForNextPlayback() {
        if (getPlayRequest() != null) {
            prepareForNextPlaybackObservable.notifyEvent(SCRATCHNoContent.sharedInstance());
        }
    }

    /**
     * Publishes PLAY for the delegate and any other listener of playbackAction().
     */
    @Override
    public void onPlay() {
        logger.d("onPlay()");
        this.playbackActionObservable.notifyEvent(PlaybackAction.PLAY);
    }

    @Override
    public void onPause() {
        logger.d("onPause()");
        this.playbackActionObservable.notifyEvent(PlaybackAction.PAUSE);
    }

    /**
     * Seeks are ignored without a current session. The request is clamped at 0 first (for example
     * -5 becomes 0). Live sessions compute a live seek position; others combine the active
     * notification, speed and maximum seek position; each path takes one value on the dispatch
     * queue.
     */
    @Override
    public void seekToPosition(final int positionInSeconds) {
        final PlaybackSession playbackSession = getPlaybackSessionFromCurrentConfiguration();
        if (playbackSession == null) {
            return;
        }

        final int validatePositionInSeconds = Math.max(0, positionInSeconds);
        final PlaybackSessionType playbackSessionType = playbackSession.getPlaybackSessionType();

        // Live seek: the position is derived from the info provider with the maximum live pause
        // buffer preference, then passed only if the variable streaming URL service accepts the
        // requested position.
        if (playbackSessionType.isLivePlaybackSessionType()) {
            final SCRATCHObservable<Integer> liveBufferMaximum = applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_LIVE_PAUSE_MAXIMUM_BUFFER_IN_SECONDS);
            playbackInfoProviderObservable.compose(PlaybackInfoProviderTransformers.asLiveSeekPositionInSeconds(dateProvider, liveBufferMaximum, validatePositionInSeconds))
                    .compose(new ValidateSeekForVariableStreamingUrl(validatePositionInSeconds, Validate.notNull(variableStreamingUrlService)))
                    .first()
                    .observeOn(dispatchQueue)
                    .subscribe(getLegacySubscriptionManager(), new LiveSeekPositionInSecondsCallback(validatePositionInSeconds, playbackOngoingActionManager, absoluteLiveStreamPositionEvent, livePauseLogger));
        } else {
            // Non-live seek: one snapshot of the active notification, whether speed is altered and
            // the maximum seek position, which SeekPositionInSecondsCallback then clamps and
            // publishes.
            final SCRATCHObservable<PlayerInteractiveNotification> activePlayerInteractiveNotification = playerInteractiveNotificationDispatcher.playerInteractiveNotification();
            final SCRATCHObservable<Boolean> isPlaybackSpeedAltered = isPlaybackSpeedAltered();
            final SCRATCHObservable<Integer> maximumSeekPosition = playbackInfoProviderObservable.compose(PlaybackInfoProviderTransformers.asOffsettedMaxSeekPositionInSeconds())
                    .filter(SCRATCHFilters.isSuccess())
                    .map(SCRATCHMappers.<Integer>getData());
            SCRATCHObservableCombineLatest.builder()
                    .append(activePlayerInteractiveNotification)
                    .append(isPlaybackSpeedAltered)
                    .append(maximumSeekPosition)
                    .buildEx()
                    .first()
                    .observeOn(dispatchQueue)
                    .subscribe(getLegacySubscriptionManager(), this, new SeekPositionInSecondsCallback(activePlayerInteractiveNotification, isPlaybackSpeedAltered, maximumSeekPosition, playerInteractiveNotificationDispatcher, playbackOngoingActionManager, absoluteStreamPositionEvent, validatePositionInSeconds, playbackSession));
        }
    }

    /**
     * Publishes the computed live position. When it differs from the requested one, the ongoing
     * action is interrupted first. Example: a request for 120 computed as 90 interrupts and emits
     * 90.
     */
    private static class LiveSeekPositionInSecondsCallback implements SCRATCHConsumer<Integer> {
        private final int targetPositionInSeconds;
        private final PlaybackOngoingActionService playbackOngoingActionService;
        private final SCRATCHEvent<Integer> absoluteLiveStreamPositionEvent;
        private final Logger livePauseLogger;

        private LiveSeekPositionInSecondsCallback(int targetPositionInSeconds, PlaybackOngoingActionService playbackOngoingActionService, SCRATCHEvent<Integer> absoluteLiveStreamPositionEvent, Logger livePauseLogger) {
            this.targetPositionInSeconds = targetPositionInSeconds;
            this.playbackOngoingActionService = playbackOngoingActionService;
            this.absoluteLiveStreamPositionEvent = absoluteLiveStreamPositionEvent;
            this.livePauseLogger = livePauseLogger;
        }

        @Override
        public void accept(Integer maxSeekPosition) {
            if (maxSeekPosition != targetPositionInSeconds) {
                playbackOngoingActionService.interruptAction();
            }
            livePauseLogger.v("Seeking to live position : %s", maxSeekPosition);
            absoluteLiveStreamPositionEvent.notifyEventIfChanged(maxSeekPosition);
        }
    }

    /**
     * Restarts the last request from the beginning of the start pipeline; does nothing before any
     * request exists.
     */
    private void resumePlayable() {
        final PlayRequest activePlayRequest = getPlayRequest();
        if (activePlayRequest != null) {
            startPlayback(activePlayRequest);
        }
    }

    /**
     * Stop order: the delegate first, then session deletion, the bundle clear, and finally the
     * stop event for listeners.
     */
    @Override
    public void stopPlayable() {
        devicePlaybackDelegate.stopPlayback();
        this.launchDeleteSessionOperation();
        clearPlaybackSessionConfigurationBundle();
        stopPlaybackEvent.notifyEvent(SCRATCHNoContent.sharedInstance());
    }

    private PlayRequest getPlayRequest() {
        return currentPlayRequestObservable.getLastResult();
    }

    /**
     * The delegate is kept in step with the request subject.
     */
    private void setPlayRequest(PlayRequest playRequest) {
        currentPlayRequestObservable.notifyEvent(playRequest);
        devicePlaybackDelegate.setPlayRequest(playRequest);
    }

    /**
     * Non-live only. Publishes position and duration, and ends NPVR or timeshift sessions at their
     * end. Example: duration 1800 and position 1800 notifies stop; a duration of 0 never does.
     */
    private void setVideoPlayerPositionInformation(final int positionInSeconds, final int durationInSeconds) {
        PlaybackSession playbackSession = getPlaybackSessionFromCurrentConfiguration();
        if (playbackSession == null) {
            return;
        }
        final PlaybackSessionType playbackSessionType = playbackSession.getPlaybackSessionType();
        if (playbackSessionType.isLivePlaybackSessionType()) {
            return;
        }

        playablePositionAndDurationObservable.notifyEvent(
                new SCRATCHPair<>(
                        (long) positionInSeconds,
                        (long) durationInSeconds));

        if ((playbackSessionType.isNpvrPlaybackSessionType() || playbackSessionType.isTimeshiftPlaybackSessionType()) && (durationInSeconds > 0 && positionInSeconds >= durationInSeconds)) {
            notifyStopPlaybackEvent();
        }
    }

    private void notifyStopPlaybackEvent() {
        devicePlaybackDelegate.notifyStopPlaybackEvent();
    }

    /**
     * True only when a configuration exists and its session is not live.
     */
    private boolean shouldNotifyStopPlaybackEvent() {
        return this.currentPlaybackSessionConfiguration != null
                && !this.currentPlaybackSessionConfiguration.getPlaybackSession().getPlaybackSessionType().isLivePlaybackSessionType();
    }

    /**
     * Reports sufficient protection to the store. If insufficient protection was flagged earlier
     * and no session remains, the close timer is cancelled and the request is restarted.
     */
    @Override
    public void detectedExternalProtection() {
        final PlaybackSession playbackSession = getPlaybackSessionFromCurrentConfiguration();
        reportHasExternalProtection(true);
        if (hasDetectedInsufficientExternalProtection && playbackSession == null) {
            SCRATCHCancelableUtil.safeCancel(closePlayerOnDelayExpirationTimer);
            resumePlayable();
        }
    }

    /**
     * Skipped when the one-shot pass is set or the preference disables the protection error
     * placeholder. Otherwise it reports insufficient protection, sets the flag and restarts the
     * close timer with the delay from preferences.
     */
    @Override
    public void detectedInsufficientExternalProtection() {
        if (!letPlaybackContinueOnNextInsufficientExternalProtectionDetection
                && applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INSUFFICIENT_EXTERNAL_PROTECTION_DETECTOR_CAN_SHOW_HDCP_ERROR_PAGE_PLACEHOLDER)) {
            reportHasExternalProtection(false);
            hasDetectedInsufficientExternalProtection = true;

            SCRATCHCancelableUtil.safeCancel(closePlayerOnDelayExpirationTimer);
            closePlayerOnDelayExpirationTimer = timerFactory.createNew();
            closePlayerOnDelayExpirationTimer.schedule(new ClosePlayerOnDelayExpiration(this.mediaPlayer), applicationPreferences.getInt(FonseApplicationPreferenceKeys.HDCP_ERROR_CLOSE_PLAYER_DELAY_IN_MS));

            // Adding the timer to the legacy manager means cancelling that manager also cancels
            // the timer.
            getLegacySubscriptionManager().add(closePlayerOnDelayExpirationTimer);
        }
        // Cleared on every call, so the pass granted by retryHDCP covers exactly one detection.
        letPlaybackContinueOnNextInsufficientExternalProtectionDetection = false;
    }

    /**
     * Logs the retry, grants the one-shot pass when the ignore-once preference is set, then
     * restarts the current request.
     */
    private void retryHDCP() {
        analyticsService.logEvent(PlaybackAnalyticsEventName.PLAYBACK_HDCP_RETRY_BUTTON_CLICKED);
        if (applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INSUFFICIENT_EXTERNAL_PROTECTION_IGNORE_ONCE_AFTER_RETRY)) {
            letPlaybackContinueOnNextInsufficientExternalProtectionDetection = true;
        }
        resumePlayable();
    }

    @Override
    public void setPictureInPictureProvider(final MediaPlayerPictureInPictureProvider.PictureInPictureProvider pictureInPictureProvider) {
        pictureInPictureProviderObservable.notifyEventIfChanged(pictureInPictureProvider);
    }

    @Override
    public void setIsPictureInPicturePossible(final boolean isPictureInPicturePossible) {
        isPictureInPicturePossibleObservable.notifyEventIfChanged(isPictureInPicturePossible);
    }

    @Override
    public void setIsPictureInPictureActive(final boolean isPictureInPictureActive) {
        isPictureInPictureActiveObservable.notifyEventIfChanged(isPictureInPictureActive);
    }

    @Override
    public void notifyOverlayVisibility(final boolean isVisible) {
        isOverlayVisibleObservable.notifyEventIfChanged(isVisible);
    }

    /**
     * The default delay applies only when the account is neither a mobile TV service nor on a
     * mobile network. Example: a mobile TV account on any network gets the mobile delay.
     */
    private void setPlaybackTvAccount(TvAccount playbackTvAccount) {
        boolean isMobileTvService = playbackTvAccount.getTvService() == TvService.MOBILETV;
        boolean isMobileNetwork = playbackTvAccount.getNetwork() == NetworkType.MOBILE;
        boolean useDefaultDelay = !isMobileTvService && !isMobileNetwork;

        IntegerApplicationPreferenceKey delayPreferenceKey;
        if (useDefaultDelay) {
            delayPreferenceKey = FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_STILL_WATCHING_DEFAULT_DELAY_IN_MS;
        } else {
            delayPreferenceKey = FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_STILL_WATCHING_MOBILE_DELAY_IN_MS;
        }
        inactivityDelayToAutoDismissForegroundPlaybackSession.notifyEvent(applicationPreferences.getInt(delayPreferenceKey));
    }

    /**
     * True for any non-zero speed, forward or backward.
     */
    @Override
    public SCRATCHObservable<Boolean> isPlaybackSpeedAltered() {
        return playbackSpeed.map(SCRATCHMappers.isNotEqualTo(0));
    }

    /**
     * From a rewind step it jumps to the first forward step; otherwise it steps up, stopping at 4.
     * Examples: -2 becomes 1, 3 becomes 4, 4 stays 4. The promise resolves true in every case.
     */
    @Override
    public SCRATCHPromise<Boolean> fastForward() {
        int currentPlaybackSpeed = playbackSpeed.getLastResult();
        if (currentPlaybackSpeed < 0) {
            playbackSpeed.notifyEvent(1);
        } else if (currentPlaybackSpeed < 4) {
            playbackSpeed.notifyEvent(currentPlaybackSpeed + 1);
        }
        return SCRATCHPromise.<Boolean>resolved(Boolean.TRUE);
    }

    /**
     * Mirror of fastForward. From a forward step it jumps to -1; otherwise it steps down, stopping
     * at -4. Examples: 2 becomes -1, -3 becomes -4, -4 stays -4.
     */
    @Override
    public SCRATCHPromise<Boolean> rewind() {
        int currentPlaybackSpeed = playbackSpeed.getLastResult();
        if (currentPlaybackSpeed > 0) {
            playbackSpeed.notifyEvent(-1);
        } else if (currentPlaybackSpeed > -4) {
            playbackSpeed.notifyEvent(currentPlaybackSpeed - 1);
        }
        return SCRATCHPromise.<Boolean>resolved(Boolean.TRUE);
    }

    @Override
    public SCRATCHPromise<Boolean> resetPlaybackSpeed() {
        playbackSpeed.notifyEvent(0);
        return SCRATCHPromise.<Boolean>resolved(Boolean.TRUE);
    }

    /**
     * Empty bundles are filtered out, so this emits only the resolutions of real bundles.
     */
    @Override
    public SCRATCHObservable<Resolution> requestedVideoResolution() {
        return playbackSessionConfigurationBundle().filter(SCRATCHFilters.<PlaybackSessionConfigurationBundle>isPresent())
                .map(new SCRATCHFunction<SCRATCHOptional<PlaybackSessionConfigurationBundle>, Resolution>() {
                    @Override
                    public Resolution apply(SCRATCHOptional<PlaybackSessionConfigurationBundle> playbackSessionConfigurationBundleSCRATCHOptional) {
                        return playbackSessionConfigurationBundleSCRATCHOptional.get().getResolution();
                    }
                });
    }

    /**
     * Follows whichever variable streaming URL service is current; switchMap drops the previous
     * service's stream.
     */
    @Override
    public SCRATCHObservable<Boolean> useLongBuffer() {
        return variableStreamingUrlServiceObservable.switchMap(new SCRATCHFunction<VariableStreamingUrlService, SCRATCHObservable<Boolean>>() {
            @Override
            public SCRATCHObservable<Boolean> apply(VariableStreamingUrlService variableStreamingUrlService) {
                return variableStreamingUrlService.useLongBuffer();
            }
        });
    }

    /**
     * Field and subject are updated together, so live seeks and the switchMap streams see the same
     * service.
     */
    private void setVariableStreamingUrlService(VariableStreamingUrlService variableStreamingUrlService) {
        this.variableStreamingUrlService = variableStreamingUrlService;
        this.variableStreamingUrlServiceObservable.notifyEvent(variableStreamingUrlService);
    }

    @Override
    public SCRATCHObservable<Boolean> isEpgTimeOutsideShortBuffer() {
        return variableStreamingUrlServiceObservable.switchMap(new SCRATCHFunction<VariableStreamingUrlService, SCRATCHObservable<Boolean>>() {
            @Override
            public SCRATCHObservable<Boolean> apply(VariableStreamingUrlService variableStreamingUrlService) {
                return variableStreamingUrlService.isEpgTimeOutsideShortBuffer();
            }
        });
    }

    /**
     * Queued on the bookmark serial queue; the task holds the controller weakly.
     */
    private void launchUpdateBookmarkOperation(final int maxSeekPosition) {
        updateBookmarkSerialQueue.add(new UpdateBookmarkTask(this, maxSeekPosition));
    }

    /**
     * Each update cancels the pending timer and schedules a new one with the throttler's delay, so
     * rapid seeks collapse into the last position. The store is looked up when the timer fires,
     * not now.
     */
    private void updateBookmark(final int positionInSeconds) {
        SCRATCHCancelableUtil.safeCancel(updateBookmarkTimer);
        updateBookmarkTimer = timerFactory.createNew();
        updateBookmarkTimer.schedule(new UpdateBookmarkTimerCallback(positionInSeconds, currentPlaybackSessionStore),
                updateBookmarkThrottler.getThrottlingDelayInMillisForNewAction());
    }

    /**
     * Does nothing while no store exists.
     */
    private void reportHasExternalProtection(final boolean hasExternalProtection) {
        PlaybackSessionStore playbackSessionStore = currentPlaybackSessionStore.get();
        if (playbackSessionStore != null) {
            playbackSessionStore.reportHasExternalProtection(hasExternalProtection);
        }
    }

    /**
     * Does nothing while no store exists.
     */
    private void reportLivePauseAutoResume() {
        PlaybackSessionStore playbackSessionStore = currentPlaybackSessionStore.get();

        if (playbackSessionStore != null) {
            playbackSessionStore.reportLivePauseAutoResume();
        }
    }

    /**
     * Close without a notification only when picture-in-picture is active and the feature flag is
     * on.
     */
    private SCRATCHObservable<Boolean> shouldClosePlaybackOnInactivityWithoutNotificationObservable() {
        return new SCRATCHObservableCombinePair<>(isPictureInPictureActiveObservable, shouldClosePlaybackInPipWithoutNotificationObservable)
                .map(Mappers.areBothTrue());
    }

    /**
     * Picks the PiP delay when picture-in-picture is active and its delay feature is on, otherwise
     * the account delay. The default-delay preference is emitted on subscription because the
     * account delay subject has no initial value.
     */
    private SCRATCHObservable<Integer> autoDismissPlayerDelayInMillisObservable() {
        SCRATCHObservable<Integer> defaultStillWatchingDelay = inactivityDelayToAutoDismissForegroundPlaybackSession;
        SCRATCHObservable<Integer> pipStillWatchingDelay = applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_STILL_WATCHING_PIP_DELAY_IN_MS);

        return new SCRATCHObservableCombineTriple<>(defaultStillWatchingDelay, pipStillWatchingDelay, shouldUsePipDelayForAutoDismissPlayerOnUserInactivity)
                .map(new AutoDismissPlayerDelayInMillisMapper())
                .defaultValueOnSubscription(applicationPreferences.getInt(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_STILL_WATCHING_DEFAULT_DELAY_IN_MS));
    }

    /**
     * The previous store saves its bookmark before the new session starts, but only when the new
     * playable type supports local bookmarks. The new session is created once the save has
     * settled, even when it failed.
     */
    private void saveLocalBookmarkThenLaunchCreateSessionOperation(SCRATCHSubscriptionManager subscriptionManager,
                                                                   final PlayRequest playRequest) {
        PlaybackSessionStore playbackSessionStore = currentPlaybackSessionStore.get();

        // Without a store, or for a type without local bookmarks, the session is created at once;
        // the only caller already runs on the start serial queue.
        if (playbackSessionStore != null && playRequest.playable().getPlaybackSessionType().supportsLocalBookmarks()) {
            // The continuation is moved to the start serial queue so it runs in order with the
            // rest of the start pipeline.
            playbackSessionStore.saveLocalBookmark()
                    .observeOn(startPlaybackSerialQueue)
                    .onErrorReturn(error -> SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance()))
                    .onSuccess(new LaunchCreateSessionOperation(this, subscriptionManager, playRequest));
        } else {
            launchCreateSessionOperation(subscriptionManager, playRequest);
        }
    }

    /**
     * Gathers the session configuration, subscription provider, the starting schedule item for
     * channels and the local bookmark, then creates the session from them once the combined
     * operation finishes.
     */
    private void launchCreateSessionOperation(SCRATCHSubscriptionManager subscriptionManager,
                                              final PlayRequest playRequest) {
        final Playable playable = playRequest.playable();

        // Waits for the VOD provider collection to leave pending before building the subscription
        // provider for this playable.
        SCRATCHObservable<SubscriptionProvider> subscriptionProvider = vodProvidersService.vodProviderCollection()
                .filter(SCRATCHFilters.isNotPending())
                .map(vodProvidersStateData -> SubscriptionProviderFactory.createFromPlayable(playable, vodProvidersStateData.getData()));

        final SCRATCHObservableCombineLatest.Builder combineLatestBuilder = new SCRATCHObservableCombineLatest.Builder();
        final SCRATCHObservableCombineLatest.TypedValue<SessionConfiguration> sessionConfigurationKey = combineLatestBuilder.addObservable(sessionConfigurationObservable);
        final SCRATCHObservableCombineLatest.TypedValue<SubscriptionProvider> subscriptionProviderKey = combineLatestBuilder.addObservable(subscriptionProvider);

        // Left null for playables that are not channels; the callback checks for null before
        // reading it.
        SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<TiEpgScheduleItem>> startingScheduleItemKey = null;
        if (playable instanceof EpgChannel) {
            startingScheduleItemKey = combineLatestBuilder.addObservable(
                    createFindStartingScheduleItemObservable((EpgChannel) playable));
        }

        // Must return an account: its id keys the bookmark load here and is used again in the
        // session parameters.
        final TvAccount playbackTvAccount = playbackAvailabilityService.bestTvAccountCurrentlyPlayableOnDeviceAndSubscribed(playable);
        final String localBookmarkId = LocalBookmarkUtils.assetIdForLocalBookmark(playable);
        // Bookmark load turned into state data and filtered to non-pending, so a finished load
        // with no data still lets the combine proceed.
        final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<Integer>> localBookmarkKey = combineLatestBuilder.addObservable(SCRATCHOperationToObservableStateData
                .from(localPlaybackBookmarkService.loadBookmark(playbackTvAccount.getTvAccountId(), localBookmarkId))
                .filter(SCRATCHFilters.isNotPending()));

        // The combined stream is wrapped as an operation so it can be throttled, started and
        // cancelled through the session manager.
        final SCRATCHShallowOperation<SCRATCHObservableCombineLatest.LatestValues> operation = new SCRATCHOperationFromObservable<>(combineLatestBuilder.buildEx());
        subscriptionManager.add(operation);

        // The result is handled on the start serial queue by LaunchCreateSessionOperationCallback.
        operation.didFinishEvent()
                .observeOn(startPlaybackSerialQueue)
                .subscribeWithChildSubscriptionManager(subscriptionManager, this,
                        new LaunchCreateSessionOperationCallback(
                                sessionConfigurationKey,
                                subscriptionProviderKey,
                                startingScheduleItemKey,
                                localBookmarkKey,
                                playRequest,
                                playbackTvAccount,
                                localBookmarkId,
                                playbackErrorHandler,
                                activeAudioSessionPort,
                                clock,
                                dateProvider,
                                livePlaybackInformationService.liveProgressInformation(),
                                epgChannelService,
                                onScreenPurchaseRepository));
        throttleStartOperation(subscriptionManager, operation);
        // Playback is marked active as soon as the operation is launched, before the session
        // exists.
        playbackOngoingActionManager.setPlaybackActive(Boolean.TRUE);
    }

    /**
     * Looks up the schedule item airing at one instant: the live pause buffer's EPG time when
     * buffer info exists for the channel and best account, otherwise the current time.
     */
    private SCRATCHObservable<SCRATCHStateData<TiEpgScheduleItem>> createFindStartingScheduleItemObservable(EpgChannel channel) {
        final SessionConfigurationTvAccount bestLocalTvAccount = playbackAvailabilityService.bestTvAccountCurrentlyPlayableOnDeviceAndSubscribed(channel);
        final LivePauseBufferInfo livePauseBufferInfo = liveBufferInfoStore.getLivePauseBufferInfo(channel, bestLocalTvAccount.getTvAccountId());
        final KompatInstant koDateForLookup = livePauseBufferInfo != null ? livePauseBufferInfo.epgCurrentTime() : dateProvider.now();
        return channel.createANewFetchEpgScheduleItemObservable(koDateForLookup, 1)
                .filter(SCRATCHFilters.<List<TiEpgScheduleItem>>isNotPending())
                .first()
                .map(new SCRATCHFunction<SCRATCHStateData<List<EpgScheduleItem>>, SCRATCHStateData<TiEpgScheduleItem>>() {
                    @Override
                    public SCRATCHStateData<TiEpgScheduleItem> apply(SCRATCHStateData<List<EpgScheduleItem>> scheduleItemsStateData) {
                        List<EpgScheduleItem> scheduleItems = scheduleItemsStateData.getData();
                        // No data keeps the original state, carrying null data.
                        if (scheduleItems == null) {
                            return SCRATCHStateDataUtils.cloneStateAndReplaceData(scheduleItemsStateData, null);
                        }
                        // The starting item is the one airing at the lookup time (end date exclusive)
                        for (TiEpgScheduleItem scheduleItem : scheduleItems) {
                            // Example: an item running from 1000 s to 2800 s matches lookups from
                            // 1000 to 2799; a lookup at 2800 falls to the next item.
                            if (SCRATCHDateUtils.isDateBetweenInclusive(koDateForLookup, scheduleItem.getStartDate(),
                                    SCRATCHDateUtils.addSeconds(scheduleItem.getEndDate(), -1L))) {
                                return SCRATCHStateData.createSuccess(scheduleItem);
                            }
                        }
                        // No matching item yields an error state with no data.
                        return SCRATCHStateData.createWithError(new SCRATCHError(0, "No schedule item found"), null);
                    }
                });
    }

    /**
     * A positive delay from the throttler is logged, and the operation is wrapped in a
     * ThrottledOperation owned by the session manager; a delay of 0 or less starts the original
     * operation directly. Either way start() is called.
     */
    private void throttleStartOperation(SCRATCHSubscriptionManager subscriptionManager, SCRATCHOperation<SCRATCHObservableCombineLatest.LatestValues> operation) {
        int throttlingDelayInMillisForNewAction = throttler.getThrottlingDelayInMillisForNewAction();
        if (throttlingDelayInMillisForNewAction > 0) {
            logger.i("Throttling create playback session operation to start in %d ms.", throttlingDelayInMillisForNewAction);
            operation = new ThrottledOperation(operation, timerFactory, throttlingDelayInMillisForNewAction);
            subscriptionManager.add(operation);
        }
        operation.start();
    }

    private PlaybackSession getPlaybackSessionFromCurrentConfiguration() {
        PlaybackSession playbackSession = null;
        if (currentPlaybackSessionConfiguration != null) {
            playbackSession = currentPlaybackSessionConfiguration.getPlaybackSession();
        }
        return playbackSession;
    }

    /**
     * Touches the session only when a request exists: clears the configuration under the
     * controller's lock and stops the store. Playback is marked inactive in every case.
     */
    private void launchDeleteSessionOperation() {
        if (getPlayRequest() != null) {
            PlaybackSessionStore playbackSessionStore = currentPlaybackSessionStore.get();
            synchronized (this) {
                currentPlaybackSessionConfiguration = null;
            }
            if (playbackSessionStore != null) {
                playbackSessionStore.stopPlaybackSession();
            }
        }
        playbackOngoingActionManager.setPlaybackActive(Boolean.FALSE);
    }

    /**
     * Null state data is ignored; PLAY_STARTED and END_REACHED are the only states acted on.
     */
    private void onVideoPlayerStateChanged(final SCRATCHStateData<VideoPlayerState> videoPlayerState) {
        logger.d("onVideoPlayerStateChanged() called with: state = [%s]", videoPlayerState);
        VideoPlayerState state = videoPlayerState.getData();
        if (state == null) {
            return;
        }

        switch (state) {
            case PLAY_STARTED:
                playableStarted();
                break;
            case END_REACHED:
                playableEndReached();
                break;
            default:
                break;
        }
    }

    private void playableStarted() {
        devicePlaybackDelegate.playbackStarted();
    }

    /**
     * End of a non-live session triggers the stop event; live sessions ignore it.
     */
    private void playableEndReached() {
        if (shouldNotifyStopPlaybackEvent()) {
            notifyStopPlaybackEvent();
        }
    }

    /**
     * Takes one snapshot of the excluded steps and records the step as displayed for the media
     * player section with those exclusions.
     */
    @Override
    public void onBoardingStepSeen(final OnBoardingStep step) {
        final OnBoardingManager onBoardingManager = this.onBoardingManager;
        excludedOnBoardingStep.first().subscribe((subscriptionToken, excludedSteps) -> {
            OnBoardingStep[] array = new OnBoardingStep[excludedSteps.size()];
            onBoardingManager.stepHasBeenDisplayed(step, OnBoardingSection.MEDIA_PLAYER, excludedSteps.toArray(array));
        });
    }

    /**
     * Pushes buffering timeout errors into the current info provider, but only while the published
     * bundle is empty.
     */
    private void notifyBufferingTimeoutWhenBundleIsNotPresent(SCRATCHObservable<SCRATCHOptional<PlaybackError>> playbackBufferingTimeoutError, SCRATCHSubscriptionManager privateSubscriptionManager) {
        SCRATCHObservable<Boolean> isBundleNotPresent = playbackSessionConfigurationBundle()
                .map(new SCRATCHFunction<SCRATCHOptional<PlaybackSessionConfigurationBundle>, Boolean>() {
                    @Override
                    public Boolean apply(SCRATCHOptional<PlaybackSessionConfigurationBundle> playbackSessionConfigurationBundleOptional) {
                        return !playbackSessionConfigurationBundleOptional.isPresent();
                    }
                });
        // A pending provider maps to null, which NotifyTimeoutPlaybackError skips.
        SCRATCHObservable<PlaybackInfoProvider> playbackInfoProvider = playbackInfoProviderObservable.map(SCRATCHStateData::getData);
        SCRATCHObservable<SCRATCHObservableCombinePair.PairValue<SCRATCHOptional<PlaybackError>, PlaybackInfoProvider>> errorWithPlaybackInfoProvider =
                new SCRATCHObservableCombinePair<>(playbackBufferingTimeoutError, playbackInfoProvider);

        errorWithPlaybackInfoProvider
                .compose(SCRATCHTransformers.onlyWhen(isBundleNotPresent))
                .subscribe(privateSubscriptionManager, new NotifyTimeoutPlaybackError(logger));
    }

    @Override
    public SCRATCHObservable<Integer> absoluteLiveStreamPositionEvent() {
        return absoluteLiveStreamPositionEvent;
    }

    @Override
    public SCRATCHObservable<Integer> absoluteStreamPositionEvent() {
        return absoluteStreamPositionEvent;
    }

    @Override
    public SCRATCHObservable<OnBoardingStep> getNextOnBoardingStep() {
        return nextOnBoardingStepProxy;
    }

    @Override
    public PlayerInteractiveNotificationDispatcher getPlayerInteractiveNotificationDispatcher() {
        return playerInteractiveNotificationDispatcher;
    }

    /**
     * Buffered form, combining the raw flag with the audio session port.
     */
    @Override
    public SCRATCHObservable<Boolean> isExternalPlaybackActive() {
        return isExternalPlaybackActiveBufferObservable;
    }

    @Override
    public SCRATCHObservable<Boolean> isPictureInPictureActive() {
        return isPictureInPictureActiveObservable;
    }

    @Override
    public SCRATCHObservable<Boolean> isPictureInPictureBlocked() {
        return isPictureInPictureBlocked;
    }

    @Override
    public SCRATCHObservable<Boolean> isPictureInPicturePossible() {
        return isPictureInPicturePossibleObservable;
    }

    @Override
    public SCRATCHObservable<MediaPlayerPictureInPictureProvider.PictureInPictureProvider> pictureInPictureProvider() {
        return pictureInPictureProviderObservable;
    }

    @Override
    public SCRATCHObservable<PlaybackAction> playbackAction() {
        return playbackActionObservable;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoProviderUsedOnlyByDeviceOutputTarget() {
        return playbackInfoProviderObservable;
    }

    @Override
    public SCRATCHObservable<SCRATCHOptional<PlaybackSessionConfigurationBundle>> playbackSessionConfigurationBundle() {
        return playbackSessionConfigurationBundleBehaviorSubject;
    }

    @Override
    public SCRATCHObservable<Integer> playbackSpeed() {
        return playbackSpeed;
    }

    @Override
    public SCRATCHObservable<SCRATCHNoContent> stopPlaybackEvent() {
        return stopPlaybackEvent;
    }

    /**
     * Publishes a changed play token into updatedPlayToken, which the DRM header providers
     * receive.
     */
    private static class PlayTokenConsumer implements SCRATCHConsumer2<String, WatchOnDeviceControllerImpl> {
        @Override
        public void accept(final String playToken, final WatchOnDeviceControllerImpl controller) {
            controller.updatedPlayToken.notifyEventIfChanged(playToken);
        }
    }

    /**
     * Fired by the error handler's retry; runs the protection retry on the controller.
     */
    private static class RetryHDCPCallback implements SCRATCHConsumer2<SCRATCHNoContent, WatchOnDeviceControllerImpl> {
        @Override
        public void accept(SCRATCHNoContent scratchNoContent, WatchOnDeviceControllerImpl controller) {
            controller.retryHDCP();
        }
    }

    /**
     * Reopens the configuration error gate whenever the per-session bundle stream goes empty.
     */
    private static class SetCanDisplayErrorToTrueWhenBundleIsNotPresent implements SCRATCHConsumer3<SCRATCHOptional<PlaybackSessionConfigurationBundle>, SCRATCHSubscriptionManager, WatchOnDeviceControllerImpl> {
        @Override
        public void accept(SCRATCHOptional<PlaybackSessionConfigurationBundle> playbackSessionConfigurationBundleSCRATCHOptional, SCRATCHSubscriptionManager scratchSubscriptionManager, WatchOnDeviceControllerImpl controller) {
            if (!playbackSessionConfigurationBundleSCRATCHOptional.isPresent()) {
                controller.canDisplayPlaybackSessionConfigError.notifyEvent(true);
            }
        }
    }

    /**
     * Closes the player when the insufficient-protection delay expires.
     */
    private static class ClosePlayerOnDelayExpiration implements SCRATCHTimerCallback {
        private final MediaPlayer mediaPlayer;

        public ClosePlayerOnDelayExpiration(final MediaPlayer mediaPlayer) {
            this.mediaPlayer = mediaPlayer;
        }

        @Override
        public void onTimeCompletion() {
            mediaPlayer.close("WatchOnDeviceController.ClosePlayerOnDelayExpiration");
        }
    }

    /**
     * Keeps the latest schedule item in the shared atomic reference.
     */
    private static class CurrentlyPlayingScheduleItemCallback implements SCRATCHConsumer2<CurrentlyPlayingScheduleItem, WatchOnDeviceControllerImpl> {

        private final AtomicReference<CurrentlyPlayingScheduleItem> currentlyPlayingScheduleItem;

        private CurrentlyPlayingScheduleItemCallback(AtomicReference<CurrentlyPlayingScheduleItem> currentlyPlayingScheduleItem) {
            this.currentlyPlayingScheduleItem = currentlyPlayingScheduleItem;
        }

        @Override
        public void accept(final CurrentlyPlayingScheduleItem data, final WatchOnDeviceControllerImpl controller) {
            currentlyPlayingScheduleItem.set(data);
        }
    }

    /**
     * Only unsubscribed EPG channels look up an offer by supplier id. Any other playable yields a
     * success holding no offer.
     */
    private static class OnScreenPurchaseChannelPlayableMapper implements SCRATCHFunction<Playable, SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<OnScreenPurchaseOffer>>>> {

        private final OnScreenPurchaseOfferForChannelUseCase onScreenPurchaseOfferForChannelUseCase;

        public OnScreenPurchaseChannelPlayableMapper(OnScreenPurchaseOfferForChannelUseCase onScreenPurchaseOfferForChannelUseCase) {
            this.onScreenPurchaseOfferForChannelUseCase = onScreenPurchaseOfferForChannelUseCase;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<OnScreenPurchaseOffer>>> apply(Playable playable) {
            if (playable instanceof EpgChannel) {
                final EpgChannel epgChannel = (EpgChannel) playable;
                if (!epgChannel.isSubscribed()) {
                    return onScreenPurchaseOfferForChannelUseCase.offerForChannelStateData(epgChannel.getSupplierId());
                }
            }
            return SCRATCHObservables.just(SCRATCHStateData.createSuccess(SCRATCHOptional.<OnScreenPurchaseOffer>empty()));
        }
    }


    /**
     * Shows each error placeholder. When its type is not in the retry allow-list, the
     * configuration error gate is opened first. Example: with allow-list [A], type B opens the
     * gate; type A leaves the gate unchanged.
     */
    private static class PlaybackErrorPlaceholderConsumer implements SCRATCHConsumer<SCRATCHObservableCombinePair.PairValue<PlaybackErrorPlaceholder, List<FonseAnalyticsErrorType>>> {
        private final PlaybackErrorHandler playbackErrorHandler;
        private final SCRATCHBehaviorSubject<Boolean> canDisplayPlaybackSessionConfigError;

        private PlaybackErrorPlaceholderConsumer(PlaybackErrorHandler playbackErrorHandler, SCRATCHBehaviorSubject<Boolean> canDisplayPlaybackSessionConfigError) {
            this.playbackErrorHandler = playbackErrorHandler;
            this.canDisplayPlaybackSessionConfigError = canDisplayPlaybackSessionConfigError;
        }

        @Override
        public void accept(SCRATCHObservableCombinePair.PairValue<PlaybackErrorPlaceholder, List<FonseAnalyticsErrorType>> data) {
            final PlaybackErrorPlaceholder errorPlaceholder = data.first();
            final List<FonseAnalyticsErrorType> errorTypes = data.second();
            if (!errorTypes.contains(errorPlaceholder.type())) {
                canDisplayPlaybackSessionConfigError.notifyEvent(true);
            }
            playbackErrorHandler.showPagePlaceholder(errorPlaceholder);
        }
    }

    /**
     * Restarts the same request when the session wrapper asks for it.
     */
    private static class RestartPlayableConsumer implements SCRATCHConsumer2<SCRATCHNoContent, WatchOnDeviceControllerImpl> {
        private final PlayRequest playRequest;

        private RestartPlayableConsumer(PlayRequest playRequest) {
            this.playRequest = playRequest;
        }

        @Override
        public void accept(SCRATCHNoContent noContent, WatchOnDeviceControllerImpl controller) {
            controller.startPlayback(playRequest);
        }
    }

    /**
     * Starts only when onboarding reports no step. The placeholder and bundle are cleared first so
     * the new session starts from a clean page.
     */
    private static class StartPlayableIfThereIsNoOnBoardingSteps implements SCRATCHConsumer3<Boolean, SCRATCHSubscriptionManager, WatchOnDeviceControllerImpl> {
        private final PlayRequest playRequest;

        private StartPlayableIfThereIsNoOnBoardingSteps(PlayRequest playRequest) {
            this.playRequest = playRequest;
        }

        @Override
        public void accept(Boolean hasMoreOnboardingStep, SCRATCHSubscriptionManager subscriptionManager, WatchOnDeviceControllerImpl controller) {
            if (Boolean.FALSE.equals(hasMoreOnboardingStep)) {
                controller.playbackErrorHandler.clearPagePlaceholder();
                controller.clearPlaybackSessionConfigurationBundle();
                controller.saveLocalBookmarkThenLaunchCreateSessionOperation(subscriptionManager, playRequest);
            }
        }
    }

    /**
     * Resumes on unlock; locked values are ignored.
     */
    private static class PlayableBecameUnlockedCallback implements SCRATCHConsumer2<Boolean, WatchOnDeviceControllerImpl> {
        @Override
        public void accept(Boolean playableIsUnlocked, WatchOnDeviceControllerImpl controller) {
            if (playableIsUnlocked) {
                controller.resumePlayable();
            }
        }
    }

    /**
     * Marks the store's info provider as the current successful one.
     */
    private static class PlaybackInfoProviderConsumer implements SCRATCHConsumer2<PlaybackInfoProvider, WatchOnDeviceControllerImpl> {
        @Override
        public void accept(PlaybackInfoProvider playbackInfoProvider, WatchOnDeviceControllerImpl controller) {
            controller.playbackInfoProviderObservable.notifyEventIfChanged(SCRATCHStateData.createSuccess(playbackInfoProvider));
        }
    }

    /**
     * Turns the first session and info provider pair into an authorized configuration and bundle,
     * stores them on the controller, and wires the bundle, buffering timeout and variable
     * streaming URL streams into the session's managers.
     */
    private static class PlaybackSessionConsumer implements SCRATCHConsumer3<SCRATCHObservableCombinePair.PairValue<PlaybackSession, PlaybackInfoProvider>, SCRATCHSubscriptionManager, WatchOnDeviceControllerImpl> {
        private final Playable playable;
        private final Resolution resolution;
        private final LivePauseBufferInfo livePauseBufferInfo;
        private final SCRATCHClock clock;
        private final DateProvider deviceTimeDateProvider;
        private final SCRATCHObservable<SCRATCHStateData<LiveProgressInformation>> liveProgressInformation;

        private PlaybackSessionConsumer(Playable playable,
                                        Resolution resolution,
                                        LivePauseBufferInfo livePauseBufferInfo,
                                        SCRATCHClock clock,
                                        DateProvider deviceTimeDateProvider,
                                        SCRATCHObservable<SCRATCHStateData<LiveProgressInformation>> liveProgressInformation) {
            this.playable = playable;
            this.resolution = resolution;
            this.livePauseBufferInfo = livePauseBufferInfo;
            this.clock = clock;
            this.deviceTimeDateProvider = deviceTimeDateProvider;
            this.liveProgressInformation = liveProgressInformation;
        }

        @Override
        public void accept(SCRATCHObservableCombinePair.PairValue<PlaybackSession, PlaybackInfoProvider> playbackSessionAndPlaybackInfoProvider, SCRATCHSubscriptionManager privateSubscriptionManager, WatchOnDeviceControllerImpl controller) {
            // Any error page left from earlier is cleared once a session has arrived.
            controller.playbackErrorHandler.clearPagePlaceholder();
            final PlaybackSession playbackSession = playbackSessionAndPlaybackInfoProvider.first();
            final PlaybackInfoProvider playbackInfoProvider = playbackSessionAndPlaybackInfoProvider.second();
            final PlaybackSessionConfigurationImpl playbackSessionConfiguration = PlaybackSessionConfigurationFactory.createAuthorizedConfiguration(
                    playbackSession, controller.networkPlaybackSettings, controller.networkStateService,
                    controller.playbackDeviceBitRateLimits, controller.applicationPreferences, playbackInfoProvider);
            final PlaybackSessionConfigurationBundle playbackSessionConfigurationBundle = getPlaybackSessionConfigurationBundle(
                    controller, playbackSession, playbackSessionConfiguration);
            // The timeout error stream is shared because the alternate-URL retry and the
            // bundle-absent notifier both subscribe to it.
            final SCRATCHObservable<PlaybackBufferingTimeouts> playbackBufferingTimeouts = PlaybackBufferingTimeoutsObservable.from(controller.applicationPreferences);
            final SCRATCHObservable<SCRATCHOptional<PlaybackError>> playbackBufferingTimeoutError = PlaybackBufferingTimeoutErrorObservable.from(
                    playbackInfoProvider, PlaybackBufferingTimeoutObservable.from(controller.networkStateService.networkType(), playbackBufferingTimeouts, controller.streamingUrlLogger),
                    controller.streamingUrlLogger)
                    .share();

            // These assignments must come before initPlaybackSessionConfigurationBundleObservable,
            // which reads the bundle observable from the controller.
            controller.currentPlaybackSessionConfiguration = playbackSessionConfiguration;
            controller.playbackSessionConfigurationBundle = playbackSessionConfigurationBundle;
            controller.playbackSessionConfigurationBundleObservable = getPlaybackSessionConfigurationBundleObservable(
                    controller, playbackInfoProvider, playbackSessionConfigurationBundle, privateSubscriptionManager,
                    playbackBufferingTimeoutError);
            initPlaybackSessionConfigurationBundleObservable(controller, playbackBufferingTimeoutError);
        }

        private PlaybackSessionConfigurationBundle getPlaybackSessionConfigurationBundle(WatchOnDeviceControllerImpl controller, PlaybackSession updatedPlaybackSession, PlaybackSessionConfiguration playbackSessionConfiguration) {
            final PlaybackSessionConfigurationBundle changedPlaybackSessionConfigurationBundle = new PlaybackSessionConfigurationBundleImpl(playable, resolution, playbackSessionConfiguration, getPlaybackNativeDrmHeaderProvider(controller, updatedPlaybackSession));
            controller.logger.d("New playback session configuration bundle : %s", changedPlaybackSessionConfigurationBundle);
            return changedPlaybackSessionConfigurationBundle;
        }

        /**
         * Downloaded assets with a file path need no DRM headers; every other playable gets a
         * provider fed by the play token subject.
         */
        private PlaybackNativeDrmHeaderProvider getPlaybackNativeDrmHeaderProvider(WatchOnDeviceControllerImpl controller, PlaybackSession updatedPlaybackSession) {
            PlaybackNativeDrmHeaderProvider drmHeaderProvider;
            if (playable instanceof DownloadAsset && updatedPlaybackSession.getPlayerConfig().getDownloadedAssetFilePath() != null) {  // downloaded asset
                drmHeaderProvider = NoPlaybackNativeDrmHeaderProvider.sharedInstance();
            } else {
                drmHeaderProvider = controller.playbackNativeDrmHeaderProviderFactory.newPlaybackNativeDrmHeaderProvider(controller.updatedPlayToken);
            }
            return drmHeaderProvider;
        }

        /**
         * Builds the retry trigger and time sources, creates and publishes the variable streaming
         * URL service, then hands them all to PlaybackSessionConfigurationBundleManager.
         */
        private SCRATCHObservable<SCRATCHOptional<PlaybackSessionConfigurationBundle>> getPlaybackSessionConfigurationBundleObservable(
                WatchOnDeviceControllerImpl controller, PlaybackInfoProvider playbackInfoProvider, PlaybackSessionConfigurationBundle playbackSessionConfigurationBundle,
                SCRATCHSubscriptionManager privateSubscriptionManager,
                SCRATCHObservable<SCRATCHOptional<PlaybackError>> playbackBufferingTimeoutError) {
            SCRATCHObservable<Boolean> isClientInitiatedAutomaticRetriesForPlaybackEnabled = controller.sessionConfigurationObservable
                    .compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.CLIENT_INITIATED_AUTOMATIC_RETRIES_FOR_PLAYBACK));
            final SCRATCHObservable<List<PlaybackError.Code>> errorCodeBlock = controller.applicationPreferences
                    .observableValue(FonseApplicationPreferenceKeys.CLIENT_INITIATED_AUTOMATIC_RETRIES_FOR_PLAYBACK_ERROR_CODE_BLOCK_LIST)
                    .map(Mappers.asKeyTypes(PlaybackError.Code.values()));
            // Retry to the next alternate URL uses the feature flag, changes in authorization,
            // player errors merged with present timeout errors, the retryable error types and the
            // blocked error codes.
            final SCRATCHObservable<Boolean> tryNextAlternateUrl = TryNextAlternateUrlEvent.from(isClientInitiatedAutomaticRetriesForPlaybackEnabled,
                    controller.playbackSessionWrapper.compose(SCRATCHTransformers.<PlaybackSessionWrapper>getWhenPresent())
                            .switchMap(new AsIsAuthorized())
                            .distinctUntilChanged(),
                    new SCRATCHObservableMerge<>(playbackInfoProvider.playbackError().map(SCRATCHMappers.<PlaybackError>getData()), playbackBufferingTimeoutError.compose(
                            SCRATCHOnlyWhenOptionalIsPresent.<PlaybackError>sharedInstance())),
                    controller.errorTypeToRetry, errorCodeBlock, controller.streamingUrlLogger);

            PlaybackSession playbackSession = playbackSessionConfigurationBundle.getPlaybackSessionConfiguration().getPlaybackSession();
            final PlaybackSessionType playbackSessionType = playbackSession.getPlaybackSessionType();
            final PlaybackSessionPlayerConfig playerConfig = playbackSession.getPlayerConfig();

            SCRATCHObservable<SCRATCHStateData<Integer>> offsetEpgTimeObservable;
            SCRATCHObservable epgTimeObservable;
            // Live sessions use position and EPG current time; others use absolute position with a
            // pending EPG time.
            if (playbackSessionType.isLivePlaybackSessionType()) {
                offsetEpgTimeObservable = playbackInfoProvider.positionInSeconds();
                epgTimeObservable = playbackInfoProvider.epgCurrentTime();
            } else {
                offsetEpgTimeObservable = playbackInfoProvider.absolutePositionInSeconds();
                epgTimeObservable = SCRATCHObservables.just(SCRATCHStateData.createPending());
            }

            // Created and published before the bundle manager is built, so the controller's
            // streams follow it at once.
            final VariableStreamingUrlService variableStreamingUrlService = createVariableStreamingUrlService(playerConfig, playbackInfoProvider, controller.applicationPreferences, controller.playbackActionObservable, controller.logger, privateSubscriptionManager, controller.dateProvider);
            controller.setVariableStreamingUrlService(variableStreamingUrlService);

            return PlaybackSessionConfigurationBundleManager.from(
                    tryNextAlternateUrl,
                    variableStreamingUrlService,
                    playbackInfoProvider,
                    playbackSessionConfigurationBundle,
                    controller.applicationPreferences,
                    controller.streamFailureData, offsetEpgTimeObservable.map(SCRATCHMappers.<Integer>getData()), epgTimeObservable, controller.dateProvider, controller.streamingUrlLogger);
        }

        private void initPlaybackSessionConfigurationBundleObservable(WatchOnDeviceControllerImpl controller,
                                                                      SCRATCHObservable<SCRATCHOptional<PlaybackError>> playbackBufferingTimeoutError) {
            // The gate is closed while the new bundle is wired; the bundle-empty callback below
            // opens it again.
            controller.canDisplayPlaybackSessionConfigError.notifyEvent(false);

            final SCRATCHSubscriptionManager createrSessionSubscriptionManager = controller.createSessionSubscriptionManager.get();

            // After detach the manager is null and nothing is forwarded or subscribed.
            if (createrSessionSubscriptionManager != null) {
                SCRATCHObservableForwarder.forward(controller.playbackSessionConfigurationBundleObservable, controller.playbackSessionConfigurationBundleBehaviorSubject, createrSessionSubscriptionManager);
                controller.playbackSessionConfigurationBundleObservable.subscribeWithChildSubscriptionManager(createrSessionSubscriptionManager, controller, new SetCanDisplayErrorToTrueWhenBundleIsNotPresent());
                controller.notifyBufferingTimeoutWhenBundleIsNotPresent(playbackBufferingTimeoutError, createrSessionSubscriptionManager);
            }

        }

        /**
         * Picks the long pause buffer service when the config has both buffer lengths and
         * long-buffer URLs, otherwise the plain one; either is initialised before it is returned.
         */
        private VariableStreamingUrlService createVariableStreamingUrlService(
                PlaybackSessionPlayerConfig playerConfig,
                PlaybackInfoProvider playbackInfoProvider,
                ApplicationPreferences applicationPreferences,
                SCRATCHBehaviorSubject<PlaybackAction> playbackActionObservable,
                Logger logger,
                SCRATCHSubscriptionManager privateSubscriptionManager,
                SCRATCHDateProvider dateProvider) {
            VariableStreamingUrlService variableStreamingUrlService;

            // The info provider is told whether the long pause buffer config exists.
            playbackInfoProvider.setHasLongPauseBufferConfig(hasLongPauseBufferConfig(playerConfig));

            if (hasLongPauseBufferConfig(playerConfig)) {
                variableStreamingUrlService = new VariableStreamingUrlWithPauseBufferImpl(
                        playbackInfoProvider,
                        applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_FORCE_LONG_PAUSE_BUFFER_DELAY_IN_SECONDS),
                        playerConfig.getPauseBufferLengthInSeconds(),
                        playerConfig.getLongPauseBufferLengthInSeconds(),
                        logger,
                        clock,
                        livePauseBufferInfo,
                        liveProgressInformation,
                        privateSubscriptionManager, dateProvider);

                // The first true from useLongBuffer marks the switch; first() keeps it to one
                // emission.
                SCRATCHObservable<Boolean> switchedToLongBuffer = variableStreamingUrlService.useLongBuffer().filter(SCRATCHFilters.isTrue()).first();
                // After the switch, a validated PLAY_STARTED makes
                // PauseOnSwitchToLongBufferConsumer publish PAUSE.
                switchedToLongBuffer
                        .switchMap(new SwitchToLongBufferCallback(playbackInfoProvider, variableStreamingUrlService)).subscribe(privateSubscriptionManager, new PauseOnSwitchToLongBufferConsumer(playbackActionObservable));
                // The same switch starts timing until the player is ready.
                switchedToLongBuffer.subscribeWithChildSubscriptionManager(privateSubscriptionManager, new SwitchToLongBufferConsumer(playbackInfoProvider, deviceTimeDateProvider));
            } else {
                variableStreamingUrlService = new VariableStreamingUrlImpl();
            }

            variableStreamingUrlService.init();
            return variableStreamingUrlService;
        }

        /**
         * All three conditions must hold. Example: a long buffer of 3600 with a pause buffer of 0
         * gives false.
         */
        private boolean hasLongPauseBufferConfig(final PlaybackSessionPlayerConfig playerConfig) {
            return playerConfig.getLongPauseBufferLengthInSeconds() > 0 && playerConfig.getPauseBufferLengthInSeconds() > 0 && !playerConfig.getLongPauseBufferStreamingUrls().isEmpty();
        }

        /**
         * Records the switch time, then waits for the first PLAY_READY.
         */
        private static class SwitchToLongBufferConsumer implements SCRATCHConsumer2<Boolean, SCRATCHSubscriptionManager> {
            private final PlaybackInfoProvider playbackInfoProvider;
            private final DateProvider deviceTimeDateProvider;

            public SwitchToLongBufferConsumer(PlaybackInfoProvider playbackInfoProvider, DateProvider deviceTimeDateProvider) {
                this.playbackInfoProvider = playbackInfoProvider;
                this.deviceTimeDateProvider = deviceTimeDateProvider;
            }

            @Override
            public void accept(Boolean switchedToLongBuffer, SCRATCHSubscriptionManager privateSubscriptionManager) {
                final KompatInstant longBufferSwitchDate = deviceTimeDateProvider.now();
                playbackInfoProvider.videoPlayerState()
                        .filter(SCRATCHFilters.isEqualTo(VideoPlayerState.PLAY_READY))
                        .first()
                        .subscribe(privateSubscriptionManager, new NotifySwitchToLongBufferConsumer(longBufferSwitchDate, playbackInfoProvider, deviceTimeDateProvider));
            }
        }

        /**
         * Reports the milliseconds from switch to ready; for example, ready 1500 ms after the
         * switch reports 1500.
         */
        private static class NotifySwitchToLongBufferConsumer implements SCRATCHConsumer<VideoPlayerState> {
            private final KompatInstant switchStartDate;
            private final PlaybackInfoProvider playbackInfoProvider;
            private final DateProvider deviceTimeDateProvider;

            public NotifySwitchToLongBufferConsumer(KompatInstant switchStartDate, PlaybackInfoProvider playbackInfoProvider, DateProvider deviceTimeDateProvider) {
                this.switchStartDate = switchStartDate;
                this.playbackInfoProvider = playbackInfoProvider;
                this.deviceTimeDateProvider = deviceTimeDateProvider;
            }

            @Override
            public void accept(VideoPlayerState videoPlayerState) {
                final KompatInstant playReadyDate = deviceTimeDateProvider.now();
                final long durationMs = SCRATCHDateUtils.msBetweenDates(switchStartDate, playReadyDate);
                playbackInfoProvider.notifySwitchToLongBufferDurationInMilliseconds(durationMs);
            }
        }

        /**
         * Publishes PAUSE for any state it receives.
         */
        private static class PauseOnSwitchToLongBufferConsumer implements SCRATCHConsumer<VideoPlayerState> {
            private final SCRATCHBehaviorSubject<PlaybackAction> playbackActionObservable;

            public PauseOnSwitchToLongBufferConsumer(SCRATCHBehaviorSubject<PlaybackAction> playbackActionObservable) {
                this.playbackActionObservable = playbackActionObservable;
            }

            @Override
            public void accept(VideoPlayerState state) {
                playbackActionObservable.notifyEvent(PlaybackAction.PAUSE);
            }
        }

        /**
         * Takes one snapshot of the player state and target time shift and validates it.
         */
        private static class SwitchToLongBufferCallback implements SCRATCHFunction<Boolean, SCRATCHObservable<VideoPlayerState>> {
            private final PlaybackInfoProvider playbackInfoProvider;
            private final VariableStreamingUrlService variableStreamingUrlService;

            public SwitchToLongBufferCallback(PlaybackInfoProvider playbackInfoProvider, VariableStreamingUrlService variableStreamingUrlService) {
                this.playbackInfoProvider = playbackInfoProvider;
                this.variableStreamingUrlService = variableStreamingUrlService;
            }

            @Override
            public SCRATCHObservable<VideoPlayerState> apply(Boolean aBoolean) {
                SCRATCHObservable<VideoPlayerState> videoPlayerState = playbackInfoProvider.videoPlayerState();
                SCRATCHObservable<SCRATCHOptional<Integer>> targetLiveTimeShiftOnLongBuffer = variableStreamingUrlService.targetLiveTimeShiftOnLongBuffer();
                return SCRATCHObservableCombineLatest.builder()
                        .append(videoPlayerState)
                        .append(targetLiveTimeShiftOnLongBuffer)
                        .buildEx().first()
                        .switchMap(new ValidateSwitchToLongBuffer(videoPlayerState, targetLiveTimeShiftOnLongBuffer, playbackInfoProvider));
            }

            private static class ValidateSwitchToLongBuffer implements
                    SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHObservable<VideoPlayerState>> {
                /**
                 * A state that is replaced within 50 ms is dropped by the debounce.
                 */
                private static final SCRATCHDuration BUFFER_SWITCH_DEBOUNCE_DURATION =
                        SCRATCHDuration.ofMillis(50L);
                private final SCRATCHObservable<VideoPlayerState> videoPlayerStateObservable;
                private final SCRATCHObservable<SCRATCHOptional<Integer>> targetLiveTimeShiftOnLongBufferObservable;
                private final PlaybackInfoProvider playbackInfoProvider;

                public ValidateSwitchToLongBuffer(SCRATCHObservable<VideoPlayerState> videoPlayerStateObservable,
                                                  SCRATCHObservable<SCRATCHOptional<Integer>> targetLiveTimeShiftOnLongBufferObservable,
                                                  PlaybackInfoProvider playbackInfoProvider) {
                    this.videoPlayerStateObservable = videoPlayerStateObservable;
                    this.targetLiveTimeShiftOnLongBufferObservable = targetLiveTimeShiftOnLongBufferObservable;
                    this.playbackInfoProvider = playbackInfoProvider;
                }

                @Override
                public SCRATCHObservable<VideoPlayerState> apply(SCRATCHObservableCombineLatest.LatestValues latestValues) {
                    VideoPlayerState videoPlayerState = latestValues.from(videoPlayerStateObservable);
                    SCRATCHOptional<Integer> targetLiveTimeShiftOnLongBuffer =
                            latestValues.from(targetLiveTimeShiftOnLongBufferObservable);
                    // Only a paused player with no target time shift waits for a settled
                    // PLAY_STARTED; any other snapshot yields never(), so no pause follows.
                    if (videoPlayerState == VideoPlayerState.PLAY_PAUSED && !targetLiveTimeShiftOnLongBuffer.isPresent()) {
                        return playbackInfoProvider.videoPlayerState()
                                .debounce(BUFFER_SWITCH_DEBOUNCE_DURATION)
                                .filter(SCRATCHFilters.isEqualTo(VideoPlayerState.PLAY_STARTED));
                    }
                    return SCRATCHObservables.never();
                }
            }
        }
    }

    /**
     * Forwards only when both position and duration are successful; both values are asserted
     * non-null.
     */
    private static class PositionInformationCallback implements SCRATCHConsumer2<SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<Integer>, SCRATCHStateData<Integer>>, WatchOnDeviceControllerImpl> {
        @Override
        public void accept(final SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<Integer>, SCRATCHStateData<Integer>> positionAndDurationData, final WatchOnDeviceControllerImpl controller) {
            final SCRATCHStateData<Integer> positionInSecondsData = positionAndDurationData.first();
            final SCRATCHStateData<Integer> durationInSecondsData = positionAndDurationData.second();
            if (SCRATCHStateDataUtils.allStateDataIsSuccess(positionInSecondsData, durationInSecondsData)) {
                controller.setVideoPlayerPositionInformation(Validate.notNull(positionInSecondsData.getData()), Validate.notNull(durationInSecondsData.getData()));
            }
        }
    }

    /**
     * Starts requested by the delegate re-enter the normal start pipeline.
     */
    private static class OnStartPlaybackEvent implements SCRATCHConsumer2<PlayRequest, WatchOnDeviceControllerImpl> {
        @Override
        public void accept(PlayRequest playRequest, WatchOnDeviceControllerImpl controller) {
            controller.startPlayback(playRequest);
        }
    }

    /**
     * Passes each player state to onVideoPlayerStateChanged.
     */
    private static class VideoPlayerStateCallback implements SCRATCHConsumer2<SCRATCHStateData<VideoPlayerState>, WatchOnDeviceControllerImpl> {
        @Override
        public void accept(SCRATCHStateData<VideoPlayerState> playbackInfoProviderVideoPlayerState, WatchOnDeviceControllerImpl controller) {
            controller.onVideoPlayerStateChanged(playbackInfoProviderVideoPlayerState);
        }
    }

    /**
     * Empty bundles map to NONE.
     */
    private static class PlaybackSessionConfigurationBundleToPlaybackSessionTypeMapper implements SCRATCHFunction<SCRATCHOptional<PlaybackSessionConfigurationBundle>, PlaybackSessionType> {

        @Override
        public PlaybackSessionType apply(SCRATCHOptional<PlaybackSessionConfigurationBundle> playbackSessionConfigurationBundleSCRATCHOptional) {
            if (playbackSessionConfigurationBundleSCRATCHOptional.isPresent()) {
                return playbackSessionConfigurationBundleSCRATCHOptional.get().getPlaybackSessionConfiguration().getPlaybackSession().getPlaybackSessionType();
            }
            return PlaybackSessionType.NONE;
        }
    }

    /**
     * Auto-resume at the live pause buffer limit: analytics event, toast, store report, then PLAY.
     */
    private static class LivePlaybackPauseBufferReachedCallback implements SCRATCHConsumer2<Integer, WatchOnDeviceControllerImpl> {
        private final MediaPlayerEventsAnalyticsReporter mediaPlayerEventsAnalyticsReporter;
        private final Toaster toaster;
        private final Logger livePauseLogger;

        private LivePlaybackPauseBufferReachedCallback(MediaPlayerEventsAnalyticsReporter mediaPlayerEventsAnalyticsReporter, Toaster toaster, Logger livePauseLogger) {
            this.mediaPlayerEventsAnalyticsReporter = mediaPlayerEventsAnalyticsReporter;
            this.toaster = toaster;
            this.livePauseLogger = livePauseLogger;
        }

        @Override
        public void accept(Integer currentPosition, WatchOnDeviceControllerImpl controller) {
            livePauseLogger.v("Starting playback automatically because live buffer was reached");
            mediaPlayerEventsAnalyticsReporter.reportEvent(FonseAnalyticsEventName.MEDIA_PLAYER_AUTO_UN_PAUSE, MediaOutputTarget.Type.DEVICE);
            toaster.make(new CoreLocalizedStringToastImpl(CoreLocalizedStrings.PLAYBACK_LIVE_PAUSE_BUFFER_LIMIT_MESSAGE, Toast.Style.INFO));
            controller.reportLivePauseAutoResume();
            controller.onPlay();
        }
    }

    /**
     * Points the onboarding proxy at the media player step stream that excludes these steps.
     */
    private static class ExcludedOnBoardingStepsCallback implements SCRATCHConsumer2<Collection<OnBoardingStep>, WatchOnDeviceControllerImpl> {
        @Override
        public void accept(Collection<OnBoardingStep> excludedSteps, WatchOnDeviceControllerImpl controller) {
            OnBoardingStep[] array = new OnBoardingStep[excludedSteps.size()];
            SCRATCHObservable<OnBoardingStep> onBoardingStep = controller.onBoardingManager.onBoardingStepForSection(OnBoardingSection.MEDIA_PLAYER, excludedSteps.toArray(array));
            controller.nextOnBoardingStepProxy.setDelegate(onBoardingStep);
        }
    }

    /**
     * Any real placeholder tells the delegate and stops playback; the placeholder is set
     * afterwards, and NoPagePlaceHolder clears the page.
     */
    private static class ErrorPagePlaceholderCallback implements SCRATCHConsumer3<PagePlaceholder, SCRATCHSubscriptionManager, WatchOnDeviceControllerImpl> {
        @Override
        public void accept(PagePlaceholder placeholder, SCRATCHSubscriptionManager subscriptionManager, WatchOnDeviceControllerImpl controller) {
            if (placeholder != NoPagePlaceHolder.sharedInstance()) {
                controller.devicePlaybackDelegate.playbackStoppedDueToError();
                controller.stopPlayable();
            }
            controller.setPagePlaceholder(placeholder);
        }
    }

    /**
     * Clamps to the maximum seek position, may snap to a notification start during trick play,
     * applies offsets, publishes, interrupts at the boundaries and queues a bookmark update.
     */
    private static class SeekPositionInSecondsCallback implements SCRATCHConsumer2<SCRATCHObservableCombineLatest.LatestValues, WatchOnDeviceControllerImpl> {
        private final SCRATCHObservable<PlayerInteractiveNotification> playerInteractiveNotificationObservable;
        private final SCRATCHObservable<Boolean> isPlaybackSpeedAlteredObservable;
        private final SCRATCHObservable<Integer> offsettedMaxSeekPositionInSecondsObservable;
        private final PlayerInteractiveNotificationDispatcher playerInteractiveNotificationDispatcher;
        private final PlaybackOngoingActionService playbackOngoingActionService;
        private final SCRATCHEvent<Integer> absoluteStreamPositionEvent;
        private final int positionInSeconds;
        private final PlaybackSession playbackSession;

        private SeekPositionInSecondsCallback(SCRATCHObservable<PlayerInteractiveNotification> playerInteractiveNotificationObservable, SCRATCHObservable<Boolean> isPlaybackSpeedAlteredObservable, SCRATCHObservable<Integer> offsettedMaxSeekPositionInSecondsObservable, PlayerInteractiveNotificationDispatcher playerInteractiveNotificationDispatcher, PlaybackOngoingActionService playbackOngoingActionService, SCRATCHEvent<Integer> absoluteStreamPositionEvent, int positionInSeconds, PlaybackSession playbackSession) {
            this.playerInteractiveNotificationObservable = playerInteractiveNotificationObservable;
            this.isPlaybackSpeedAlteredObservable = isPlaybackSpeedAlteredObservable;
            this.offsettedMaxSeekPositionInSecondsObservable = offsettedMaxSeekPositionInSecondsObservable;
            this.playerInteractiveNotificationDispatcher = playerInteractiveNotificationDispatcher;
            this.playbackOngoingActionService = playbackOngoingActionService;
            this.absoluteStreamPositionEvent = absoluteStreamPositionEvent;
            this.positionInSeconds = positionInSeconds;
            this.playbackSession = playbackSession;
        }

        @Override
        public void accept(SCRATCHObservableCombineLatest.LatestValues latestValues, WatchOnDeviceControllerImpl controller) {
            final PlayerInteractiveNotification playerInteractiveNotification = latestValues.from(playerInteractiveNotificationObservable);
            final boolean isPlaybackSpeedAltered = latestValues.from(isPlaybackSpeedAlteredObservable);
            final int offsettedMaxSeekPositionInSeconds = latestValues.from(offsettedMaxSeekPositionInSecondsObservable);
            // Example: a maximum of 3000 and a request of 3500 give 3000.
            int validatePositionInSeconds = Math.min(offsettedMaxSeekPositionInSeconds, positionInSeconds);
            // During trick play, a blocking notification or a progress notification in range
            // interrupts the action; a progress notification also moves the target to its start.
            if (isPlaybackSpeedAltered) {
                final boolean hasInteractiveNotificationBlocking = isInteractiveNotification(playerInteractiveNotification);
                final ProgressRelatedNotificationProducer activeProgressRelatedNotification = playerInteractiveNotificationDispatcher.getActiveNotificationAt(validatePositionInSeconds, offsettedMaxSeekPositionInSeconds);
                if (hasInteractiveNotificationBlocking || activeProgressRelatedNotification != null) {
                    playbackOngoingActionService.interruptAction();
                }
                if (activeProgressRelatedNotification != null) {
                    validatePositionInSeconds = (int) activeProgressRelatedNotification.getNotificationStartPosition(offsettedMaxSeekPositionInSeconds);
                }
            }
            // With offsets, the start offset is added and the result capped at the end offset.
            // Example: 3000 plus a start of 60 is 3060, and an end of 3100 leaves 3060.
            if (playbackSession.hasPositionOffsets()) {
                validatePositionInSeconds += playbackSession.getPlayableStartOffsetInSeconds();
                absoluteStreamPositionEvent.notifyEventIfChanged(Math.min(validatePositionInSeconds, playbackSession.getPlayableEndOffsetInSeconds()));
            } else {
                absoluteStreamPositionEvent.notifyEventIfChanged(validatePositionInSeconds);
            }
            // Checks the requested position, not the clamped one: 0 or below, or at or past the
            // maximum, interrupts the action.
            if (positionInSeconds <= 0 || positionInSeconds >= offsettedMaxSeekPositionInSeconds) {
                playbackOngoingActionService.interruptAction();
            }
            // The bookmark takes the offset-adjusted position computed above, before the
            // end-offset cap.
            controller.launchUpdateBookmarkOperation(validatePositionInSeconds);
        }

        private boolean isInteractiveNotification(PlayerInteractiveNotification playerInteractiveNotification) {
            return !(playerInteractiveNotification instanceof NoPlayerInteractiveNotification);
        }

    }

    /**
     * Forwards a present timeout error to a non-null info provider.
     */
    private static class NotifyTimeoutPlaybackError implements SCRATCHConsumer<SCRATCHObservableCombinePair.PairValue<SCRATCHOptional<PlaybackError>, PlaybackInfoProvider>> {
        private final Logger logger;

        public NotifyTimeoutPlaybackError(Logger logger) {
            this.logger = logger;
        }

        @Override
        public void accept(SCRATCHObservableCombinePair.PairValue<SCRATCHOptional<PlaybackError>, PlaybackInfoProvider> errorAndPlaybackInfoProvider) {
            final SCRATCHOptional<PlaybackError> playbackBufferingTimeoutError = errorAndPlaybackInfoProvider.first();
            final PlaybackInfoProvider playbackInfoProvider = errorAndPlaybackInfoProvider.second();
            if (playbackInfoProvider != null && playbackBufferingTimeoutError.isPresent()) {
                final PlaybackError playbackError = playbackBufferingTimeoutError.get();
                logger.d("Notifying playbackBufferingTimeoutError %s", playbackError);
                playbackInfoProvider.notifyPlaybackError(playbackError);
            }
        }
    }

    /**
     * Foreground alone makes it active; otherwise it is active when external playback or
     * picture-in-picture is active.
     */
    private static class IsWatchOnDeviceActiveMapFunction implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, Boolean> {
        private final SCRATCHObservableCombineLatest.TypedValue<MobileApplicationState> mobileApplicationStateTypedValue;
        private final SCRATCHObservableCombineLatest.TypedValue<Boolean> isExternalPlaybackActiveObservableTypedValue;
        private final SCRATCHObservableCombineLatest.TypedValue<Boolean> isPictureInPictureActiveObservableTypedValue;

        private IsWatchOnDeviceActiveMapFunction(SCRATCHObservableCombineLatest.TypedValue<MobileApplicationState> mobileApplicationStateTypedValue,
                                                 SCRATCHObservableCombineLatest.TypedValue<Boolean> isExternalPlaybackActiveObservableTypedValue,
                                                 SCRATCHObservableCombineLatest.TypedValue<Boolean> isPictureInPictureActiveObservableTypedValue) {
            this.mobileApplicationStateTypedValue = mobileApplicationStateTypedValue;
            this.isExternalPlaybackActiveObservableTypedValue = isExternalPlaybackActiveObservableTypedValue;
            this.isPictureInPictureActiveObservableTypedValue = isPictureInPictureActiveObservableTypedValue;
        }

        @Override
        public Boolean apply(SCRATCHObservableCombineLatest.LatestValues latestValues) {
            if (latestValues.from(mobileApplicationStateTypedValue) == MobileApplicationState.FOREGROUND) {
                return Boolean.TRUE;
            }
            final boolean isExternalPlaybackActive = latestValues.from(isExternalPlaybackActiveObservableTypedValue);
            final boolean isPictureInPictureActive = latestValues.from(isPictureInPictureActiveObservableTypedValue);
            return isExternalPlaybackActive || isPictureInPictureActive;
        }
    }

    private static class IsAppChannelPlayable implements SCRATCHFunction<Playable, Boolean> {
        @Override
        public Boolean apply(Playable playable) {
            return TiEpgChannelUtils.isAppChannelPlayable(playable);
        }
    }

    private static class IsSvodEntryPointChannel implements SCRATCHFunction<Playable, Boolean> {

        @Override
        public Boolean apply(Playable channel) {
            return TiEpgChannelUtils.isSvodEntryPointPlayable(channel);
        }
    }

    /**
     * Exact match per comma-split entry, without trimming: "a, b" yields " b", which does not
     * match a device named b.
     */
    private static class IsDeviceBlockedMapper implements SCRATCHFunction<String, Boolean> {

        private final String deviceName;

        private IsDeviceBlockedMapper(String deviceName) {
            this.deviceName = deviceName;
        }

        @Override
        public Boolean apply(String pipDeviceBlockList) {
            return TiCollectionsUtils.listOf(pipDeviceBlockList.split(",")).contains(deviceName);
        }
    }

    /**
     * Any step other than NO_STEP means more onboarding is pending.
     */
    private static class HasMoreOnBoardingStepsToShowMapper implements SCRATCHFunction<OnBoardingStep, Boolean> {
        @Override
        public Boolean apply(OnBoardingStep onBoardingStep) {
            return onBoardingStep != OnBoardingSectionStep.NO_STEP;
        }
    }

    /**
     * Subscribes the notification dispatcher only when onboarding reports no step.
     */
    private static class SubscribeToPlayerInteractiveNotificationDispatcherAfterOnBoardingCallback implements SCRATCHConsumer3<Boolean, SCRATCHSubscriptionManager, WatchOnDeviceControllerImpl> {
        @Override
        public void accept(Boolean hasMoreOnboardingStep, SCRATCHSubscriptionManager subscriptionManager, WatchOnDeviceControllerImpl controller) {
            if (Boolean.FALSE.equals(hasMoreOnboardingStep)) {
                controller.subscribeToPlayerInteractiveNotificationDispatcher(subscriptionManager);
            }
        }
    }

    /**
     * Closes the player when a dismissal producer fires.
     */
    private static class ShouldDismissPlayerCallback implements SCRATCHConsumer<SCRATCHNoContent> {
        private final MediaPlayer mediaPlayer;

        ShouldDismissPlayerCallback(MediaPlayer mediaPlayer) {
            this.mediaPlayer = mediaPlayer;
        }

        @Override
        public void accept(SCRATCHNoContent noContent) {
            mediaPlayer.close("WatchOnDeviceController.ShouldDismissPlayerCallback");
        }

    }

    /**
     * Plays the next playable from position 0 without expanding picture-in-picture.
     */
    private static class ShouldStartPlayableEventCallback implements SCRATCHConsumer<Playable> {
        private final MediaPlayer mediaPlayer;

        private ShouldStartPlayableEventCallback(final MediaPlayer mediaPlayer) {
            this.mediaPlayer = mediaPlayer;
        }

        @Override
        public void accept(final Playable playable) {
            mediaPlayer.play(
                    PlayRequestImpl.builder()
                            .playable(playable)
                            .startingPosition(SCRATCHDuration.ofSeconds(0L))
                            .shouldExpandPip(false)
                            .build()
            );
        }
    }

    private static class ShouldStopPlayableEventCallback implements SCRATCHConsumer2<SCRATCHNoContent, WatchOnDeviceControllerImpl> {
        @Override
        public void accept(SCRATCHNoContent noContent, WatchOnDeviceControllerImpl controller) {
            final PlaybackSession playbackSession = controller.getPlaybackSessionFromCurrentConfiguration();
            // Read before stopPlayable, which clears the configuration; VOD playlist items keep
            // the player open.
            final boolean isPlayableFromVodPlaylist = playbackSession != null && playbackSession.getPlaybackSessionType() == PlaybackSessionType.VOD_PLAYLIST;

            controller.stopPlayable();

            if (!isPlayableFromVodPlaylist) {
                controller.mediaPlayer.close("WatchOnDeviceController.ShouldStopPlayableEventCallback");
            }
        }
    }

    /**
     * Creates the session after the bookmark save, holding the manager weakly; if it was
     * collected, nothing is launched.
     */
    private static class LaunchCreateSessionOperation extends SCRATCHConsumerWithWeakParent<SCRATCHNoContent, WatchOnDeviceControllerImpl> {
        private final SCRATCHWeakReference<SCRATCHSubscriptionManager> weakSubscriptionManager;
        private final PlayRequest playRequest;

        public LaunchCreateSessionOperation(WatchOnDeviceControllerImpl parent, SCRATCHSubscriptionManager subscriptionManager, PlayRequest playRequest) {
            super(parent);
            this.weakSubscriptionManager = new SCRATCHWeakReference<>(subscriptionManager);
            this.playRequest = playRequest;
        }

        @Override
        protected void accept(SCRATCHNoContent value, WatchOnDeviceControllerImpl parent) {
            SCRATCHSubscriptionManager subscriptionManager = weakSubscriptionManager.get();
            if (subscriptionManager != null) {
                parent.launchCreateSessionOperation(subscriptionManager, playRequest);
            }
        }
    }

    /**
     * Turns the gathered values into session parameters, a wrapper and a store, then subscribes
     * the session's streams under the session manager.
     */
    private static class LaunchCreateSessionOperationCallback implements SCRATCHConsumer3<SCRATCHOperationResult<SCRATCHObservableCombineLatest.LatestValues>, SCRATCHSubscriptionManager, WatchOnDeviceControllerImpl> {
        private final SCRATCHObservableCombineLatest.TypedValue<SessionConfiguration> sessionConfigurationKey;
        private final SCRATCHObservableCombineLatest.TypedValue<SubscriptionProvider> subscriptionProviderKey;
        private final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<TiEpgScheduleItem>> startingScheduleItemKey;
        private final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<Integer>> localBookmarkKey;
        private final PlayRequest playRequest;
        private final TvAccount playbackTvAccount;
        private final String assetIdForLocalBookmark;
        private final PlaybackErrorHandler playbackErrorHandler;
        private final SCRATCHObservable<AudioSessionPort> activeAudioSessionPort;
        private final SCRATCHClock clock;
        private final DateProvider deviceTimeDateProvider;
        private final SCRATCHObservable<SCRATCHStateData<LiveProgressInformation>> liveProgressInformation;
        private final FilteredEpgChannelService epgChannelService;
        private final OnScreenPurchaseRepository onScreenPurchaseRepository;

        private LaunchCreateSessionOperationCallback(SCRATCHObservableCombineLatest.TypedValue<SessionConfiguration> sessionConfigurationKey, SCRATCHObservableCombineLatest.TypedValue<SubscriptionProvider> subscriptionProviderKey, SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<TiEpgScheduleItem>> startingScheduleItemKey, SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<Integer>> localBookmarkKey, PlayRequest playRequest, TvAccount playbackTvAccount, String assetIdForLocalBookmark, PlaybackErrorHandler playbackErrorHandler, SCRATCHObservable<AudioSessionPort> activeAudioSessionPort, SCRATCHClock clock, DateProvider deviceTimeDateProvider, SCRATCHObservable<SCRATCHStateData<LiveProgressInformation>> liveProgressInformation,
                                                     FilteredEpgChannelService epgChannelService, OnScreenPurchaseRepository onScreenPurchaseRepository) {
            this.sessionConfigurationKey = sessionConfigurationKey;
            this.subscriptionProviderKey = subscriptionProviderKey;
            this.startingScheduleItemKey = startingScheduleItemKey;
            this.localBookmarkKey = localBookmarkKey;
            this.playRequest = playRequest;
            this.playbackTvAccount = playbackTvAccount;
            this.assetIdForLocalBookmark = assetIdForLocalBookmark;
            this.playbackErrorHandler = playbackErrorHandler;
            this.activeAudioSessionPort = activeAudioSessionPort;
            this.clock = clock;
            this.deviceTimeDateProvider = deviceTimeDateProvider;
            this.liveProgressInformation = liveProgressInformation;
            this.epgChannelService = epgChannelService;
            this.onScreenPurchaseRepository = onScreenPurchaseRepository;
        }


        @Override
        public void accept(SCRATCHOperationResult<SCRATCHObservableCombineLatest.LatestValues> scratchOperationResult, SCRATCHSubscriptionManager privateSubscriptionManager, WatchOnDeviceControllerImpl parent) {

            // Results that are not a success are ignored, and no session is created.
            if (!scratchOperationResult.isSuccess()) {
                return;
            }

            final SCRATCHObservableCombineLatest.LatestValues operationValues = scratchOperationResult.getSuccessValue();
            final SessionConfiguration sessionConfiguration = operationValues.from(sessionConfigurationKey);
            final SubscriptionProvider subscriptionProvider = operationValues.from(subscriptionProviderKey);
            // Null when the bookmark load produced no data.
            final Integer initialSeekPositionFromLocalBookmark = operationValues.from(localBookmarkKey).getData();

            final String masterTvAccountId = sessionConfiguration.getMasterTvAccount().getTvAccountId();
            final List<String> secondaryTvAccountIds = sessionConfiguration.getMergedTvAccount().getSecondaryTvAccountIds();
            final boolean canCreatePlaybackSession = sessionConfiguration.isFeatureEnabled(Feature.WATCH_CONTENT);
            final SCRATCHObservable<SCRATCHStateData<List<AvailableInternalNetwork>>> availableInternalNetworks = parent.networkStateService.availableInternalNetworks();
            final SCRATCHObservable<StreamingExternalDeviceTarget> streamingExternalDeviceTarget = activeAudioSessionPort.map(new AudioSessionPortToStreamingExternalDeviceTarget());
            final Playable playable = playRequest.playable();
            final Resolution resolution = Resolution.resolutionWithFallback(playRequest.resolutionOverride(), playable.getResolution());

            final SCRATCHDuration startingPosition = playRequest.startingPosition();
            // An explicit starting position wins; otherwise the local bookmark for types that
            // support it; otherwise null. Example: no starting position and a bookmark of 420 give
            // 420 seconds.
            final SCRATCHDuration initialSeekPosition = startingPosition != null ?
                    startingPosition :
                    initialSeekPositionFromLocalBookmark != null && playable.getPlaybackSessionType().supportsLocalBookmarks() ?
                            SCRATCHDuration.ofSeconds(initialSeekPositionFromLocalBookmark) :
                            null;
            final String npvrToken = playable instanceof RecordingAsset ? ((RecordingAsset) playable).getNpvrToken() : null;
            final String grantToken = playRequest.grantToken();
            final LivePauseBufferInfo livePauseBufferInfo = parent.liveBufferInfoStore.getLivePauseBufferInfo(playable, playbackTvAccount.getTvAccountId());
            final int livePauseTolerance = parent.applicationPreferences.getInt(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_LIVE_PAUSE_IS_TIME_SHIFTED_TOLERANCE_IN_SECONDS);
            final boolean downloadedAsset = playable.getPlaybackSessionType() == PlaybackSessionType.DOWNLOADED;
            // Null for playables that are not channels, and null when no item matched.
            final TiEpgScheduleItem startingScheduleItem = startingScheduleItemKey != null ? operationValues.from(startingScheduleItemKey).getData() : null;
            final boolean forceInvalidAdReportingUrl = parent.applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.DEBUG_FORCE_INVALID_AD_REPORTING_URL);
            final boolean canRedirectToMyBellMobile = sessionConfiguration.isFeatureEnabled(Feature.CAN_REDIRECT_TO_MY_BELL_MOBILE);
            final SCRATCHObservable<Boolean> useInfiniteLiveBuffer = parent.applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_LIVE_PAUSE_INFINITE_LIVE_BUFFER_ENABLED);
            final SCRATCHObservable<Boolean> isLocationServiceEnabled = parent.locationService.location().map(AuthnzLocation::isLocationServiceEnabled);
            final SCRATCHObservable<Boolean> allowStreamingOverCellularPreference = parent.applicationPreferences.observableValueForMasterTvAccount(
                    FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ALLOW_STREAMING_OVER_CELLULAR_ENABLED, parent.sessionConfigurationObservable);
            final SCRATCHObservable<Boolean> allowStreamingOverCellularQuestionAnswered = parent.applicationPreferences.observableValueForMasterTvAccount(
                    FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ALLOW_STREAMING_OVER_CELLULAR_QUESTION_ANSWERED, parent.sessionConfigurationObservable);
            final SCRATCHObservable<NetworkState> networkState = parent.networkStateService.networkState();
            final PlaybackSessionParametersImpl playbackSessionParameters = new PlaybackSessionParametersImpl(
                    playable, resolution, masterTvAccountId, playbackTvAccount, secondaryTvAccountIds, canCreatePlaybackSession, livePauseTolerance,
                    subscriptionProvider, availableInternalNetworks, streamingExternalDeviceTarget, forceInvalidAdReportingUrl, canRedirectToMyBellMobile,
                    useInfiniteLiveBuffer, isLocationServiceEnabled, allowStreamingOverCellularPreference,
                    allowStreamingOverCellularQuestionAnswered, networkState, parent.canDisplayError, parent.canReportError, parent.streamFailureData,
                    LocaleService.Current.LOCALE.getLanguage(),
                    assetIdForLocalBookmark, initialSeekPosition, npvrToken, grantToken, livePauseBufferInfo, null, startingScheduleItem);
            final PlaybackSessionWrapper playbackSessionWrapper = parent.playbackSessionWrapperFactory.createPlaybackSessionWrapper(playbackSessionParameters);
            // ofNullable keeps a null wrapper from the factory as an empty optional.
            parent.playbackSessionWrapper.notifyEventIfChanged(SCRATCHOptional.<PlaybackSessionWrapper>ofNullable(playbackSessionWrapper));
            // Picks the still-watching delay for this account.
            parent.setPlaybackTvAccount(playbackTvAccount);

            final PlaybackSessionStore playbackSessionStore = createPlaybackSessionStore(privateSubscriptionManager, parent, downloadedAsset, playbackSessionWrapper, playbackSessionParameters);
            // Published before the subscriptions below so timers and reports find this store.
            parent.currentPlaybackSessionStore.set(playbackSessionStore);

            SCRATCHObservable<PlaybackSession> playbackSession = playbackSessionStore.playbackSession();
            SCRATCHObservable<PlaybackInfoProvider> playbackInformationProvider = playbackSessionStore.playbackInfoProvider();
            SCRATCHObservableCombinePair<PlaybackSession, PlaybackInfoProvider> playbackSessionWithPlaybackInfoProvider =  new SCRATCHObservableCombinePair<>(playbackSession, playbackInformationProvider);
            // Only the first pair builds a bundle, handled on the start serial queue.
            playbackSessionWithPlaybackInfoProvider.first().observeOn(parent.startPlaybackSerialQueue).subscribeWithChildSubscriptionManager(privateSubscriptionManager, parent, new PlaybackSessionConsumer(playable, resolution, livePauseBufferInfo, clock, deviceTimeDateProvider, liveProgressInformation));
            // Loop channel player config updates patch the current bundle.
            playbackSessionStore.playbackSessionPlayerConfigUseForLoopChannelOnly().subscribe(privateSubscriptionManager, parent, new PlayerConfigForLoopChannelConsumer());
            playbackSessionStore.playToken().subscribe(privateSubscriptionManager, parent, new PlayTokenConsumer());
            // Each placeholder is paired with one snapshot of the retry allow-list.
            SCRATCHObservableCombinePair<PlaybackErrorPlaceholder, List<FonseAnalyticsErrorType>> playbackErrorAndCurrentErrorWithRetryType = new SCRATCHObservableCombinePair<>(playbackSessionWrapper.playbackErrorPlaceholder(), parent.errorTypeToRetry.first());
            playbackErrorAndCurrentErrorWithRetryType.subscribe(privateSubscriptionManager, new PlaybackErrorPlaceholderConsumer(playbackErrorHandler, parent.canDisplayPlaybackSessionConfigError));
            // A restart request from the wrapper reruns this same request.
            playbackSessionWrapper.restartPlayable().subscribe(privateSubscriptionManager, parent, new RestartPlayableConsumer(playRequest));
            playbackSessionStore.playbackInfoProvider().subscribe(privateSubscriptionManager, parent, new PlaybackInfoProviderConsumer());
            // Unsubscribed channels watch for purchases so playback can move to the refreshed
            // channel.
            if (this.playRequest.playable() instanceof EpgChannel){
                final EpgChannel currentPlayingEpgChannel = (EpgChannel) this.playRequest.playable();
                if (!currentPlayingEpgChannel.isSubscribed()) {
                    SCRATCHObservable<String> offerPurchased = onScreenPurchaseRepository.onOfferPurchased();
                    SCRATCHObservable<SCRATCHStateData<List<OnScreenPurchaseOffer>>> onScreenPurchaseOffers = onScreenPurchaseRepository.offers();
                    SCRATCHObservable<SCRATCHStateData<EpgChannel>> updatedEpgChannel = epgChannelService.channelById(currentPlayingEpgChannel.getId());

                    new SCRATCHObservableCombineLatest.Builder()
                            .append(offerPurchased)
                            .append(onScreenPurchaseOffers)
                            .append(updatedEpgChannel)
                            .buildEx()
                            .subscribe(privateSubscriptionManager, parent, new OnScreenPurchaseOfferPurchasedConsumer(currentPlayingEpgChannel, offerPurchased, onScreenPurchaseOffers, updatedEpgChannel));
                }
            }
        }

        /**
         * Downloaded assets use a dedicated store; others wrap the session wrapper.
         */
        private PlaybackSessionStore createPlaybackSessionStore(SCRATCHSubscriptionManager privateSubscriptionManager, WatchOnDeviceControllerImpl parent, boolean downloadedAsset, PlaybackSessionWrapper playbackSessionWrapper, PlaybackSessionParameters playbackSessionParameters) {
            PlaybackSessionStore playbackSessionStore;
            if (downloadedAsset) {
                playbackSessionStore = parent.playbackSessionStoreFactory.createDownloadedAssetPlaybackSession(privateSubscriptionManager, parent, playbackSessionParameters, parent.playbackErrorHandler);
            } else {
                playbackSessionStore = parent.playbackSessionStoreFactory.createPlaybackSession(privateSubscriptionManager, playbackSessionWrapper);
            }
            return playbackSessionStore;
        }

    }

    /**
     * Plays the refreshed channel after a purchased offer covers it.
     */
    private static class OnScreenPurchaseOfferPurchasedConsumer  implements SCRATCHConsumer2<SCRATCHObservableCombineLatest.LatestValues, WatchOnDeviceControllerImpl> {

        private final EpgChannel currentlyPlayingEpgChannel;
        private final SCRATCHObservable<String> purchasedOfferObservable;
        private final SCRATCHObservable<SCRATCHStateData<List<OnScreenPurchaseOffer>>> onScreenPurchaseOffersObservable;
        private final SCRATCHObservable<SCRATCHStateData<EpgChannel>> updatedEpgChannelObservable;


        private OnScreenPurchaseOfferPurchasedConsumer(EpgChannel currentlyPlayingEpgChannel, SCRATCHObservable<String> purchasedOfferObservable, SCRATCHObservable<SCRATCHStateData<List<OnScreenPurchaseOffer>>> onScreenPurchaseOffersObservable, SCRATCHObservable<SCRATCHStateData<EpgChannel>> updatedEpgChannelObservable) {
            this.currentlyPlayingEpgChannel = currentlyPlayingEpgChannel;
            this.purchasedOfferObservable = purchasedOfferObservable;
            this.onScreenPurchaseOffersObservable = onScreenPurchaseOffersObservable;
            this.updatedEpgChannelObservable = updatedEpgChannelObservable;
        }


        @Override
        public void accept(SCRATCHObservableCombineLatest.LatestValues latestValues,
                           WatchOnDeviceControllerImpl controller) {
            String purchagedOfferId = latestValues.from(purchasedOfferObservable);
            SCRATCHStateData<List<OnScreenPurchaseOffer>> onScreenPurchaseOffersData = latestValues.from(onScreenPurchaseOffersObservable);
            SCRATCHStateData<EpgChannel> epgChannelStateData = latestValues.from(updatedEpgChannelObservable);

            // Needs successful offers and channel data and a non-empty purchased id.
            if (!onScreenPurchaseOffersData.isSuccess() || !epgChannelStateData.isSuccess() || purchagedOfferId.isEmpty()) {
                return;
            }

            List<OnScreenPurchaseOffer> offers = onScreenPurchaseOffersData.getNonNullData();
            EpgChannel epgChannel = epgChannelStateData.getNonNullData();

            for (OnScreenPurchaseOffer offer : offers){
                if (offer.offerId().equals(purchagedOfferId)){
                    // Plays the refreshed channel only when it is now subscribed and the offer
                    // lists this channel's supplier id; the first offer with a matching id ends
                    // the search.
                    if (epgChannel.isSubscribed() && offer.channels().contains(SupplierIdUtils.toString(currentlyPlayingEpgChannel.getSupplierId()))){
                        controller.handlePlayRequest(PlayRequestUtils.playRequest(epgChannel));
                    }
                    return;
                }
            }
        }

    }

    /**
     * Replaces the player config of the current bundle's session, resets the bookmark to 0 for
     * PlaybackSessionImpl, and republishes the same bundle.
     */
    private static class PlayerConfigForLoopChannelConsumer implements SCRATCHConsumer2<PlaybackSessionPlayerConfig, WatchOnDeviceControllerImpl> {
        @Override
        public void accept(PlaybackSessionPlayerConfig playbackSessionPlayerConfig, WatchOnDeviceControllerImpl controller) {
            if (controller.playbackSessionConfigurationBundle != null) {
                final PlaybackSession playbackSession = controller.playbackSessionConfigurationBundle.getPlaybackSessionConfiguration().getPlaybackSession();
                playbackSession.setPlayerConfig(playbackSessionPlayerConfig);
                if (playbackSession instanceof PlaybackSessionImpl) {
                    playbackSession.setBookmarkInSeconds(0);
                }
                controller.playbackSessionConfigurationBundleBehaviorSubject.notifyEvent(SCRATCHOptional.ofNullable(controller.playbackSessionConfigurationBundle));
            }
        }
    }

    /**
     * Runs updateBookmark on the controller while it is still reachable.
     */
    private static class UpdateBookmarkTask extends SCRATCHQueueTaskWithWeakParent<WatchOnDeviceControllerImpl> {
        private final int positionInSeconds;

        public UpdateBookmarkTask(WatchOnDeviceControllerImpl parent, int positionInSeconds) {
            super(parent);
            this.positionInSeconds = positionInSeconds;
        }

        @Override
        protected void run(WatchOnDeviceControllerImpl parent) {
            parent.updateBookmark(positionInSeconds);
        }
    }

    private static class UpdateBookmarkTimerCallback implements SCRATCHTimerCallback {
        private final int positionInSeconds;
        private final AtomicReference<PlaybackSessionStore> currentPlaybackSessionStore;

        public UpdateBookmarkTimerCallback(int positionInSeconds, AtomicReference<PlaybackSessionStore> currentPlaybackSessionStore) {
            this.positionInSeconds = positionInSeconds;
            this.currentPlaybackSessionStore = currentPlaybackSessionStore;
        }

        @Override
        public void onTimeCompletion() {
            // Reads the store when fired, so a store swapped in meanwhile gets the update.
            final PlaybackSessionStore playbackSessionStore = currentPlaybackSessionStore.get();
            if (playbackSessionStore != null) {
                playbackSessionStore.updateBookmark(positionInSeconds);
            }
        }
    }

    /**
     * Takes the first computed position and lets it through only under onlyWhen gating by
     * evaluateSeek for the requested position.
     */
    private static class ValidateSeekForVariableStreamingUrl implements SCRATCHObservableTransformer<Integer, Integer> {
        private final int positionInSeconds;
        private final VariableStreamingUrlService variableStreamingUrlService;

        public ValidateSeekForVariableStreamingUrl(int positionInSeconds, VariableStreamingUrlService variableStreamingUrlService) {
            this.positionInSeconds = positionInSeconds;
            this.variableStreamingUrlService = variableStreamingUrlService;
        }

        @Override
        public SCRATCHObservable<Integer> apply(SCRATCHObservable<Integer> integerSCRATCHObservable) {
            return integerSCRATCHObservable.first().switchMap(new CallEvaluateSeek(positionInSeconds, variableStreamingUrlService));
        }

        private static class CallEvaluateSeek implements SCRATCHFunction<Integer, SCRATCHObservable<Integer>> {
            private final int positionInSeconds;
            private final VariableStreamingUrlService variableStreamingUrlService;

            public CallEvaluateSeek(int positionInSeconds, VariableStreamingUrlService variableStreamingUrlService) {
                this.positionInSeconds = positionInSeconds;
                this.variableStreamingUrlService = variableStreamingUrlService;
            }

            @Override
            public SCRATCHObservable<Integer> apply(Integer integer) {
                return SCRATCHObservables.just(integer).compose(SCRATCHTransformers.<Integer>onlyWhen(variableStreamingUrlService.evaluateSeek(positionInSeconds)));
            }
        }
    }

    /**
     * Empty when no bundle is present.
     */
    private static class AsResolution implements SCRATCHFunction<SCRATCHOptional<PlaybackSessionConfigurationBundle>, SCRATCHOptional<Resolution>> {

        @Override
        public SCRATCHOptional<Resolution> apply(SCRATCHOptional<PlaybackSessionConfigurationBundle> playbackSessionConfigurationBundleOptional) {
            if (!playbackSessionConfigurationBundleOptional.isPresent()) {
                return SCRATCHOptional.empty();
            }
            return SCRATCHOptional.ofNullable(playbackSessionConfigurationBundleOptional.get().getResolution());
        }
    }

    /**
     * When active, sends the bitrate (0 unless success) and the resolution (UNKNOWN if absent);
     * when inactive, clears the metrics.
     */
    private static class SavePlaybackQualityOfExperienceMetrics implements SCRATCHConsumer<SCRATCHObservableCombineLatest.LatestValues> {
        private final PlaybackQualityOfExperienceReportingService playbackQualityOfExperienceReportingService;
        private final SCRATCHObservable<Boolean> isPlaybackActiveObservable;
        private final SCRATCHObservable<SCRATCHStateData<Integer>> bitrateKbpsObservable;
        private final SCRATCHObservable<SCRATCHOptional<Resolution>> resolutionObservable;

        private SavePlaybackQualityOfExperienceMetrics(PlaybackQualityOfExperienceReportingService playbackQualityOfExperienceReportingService, SCRATCHObservable<Boolean> isPlaybackActiveObservable, SCRATCHObservable<SCRATCHStateData<Integer>> bitrateKbpsObservable, SCRATCHObservable<SCRATCHOptional<Resolution>> resolutionObservable) {
            this.playbackQualityOfExperienceReportingService = playbackQualityOfExperienceReportingService;
            this.isPlaybackActiveObservable = isPlaybackActiveObservable;
            this.bitrateKbpsObservable = bitrateKbpsObservable;
            this.resolutionObservable = resolutionObservable;
        }

        @Override
        public void accept(SCRATCHObservableCombineLatest.LatestValues latestValues) {
            final boolean isPlaybackActive = latestValues.from(isPlaybackActiveObservable);
            if (isPlaybackActive) {
                final SCRATCHStateData<Integer> bitrateStateData = latestValues.from(bitrateKbpsObservable);
                final SCRATCHOptional<Resolution> optionalResolution = latestValues.from(resolutionObservable);
                final Integer bitrateInKbps = bitrateStateData.isSuccess() ? bitrateStateData.getData() : null;

                playbackQualityOfExperienceReportingService.setCurrentBitrate(bitrateInKbps != null ? bitrateInKbps : 0);
                playbackQualityOfExperienceReportingService.setCurrentResolution(Validate.notNull(optionalResolution.orElse((Resolution.UNKNOWN))));
            } else {
                playbackQualityOfExperienceReportingService.clearMetrics();
            }
        }
    }

    /**
     * When the third value is true the second (PiP delay) is returned, otherwise the first.
     */
    private static class AutoDismissPlayerDelayInMillisMapper implements SCRATCHFunction<SCRATCHObservableCombineTriple.TripleValue<Integer, Integer, Boolean>, Integer> {
        @Override
        public Integer apply(SCRATCHObservableCombineTriple.TripleValue<Integer, Integer, Boolean> tripleValue) {
            if (tripleValue.third()) {
                return tripleValue.second();
            } else {
                return tripleValue.first();
            }
        }
    }

    /**
     * Maps each authorization status to whether it is authorized.
     */
    private static class AsIsAuthorized implements SCRATCHFunction<PlaybackSessionWrapper, SCRATCHObservable<Boolean>> {
        @Override
        public SCRATCHObservable<Boolean> apply(final PlaybackSessionWrapper playbackSessionWrapper) {
            return playbackSessionWrapper.authorizationStatus().map(new AsAuthorizationStatus());
        }

        private static class AsAuthorizationStatus implements SCRATCHFunction<AuthorizationStatus, Boolean> {
            @Override
            public Boolean apply(final AuthorizationStatus value) {
                return value.isAuthorized();
            }
        }
    }

    private static class AsPlayable implements SCRATCHFunction<PlayRequest, Playable> {

        @Override
        public Playable apply(final PlayRequest value) {
            return value.playable();
        }
    }

    /**
     * Maps each port type to its streaming target, with NONE meaning the device itself; any other
     * value throws UnexpectedEnumValueException.
     */
    private static class AudioSessionPortToStreamingExternalDeviceTarget implements SCRATCHFunction<AudioSessionPort, StreamingExternalDeviceTarget> {

        @Override
        public StreamingExternalDeviceTarget apply(final AudioSessionPort audioSessionPort) {
            switch (audioSessionPort.getType()) {
                case NONE:
                    return StreamingExternalDeviceTarget.DEVICE;
                case AIR_PLAY:
                    return StreamingExternalDeviceTarget.AIRPLAY;
                case HDMI:
                    return StreamingExternalDeviceTarget.HDMI;
                default:
                    throw new UnexpectedEnumValueException(audioSessionPort.getType());
            }
        }
    }
}
