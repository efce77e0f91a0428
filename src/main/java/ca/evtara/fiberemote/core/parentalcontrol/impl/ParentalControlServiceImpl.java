/*
 * Tracks parental-control state for the active TV account and turns it into lock decisions for
 * rated content. Session info and a default PIN are combined and handled on a serial dispatch
 * queue. Each distinct pair builds a per-account settings configuration, forwards its
 * configuration stream into parentalControlSettingsStateData and replaces the PIN settings.
 * Session-lock and adult-lock observables are derived from that stream. Mutating calls are queued
 * on the same queue, so each one acts on whichever configuration is current when it runs. Lock
 * decisions combine bundle rating levels, advisories and unrated-content rules, and content found
 * among downloaded assets is never censored.
 */
package ca.evtara.fiberemote.core.parentalcontrol.impl;

import ca.evtara.fiberemote.core.PinSettings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.analytics.AnalyticsLoggingService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAssetUniqueId;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAssets;
import ca.evtara.fiberemote.core.downloadandgo.impl.DownloadAssetUniqueIdFactory;
import ca.evtara.fiberemote.core.event.movetoscratch.SCRATCHSerializableHotObservable;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzCredentials;
import ca.evtara.fiberemote.core.locale.LocaleService;
import ca.evtara.fiberemote.core.movetoscratch.observable.SCRATCHObservableForwarder;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlAliasProvider;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlBundle;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlLockConfiguration;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlLockConfigurationImpl;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlRatingLevel;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettings;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsConfiguration;
import ca.evtara.fiberemote.core.parentalcontrol.RatedContent;
import ca.evtara.fiberemote.core.parentalcontrol.ValidateCredentialsCallback;
import ca.evtara.fiberemote.core.parentalcontrol.impl.observable.PendingSingleUserParentalControlSettingsConfiguration;
import ca.evtara.fiberemote.core.parentalcontrol.impl.observable.SingleUserParentalControlSettingsConfiguration;
import ca.evtara.fiberemote.core.parentalcontrol.operation.ParentalControlOperationFactory;
import ca.evtara.fiberemote.core.playback.StreamingSessionToPlaybackSessionConverter;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.locale.Language;
import ca.evtara.fiberemote.ticore.playback.model.Policy;
import ca.evtara.fiberemote.ticore.util.BindableBoolean;
import ca.evtara.fiberemote.ticore.util.CryptoFactory;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHFunctionWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.event.function.SCRATCHStateDataMapper;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHNormalQueueTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * This class handle all value related to parental control for the current tv account.
 */
public class ParentalControlServiceImpl implements ParentalControlService
{
    /**
     * Set from the serial-queue callback in setupParentalControlSettingsDecoration and null until
     * the first session-info/default-PIN pair is handled. setPIN, hasPIN, validatePIN and
     * removePIN treat null as having no PIN settings.
     */
    private final AtomicReference<ParentalControlPINSettings> pinSettings = new AtomicReference<ParentalControlPINSettings>();
    private final ParentalControlOperationFactory parentalControlOperationFactory;
    private final ApplicationPreferences applicationPreferences;
    private final AnalyticsLoggingService analyticsLoggingService;
    private final CryptoFactory cryptoFactory;
    private final SCRATCHObservable<ParentalControlBundle> observableParentalControlBundle;
    private final StreamingSessionToPlaybackSessionConverter streamingSessionToPlaybackSessionConverter;
    private final SCRATCHObservable<String> currentTvAccountIdObservable;
    /**
     * A snapshot of the keys of the latest successful download assets, read by isDownload. It
     * stays null until the first success, so nothing counts as downloaded before then.
     */
    private final AtomicReference<List<DownloadAssetUniqueId>> downloadAssetUniqueIds = new AtomicReference<List<DownloadAssetUniqueId>>();
    /**
     * Returned by writeReplace, so Java serialization writes this object in place of the service.
     */
    private final SerializableStandIn<ParentalControlService> standIn;

    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    /**
     * Starts false, meaning settings editing is locked. lockModifications and
     * unlockForModifications flip it and log analytics only when the value actually changes.
     */
    private final SCRATCHBehaviorSubject<Boolean> isUnlockedForModificationsObservable = SCRATCHObservables.behaviorSubject(false);
    private final BindableBoolean canShowAdultContent = new BindableBoolean();
    /**
     * A synchronous mirror of isAdultSessionLockedObservable, bound in the constructor, so
     * isAdultSessionLocked() can answer without subscribing.
     */
    private final BindableBoolean isAdultSessionLocked = new BindableBoolean();

    /**
     * Configuration switches and every queued settings or lock task run here, which gives them one
     * order relative to each other.
     */
    private final SCRATCHDispatchQueue serialDispatchQueue;

    /**
     * The latest bundle pushed by observableParentalControlBundle. It is used for rating-level
     * lookups and advisory display strings, and each of those treats null as "no data".
     */
    private ParentalControlBundle parentalControlBundle;
    /**
     * The latest successful configuration from the current per-account settings, or null while
     * that stream is pending or in error. Null makes isParentalControlSessionLocked return true
     * and getLockConfiguration fall back to the default, where playback is not blocked.
     */
    private ParentalControlSettingsConfiguration currentParentalControlSettingsConfiguration;
    /**
     * A hot observable that starts pending; each new per-account configuration stream is forwarded
     * into it by setupParentalControlSettingsDecoration.
     */
    private final SCRATCHSerializableHotObservable<SCRATCHStateData<ParentalControlSettingsConfiguration>> parentalControlSettingsStateData;
    private final SCRATCHObservable<Boolean> isParentalControlSessionLocked;
    private final SCRATCHObservable<Boolean> isAdultSessionLockedObservable;
    /**
     * Emits a fixed PIN only for guest TV service accounts and an empty optional otherwise; see
     * DefaultPinMapper.
     */
    private final SCRATCHObservable<SCRATCHOptional<String>> defaultPIN;
    private final LockConfigurationMapper lockConfigurationMapper;
    private final IsPlaybackBlockedForRatedContentMapper isPlaybackBlockedForRatedContentMapper;


    /**
     * Starts as the pending implementation and is replaced each time a new pair is handled. Queued
     * tasks read this field when they run, not when they are queued, so they always hit the
     * configuration current at that moment.
     */
    private SingleUserParentalControlSettingsConfiguration currentUserParentalControlSettings = new PendingSingleUserParentalControlSettingsConfiguration();
    //endregion


    //region Constructors
    public ParentalControlServiceImpl(final SerializableStandIn<ParentalControlService> standIn,
                                      final ParentalControlOperationFactory parentalControlOperationFactory,
                                      final ApplicationPreferences applicationPreferences,
                                      final AnalyticsLoggingService analyticsLoggingService,
                                      final CryptoFactory cryptoFactory,
                                      final SCRATCHObservable<ParentalControlBundle> observableParentalControlBundle,
                                      final SCRATCHObservable<SCRATCHStateData<ParentalControlServiceSessionInfo>> sessionInfoObservable,
                                      final SingleUserParentalControlSettingsConfiguration.Factory singleUserParentalControlSettingsConfigurationFactory,
                                      final StreamingSessionToPlaybackSessionConverter streamingSessionToPlaybackSessionConverter,
                                      final SCRATCHBehaviorSubject<SCRATCHStateData<DownloadAssets>> downloadAssetsSubject,
                                      final SCRATCHObservable<String> currentTvAccountIdObservable,
                                      final AuthenticationService authenticationService,
                                      final SCRATCHObservable<Boolean> canShowAdultContentObservable,
                                      final SCRATCHDispatchQueue serialDispatchQueue)
    {
        this.standIn = standIn;
        this.parentalControlOperationFactory = parentalControlOperationFactory;
        this.applicationPreferences = applicationPreferences;
        this.analyticsLoggingService = analyticsLoggingService;
        this.cryptoFactory = cryptoFactory;
        this.observableParentalControlBundle = observableParentalControlBundle;
        this.streamingSessionToPlaybackSessionConverter = streamingSessionToPlaybackSessionConverter;
        this.currentTvAccountIdObservable = currentTvAccountIdObservable;
        this.serialDispatchQueue = serialDispatchQueue;
        // Keeps canShowAdultContent following the injected observable for as long as
        // subscriptionManager holds the binding.
        this.canShowAdultContent.bindTo(canShowAdultContentObservable, this.subscriptionManager);

        // Keeps the parentalControlBundle field in step with every bundle the observable emits.
        observableParentalControlBundle.subscribe(subscriptionManager, new SCRATCHConsumer<ParentalControlBundle>()
        {
            @Override
            public void accept(final ParentalControlBundle parentalControlBundle)
            {
                ParentalControlServiceImpl.this.parentalControlBundle = parentalControlBundle;
            }
        });
        // Construction fails here unless observableParentalControlBundle already holds a value at
        // this point, so callers must supply an observable with a current bundle.
        Validate.notNull(SCRATCHObservableUtil.captureInnerValueOrNull(observableParentalControlBundle), "parentalControlBundle must have a value");
        this.parentalControlSettingsStateData = new SCRATCHSerializableHotObservable<SCRATCHStateData<ParentalControlSettingsConfiguration>>();
        // Subscribers see pending until the first account configuration is forwarded. Meanwhile
        // LockConfigurationMapper yields pending, and isParentalControlActive emits nothing.
        this.parentalControlSettingsStateData.notifyEvent(SCRATCHStateData.<ParentalControlSettingsConfiguration>createPending());

        // Must be assigned before setupParentalControlSettingsDecoration, which combines
        // sessionInfoObservable with defaultPIN; called earlier it would combine with null.
        // distinctUntilChanged stops account-info changes that keep the same PIN from rebuilding
        // the configuration, and share keeps one upstream subscription.
        defaultPIN = authenticationService.currentActiveTvAccountInfo().map(new DefaultPinMapper()) //
                .distinctUntilChanged() //
                .share();

        // Wires the session-info pipeline that will replace currentUserParentalControlSettings,
        // pinSettings and the forwarded settings stream.
        this.setupParentalControlSettingsDecoration(sessionInfoObservable, singleUserParentalControlSettingsConfigurationFactory);
        this.isPlaybackBlockedForRatedContentMapper = new IsPlaybackBlockedForRatedContentMapper();
        this.lockConfigurationMapper = new LockConfigurationMapper(this);
        // Starts filling downloadAssetUniqueIds, which isDownload and LockConfigurationMapper
        // read.
        this.subscribeDownloadAssets(subscriptionManager, downloadAssetsSubject);

        // Shared so that both derived observables below reuse one subscription to the transformed
        // settings stream.
        SCRATCHObservable<ParentalControlSettingsConfiguration> sharedSettingsConfigurationStateDataSuccess =
                                                                                        parentalControlSettingsStateData.compose(Transformers.<ParentalControlSettingsConfiguration>stateDataSuccessValue()).share();

        // Emits the configuration's session-lock flag, and only when it changes.
        isParentalControlSessionLocked = sharedSettingsConfigurationStateDataSuccess.map(new AsIsParentalControlSessionLocked()) //
                                                                                    .distinctUntilChanged()
                                                                                    .share();

        // Combines the latest configuration with the adult-content feature flag.
        // AsIsAdultSessionLocked receives both source observables because LatestValues is read by
        // source. For example, a false flag yields true regardless of the configuration.
        isAdultSessionLockedObservable = SCRATCHObservableCombineLatest.builder()
                                                                       .append(sharedSettingsConfigurationStateDataSuccess) //
                                                                       .append(canShowAdultContentObservable) //
                                                                       .buildEx() //
                                                                       .map(new AsIsAdultSessionLocked(sharedSettingsConfigurationStateDataSuccess, canShowAdultContentObservable)) //
                                                                       .distinctUntilChanged() //
                                                                       .share();

        // Lets isAdultSessionLocked() return the last emitted value directly.
        this.isAdultSessionLocked.bindTo(isAdultSessionLockedObservable, subscriptionManager);
    }
    //endregion

    //region Private methods
    private void subscribeDownloadAssets(SCRATCHSubscriptionManager subscriptionManager, SCRATCHBehaviorSubject<SCRATCHStateData<DownloadAssets>> downloadAssetsSubject)
    {
        // Only a success with data replaces the list, so pending or error states keep the previous
        // snapshot. Copying into a new ArrayList detaches the list from the assets' key set.
        downloadAssetsSubject.subscribe(subscriptionManager, new SCRATCHConsumer<SCRATCHStateData<DownloadAssets>>()
        {
            @Override
            public void accept(SCRATCHStateData<DownloadAssets> downloadAssetsSCRATCHStateData)
            {
                if (downloadAssetsSCRATCHStateData.isSuccess() && downloadAssetsSCRATCHStateData.getData() != null)
                {
                    ParentalControlServiceImpl.this.downloadAssetUniqueIds.set(new ArrayList<DownloadAssetUniqueId>(downloadAssetsSCRATCHStateData.getData()
                                                                                                                                                .allDownloadAssets()
                                                                                                                                                .keySet()));
                }
            }
        });
    }


    /**
     * For each distinct session-info/default-PIN pair, on the serial queue, this builds a fresh
     * per-account configuration and carries the unlock state over to it. It then tracks that
     * configuration's latest success value, rebuilds the PIN settings, and forwards the
     * configuration stream to parentalControlSettingsStateData. The attach result, the tracking
     * subscription and the forwarding are all registered with the pair's childSubscriptionManager.
     */
    private void setupParentalControlSettingsDecoration(
            final SCRATCHObservable<SCRATCHStateData<ParentalControlServiceSessionInfo>> sessionInfoObservable,
            final SingleUserParentalControlSettingsConfiguration.Factory singleUserParentalControlSettingsConfigurationFactory)
    {
        SCRATCHObservableCombinePair<SCRATCHStateData<ParentalControlServiceSessionInfo>, SCRATCHOptional<String>> combinePair = new SCRATCHObservableCombinePair<SCRATCHStateData<ParentalControlServiceSessionInfo>, SCRATCHOptional<String>>(
                sessionInfoObservable, defaultPIN);
        // Identical pairs are skipped. Observing on serialDispatchQueue orders configuration
        // switches with the queued update, lock and unlock tasks.
        combinePair
                .distinctUntilChanged()
                .observeOn(serialDispatchQueue)
                .subscribeWithChildSubscriptionManager(
                this.subscriptionManager,
                new SCRATCHConsumer2<SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<ParentalControlServiceSessionInfo>, SCRATCHOptional<String>>, SCRATCHSubscriptionManager>()
                {
                    @Override
                    public void accept(
                            SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<ParentalControlServiceSessionInfo>, SCRATCHOptional<String>> value,
                            SCRATCHSubscriptionManager childSubscriptionManager)
                    {
                        SCRATCHStateData<ParentalControlServiceSessionInfo> sessionInfoStateData = value.first();
                        SCRATCHOptional<String> defaultPin = value.second();
                        // A new configuration is built even when only the default PIN changed,
                        // because the pair as a whole changed.
                        SingleUserParentalControlSettingsConfiguration currentTvAccountParentalControlSettingsConfiguration = singleUserParentalControlSettingsConfigurationFactory
                                .createForSessionInfo(sessionInfoStateData, serialDispatchQueue);

                        // Ties the new configuration's attachment to this pair's child
                        // subscription manager.
                        childSubscriptionManager.add(currentTvAccountParentalControlSettingsConfiguration.attach());
                        // carry the current unlock state over to the new configuration
                        updateCurrentUserParentalControlSettings(currentTvAccountParentalControlSettingsConfiguration);
                        // Observed on the serial queue as well, so
                        // currentParentalControlSettingsConfiguration changes in the same order as
                        // the queued tasks.
                        currentTvAccountParentalControlSettingsConfiguration.currentConfiguration()
                                .observeOn(serialDispatchQueue)
                                .subscribe(childSubscriptionManager,
                                        new SCRATCHConsumer<SCRATCHStateData<ParentalControlSettingsConfiguration>>()
                                        {
                                            @Override
                                            public void accept(SCRATCHStateData<ParentalControlSettingsConfiguration> stateData)
                                            {
                                                // Keep track of the current parental control settings configuration to
                                                // implement isParentalControlSessionLocked and to set current lock configuration
                                                currentParentalControlSettingsConfiguration = stateData.isSuccess() ? stateData.getData() : null;
                                            }
                                        });

                        // Rebuilt for every pair, so a new default PIN or account id takes effect
                        // immediately for PIN operations.
                        ParentalControlPINSettings pinSettings = createPinSettingsForSessionInfo(sessionInfoStateData, defaultPin);
                        ParentalControlServiceImpl.this.pinSettings.set(pinSettings);


                        // Pushes the new configuration's states into the service-wide settings
                        // stream that the lock observables and parentalControlSettings() expose.
                        SCRATCHObservableForwarder.forward(currentTvAccountParentalControlSettingsConfiguration.currentConfiguration(),
                                                           parentalControlSettingsStateData, childSubscriptionManager);
                    }
                });
    }


    /**
     * Copies the old configuration's unlock state onto the new one before replacing it. If adult
     * content was unlocked, the new one gets unlockAdultContent. Otherwise, if only the session
     * was unlocked, it gets unlockSession. If both were locked, the new one keeps its initial
     * state.
     */
    private void updateCurrentUserParentalControlSettings(SingleUserParentalControlSettingsConfiguration tvAccountParentalControlSettingsConfiguration)
    {
        if (!currentUserParentalControlSettings.isAdultContentLocked())
        {
            tvAccountParentalControlSettingsConfiguration.unlockAdultContent();
        }
        else if (!currentUserParentalControlSettings.isSessionLocked())
        {
            tvAccountParentalControlSettingsConfiguration.unlockSession();
        }
        currentUserParentalControlSettings = tvAccountParentalControlSettingsConfiguration;
    }


    /**
     * The account id comes from successful session info with data; otherwise it falls back to the
     * literal placeholder, so PIN settings always exist once a pair has been handled.
     */
    private ParentalControlPINSettings createPinSettingsForSessionInfo(
            SCRATCHStateData<ParentalControlServiceSessionInfo> sessionInfoStateData, SCRATCHOptional<String> defaultPin)
    {
        final String tvAccountId;
        if (sessionInfoStateData.isSuccess() && sessionInfoStateData.getData() != null)
        {
            tvAccountId = sessionInfoStateData.getData().tvAccountId();
        }
        else
        {
            tvAccountId = "UNKNOWN"; // default tvAccountId when no session info is available
        }
        return new ParentalControlPINSettings(applicationPreferences, tvAccountId, defaultPin, cryptoFactory, parentalControlOperationFactory);
    }
    //endregion


    //region API
    //region Tv Account settings getter and setter
    public void updateTvAccountSettings(final ParentalControlSettings tvAccountParentalControlSettings)
    {
        // Queued rather than run inline, so the update applies to whichever configuration is
        // current when the task runs and is ordered after any pending configuration switch.
        SCRATCHNormalQueueTask task = new SCRATCHNormalQueueTask()
        {
            @Override
            public void run()
            {
                currentUserParentalControlSettings.updateTvAccountSettings(tvAccountParentalControlSettings);
            }
        };
        serialDispatchQueue.add(task);
    }


    /**
     * Queued for the same reason as updateTvAccountSettings: it targets the configuration current
     * at run time.
     */
    @Override
    public void updateDeviceSettings(final ParentalControlSettings deviceParentalControlSettings)
    {
        SCRATCHNormalQueueTask task = new SCRATCHNormalQueueTask()
        {
            @Override
            public void run()
            {
                currentUserParentalControlSettings.updateDeviceSettings(deviceParentalControlSettings);
            }
        };
        serialDispatchQueue.add(task);
    }

    /**
     * Returns a callback that routes through the queued updateTvAccountSettings, so callers get
     * the same ordering.
     */
    @Override
    public UpdateSettingsFunction updateTvAccountSettingsFunction()
    {
        return new UpdateSettingsFunction()
        {
            @Override
            public void updateSettings(ParentalControlSettings parentalControlConfiguration)
            {
                updateTvAccountSettings(parentalControlConfiguration);
            }
        };
    }

    /**
     * Returns a callback that routes through the queued updateDeviceSettings.
     */
    @Override
    public UpdateSettingsFunction updateDeviceSettingsFunction()
    {
        return new UpdateSettingsFunction()
        {
            @Override
            public void updateSettings(ParentalControlSettings parentalControlConfiguration)
            {
                updateDeviceSettings(parentalControlConfiguration);
            }
        };
    }


    /**
     * Runs on the serial queue against the configuration current when the task executes.
     */
    @Override
    public void resetTvAccountSettingsToDefaults()
    {
        SCRATCHNormalQueueTask task = new SCRATCHNormalQueueTask()
        {
            @Override
            public void run()
            {
                currentUserParentalControlSettings.resetTvAccountSettingsToDefaults();
            }
        };
        serialDispatchQueue.add(task);
    }

    /**
     * Runs on the serial queue like the other settings mutations.
     */
    @Override
    public void resetThisDeviceToTvAccountSettingsDefaults()
    {
        SCRATCHNormalQueueTask task = new SCRATCHNormalQueueTask()
        {
            @Override
            public void run()
            {
                currentUserParentalControlSettings.resetThisDeviceToTvAccountSettingsDefaults();
            }
        };
        serialDispatchQueue.add(task);
    }
    //endregion


    //region Parental control session state management
    @Override
    public void unlockSession()
    {
        // The analytics event and the unlock both happen inside the queued task, so the event is
        // logged only once the unlock actually runs.
        SCRATCHNormalQueueTask task = new SCRATCHNormalQueueTask()
        {
            @Override
            public void run()
            {
                analyticsLoggingService.logEvent(FonseAnalyticsEventName.PARENTAL_CONTROL_UNLOCK_SESSION);
                currentUserParentalControlSettings.unlockSession();
            }
        };
        serialDispatchQueue.add(task);
    }

    @Override
    public void lock()
    {
        // Locks settings editing before locking the configuration, so a lock also ends any open
        // editing. Here lockModifications runs on the queue, whereas direct callers of
        // lockModifications run it on their own thread.
        SCRATCHNormalQueueTask task = new SCRATCHNormalQueueTask()
        {
            @Override
            public void run()
            {
                lockModifications();
                currentUserParentalControlSettings.lock();
            }
        };
        serialDispatchQueue.add(task);
    }
    //endregion

    //region Content lock state
    @Override
    public boolean isParentalControlSessionLocked()
    {
        // A missing configuration (pending, error or not yet received) counts as locked.
        return currentParentalControlSettingsConfiguration == null || currentParentalControlSettingsConfiguration.isParentalControlSessionLocked();
    }

    @Override
    public boolean isUnlockedFor(RatedContent content)
    {
        // Content is unlocked only when the helper finds nothing censored in its lock
        // configuration.
        return !ParentalControlLockConfiguration.Helper.isAnyContentCensored(getLockConfiguration(content));
    }

    @Override
    public ParentalControlLockConfiguration getLockConfiguration(RatedContent content)
    {
        // Uses the last success value recorded by the serial-queue subscription.
        return getLockConfiguration(currentParentalControlSettingsConfiguration, content);
    }

    @Override
    public ParentalControlLockConfiguration getLockConfiguration(ParentalControlSettingsConfiguration currentConfiguration, RatedContent content)
    {
        // The session-lock flag is inverted into the isSessionUnlocked argument. With no
        // configuration, the default builder is used, so playback is not blocked.
        if(currentConfiguration != null) {
            return getLockConfiguration(content, !currentConfiguration.isParentalControlSessionLocked() ,
                    currentConfiguration.getDeviceParentalControlSettings());
        } else {
            return getDefaultParentalControlLockConfigurationBuilder().build();
        }
    }

    /**
     * Only DownloadAsset instances can match. For a VodAsset, the id is recomputed from the asset
     * and the current TV account id when that id is available; otherwise the asset's own id is
     * used. Returns false while no download snapshot exists.
     */
    private boolean isDownload(RatedContent ratedContent) {
        boolean isDownload = false;
        if(ratedContent instanceof DownloadAsset) {
            DownloadAssetUniqueId uniqueId = ((DownloadAsset)ratedContent).downloadAssetUniqueId();
            if(ratedContent instanceof VodAsset) {
                //For VoD, recreate the unique id on the fly based on the VodAsset and the current tv account id
                String currentTvAccountId = SCRATCHObservableUtil.captureInnerValueOrNull(currentTvAccountIdObservable);
                if(currentTvAccountId != null) {
                    uniqueId = DownloadAssetUniqueIdFactory.createFrom((VodAsset)ratedContent, currentTvAccountId);
                }
            }
            isDownload = this.downloadAssetUniqueIds.get() != null && this.downloadAssetUniqueIds.get().contains(uniqueId);
        }
        return isDownload;
    }

    @Override
    public boolean isAdultSessionLocked()
    {
        // Reads the bound mirror of isAdultSessionLockedObservable instead of subscribing.
        return isAdultSessionLocked.getValue();
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> unlockAdultContent()
    {
        // The subject keeps the event the queued task emits, and the promise is built from its
        // first event, so it resolves only after the unlock has run on the queue.
        final SCRATCHBehaviorSubject<SCRATCHNoContent> unlockCompleted = SCRATCHObservables.behaviorSubject();
        SCRATCHNormalQueueTask task = new SCRATCHNormalQueueTask()
        {
            @Override
            public void run()
            {
                currentUserParentalControlSettings.unlockAdultContent();
                unlockCompleted.notifyEvent(SCRATCHNoContent.sharedInstance());
            }
        };
        serialDispatchQueue.add(task);

        return unlockCompleted.convert(SCRATCHPromise.<SCRATCHNoContent>fromFirst());
    }

    @Override
    public void lockAdultContent()
    {
        SCRATCHNormalQueueTask task = new SCRATCHNormalQueueTask()
        {
            @Override
            public void run()
            {
                // Only acts when adult content is currently unlocked, and then locks both adult
                // content and parental control through the single configuration call.
                if(!currentUserParentalControlSettings.isAdultContentLocked())
                {
                    currentUserParentalControlSettings.lockAdultContentAndParentalControl();
                }
            }
        };
        serialDispatchQueue.add(task);
    }

    private static ParentalControlLockConfigurationImpl.Builder getDefaultParentalControlLockConfigurationBuilder()
    {
        // Every lock configuration starts from this builder, with playback not blocked and other
        // flags at the builder's own defaults.
        return new ParentalControlLockConfigurationImpl.Builder().isPlaybackBlocked(false);
    }

    /**
     * Example: blocked rating level 3 with hide-adult-content on, and content rated at level 2.
     * Then blockedByRating is true (2 <= 3), playback is blocked, and artwork, title and
     * description are censored because 2 <= 3. With an unknown rating and hide-unrated on,
     * contentLevel is MAX_VALUE. Playback is then blocked and artwork hidden, but the text stays
     * visible.
     */
    public ParentalControlLockConfiguration getLockConfiguration(RatedContent ratedContent, boolean isSessionUnlocked, ParentalControlSettings parentalControlSettings)
    {
        // Downloaded items bypass every rule below and get None.
        if (isDownload(ratedContent))
        {
            return ParentalControlLockConfiguration.None.sharedInstance();
        }

        ParentalControlLockConfigurationImpl.Builder builder = getDefaultParentalControlLockConfigurationBuilder();
        // An unlocked session, missing content or missing settings all leave only the default:
        // playback not blocked.
        if (isSessionUnlocked || ratedContent == null || parentalControlSettings == null) {
            builder.isPlaybackBlocked(false);
        } else {
            ParentalControlRatingLevel contentRatingLevel = getParentalControlRatingLevel(ratedContent.getRatingIdentifier());
            // An unknown rating maps to MAX_VALUE, so it never passes the <= level comparisons for
            // artwork and text.
            int contentLevel = contentRatingLevel != null ? contentRatingLevel.getLevel() : Integer.MAX_VALUE;
            boolean blockedByRating = isBlockedByRating(contentRatingLevel, parentalControlSettings);
            boolean blockedByAdvisories = isBlockedByAdvisories(ratedContent.getAdvisoryIdentifiers(), parentalControlSettings);
            // Unrated means the bundle gave no rating level. This also covers a blank identifier
            // or a missing bundle.
            boolean hideUnrated = parentalControlSettings.shouldHideUnratedContent() && contentRatingLevel == null;
            boolean isBlocked = blockedByRating || blockedByAdvisories || hideUnrated;
            // Artwork is hidden for rating-blocked content at or below getHighestLockableLevel
            // when hide-adult-content is set, and always for hidden unrated content.
            boolean shouldHideArtwork = (parentalControlSettings.shouldHideAdultContent() && blockedByRating && contentLevel <= getHighestLockableLevel()) || hideUnrated;
            boolean shouldHideTextContent = shouldCensorTextContent(parentalControlSettings, contentLevel, blockedByRating);
            builder.isPlaybackBlocked(isBlocked)
                   .isArtworkCensored(shouldHideArtwork)
                   .isTitleCensored(shouldHideTextContent)
                   .isDescriptionCensored(shouldHideTextContent);
        }
        return builder.build();
    }

    /**
     * Text is censored only when hide-adult-content is set, the content is blocked by rating, and
     * its level is at most 3, the same value getHighestLockableLevel returns.
     */
    private static boolean shouldCensorTextContent(ParentalControlSettings parentalControlSettings, int contentLevel, boolean blockedByRating)
    {
        return parentalControlSettings.shouldHideAdultContent() && blockedByRating && contentLevel <= 3;
    }

    //endregion

    //region Utilities
    private ParentalControlRatingLevel getParentalControlRatingLevel(final String ratingIdentifier)
    {
        // Returns null for a missing bundle, a blank identifier, or whatever null the bundle
        // returns for an unknown identifier.
        if (parentalControlBundle != null && StringUtils.isNotBlank(ratingIdentifier))
        {
            return parentalControlBundle.getParentalControlRatingLevel(ratingIdentifier);
        }
        else
        {
            return null;
        }
    }

    private boolean isBlockedByRating(ParentalControlRatingLevel ratingLevel, ParentalControlSettings parentalControlSettings)
    {
        // A missing bundle blocks by rating outright. Otherwise a level at or below the blocked
        // level is blocked; for example, with blocked level 4, level 2 is blocked and level 5 is
        // not.
        return parentalControlBundle == null
                || ratingLevel != null && ratingLevel.getLevel() <= parentalControlSettings.getBlockedRatingsLevel();
    }

    private static boolean isBlockedByAdvisories(List<String> advisories, ParentalControlSettings parentalControlSettings)
    {
        // Null or empty advisories never block. Otherwise the loop returns true on the first
        // advisory found in the blocked set.
        if (!SCRATCHCollectionUtils.isNotEmpty(advisories))
        {
            return false;
        }
        else
        {
            for (String advisory : advisories)
            {
                if (parentalControlSettings.getBlockedAdvisories().contains(advisory))
                {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void lockModifications()
    {
        // Logs only on a real unlocked-to-locked transition. notifyEventIfChanged then avoids
        // re-emitting an unchanged false.
        boolean currentIsUnlockedValue = isUnlockedForModificationsObservable.getLastResult();
        if (currentIsUnlockedValue)
        {
            analyticsLoggingService.logEvent(FonseAnalyticsEventName.PARENTAL_CONTROL_SETTINGS_LOCK_MODIFICATIONS);
        }
        isUnlockedForModificationsObservable.notifyEventIfChanged(false);
    }

    @Override
    public void unlockForModifications()
    {
        // Logs only on a real locked-to-unlocked transition, mirroring lockModifications.
        boolean currentIsUnlockedValue = isUnlockedForModificationsObservable.getLastResult();
        if (!currentIsUnlockedValue)
        {
            analyticsLoggingService.logEvent(FonseAnalyticsEventName.PARENTAL_CONTROL_SETTINGS_UNLOCK_MODIFICATIONS);
        }
        isUnlockedForModificationsObservable.notifyEventIfChanged(true);
    }

    @Override
    public boolean isUnlockedForModifications()
    {
        return this.isUnlockedForModificationsObservable.getLastResult();
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<ParentalControlLockConfiguration>> lockConfiguration(
            final SCRATCHObservable<? extends SCRATCHStateData<? extends RatedContent>> ratedContent)
    {

        // Builds a new combined stream per call. LockConfigurationMapper resolves pending, error
        // and success combinations of settings and content into one lock-configuration state.
        return new SCRATCHObservableCombinePair<>(this.parentalControlSettings(), ratedContent).map(lockConfigurationMapper);
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Boolean>> isPlaybackBlockedForRatedContent(
            final SCRATCHObservable<? extends SCRATCHStateData<? extends RatedContent>> ratedContentObservable)
    {
        // Reduces each lock-configuration state to its playback-blocked flag, with a null success
        // mapped to false.
        return lockConfiguration(ratedContentObservable).map(isPlaybackBlockedForRatedContentMapper);
    }

    @Override
    public SCRATCHObservable<Boolean> isParentalControlActive()
    {
        // Active means the configuration has at least one setting, and a null success counts as
        // inactive. Pending states are filtered out before unwrapping, so nothing is emitted until
        // the settings resolve.
        return parentalControlSettings().map(new SCRATCHStateDataMapper<ParentalControlSettingsConfiguration, Boolean>(){

            @Override
            protected Boolean applyForSuccess( ParentalControlSettingsConfiguration stateData) {
                return stateData != null ? !stateData.hasNoSettingsSet() : false;
            }

        }).filter(SCRATCHFilters.isNotPending()).map(SCRATCHMappers.getData());
    }

    //endregion

    //region PIN Settings
    @Override
    public void setPIN(String pin)
    {
        // The analytics event is logged even when no PIN settings exist yet, in which case the
        // call does nothing more.
        analyticsLoggingService.logEvent(FonseAnalyticsEventName.PARENTAL_CONTROL_SET_PIN);
        PinSettings pinSettings = getPINSettings();
        if (pinSettings != null)
        {
            pinSettings.setPIN(pin);
        }
    }

    @Override
    public boolean hasPIN()
    {
        // False until the first session-info pair has created PIN settings.
        PinSettings pinSettings = getPINSettings();
        return pinSettings != null && pinSettings.hasPIN();
    }

    @Override
    public boolean validatePIN(String pin)
    {
        // Any PIN fails validation while no PIN settings exist.
        PinSettings pinSettings = getPINSettings();
        return pinSettings != null && pinSettings.validatePIN(pin);
    }

    @Override
    public void removePIN()
    {
        // Logged before the lookup, so the event appears even when there is nothing to remove.
        analyticsLoggingService.logEvent(FonseAnalyticsEventName.PARENTAL_CONTROL_REMOVE_PIN);
        PinSettings pinSettings = getPINSettings();
        if (pinSettings != null)
        {
            pinSettings.removePIN();
        }
    }

    @Override
    public void validateCredentials(AuthnzCredentials authnzCredentials, ValidateCredentialsCallback callback)
    {
        // Delegates to the current account's PIN settings, which report the outcome through the
        // callback.
        getPINSettings().validateCredentials(authnzCredentials, callback);
    }

    private ParentalControlPINSettings getPINSettings()
    {
        return pinSettings.get();
    }
    //endregion

    //region Content strings
    @Override
    public boolean isAdultContentForRatingIdentifier(final String ratingIdentifier)
    {
        // Adult means a known rating level at or below getHighestLockableLevel. For example, level
        // 2 is adult and level 5 is not; a missing bundle or an unknown or blank identifier yields
        // false.
        boolean isAdultContent = false;
        if (parentalControlBundle != null && StringUtils.isNotBlank(ratingIdentifier))
        {
            ParentalControlRatingLevel ratingLevel = parentalControlBundle.getParentalControlRatingLevel(ratingIdentifier);
            isAdultContent = ratingLevel != null && ratingLevel.getLevel() <= getHighestLockableLevel();
        }
        return isAdultContent;
    }

    @Override
    public String getDisplayStringForAdvisoryName(final String advisoryName)
    {
        // Resolves against the bundle most recently pushed to this service.
        return getDisplayStringForAdvisoryName(advisoryName, parentalControlBundle);
    }

    @Override
    public String getDisplayStringForAdvisoryName(String advisoryName, ParentalControlBundle parentalControlBundle)
    {
        // Returns null for a missing bundle, a blank name or an unknown advisory. For a known
        // advisory the alias follows the current locale language, and any language other than
        // French or English raises UnexpectedEnumValueException.
        if (parentalControlBundle != null && StringUtils.isNotBlank(advisoryName))
        {
            final ParentalControlAliasProvider advisory = parentalControlBundle.getParentalControlAdvisory(advisoryName);
            if (advisory != null)
            {
                Language language = LocaleService.Current.LOCALE.getLanguage();
                switch (language)
                {
                    case FRENCH:
                        return advisory.getAliasFr();
                    case ENGLISH:
                        return advisory.getAliasEn();
                    default:
                        throw new UnexpectedEnumValueException(language);
                }
            }
        }
        return null;
    }


    //endregion
    //endregion

    //region Object methods
    @Override
    public String toString()
    {
        return "ParentalControlServiceImpl{" + ", parentalControlSettingsStateData=" + parentalControlSettingsStateData + '}';
    }

    @Override
    public boolean isPlaybackBlocked(Policy policy) {
        // Converts the policy through the converter, then applies the lock rules with the current
        // configuration snapshot.
        return getLockConfiguration(streamingSessionToPlaybackSessionConverter.convert(policy, 0)).isPlaybackBlocked();
    }
    //endregion

    @Override
    public SCRATCHObservable<SCRATCHOptional<String>> defaultPIN()
    {
        // The shared, de-duplicated stream built in the constructor.
        return defaultPIN;
    }

    @Override
    public int getHighestLockableLevel()
    {
        // A fixed cutoff, used for adult-content detection and artwork hiding.
        return 3;
    }

    @Override
    public ParentalControlBundle getParentalControlBundle()
    {
        // The last bundle received; the constructor requires one to be present at construction.
        return parentalControlBundle;
    }

    @Override
    public SCRATCHObservable<ParentalControlBundle> getParentalControlBundleObservable()
    {
        return this.observableParentalControlBundle;
    }

    @Override
    public SCRATCHObservable<Boolean> isAdultSessionLockedObservable()
    {
        return this.isAdultSessionLockedObservable;
    }

    @Override
    public SCRATCHObservable<Boolean> isParentalControlSessionLockedObservable()
    {
        return this.isParentalControlSessionLocked;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<ParentalControlSettingsConfiguration>> parentalControlSettings()
    {
        return parentalControlSettingsStateData;
    }

    
    // Since ParentalControlServiceImpl is de/serializable and can contain non de/serializable references, we have this method to assist de/serialization mechanism with a stand in
    protected Object writeReplace()
    {
        return standIn;
    }

    /**
     * Decides the adult lock from the latest configuration and feature flag. It looks each value
     * up by its source observable, so it must hold the same instances passed to the combine
     * builder.
     */
    private static class AsIsAdultSessionLocked implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, Boolean>
    {
        private final SCRATCHObservable<ParentalControlSettingsConfiguration> parentalControlSettingsObservable;
        private final SCRATCHObservable<Boolean> canShowAdultContentFeatureEnabledObservable;


        public AsIsAdultSessionLocked(SCRATCHObservable<ParentalControlSettingsConfiguration> parentalControlSettingsObservable, SCRATCHObservable<Boolean> canShowAdultContentFeatureEnabledObservable)
        {
            this.parentalControlSettingsObservable = parentalControlSettingsObservable;
            this.canShowAdultContentFeatureEnabledObservable = canShowAdultContentFeatureEnabledObservable;
        }

        @Override
        public Boolean apply(SCRATCHObservableCombineLatest.LatestValues latestValues)
        {
            ParentalControlSettingsConfiguration configuration = latestValues.from(parentalControlSettingsObservable);
            
            // When the adult-content feature is off, the session is always reported as locked;
            // otherwise the configuration decides.
            if(latestValues.from(canShowAdultContentFeatureEnabledObservable)) 
            {
                return configuration.isAdultSessionLocked();
                
            }
            else
            {
                return true;
            } 
        }
    }

    /**
     * Unwraps the session-lock flag for the isParentalControlSessionLocked observable.
     */
    private static class AsIsParentalControlSessionLocked implements SCRATCHFunction<ParentalControlSettingsConfiguration, Boolean>
    {
        @Override
        public Boolean apply(ParentalControlSettingsConfiguration parentalControlSettingsConfiguration)
        {
            return parentalControlSettingsConfiguration.isParentalControlSessionLocked();
        }
    }
    
    /**
     * Guest TV service accounts get a fixed PIN literal, and every other service gets an empty
     * optional.
     */
    private static class DefaultPinMapper implements
            SCRATCHFunction<AuthenticationService.ActiveTvAccountInfo, SCRATCHOptional<String>>
    {
        @Override
        public SCRATCHOptional<String> apply(AuthenticationService.ActiveTvAccountInfo value)
        {
            return value.getActiveTvAccount().getMasterTvAccount().getTvService().equals(TvService.GUEST) ? SCRATCHOptional
                    .ofNullable("1234") : SCRATCHOptional.<String>empty();
        }
    }

    /**
     * Used by isPlaybackBlockedForRatedContent; false is handed to the base mapper's constructor.
     */
    private static class IsPlaybackBlockedForRatedContentMapper extends
            SCRATCHStateDataMapper<ParentalControlLockConfiguration, Boolean>
    {
        IsPlaybackBlockedForRatedContentMapper()
        {
            super(false);
        }

        @Override
        protected Boolean applyForSuccess(ParentalControlLockConfiguration stateData)
        {
            // A success without a lock configuration counts as not blocked.
            return stateData != null ? stateData.isPlaybackBlocked() : false;
        }
    }
    
    /**
     * Holds the service weakly and resolves a settings state and a content state into one
     * lock-configuration state. Pending takes precedence, then errors, then the all-success case.
     */
    private class LockConfigurationMapper
            extends SCRATCHFunctionWithWeakParent<SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<ParentalControlSettingsConfiguration>, ? extends SCRATCHStateData<? extends RatedContent>>, SCRATCHStateData<ParentalControlLockConfiguration>, ParentalControlService>
    {
        LockConfigurationMapper(ParentalControlService parent)
        {
            super(parent);
        }

        @Override
        protected SCRATCHStateData<ParentalControlLockConfiguration> apply(
                final SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<ParentalControlSettingsConfiguration>, ? extends SCRATCHStateData<? extends RatedContent>> value, final ParentalControlService parentalControlService)
        {
            SCRATCHStateData<ParentalControlSettingsConfiguration> parentalControlSettings = value.first();
            SCRATCHStateData<? extends RatedContent> ratedContent = value.second();

            // For example, pending settings with failed content still yields pending, because this
            // check runs first.
            if (SCRATCHStateDataUtils.anyStateDataIsPending(parentalControlSettings, ratedContent))
            {
                return SCRATCHStateData.<ParentalControlLockConfiguration>createPending();
            }
            else if (SCRATCHStateDataUtils.anyStateDataHasErrors(parentalControlSettings, ratedContent))
            {
                // Errors from both states are merged and carried with None as the data.
                return SCRATCHStateData.createWithErrors(SCRATCHStateDataUtils.mergeStateDataErrors(parentalControlSettings, ratedContent),
                                                         ParentalControlLockConfiguration.None.sharedInstance());
            }
            else if (SCRATCHStateDataUtils.allStateDataIsSuccess(parentalControlSettings, ratedContent))
            {
                ParentalControlSettingsConfiguration parentalControlSettingsConfiguration = parentalControlSettings.getData();
                RatedContent content = ratedContent.getData();
                // Checked here as well, so a downloaded item gets None even when the configuration
                // data is null, where the delegate would return the default builder's result
                // instead.
                if (isDownload(content)) {
                    return SCRATCHStateData.createSuccess(ParentalControlLockConfiguration.None.sharedInstance());
                } else {
                    return SCRATCHStateData.createSuccess(parentalControlService.getLockConfiguration(parentalControlSettingsConfiguration, content));
                }
            }
            else
            {
                // Any combination that is neither pending, in error, nor all success resolves to
                // None.
                return SCRATCHStateData.createSuccess(ParentalControlLockConfiguration.None.sharedInstance());
            }
        }

        @Override
        protected SCRATCHStateData<ParentalControlLockConfiguration> defaultValue()
        {
            // Supplies an unlocked success result, None, as this mapper's fallback value.
            return SCRATCHStateData.createSuccess(ParentalControlLockConfiguration.None.sharedInstance());
        }
    }
}
