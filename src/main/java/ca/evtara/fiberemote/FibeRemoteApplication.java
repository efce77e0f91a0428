/*
 * Boots the Android app process and drives the one-time core initialization. onCreate configures
 * the HTTP client, rendering scripts, SCRATCH, Firebase crash handling, per-platform feature
 * blocking, flavor and environment, in that order. It then calls initializeCore, which queues a
 * CoreInitTask on the platform operation queue. The task reports back through didFinish, which
 * publishes errors, or builds the dependency component and starts the preference, device and TV
 * services before publishing success on onInitializationEvent. The synchronized methods share the
 * initializationInProgress and initializationCompleted flags, and the component,
 * initializedEnvironment and mediaPlayerPresenter fields stay null until a successful didFinish.
 */
package ca.evtara.fiberemote;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.UiModeManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.renderscript.ScriptIntrinsicColorMatrix;
import android.util.CrashlyticsLog;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ProcessLifecycleOwner;

import ca.evtara.chiclet.fibehelper.FibeHelper;
import ca.evtara.fiberemote.admin.LogUtils;
import ca.evtara.fiberemote.analytics.AndroidNewRelicReporter;
import ca.evtara.fiberemote.app.preferenceStoreLayer.AndroidUpdatableApplicationPreferenceStore;
import ca.evtara.fiberemote.autorestart.AutoRestartManager;
import ca.evtara.fiberemote.collections.AndroidThreadSafeQueue;
import ca.evtara.fiberemote.common.crashlytics.Crashlytics;
import ca.evtara.fiberemote.consumption.v2.PictureInPictureUtils;
import ca.evtara.fiberemote.consumption.v2.playback.MediaCodecTester;
import ca.evtara.fiberemote.core.CoreFlavor;
import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.PlatformSpecificImplementations;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.autotune.AutotuneConfiguration;
import ca.evtara.fiberemote.core.crash.CustomCrashHandler;
import ca.evtara.fiberemote.core.fonse.BaseEnvironment;
import ca.evtara.fiberemote.core.fonse.CoreInitializedEnvironment;
import ca.evtara.fiberemote.core.fonse.Environment;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.locale.LocaleServiceImpl;
import ca.evtara.fiberemote.core.logging.JavaStackTraceHelper;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.operation.SimpleOperationResult;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.preferences.MutableApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.keys.BooleanApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;
import ca.evtara.fiberemote.core.profiler.impl.ProfilerImpl;
import ca.evtara.fiberemote.core.state.MobileApplicationState;
import ca.evtara.fiberemote.core.utils.DataUnit;
import ca.evtara.fiberemote.debug.ThreadWatchDog;
import ca.evtara.fiberemote.download.exoplayer.NexoSoftwareDrmConverter;
import ca.evtara.fiberemote.epg.EpgUtil;
import ca.evtara.fiberemote.http.HttpRequestFactory;
import ca.evtara.fiberemote.injection.component.ApplicationComponent;
import ca.evtara.fiberemote.injection.component.DaggerApplicationComponent;
import ca.evtara.fiberemote.injection.module.ApplicationModule;
import ca.evtara.fiberemote.main.view.CoreLocalizedStringsInterceptor;
import ca.evtara.fiberemote.managers.AndroidApplicationPreferencesManager;
import ca.evtara.fiberemote.mediaplayer.MediaPlayerActivityLifecycle;
import ca.evtara.fiberemote.mediaplayer.MediaPlayerPresenter;
import ca.evtara.fiberemote.mediaplayer.PlaybackActivityFactory;
import ca.evtara.fiberemote.movetoscratch.AndroidSystemTimeChange;
import ca.evtara.fiberemote.notification.AndroidNotificationUtils;
import ca.evtara.fiberemote.notification.movetoscratch.AndroidNotificationPresenter;
import ca.evtara.fiberemote.profiler.AndroidProfiler;
import ca.evtara.fiberemote.retailDemo.RetailDemoDream;
import ca.evtara.fiberemote.search.SearchContentProvider;
import ca.evtara.fiberemote.ticommon.PlatformInformation;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.collections.ThreadSafeQueueFactory;
import ca.evtara.fiberemote.ticore.locale.Language;
import ca.evtara.fiberemote.ticore.logging.IntegrationTestCrashlyticsAdapter;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;
import ca.evtara.fiberemote.ticore.logging.MinimumLogLevelLogger;
import ca.evtara.fiberemote.ticore.util.LazyInitReference;
import ca.evtara.fiberemote.tv.channels.ChannelsSyncScheduler;
import ca.evtara.fiberemote.tv.notifications.SystemNotificationListenerService;
import ca.evtara.fiberemote.tv.toast.ToastTvPresenter;
import ca.evtara.fiberemote.util.AndroidContextKt;
import ca.virginmobile.tv.android.R;

import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralanor.coffeeshop.crema.concurrent.ThreadUtil;
import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.applicationstate.ApplicationStateAndroid;
import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.http.KompatHttpClientFactoryConfig;
import com.dralanor.scratch.core.logging.SCRATCHLogLevel;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHQueueTask;
import com.dralanor.scratch.core.operation.SCRATCHQueueTaskPriority;
import com.dralanor.scratch.core.operation.SCRATCHSynchronousQueue;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;
import com.dralanor.scratch.core.provider.SCRATCHProvider;
import com.newrelic.agent.android.NewRelic;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang3.exception.ExceptionUtils;

@SuppressWarnings({"PMD.GodClass", "PMD.TooManyMethods"})
public class FibeRemoteApplication extends Application implements CoreInitializedEnvironment.OnCoreInitializedCallback {

    // Receives the application from onCreate right after INSTANCE is assigned, and is exposed
    // read-only through onInstanceCreated().
    private static final SCRATCHBehaviorSubject<FibeRemoteApplication> ON_INSTANCE_CREATED = SCRATCHObservables.behaviorSubject();

    // Assigned in onCreate, partway through setup. getInstance() returns null to anything that
    // runs before that assignment.
    private static FibeRemoteApplication INSTANCE;

    // Carries each initialization outcome: success holding the component, or a list of core
    // errors. initializeCore and didFinish emit on it, and it is built with a UI-thread dispatch
    // queue.
    private final SCRATCHBehaviorSubject<FibeRemoteApplicationInitializationResult> onInitializationEvent = SCRATCHObservables.behaviorSubject(UiThreadDispatchQueue.newInstance());
    private Environment environment;
    private FirebaseAnalytics firebaseAnalytics;
    private ApplicationComponent component;
    private AndroidPlatformSpecificImplementationsFactory androidPlatformSpecificImplementationsFactory;
    private MediaPlayerPresenter mediaPlayerPresenter;
    private CoreInitializedEnvironment initializedEnvironment;
    // Set to true only when initializeCore starts a new core init. It is cleared in
    // initializeApplication and again at the end of every didFinish, so a failed attempt lets the
    // next initializeCore call start over.
    private boolean initializationInProgress;
    // Set only by initializeApplication after a successful core init. From then on, initializeCore
    // simply re-emits success with the existing component instead of starting another init.
    private boolean initializationCompleted;
    private ToastTvPresenter toastTvPresenter;
    private final Logger logger = LoggerFactory.withName(getClass())
            .withMinimumLoggingLevel(SCRATCHLogLevel.DEBUG)
            .build();
    private UiModeManager uiModeManager;

    // Holds the subscriptions meant to live as long as the process. Nothing in this class cancels
    // it.
    private final SCRATCHSubscriptionManager permanentSubscriptionManager = new SCRATCHSubscriptionManager();

    private final AndroidNewRelicReporter newRelicReporter = new AndroidNewRelicReporter();

    // Tracks the foreground and background state of the process. Its state observable feeds
    // SCRATCH configuration, legacy mobile state, metered Wi-Fi handling and external player
    // setup, but it only receives lifecycle events once registerApplicationStateObserver adds it
    // to ProcessLifecycleOwner.
    public final ApplicationStateAndroid applicationStateAndroid = new ApplicationStateAndroid();

    // Written only through compareAndSet from null, so the first scheduler taken from the
    // component is the one kept.
    private final AtomicReference<ChannelsSyncScheduler> channelsSyncScheduler = new AtomicReference<>(null);

    // Resolves the helper class by name on first get() and caches the answer. A LinkageError or
    // ClassNotFoundException yields false, and every FibeHelper use in this class checks this
    // value first.
    public final LazyInitReference<Boolean> hasFibeHelper = new LazyInitReference<>(() -> {
        try {
            Class.forName("ca.evtara.chiclet.fibehelper.FibeHelper");
            return true;
        } catch (LinkageError | ClassNotFoundException e) {
            Log.w("FibeRemoteApplication", "FibeHelper not found, system library missing");
            return false;
        }
    });
    private final AndroidNotificationPresenter androidNotificationPresenter = new AndroidNotificationPresenter();
    // Created in onCreate; both intrinsic scripts below are built on this context and so must come
    // after it.
    public RenderScript rs;
    public ScriptIntrinsicColorMatrix colorMatrixScript;
    public ScriptIntrinsicBlur blurScript;
    // Built in onCreate from app lifecycle state, screen interactivity and the TV flag, but only
    // subscribed after core init succeeds, in supportLegacyMobileApplicationState.
    private SCRATCHObservable<MobileApplicationState> legacyMobileApplicationState;
    // System.nanoTime() captured at the very start of onCreate; timeSinceAppStartInMillis measures
    // from here.
    private long boostrapStartTimestamp;
    // Registered as activity lifecycle callbacks in onCreate and later handed to
    // MediaPlayerPresenter, so both see the same activity tracking.
    public MediaPlayerActivityLifecycle mediaPlayerActivityLifecycle;
    // Receives every uncaught crash through the handler installed in initializeFirebase, and
    // receives the service factory once core init succeeds.
    private final CustomCrashHandler customCrashHandler = new CustomCrashHandler();
    // Null unless the auto-restart preference is on; enableAutoRestartManager creates it, and
    // cancels and clears it.
    private AutoRestartManager autoRestartManager;
    // Replaced on every language emission so that only one battery-interval subscription is active
    // at a time.
    private SCRATCHSubscriptionManager batteryLevelSubscriptionManager = new SCRATCHSubscriptionManager();

    static {
        // Runs at class load, before onCreate, so any thread-safe queue created during startup
        // uses the Android implementation.
        ThreadSafeQueueFactory.delegate = new AndroidThreadSafeQueue.Factory();
    }

    @Override
    @SuppressWarnings("squid:S3398")
    public void onCreate() {
        // The stack trace helper, profiler, bootstrap timestamp and NavigateToInitialSection timer
        // are set up before super.onCreate, so startup timing covers the whole method.
        MinimumLogLevelLogger.setStackTraceHelper(new JavaStackTraceHelper());
        AndroidProfiler.create();
        boostrapStartTimestamp = System.nanoTime();
        ProfilerImpl.getInstance().getGlobalTimer("NavigateToInitialSection").start();

        super.onCreate();

        // Configures the shared HTTP client factory. The cache lives in the app cache directory,
        // with a 100 MB binary limit: 100 × 1024 × 1024 = 104857600 bytes.
        KompatHttpClientFactoryConfig kompatConfig = KompatHttpClientFactoryConfig.INSTANCE;
        kompatConfig.setApplicationId("ca.virginmobile.tv.android");
        kompatConfig.setApplicationVersion("24.11.0.24110173");
        kompatConfig.setCacheDirectory(getApplicationContext().getCacheDir());
        long cacheSize = DataUnit.MEGABYTES.toBytes(100, DataUnit.System.BINARY);
        kompatConfig.setCacheMaxSize(cacheSize);

        logHevcInfo();

        // Creates the RenderScript context first, because the blur script (4-channel unsigned
        // 8-bit elements) and the color matrix script are created from it.
        rs = RenderScript.create(this);
        // blur script
        blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        // color matrix script
        colorMatrixScript = ScriptIntrinsicColorMatrix.create(rs);
        // Must be assigned before any isCurrentDeviceTv() call. manageHttpCallsBarrier, just
        // below, already calls it, and with a null uiModeManager that call would throw
        // NullPointerException.
        uiModeManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);

        // Decides when outgoing HTTP calls are allowed. TV allows them at once; mobile waits for
        // the first activity.
        manageHttpCallsBarrier();
        mediaPlayerActivityLifecycle = new MediaPlayerActivityLifecycle();
        registerActivityLifecycleCallbacks(mediaPlayerActivityLifecycle);

        // Pushes the device locale's language into the core locale service before SCRATCH and the
        // environment are configured.
        configureCoreDefaultLanguage();

        AndroidSystemTimeChange systemTimeChange = new AndroidSystemTimeChange(getApplicationContext());
        // Gives SCRATCH the system-time-change observable and the lifecycle state observable, so
        // its timers and state-aware features can react to both.
        SCRATCHConfiguration.configure(new FibeRemoteApplicationConfigurator(systemTimeChange.getSystemTimeChangedObservable(), applicationStateAndroid.getStateChangedObservable()));

        // Combines lifecycle state, screen interactivity and the TV flag into the legacy mobile
        // application state observable, which is stored for later subscription.
        InteractiveStateService interactiveStateService = new InteractiveStateServiceImpl(getApplicationContext(), isCurrentDeviceTv());
        this.legacyMobileApplicationState = LegacyMobileApplicationState.from(applicationStateAndroid.getStateChangedObservable(),
                interactiveStateService.isInteractiveObservable(),
                isCurrentDeviceTv()
        );

        // Starts Firebase and installs the crash handler chain before the rest of the startup code
        // runs.
        initializeFirebase();
        preventActivityManagerLeak();

        // Updates the security provider, except on devices where isBellAtv is true.
        installMissingSecurityProvider();

        // Once INSTANCE is set, subscribers to onInstanceCreated are notified. Code that needs
        // getInstance() during startup depends on reaching this point.
        INSTANCE = this;
        ON_INSTANCE_CREATED.notifyEvent(this);
        configureHttpConnectionPool();

        // Reads the environment key that was stored earlier. It is mapped to an Environment a few
        // steps below.
        AndroidApplicationPreferencesManager preferencesManager = new AndroidApplicationPreferencesManager(INSTANCE);
        // Platform feature lists and flavor must be set before initializeCore queues the core
        // init. The language is applied again here, after the platform is chosen.
        configureCorePlatform();
        configureCoreFlavor();
        configureCoreDefaultLanguage();
        // Chooses the default environment by name from a string resource: default_tv_environment
        // on TV, default_environment otherwise.
        Environment.setDefaultEnvironment(
            Environment.valueOf(
                getResources().getString(
                    isCurrentDeviceTv()
                    ? R.string.default_tv_environment
                    : R.string.default_environment
                    )
            )
        );
        // Maps the stored key to an Environment value, with DEFAULT_ENVIRONMENT, set just above,
        // as the fallback.
        environment = SCRATCHKeyTypeMapper.fromKey(preferencesManager.getEnvironment(), Environment.values(),
                Environment.DEFAULT_ENVIRONMENT);
        // The factory must exist before initializeCore, which passes it to CoreInitTask and takes
        // its operation queue.
        androidPlatformSpecificImplementationsFactory = new AndroidPlatformSpecificImplementationsFactory(this, newRelicReporter, SCRATCHConfiguration.timerFactory());
        initializeCore();

        // Creates the download and reminder notification channels. The system notification
        // listener is enabled or not depending on whether the helper class was found.
        AndroidNotificationUtils.Companion.createDownloadAndGoNotificationChannel(this);
        AndroidNotificationUtils.Companion.createRemindersNotificationChannel(this);
        SystemNotificationListenerService.Companion.enableNotificationListener(this, hasFibeHelper.get());

        // Subscribes now; the external player factory is only requested on the first FOREGROUND
        // state.
        initializeExternalPlayerFactoryOnForegroundChanged();

        Log.i("KompatLOG","Kotlin platform: " + PlatformInformation.getPlatformName());
    }

    // Writes one info log line with the device manufacturer, model and device name, followed by
    // MediaCodecTester's HEVC support result.
    @SuppressWarnings({"squid:S2629", "PMD.GuardLogStatement"})
    private void logHevcInfo() {
        Log.i("FibeRemoteApplication", "isHEVCSupported for "
                + Build.MANUFACTURER + " - "
                + Build.MODEL + " - "
                + Build.DEVICE + ": "
                + MediaCodecTester.isHevcSupported());
    }

    // Asks Play services to install or update its security provider. This is skipped where
    // isBellAtv is true, and any exception leaves startup unaffected.
    private void installMissingSecurityProvider() {
        if (!AndroidContextKt.isBellAtv(this)) {
            try {
                ProviderInstaller.installIfNeeded(getApplicationContext());
            } catch (Exception e) {
                // A missing or failing provider update is ignored.
            }
        }
    }

    private void initializeFirebase() {
        // On isFireTv devices, Crashlytics log priorities come from the Fire TV mapping instead of
        // the default one.
        if (AndroidContextKt.isFireTv(this)) {
            CrashlyticsLog.priorityForLevel = new CrashlyticsLog.FireTvPriorityForLevel();
        }


        FirebaseApp.initializeApp(this);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Crashlytics.INSTANCE.enable();
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        // The previous default handler is captured before being replaced, so the new handler can
        // hand each crash on to it.
        final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // For each uncaught throwable, the message and stack trace go to customCrashHandler first.
        // On non-TV devices with core initialized, DID_CRASH_DURING_PREVIOUS_EXECUTION is then
        // stored as true, so the next launch can read it. Last, the previous handler, if any, gets
        // the same thread and throwable.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            customCrashHandler.onCrash(throwable.getMessage(), ExceptionUtils.getStackTrace(throwable));
            if (!isCurrentDeviceTv()) {
                CoreInitializedEnvironment coreEnvironment = getCoreInitializedEnvironment();
                MutableApplicationPreferences mutableApplicationPreferences = coreEnvironment != null ? coreEnvironment.provideApplicationPreferences() : null;
                if (mutableApplicationPreferences != null) {
                    mutableApplicationPreferences.putBoolean(FonseApplicationPreferenceKeys.DID_CRASH_DURING_PREVIOUS_EXECUTION, true);
                }
            }
            if (defaultUncaughtExceptionHandler != null) {
                defaultUncaughtExceptionHandler.uncaughtException(thread, throwable);
            }
        });
    }

    // Picks one of four key resources from two flags. For example, a production TV gets
    // newrelic_tv_key, and a non-production phone gets dev_newrelic_key.
    private String selectNewRelicKey() {
        final int newRelicKeyId;

        if (isProduction()) {
            newRelicKeyId = isCurrentDeviceTv() ? R.string.newrelic_tv_key : R.string.newrelic_key;
        } else {
            newRelicKeyId = isCurrentDeviceTv() ? R.string.dev_tv_newrelic_key : R.string.dev_newrelic_key;
        }

        return getResources().getString(newRelicKeyId);
    }

    // Reads only the default_environment resource, even on TV, and returns true when its value is
    // either MOBILE_PRODUCTION or TV_PRODUCTION. For example, TV_PRODUCTION gives true, and any
    // other name gives false.
    private boolean isProduction() {
        if ("MOBILE_PRODUCTION".equals(getResources().getString(R.string.default_environment))
            || "TV_PRODUCTION".equals(getResources().getString(R.string.default_environment))) {
            return true;
        } else {
            return false;
        }
    }

    // Takes the ISO language code of the configuration's primary locale, such as "fr" for a French
    // locale.
    private String getLanguage() {
        return getResources().getConfiguration().locale.getLanguage();
    }

    private void preventActivityManagerLeak() {
        // This will prevent leaking activity manager leak
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    // Forwards to the platform, swallowing exactly one failure case, a Cast framework start
    // refused in the background, for which it returns null. Every other throwable is rethrown
    // unchanged.
    @Override
    @Nullable
    public ComponentName startForegroundService(Intent service) {
        try {
            return super.startForegroundService(service);
        } catch (Throwable throwable) {
            if (isCastFrameworkNotInForegroundException(throwable, service)) {
                return null;
            } else {
                throw throwable;
            }
        }
    }

    private boolean isCastFrameworkNotInForegroundException(@NonNull Throwable throwable, @NonNull Intent service) {
        // All three conditions must hold. The SDK check comes first because the exception type
        // being tested exists only from Android 12 (API 31). Only actions starting with the Cast
        // framework prefix qualify; other services still fail loudly.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ForegroundServiceStartHelper.isForegroundServiceStartNotAllowed(throwable) && service.getAction() != null && service.getAction().startsWith("com.google.android.gms.cast.framework.");
    }

    private void configureCoreDefaultLanguage() {
        // A new LocaleServiceImpl is created on each call and given the current locale's language
        // code.
        new LocaleServiceImpl().setLanguageCode(getLanguage());
    }

    private void configureHttpConnectionPool() {
        // Sets JVM system properties for HTTP connection pooling: at most 10 kept-alive
        // connections, and a keep-alive of 120 s × 1000 = 120000 ms, stored as a string.
        System.setProperty("http.maxConnections", "10");
        long keepAliveMillis = TimeUnit.SECONDS.toMillis(120);
        System.setProperty("http.keepAliveDuration", String.valueOf(keepAliveMillis));
    }

    // Runs only from a successful didFinish, under the same monitor. It stores the environment,
    // builds and injects the Dagger component, and passes the stored NSI URL to the platform
    // factory. Only after all of that does it mark initialization as completed.
    synchronized private void initializeApplication(@NonNull CoreInitializedEnvironment coreInitializedEnvironment) {
        this.initializedEnvironment = coreInitializedEnvironment;
        component = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(this))
                .build();

        setupComponent(component);

        String nsiUrl = coreInitializedEnvironment
                .provideApplicationPreferences()
                .getString(FonseApplicationPreferenceKeys.SDK_NSI_URL);

        androidPlatformSpecificImplementationsFactory.setNsiUrl(nsiUrl);

        initializationCompleted = true;
        initializationInProgress = false;
    }

    // Injects this application's fields first, then gives EpgUtil the component's date formatter.
    private void setupComponent(@NonNull ApplicationComponent component) {
        component.inject(this);
        EpgUtil.inject(component.dateFormatter());
    }

    // Handles three cases. If init already completed, it re-emits success with the existing
    // component. If init is in progress, it does nothing, so duplicate calls never queue a second
    // task. Otherwise it starts New Relic and queues the core init task.
    public synchronized void initializeCore() {
        if (initializationCompleted) {
            onInitializationEvent.notifyEvent(FibeRemoteApplicationInitializationResult.createWithSuccess(component));
        } else if (!initializationInProgress) {
            initializationInProgress = true;

            String newRelicKey = selectNewRelicKey();
            // Caps New Relic event buffering at (int) TimeUnit.MINUTES.toSeconds(1) = 60 seconds
            // and the event pool at 2000 events. Crash reporting, interaction tracing and response
            // body capture are turned off.
            NewRelic.setMaxEventBufferTime((int) TimeUnit.MINUTES.toSeconds(1));
            NewRelic.setMaxEventPoolSize(2000);
            NewRelic.withApplicationToken(newRelicKey)
                    .withCrashReportingEnabled(false)
                    .withInteractionTracing(false)
                    .withHttpResponseBodyCaptureEnabled(false)
                    .start(this);
            // The task runs later on the operation queue and reports back through didFinish, with
            // this application as its callback.
            CoreInitTask coreInitTask = new CoreInitTask(this, environment, androidPlatformSpecificImplementationsFactory);
            // The New Relic reporter is given the same operation queue before the init task is
            // added to it.
            newRelicReporter.setOperationQueue(androidPlatformSpecificImplementationsFactory.provideOperationQueue());
            androidPlatformSpecificImplementationsFactory.provideOperationQueue().add(coreInitTask);
        }
    }

    private void configureCorePlatform() {
        // Blocked lists are adjusted on both the TV and MOBILE constants, but removals apply only
        // to the current device type. The current platform is set last.
        addBlockedFeatures();
        removeBlockedFeatures();
        CorePlatform.setCurrentPlatform(isCurrentDeviceTv() ? CorePlatform.TV : CorePlatform.MOBILE);
    }

    private void addBlockedFeatures() {
        // Blocks are added to both platform constants whatever the device: AirPlay always on
        // MOBILE, PiP on MOBILE when unsupported, and TV blocks that depend on isFireTv.
        CorePlatform.MOBILE.addBlockedFeature(Feature.CASTING_AIR_PLAY); // Air Play is an Apple technology.
        if (!PictureInPictureUtils.isPictureInPictureSupported(this)) {
            CorePlatform.MOBILE.addBlockedFeature(Feature.PICTURE_IN_PICTURE);
        }
        if (AndroidContextKt.isFireTv(this)) {
            CorePlatform.TV.addBlockedFeature(Feature.CAN_DISPLAY_DEVICE_NAME);
            CorePlatform.TV.addBlockedFeature(Feature.CAN_MAKE_ASSET_TRANSACTIONS);
        } else {
            CorePlatform.TV.addBlockedFeature(Feature.RATE_MY_APP);
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    private void removeBlockedFeatures() {
        // Device flags are read once so that the branches below can combine them. For example, a
        // chiclet TV with PiP unblocks the PiP set, PPV and purchases, the chiclet-or-merlin set
        // including the home-key PiP features, and the two chiclet settings. It does not unblock
        // the launcher channel.
        boolean pipSupport = PictureInPictureUtils.isPictureInPictureSupported(this);
        boolean chiclet = AndroidContextKt.isChiclet(this);
        boolean merlin = AndroidContextKt.isMerlin(this);
        boolean fireTv = AndroidContextKt.isFireTv(this);

        if (isCurrentDeviceTv()) {

            CorePlatform.TV.removeBlockedFeature(Feature.LOWER_PLAYBACK_QUALITY_DURING_ALTERED_PLAYBACK_SPEED);
            CorePlatform.TV.removeBlockedFeature(Feature.PLAYER_CONTROLS_CONFIGURABLE);
            CorePlatform.TV.removeBlockedFeature(Feature.REMOTE_CONTROL_CHANNEL_DIALING);
            CorePlatform.TV.removeBlockedFeature(Feature.SURROUND_SOUND);
            CorePlatform.TV.removeBlockedFeature(Feature.TARGETED_CUSTOMER_MESSAGING);
            CorePlatform.TV.removeBlockedFeature(Feature.ACCESSIBILITY_RECORDING_SETTINGS_USE_BUTTONS);
            if (pipSupport) {
                CorePlatform.TV.removeBlockedFeature(Feature.CAN_EXPAND_PICTURE_IN_PICTURE_ON_PLAY_ASSET);
                CorePlatform.TV.removeBlockedFeature(Feature.MENU_SECTION_NOTIFICATION);
                CorePlatform.TV.removeBlockedFeature(Feature.PICTURE_IN_PICTURE);
                CorePlatform.TV.removeBlockedFeature(Feature.PICTURE_IN_PICTURE_EXPAND_ON_EAS);
                CorePlatform.TV.removeBlockedFeature(Feature.PICTURE_IN_PICTURE_ON_BACK_KEY_PRESS);
                CorePlatform.TV.removeBlockedFeature(Feature.PICTURE_IN_PICTURE_TOAST);
            }
            // The launcher TV channel is unblocked only on TVs that are none of chiclet, merlin or
            // Fire TV.
            if (chiclet || merlin || fireTv) {
                // no-op
            } else {
                CorePlatform.TV.removeBlockedFeature(Feature.ANDROID_LAUNCHER_TV_CHANNEL_ENABLED);
            }
            if (!fireTv) {
                CorePlatform.TV.removeBlockedFeature(Feature.PAY_PER_VIEW);
                CorePlatform.TV.removeBlockedFeature(Feature.ON_SCREEN_PURCHASE);
            }
            if (chiclet || merlin) {
                CorePlatform.TV.removeBlockedFeature(Feature.LOGIN_BUP_NO_LINKED_TV_ACCOUNT_FOR_GUEST_TV_SERVICE_ERROR);
                CorePlatform.TV.removeBlockedFeature(Feature.MENU_SECTION_NOTIFICATION);
                CorePlatform.TV.removeBlockedFeature(Feature.SETTINGS_CRAVE_REMOTE_BUTTON);
                CorePlatform.TV.removeBlockedFeature(Feature.SETTINGS_LOCK_PURCHASES_SUPPORT_BUPLESS);
                CorePlatform.TV.removeBlockedFeature(Feature.RETAIL_DEMO);
                CorePlatform.TV.removeBlockedFeature(Feature.FEATURED_APPS_IN_HOME_PAGE);
                if (pipSupport) {
                    CorePlatform.TV.removeBlockedFeature(Feature.PICTURE_IN_PICTURE_ON_HOME_KEY_PRESS);
                    CorePlatform.TV.removeBlockedFeature(Feature.PICTURE_IN_PICTURE_SHOULD_SET_DEFAULT_ON_BACK_KEY_PRESS);
                }
            }
            if (chiclet) {
                CorePlatform.TV.removeBlockedFeature(Feature.SETTINGS_OS_ADVANCED);
                CorePlatform.TV.removeBlockedFeature(Feature.SETTINGS_UNIVERSAL_REMOTE_SETUP);
            }
            if (merlin) {
                CorePlatform.TV.removeBlockedFeature(Feature.CAN_SHOW_ADULT_CONTENT);
                CorePlatform.TV.removeBlockedFeature(Feature.SETTINGS_MERLIN_REMOTE_SETUP);
                CorePlatform.TV.removeBlockedFeature(Feature.SCREENSAVER);
                CorePlatform.TV.removeBlockedFeature(Feature.SETTINGS_IGNORE_STREAMING_QUALITY);
            }

            // DRM reprovisioning is unblocked only on Android 9 (API 28) and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                CorePlatform.TV.removeBlockedFeature(Feature.PLAYER_DRM_REPROVISIONING);
            }

        } else {
            CorePlatform.MOBILE.removeBlockedFeature(Feature.EXTERNAL_STORAGE);
            CorePlatform.MOBILE.removeBlockedFeature(Feature.PAY_PER_VIEW);
            CorePlatform.MOBILE.removeBlockedFeature(Feature.ON_SCREEN_PURCHASE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                CorePlatform.MOBILE.removeBlockedFeature(Feature.PLAYER_DRM_REPROVISIONING);
            }
        }
    }

    // True when the UI mode type is television. It depends on uiModeManager, which is assigned in
    // onCreate.
    public boolean isCurrentDeviceTv() {
        return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    private void configureCoreFlavor() {
        // The flavor comes from the is_virgin boolean resource: true selects VIRGIN, false selects
        // BELL.
        CoreFlavor.setCurrentFlavor(getResources().getBoolean(R.bool.is_virgin) ? CoreFlavor.VIRGIN : CoreFlavor.BELL);
    }

    @Override
    public synchronized void didFinish(final SimpleOperationResult<CoreInitializedEnvironment> simpleOperationResult) {
        // A cancelled result becomes a single error with code -1 and key CORE_CANCELLED. Other
        // errors are forwarded as-is. Either way the component stays null and
        // initializationCompleted stays false.
        logger.d("OnCoreInitializedCallback didFinish");
        if (simpleOperationResult.isCancelled()) {
            onInitializationEvent.notifyEvent(FibeRemoteApplicationInitializationResult.createWithErrors(TiCollectionsUtils.listOf(new ca.evtara.fiberemote.core.Error(-1, "Operation cancelled", "CORE_CANCELLED"))));
        } else if (simpleOperationResult.hasErrors()) {
            List<ca.evtara.fiberemote.core.Error> coreErrors = simpleOperationResult.getErrors();
            onInitializationEvent.notifyEvent(FibeRemoteApplicationInitializationResult.createWithErrors(coreErrors));
        } else {
            final CoreInitializedEnvironment coreInitializedEnvironment = simpleOperationResult.getSuccessValue();
            // Must run first on success. The steps below use component (channels scheduler,
            // notification service, toaster), and the crash handler's preference write relies on
            // initializedEnvironment.
            initializeApplication(coreInitializedEnvironment);
            registerApplicationStateObserver();
            updateMeteredWifiOverrideOnForegroundChanged();
            final BaseEnvironment currentEnvironment = EnvironmentFactory.currentEnvironment;
            // Each language emission re-sends the remote battery interval request. The
            // subscription lasts for the whole process.
            currentEnvironment.provideLocaleService().language()
                    .subscribe(permanentSubscriptionManager, (Language lang) -> {
                        sendRemoteBatteryLevelUpdateRequest(coreInitializedEnvironment.provideApplicationPreferences());
                    });
            // Preference defaults and the surround-sound check run before the success event, so
            // listeners see them in place.
            setDefaultPreferencesForAllBuild();
            setDefaultForNonProductionBuilds();
            disableSurroundSoundSettingIfNotEnoughAudioChannels();
            createMediaPlayerPresenter();
            // Success is published only after the component and the media player presenter exist.
            // The channels scheduler, notification service, fonts and later steps are started
            // after listeners have been notified.
            onInitializationEvent.notifyEvent(FibeRemoteApplicationInitializationResult.createWithSuccess(component));
            initChannelsSyncScheduler();
            initKillSwitchNotificationService();
            // Installs view-inflation interceptors: Calligraphy with the default font path and
            // fontPath attribute from resources, then the core localized-strings interceptor.
            ViewPump.init(ViewPump.builder()
                    .addInterceptor(new CalligraphyInterceptor(
                            new CalligraphyConfig.Builder()
                                    .setDefaultFontPath(getString(R.string.font_default))
                                    .setFontAttrId(R.attr.fontPath)
                                    .build()))
                    .addInterceptor(new CoreLocalizedStringsInterceptor())
                    .build());

            monitorLocalSearchEnabled();


            ApplicationPreferences preferences = currentEnvironment.provideApplicationPreferences();
            // Watches the main looper, named MainThread, using a check interval and a minimum
            // delay to log, both read as observable preference values.
            new ThreadWatchDog(Looper.getMainLooper(),
                               preferences.observableValue(FonseApplicationPreferenceKeys.DEBUG_MAIN_THREAD_WATCHDOG_CHECK_INTERVAL_MS),
                               preferences.observableValue(FonseApplicationPreferenceKeys.DEBUG_MAIN_THREAD_WATCHDOG_MIN_DELAY_TO_LOG_MS),
                               "MainThread", true)
                       .startWatching();

            // Only enable AutoRestart Manager on TV
            if (isCurrentDeviceTv()) {
                // On TV only, the auto-restart preference is subscribed after a delay of 5 minutes
                // (300000 ms). Each emission then creates or tears down the manager through
                // enableAutoRestartManager.
                new Handler(Looper.getMainLooper()).postDelayed(
                        () -> {
                            preferences.observableValue(FonseApplicationPreferenceKeys.APP_AUTO_RESTART_ENABLED)
                                    .subscribe(permanentSubscriptionManager, appAutoRestartEnabled -> enableAutoRestartManager(appAutoRestartEnabled, currentEnvironment));
                        },
                        TimeUnit.MINUTES.toMillis(5)
                );
            }
            // The log accumulation limit follows the preference each time it emits.
            preferences.observableValue(FonseApplicationPreferenceKeys.DEBUG_ANDROID_LOGGER_ACCUMULATED_LINES_MAX).subscribe(
                permanentSubscriptionManager,
                maxCount -> LogUtils.setLogAccumulationCount(maxCount)
            );

            // Gives the crash handler the current service factory, now that core services exist.
            customCrashHandler.onCoreInitialized(EnvironmentFactory.currentServiceFactory);

            // @formatter:off
            NexoSoftwareDrmConverter.convert(getApplicationContext().getFilesDir().getAbsolutePath(),
                                             currentEnvironment.provideDiskStorage(),
                                             currentEnvironment.provideDownloadAssetObservableFactory(),
                                             currentEnvironment.provideDownloadAndGoDispatchSerialQueue(),
                                             currentEnvironment.provideDownloadAssetsStorageManager(),
                                             currentEnvironment.provideSessionConfiguration(),
                                             currentEnvironment.hasConnectivity(),
                                             currentEnvironment.provideToaster());
            // @formatter:on

            initRetailDemo(currentEnvironment);

            // On TV, a toast presenter is built from the component's toaster and attached to the
            // permanent subscriptions.
            if (isCurrentDeviceTv()) {
                toastTvPresenter = new ToastTvPresenter(this, component.toaster());
                toastTvPresenter.attach(permanentSubscriptionManager);
            }
        }
        // Cleared on all three outcomes, so that after a failure a later initializeCore call
        // queues a fresh attempt.
        initializationInProgress = false;
    }

    // Creates and starts a manager when enabled is true and none exists. When enabled is false, any
    // current manager is cancelled and the field cleared.
    private void enableAutoRestartManager(boolean enabled, BaseEnvironment environment) {
        // An enabled value while a manager already exists does nothing, so repeated true emissions
        // never start a second manager.
        if (enabled && autoRestartManager == null) {
            // Reports used heap in binary megabytes as total minus free memory. For example, 256
            // MB total with 56 MB free gives 200.
            SCRATCHProvider<Integer> memoryUsageProvider = () -> {
                final Runtime runtime = Runtime.getRuntime();
                long usedMemoryInBytes = runtime.totalMemory() - runtime.freeMemory();

                return (int) DataUnit.BYTES.toMegabytes(usedMemoryInBytes, DataUnit.System.BINARY);
            };
            // The restart action kills this app's own process. The manager also receives
            // preferences, player mode, app state, dates, memory use, wall-clock millis, analytics
            // and crash reporting.
            autoRestartManager = new AutoRestartManager(
                    environment.provideApplicationPreferences(),
                    environment.provideMediaPlayer().mode(),
                    environment.provideMobileApplicationStateService().onApplicationStateChanged(),
                    environment.provideDateProvider(),
                    memoryUsageProvider,
                    System::currentTimeMillis,
                    () -> {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    },
                    environment.provideAnalyticsService(),
                    environment.provideCrashlyticsAdapter()
            );
            autoRestartManager.start();
        } else if (!enabled) {
            SCRATCHCancelableUtil.safeCancel(autoRestartManager);
            autoRestartManager = null;
        }
    }

    private void disableSurroundSoundSettingIfNotEnoughAudioChannels() {
        // On every emission of the surround feature flag, HDMI outputs are checked, but only on
        // Android 6 (API 23) and later, when the feature is on and the user has never set the
        // option. If the highest channel count of any HDMI output is below the minimum preference,
        // surround is turned off. For example, counts {2, 6} with a minimum of 6 keep it on, while
        // {2} turns it off. An empty array leaves the max at 0. Nothing here turns it back on.
        EnvironmentFactory.currentEnvironment.provideSessionConfiguration().compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.SURROUND_SOUND)).subscribe(new SCRATCHSubscriptionManager(), (Boolean isEnabled) -> {
            ApplicationPreferences applicationPreferences = EnvironmentFactory.currentServiceFactory.provideApplicationPreferences();
            boolean surroundSoundSettingConfiguredByUser = applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_SURROUND_SOUND_WAS_CONFIGURED_BY_USER);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isEnabled && !surroundSoundSettingConfiguredByUser) {
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                for (AudioDeviceInfo audioDeviceInfo : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
                    if (audioDeviceInfo.getType() == AudioDeviceInfo.TYPE_HDMI) {
                        int[] channelCounts = audioDeviceInfo.getChannelCounts();
                        int minChannelsRequired = applicationPreferences.getInt(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_SURROUND_SOUND_MINIMUM_CHANNELS);
                        int maxChannelCount = 0;
                        for (int channelCount : channelCounts) {
                            maxChannelCount = Math.max(maxChannelCount, channelCount);
                        }
                        if (maxChannelCount < minChannelsRequired) {
                            applicationPreferences.putBoolean(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_SURROUND_SOUND_ENABLED, false);
                        }
                    }
                }
            }
        });
    }

    // Builds the presenter from the core media player, a UI-thread dispatch queue, a TV-aware
    // playback activity factory, the shared activity lifecycle tracker and the crash adapter.
    private void createMediaPlayerPresenter() {
        MediaPlayer mediaPlayer = EnvironmentFactory.currentEnvironment.provideMediaPlayer();
        SCRATCHDispatchQueue dispatchQueue = UiThreadDispatchQueue.newInstance();
        PlaybackActivityFactory playbackActivityFactory = new PlaybackActivityFactory(isCurrentDeviceTv());
        IntegrationTestCrashlyticsAdapter crashlyticsAdapter = EnvironmentFactory.currentEnvironment.provideCrashlyticsAdapter();
        mediaPlayerPresenter = new MediaPlayerPresenter(this, mediaPlayer, mediaPlayerActivityLifecycle, playbackActivityFactory, dispatchQueue, crashlyticsAdapter);
    }

    private void registerApplicationStateObserver() {
        // Observer registration is posted to the UI thread, where ProcessLifecycleOwner's
        // lifecycle accepts observers. From then on applicationStateAndroid emits state changes.
        ThreadUtil.runOnUiThread(() -> ProcessLifecycleOwner.get().getLifecycle().addObserver(applicationStateAndroid));
        supportLegacyMobileApplicationState();
    }

    private void supportLegacyMobileApplicationState() {
        // Every legacy state emission is copied into the platform's mobile application state
        // service.
        legacyMobileApplicationState.subscribe(permanentSubscriptionManager, applicationState -> PlatformSpecificImplementations.getInstance().getMobileApplicationStateService().setCurrentState(applicationState));
    }

    private void updateMeteredWifiOverrideOnForegroundChanged() {
        // On a chiclet device with the helper present, the metered Wi-Fi override is enabled in
        // FOREGROUND and cleared in every other state. On a merlin device with the helper it is
        // cleared once. Otherwise nothing happens.
        if (hasFibeHelper.get() && AndroidContextKt.isChiclet(this)) {
            applicationStateAndroid.getStateChangedObservable().subscribe(permanentSubscriptionManager, state -> {
                if (state == SCRATCHApplicationState.State.FOREGROUND) {
                    new FibeHelper().enableWifiMeteredOverride();
                } else {
                    new FibeHelper().clearWifiMeteredOverride();
                }
            });
        }
        if (hasFibeHelper.get() && AndroidContextKt.isMerlin(this)) {
            new FibeHelper().clearWifiMeteredOverride();
        }
    }

    /**
     * Tell the remote to periodically send its battery level to this TV.
     */
    private void sendRemoteBatteryLevelUpdateRequest(final ApplicationPreferences applicationPreferences) {
        // Only chiclet devices with the helper act on this. The previous subscription is cancelled
        // and replaced, so each call leaves exactly one subscription. Every interval emission
        // broadcasts the interval in minutes, limited by setPackage to the helper package.
        if (hasFibeHelper.get() && AndroidContextKt.isChiclet(this)) {
            SCRATCHCancelableUtil.safeCancel(batteryLevelSubscriptionManager);
            batteryLevelSubscriptionManager = new SCRATCHSubscriptionManager();
            applicationPreferences.observableValue(FonseApplicationPreferenceKeys.CHICLET_REMOTE_BATTERY_LEVEL_CHECK_INTERVAL_MINUTES)
                    .subscribe(batteryLevelSubscriptionManager, (SCRATCHConsumer<Integer>) interval -> {
                        Intent batteryUpdate = new Intent();
                        batteryUpdate.setAction("ca.evtara.chiclet.fibehelper.action.REMOTE_BATTERY_LEVEL_UPDATE_REQUEST");
                        batteryUpdate.putExtra("ca.evtara.chiclet.fibehelper.extra.REMOTE_BATTERY_LEVEL_UPDATE_INTERVAL_MINUTES", interval.intValue());
                        batteryUpdate.setPackage("ca.evtara.chiclet.fibehelper");
                        sendBroadcast(batteryUpdate);
                    });
        }
    }

    /**
     * Enable or disable the local search content provider, based on the content of session config
     */
    private void monitorLocalSearchEnabled() {
        // Each emission of the feature flag switches the search provider component between enabled
        // and disabled, with DONT_KILL_APP.
        EnvironmentFactory.currentEnvironment.provideSessionConfiguration()
                .compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.ASSISTANT_SEARCH_LOCAL_RESULTS))
                .subscribe(new SCRATCHSubscriptionManager(), (Boolean enabled) -> {
                    ComponentName component = new ComponentName(this, SearchContentProvider.class);
                    try {
                        getPackageManager().setComponentEnabledSetting(component,
                                                                       enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                                                       PackageManager.DONT_KILL_APP);
                    } catch (IllegalArgumentException e) {
                        // The package manager may reject the component; the setting is then left unchanged.
                    }
                });
    }

    private void setDefaultPreferencesForAllBuild() {
        // Writes CAPABILITY_EXTERNAL_STORAGE as true on every successful init, whatever was stored
        // before.
        AndroidUpdatableApplicationPreferenceStore androidUpdatableApplicationPreferenceStore = new AndroidUpdatableApplicationPreferenceStore("", this);

        androidUpdatableApplicationPreferenceStore.putBoolean(FonseApplicationPreferenceKeys.CAPABILITY_EXTERNAL_STORAGE, true);
    }

    private void setDefaultForNonProductionBuilds() {
        // Each option is written only when its resource flag is true and no value is stored yet,
        // so a stored value is never overwritten. For example, with show_debug_menu true and the
        // navigation option unset, true is stored; if false was already stored, it stays false.
        AndroidUpdatableApplicationPreferenceStore androidUpdatableApplicationPreferenceStore = new AndroidUpdatableApplicationPreferenceStore("", this);
        final boolean debugPlayerEnabled = getResources().getBoolean(R.bool.show_player_debug_information);
        setDefaultValueForOption(androidUpdatableApplicationPreferenceStore, FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_DEBUG_MODE, true, debugPlayerEnabled);
        setDefaultValueForOption(androidUpdatableApplicationPreferenceStore, FonseApplicationPreferenceKeys.DEBUG_SHOW_DESCRIPTION_TO_LOG, true, debugPlayerEnabled);
        setDefaultValueForOption(androidUpdatableApplicationPreferenceStore, FonseApplicationPreferenceKeys.DEBUG_SHOW_DEBUG_NAVIGATION_SECTION, true, getResources().getBoolean(R.bool.show_debug_menu));
        // The log level is stored as the string name of SCRATCHLogLevel.DEBUG, under the level
        // key's string preference key.
        setDefaultValueForOption(androidUpdatableApplicationPreferenceStore, FonseApplicationPreferenceKeys.DEBUG_LOG_LEVEL.getStringPrefKey(), SCRATCHLogLevel.DEBUG.toString(), getResources().getBoolean(R.bool.default_log_level_is_debug));
    }

    private void setDefaultValueForOption(final AndroidUpdatableApplicationPreferenceStore applicationPreferenceStore, final BooleanApplicationPreferenceKey option, final boolean value, final boolean isEnvironmentIncluded) {
        // A null read means the option was never stored; only then is the value written.
        if (isEnvironmentIncluded && applicationPreferenceStore.getBoolean(option) == null) {
            applicationPreferenceStore.putBoolean(option, value);
        }
    }

    private void setDefaultValueForOption(final AndroidUpdatableApplicationPreferenceStore applicationPreferenceStore, final StringApplicationPreferenceKey option, final String value, final boolean isEnvironmentIncluded) {
        // Same rule as the boolean overload: the value is written only when the flag is true and
        // getString returns null.
        if (isEnvironmentIncluded && applicationPreferenceStore.getString(option) == null) {
            applicationPreferenceStore.putString(option, value);
        }
    }

    private void initChannelsSyncScheduler() {
        // Runs only on TV with Android 8 (API 26) or later. Only the first scheduler from the
        // component is kept, and startScheduling is called on the kept one each time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isCurrentDeviceTv()) {
            channelsSyncScheduler.compareAndSet(null, component.channelsSyncScheduler());
            channelsSyncScheduler.get().startScheduling();
        }
    }

    private void initKillSwitchNotificationService() {
        // Needs a non-null component, so it may only run after initializeApplication.
        component.tvNotificationService().startListening();
    }

    private void manageHttpCallsBarrier() {
        // TV allows outgoing HTTP at once. On mobile, a one-shot callback allows it when the first
        // activity is created and then unregisters itself. The other callbacks are empty because
        // the interface requires them.
        if (isCurrentDeviceTv()) {
            HttpRequestFactory.allowOutgoingHttpCalls();
        } else {
            registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                    HttpRequestFactory.allowOutgoingHttpCalls();
                    unregisterActivityLifecycleCallbacks(this);
                }

                @Override
                public void onActivityDestroyed(@NonNull Activity activity) {

                }

                @Override
                public void onActivityPaused(@NonNull Activity activity) {

                }

                @Override
                public void onActivityResumed(@NonNull Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

                }

                @Override
                public void onActivityStarted(@NonNull Activity activity) {

                }

                @Override
                public void onActivityStopped(@NonNull Activity activity) {

                }
            });
        }
    }

    private void initializeExternalPlayerFactoryOnForegroundChanged() {
        // Requests the external player factory once, on the first FOREGROUND state; first() ends
        // the subscription after that.
        applicationStateAndroid.getStateChangedObservable().filter(SCRATCHFilters.isEqualTo(SCRATCHApplicationState.State.FOREGROUND)).first().subscribe(new SCRATCHSubscriptionManager(), state -> component.externalPlayerFactory());
    }

    private void initRetailDemo(BaseEnvironment currentEnvironment) {
        // Applies only where isBellAtv is true.
        if (!AndroidContextKt.isBellAtv(this)) {
            return;
        }

        ComponentName retailDemoDreamComponent = new ComponentName(this, RetailDemoDream.class);
        // distinctUntilChanged means the settings below are written only when the retail demo flag
        // actually changes.
        SCRATCHObservable<Boolean> isRetailDemoOn = currentEnvironment.provideSessionConfiguration().compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.RETAIL_DEMO)).distinctUntilChanged();

        isRetailDemoOn.subscribe(permanentSubscriptionManager, (Boolean isEnabled) -> {
            // When enabled, the dream component is turned on and set as the screensaver, and the
            // sleep and attentive timeouts are set to "-1". When disabled, the component returns
            // to its default state. If it is still the current screensaver, the hard-coded
            // screensaver component and a 1800000 ms (30 min) screen-off timeout are restored.
            if (isEnabled) {
                getPackageManager().setComponentEnabledSetting(retailDemoDreamComponent, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                Settings.Secure.putString(getContentResolver(), "screensaver_components", retailDemoDreamComponent.flattenToString());
                Settings.Secure.putString(getContentResolver(), "sleep_timeout", "-1");
                Settings.Secure.putString(getContentResolver(), "attentive_timeout", "-1");
            } else {
                getPackageManager().setComponentEnabledSetting(retailDemoDreamComponent, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
                String currentScreenSaver = Settings.Secure.getString(getContentResolver(), "screensaver_components");
                if (retailDemoDreamComponent.flattenToString().equals(currentScreenSaver)) {
                    Settings.Secure.putString(getContentResolver(), "screensaver_components", "com.google.android.backdrop/com.google.android.backdrop.Backdrop");
                    Settings.System.putString(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, "1800000");
                }
            }
        });

        // While the retail demo is on, each distinct autotune refresh delay sets the screen-off
        // timeout. A delay of 0 gives 1800000 ms; otherwise seconds are converted to milliseconds,
        // for example 600 to 600000.
        currentEnvironment.provideAutotuneConfigurationRepository()
                .configuration()
                .map(AutotuneConfiguration::refreshDelayInSeconds)
                .distinctUntilChanged()
                .compose(SCRATCHTransformers.onlyWhen(isRetailDemoOn))
                .subscribe(permanentSubscriptionManager, (Integer refreshDelayInSeconds) -> {
                    if (refreshDelayInSeconds == 0) {
                        Settings.System.putString(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, "1800000");
                    } else {
                        long refreshDelayInMilliseconds = SCRATCHDuration.ofSeconds(refreshDelayInSeconds).toMillis();
                        Settings.System.putString(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, String.valueOf(refreshDelayInMilliseconds));
                    }
                });
    }

    // Converts the nanoseconds since the start of onCreate to milliseconds. For example,
    // 2500000000 ns gives 2500.
    public long timeSinceAppStartInMillis() {
        return TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - boostrapStartTimestamp);
    }

    // Returns null until onCreate has assigned INSTANCE.
    public static FibeRemoteApplication getInstance() {
        return INSTANCE;
    }

    public static SCRATCHObservable<FibeRemoteApplication> onInstanceCreated() {
        return ON_INSTANCE_CREATED;
    }

    public AndroidPlatformSpecificImplementationsFactory getAndroidPlatformSpecificImplementationsFactory() {
        return androidPlatformSpecificImplementationsFactory;
    }

    // Null until a successful didFinish has run initializeApplication.
    public ApplicationComponent getComponent() {
        return component;
    }

    // Null until core init succeeds. The crash handler checks for this before writing the crash
    // flag.
    public CoreInitializedEnvironment getCoreInitializedEnvironment() {
        return initializedEnvironment;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public MediaPlayerPresenter getMediaPlayerPresenter() {
        return mediaPlayerPresenter;
    }

    public AndroidNotificationPresenter notificationPresenter() {
        return androidNotificationPresenter;
    }

    // Exposes the success-or-errors stream fed by initializeCore and didFinish.
    public SCRATCHObservable<FibeRemoteApplicationInitializationResult> onInitializationEvent() {
        return onInitializationEvent;
    }

    // Queue task that starts the core environment. It holds the application, the chosen
    // environment and the platform factory captured when initializeCore runs.
    private static class CoreInitTask implements SCRATCHQueueTask {

        private final FibeRemoteApplication fibeRemoteApplication;
        private final Environment environment;
        private final AndroidPlatformSpecificImplementationsFactory androidPlatformSpecificImplementationsFactory;

        public CoreInitTask(
            FibeRemoteApplication fibeRemoteApplication,
            Environment environment,
            AndroidPlatformSpecificImplementationsFactory androidPlatformSpecificImplementationsFactory) {
            this.fibeRemoteApplication = fibeRemoteApplication;
            this.environment = environment;
            this.androidPlatformSpecificImplementationsFactory = androidPlatformSpecificImplementationsFactory;
        }

        @Override
        public void run() {
            // Starts core init with a static configuration built from the app context and
            // environment. It passes the platform factory, this application as the completion
            // callback (didFinish), the synchronous queue and null as the last argument.
            environment.initializeCore(
                new AndroidStaticApplicationConfiguration(
                    fibeRemoteApplication.getApplicationContext(),
                    environment)
                , androidPlatformSpecificImplementationsFactory
                , fibeRemoteApplication
                , SCRATCHSynchronousQueue.getInstance()
                , null
            );
        }

        @Override
        @NonNull
        public SCRATCHQueueTaskPriority getPriority() {
            // Queued at normal priority.
            return SCRATCHQueueTaskPriority.NORMAL;
        }
    }
}
