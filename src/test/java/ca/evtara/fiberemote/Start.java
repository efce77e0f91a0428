package ca.evtara.fiberemote;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import ca.evtara.fiberemote.boot.BootstrapActivity;
import ca.evtara.fiberemote.tv.MainTvActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUIModeManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The program's start, run in its host: creates FibeRemoteApplication from the manifest, launches the launcher
 * activity and writes what the screen shows to target/start-tv.png and target/start-mobile.png.
 * Run with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Start.HostedApplication.class, shadows = {Start.MountedStorage.class, Start.ConfiguredUiMode.class})
public class Start {
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television")
    public void tv() throws IOException {
        show(Robolectric.buildActivity(MainTvActivity.class).setup().get(), "start-tv.png");
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-port")
    public void mobile() throws IOException {
        BootstrapActivity bootstrap = Robolectric.buildActivity(BootstrapActivity.class).setup().get();
        awaitInitialization();
        Intent next = awaitStartedActivity(bootstrap);
        show(next != null ? launch(next) : bootstrap, "start-mobile.png");
    }

    /**
     * Waits (30 s at most) for the activity, or the application, to start another activity; returns its intent. The
     * clock moves on in short steps: the system shows a started activity at once, before later timers go off.
     */
    public static Intent awaitStartedActivity(Activity activity) {
        for (int i = 0; i < 3000; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Intent started = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
            if (started == null) {
                started = org.robolectric.Shadows.shadowOf(activity.getApplication()).getNextStartedActivity();
            }
            if (started != null) {
                return started;
            }
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        return null;
    }

    /** Waits for the activity to start one of the given class, among the others it may start first; returns its intent. */
    public static Intent awaitStartedActivity(Activity activity, Class<? extends Activity> expected) {
        return awaitStartedActivity(activity, started -> expected.getName().equals(started.getComponent().getClassName()));
    }

    /** The same, for an intent that the expected test picks out, such as one that starts another app. */
    public static Intent awaitStartedActivity(Activity activity, java.util.function.Predicate<Intent> expected) {
        Intent started = awaitStartedActivity(activity);
        while (started != null && !expected.test(started)) {
            started = awaitStartedActivity(activity);
        }
        return started;
    }

    /** Creates, starts and resumes the activity that the intent names, as the system does for a started activity. */
    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits (60 s at most) for the core, which initializes on a background queue, to report; returns its result. */
    public static FibeRemoteApplicationInitializationResult awaitInitialization() {
        java.util.concurrent.atomic.AtomicReference<FibeRemoteApplicationInitializationResult> result = new java.util.concurrent.atomic.AtomicReference<>();
        com.dralanor.scratch.core.event.SCRATCHSubscriptionManager subscriptions = new com.dralanor.scratch.core.event.SCRATCHSubscriptionManager();
        FibeRemoteApplication.getInstance().onInitializationEvent().subscribe(subscriptions, result::set);
        for (int i = 0; i < 600 && result.get() == null; i++) {
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
            try { Thread.sleep(100); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        subscriptions.cancel();
        return result.get();
    }

    private static void show(Activity activity, String name) throws IOException {
        awaitInitialization();
        // The screens follow the session's configuration (the TV menu rows, for one): wait for it (30 s at most).
        for (int i = 0; i < 300 && com.dralanor.scratch.core.event.SCRATCHObservableUtil.captureInnerValueOrNull(
                ca.evtara.fiberemote.core.fonse.EnvironmentFactory.currentEnvironment.provideSessionConfiguration()) == null; i++) {
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            try { Thread.sleep(100); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            try { Thread.sleep(100); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Start: " + activity.getClass().getSimpleName() + " shown, screen written to " + file);
    }

    /** The host device has its storage mounted, as a phone or TV does. */
    @Implements(android.os.Environment.class)
    public static class MountedStorage extends ShadowEnvironment {
        @Implementation
        protected static String getExternalStorageState(File directory) {
            return android.os.Environment.MEDIA_MOUNTED;
        }
    }

    /** The UI mode follows the device's configuration, as on a device: television for the TV qualifiers. */
    @Implements(android.app.UiModeManager.class)
    public static class ConfiguredUiMode extends ShadowUIModeManager {
        @Implementation
        protected int getCurrentModeType() {
            return org.robolectric.RuntimeEnvironment.getApplication().getResources().getConfiguration().uiMode
                    & android.content.res.Configuration.UI_MODE_TYPE_MASK;
        }
    }

    /** The host device has Play services, as a phone with Google's apps does; the app's own check stays. */
    @Implements(com.google.android.gms.common.GoogleApiAvailability.class)
    public static class PlayServicesPresent {
        @Implementation
        protected int isGooglePlayServicesAvailable(android.content.Context context) {
            return com.google.android.gms.common.ConnectionResult.SUCCESS;
        }

        @Implementation
        protected int isGooglePlayServicesAvailable(android.content.Context context, int minApkVersion) {
            return com.google.android.gms.common.ConnectionResult.SUCCESS;
        }
    }

    /**
     * The host's Play services hold no pending dynamic link for the app and say so at once, as a device's do when the
     * app was not opened from one.
     */
    @Implements(com.google.firebase.dynamiclinks.FirebaseDynamicLinks.class)
    public static class NoPendingDynamicLink {
        @Implementation
        protected static com.google.firebase.dynamiclinks.FirebaseDynamicLinks getInstance() {
            return new com.google.firebase.dynamiclinks.FirebaseDynamicLinks() {
                @Override
                public com.google.android.gms.tasks.Task<com.google.firebase.dynamiclinks.PendingDynamicLinkData> getDynamicLink(Intent intent) {
                    return com.google.android.gms.tasks.Tasks.forResult(null);
                }

                @Override
                public com.google.android.gms.tasks.Task<com.google.firebase.dynamiclinks.PendingDynamicLinkData> getDynamicLink(android.net.Uri uri) {
                    return com.google.android.gms.tasks.Tasks.forResult(null);
                }

                @Override
                public com.google.firebase.dynamiclinks.DynamicLink.Builder createDynamicLink() {
                    throw new UnsupportedOperationException("the host makes no dynamic links");
                }
            };
        }
    }

    private static String backendUrl;

    /**
     * Starts the stand-in backend (stubs/backend/server.py) once per test JVM on a free port, logging to
     * target/backend.log, and points the app's environment.baseurl at it; it stops with the JVM.
     */
    public static synchronized String startBackend() {
        if (backendUrl == null) {
            try {
                Process process = new ProcessBuilder("python3", "stubs/backend/server.py", "--port", "0")
                        .redirectErrorStream(true).redirectOutput(new File("target", "backend.log")).start();
                Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
                File log = new File("target", "backend.log");
                for (int i = 0; i < 100 && backendUrl == null; i++) {
                    Thread.sleep(100);
                    String first = new String(java.nio.file.Files.readAllBytes(log.toPath())).split("\n")[0];
                    if (first.startsWith("listening on ")) {
                        backendUrl = first.substring("listening on ".length()).trim();
                    }
                }
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException("the stand-in backend did not start", e);
            }
            if (backendUrl == null) {
                throw new IllegalStateException("the stand-in backend did not start: see target/backend.log");
            }
            System.setProperty("environment.baseurl", backendUrl);
        }
        return backendUrl;
    }

    /** A test's own call to the stand-in (its stand-in/... paths): sends the JSON body, if any, and returns the answer. */
    public static String standIn(String method, String path, String json) {
        try {
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(startBackend() + path).openConnection();
            connection.setRequestMethod(method);
            if (json != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
                }
            }
            if (connection.getResponseCode() >= 300) {
                throw new IllegalStateException(method + " " + path + ": " + connection.getResponseCode());
            }
            try (java.io.InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The host runs each application it creates in a new process, but the tests of one JVM share their classes:
     * the environments (made once per process), the hold on HTTP calls until the first activity and the Firebase
     * apps (whose worker threads the host stops after each test) are set back to how a new process finds them.
     */
    @SuppressWarnings("unchecked")
    static void startAsNewProcess() {
        try {
            java.lang.reflect.Field environment = ca.evtara.fiberemote.core.fonse.Environment.class.getDeclaredField("environment");
            environment.setAccessible(true);
            for (ca.evtara.fiberemote.core.fonse.Environment each : ca.evtara.fiberemote.core.fonse.Environment.values()) {
                environment.set(each, null);
            }
            java.lang.reflect.Field allowed = ca.evtara.fiberemote.http.HttpRequestFactory.class.getDeclaredField("areHttpCallsAllowed");
            allowed.setAccessible(true);
            ((com.dralanor.scratch.core.event.SCRATCHBehaviorSubject<Boolean>) allowed.get(null)).notifyEvent(false);
            com.google.firebase.FirebaseApp.clearInstancesForTest();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The application runs in its main process, named after its package: the work manager runs work only there. */
    public static void mainProcess(android.app.Application app) {
        org.robolectric.shadows.ShadowApplication.setProcessName(app.getPackageName());
        app.getApplicationInfo().processName = app.getPackageName();
    }

    /**
     * FibeRemoteApplication as the host starts it, with the stand-in backend running: the manifest's startup
     * provider runs before onCreate.
     */
    public static class HostedApplication extends FibeRemoteApplication {
        @Override
        public void onCreate() {
            startBackend();
            joinHomeNetwork(this);
            startAsNewProcess();
            // The host's clock shows the time of day, as a device's does (the paused looper's clock starts at 0).
            android.os.SystemClock.setCurrentTimeMillis(java.time.Instant.now().toEpochMilli());
            Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, getPackageName() + ".androidx-startup");
            super.onCreate();
        }

        /**
         * The host ends the application at the test's end, as its process ends: the set-top box SDK stops its work
         * while this application's receivers are still registered (the next application gets an SDK of its own).
         */
        @Override
        public void onTerminate() {
            // Its process leaves the foreground as it ends: its work that waits for the foreground (a targeted message
            // about to show, navigating from its screen) does not reach the next test's application.
            androidx.lifecycle.LifecycleRegistry process = (androidx.lifecycle.LifecycleRegistry) androidx.lifecycle.ProcessLifecycleOwner.get().getLifecycle();
            if (process.getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)) {
                process.setCurrentState(androidx.lifecycle.Lifecycle.State.CREATED);
            }
            try {
                awaitQueuesIdle(this);
                java.lang.reflect.Field sdk = com.evtara.cts.iptv.companion.sdk.CompanionSDK.class.getDeclaredField("instance");
                sdk.setAccessible(true);
                if (sdk.get(null) != null) {
                    ((com.evtara.cts.iptv.companion.sdk.CompanionSDK) sdk.get(null)).pause();
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            super.onTerminate();
        }
    }

    /**
     * The application's work settles before the host ends it, as its process would end: the threads of its task
     * queues would otherwise run its tasks on into the next test's application (which a new process never meets),
     * against the state that application sets back. Waits (10 s at most) until no queue has had a task for 0.5 s;
     * the HTTP clients' calls, which run on their own threads and answer into the queues, count as tasks.
     */
    static void awaitQueuesIdle(FibeRemoteApplication app) throws ReflectiveOperationException {
        AndroidPlatformSpecificImplementationsFactory factory = app.getAndroidPlatformSpecificImplementationsFactory();
        java.lang.reflect.Field configurator = com.dralanor.scratch.core.SCRATCHConfiguration.class.getDeclaredField("configurator");
        java.lang.reflect.Field timers = FibeConfiguratorAndroid.class.getDeclaredField("timerDispatchQueue");
        java.lang.reflect.Field executors = ca.evtara.fiberemote.movetoscratch.operation.FibeExecutorQueue.class.getDeclaredField("executors");
        configurator.setAccessible(true);
        timers.setAccessible(true);
        executors.setAccessible(true);
        java.util.List<Object> queues = new java.util.ArrayList<>();
        java.util.List<java.util.concurrent.ThreadPoolExecutor> pools = new java.util.ArrayList<>();
        if (factory != null) {
            queues.addAll(java.util.Arrays.asList(factory.provideNetworkQueue(), factory.provideOperationQueue(), factory.provideDispatchQueue(), factory.provideSerialDispatchQueue()));
            // The HTTP request factory holds both clients the app calls through.
            for (String name : new String[] {"scratchHttpClient", "cellularHttpClient"}) {
                java.lang.reflect.Field client = ca.evtara.fiberemote.http.HttpRequestFactory.class.getDeclaredField(name);
                client.setAccessible(true);
                pools.add((java.util.concurrent.ThreadPoolExecutor) ((okhttp3.OkHttpClient) client.get(factory.createHttpRequestFactory())).dispatcher().executorService());
            }
        }
        if (configurator.get(null) instanceof FibeConfiguratorAndroid) {
            queues.add(timers.get(configurator.get(null)));
        }
        for (Object queue : queues) {
            if (queue instanceof ca.evtara.fiberemote.movetoscratch.operation.FibeExecutorQueue) {
                for (java.util.concurrent.ExecutorService executor : (java.util.concurrent.ExecutorService[]) executors.get(queue)) {
                    pools.add((java.util.concurrent.ThreadPoolExecutor) executor);
                }
            }
        }
        long completed = -1;
        for (int i = 0, idle = 0; i < 100 && idle < 5; i++) {
            long now = 0;
            boolean busy = false;
            for (java.util.concurrent.ThreadPoolExecutor pool : pools) {
                now += pool.getCompletedTaskCount();
                busy |= pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
            }
            idle = busy || now != completed ? 0 : idle + 1;
            completed = now;
            try { Thread.sleep(100); } catch (InterruptedException e) { throw new IllegalStateException(e); }
        }
    }

    // The home network: the phone on Wi-Fi, and the stand-in set-top box.

    /**
     * The host, when a phone, is on Wi-Fi: a connected Wi-Fi network is the active one, with its DHCP info. Each test's
     * application starts as in a new process, without the set-top box SDK an earlier one left in memory and with
     * the process lifecycle following its own activities.
     */
    public static void joinHomeNetwork(android.app.Application app) {
        try {
            java.lang.reflect.Field sdk = com.evtara.cts.iptv.companion.sdk.CompanionSDK.class.getDeclaredField("instance");
            sdk.setAccessible(true);
            sdk.set(null, null);
            // The process lifecycle follows this application's activities, as in a new process: an earlier test's
            // application left it started, counting activities that never stopped.
            androidx.lifecycle.ProcessLifecycleOwner process = (androidx.lifecycle.ProcessLifecycleOwner) androidx.lifecycle.ProcessLifecycleOwner.get();
            androidx.lifecycle.LifecycleRegistry lifecycle = (androidx.lifecycle.LifecycleRegistry) process.getLifecycle();
            if (lifecycle.getCurrentState() != androidx.lifecycle.Lifecycle.State.INITIALIZED) {
                lifecycle.setCurrentState(androidx.lifecycle.Lifecycle.State.CREATED);
                for (String name : new String[] {"startedCounter", "resumedCounter", "pauseSent", "stopSent"}) {
                    java.lang.reflect.Field field = androidx.lifecycle.ProcessLifecycleOwner.class.getDeclaredField(name);
                    field.setAccessible(true);
                    field.set(process, field.getType() == int.class ? (Object) 0 : (Object) true);
                }
                java.lang.reflect.Method attach = androidx.lifecycle.ProcessLifecycleOwner.class.getDeclaredMethod("attach$lifecycle_process_release", android.content.Context.class);
                attach.setAccessible(true);
                attach.invoke(process, app);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if ((app.getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_TYPE_MASK)
                == android.content.res.Configuration.UI_MODE_TYPE_TELEVISION) {
            return;
        }
        android.net.ConnectivityManager connectivity = app.getSystemService(android.net.ConnectivityManager.class);
        org.robolectric.shadows.ShadowConnectivityManager shadow = org.robolectric.Shadows.shadowOf(connectivity);
        shadow.setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        android.net.NetworkCapabilities capabilities = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        org.robolectric.Shadows.shadowOf(capabilities).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI);
        shadow.setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        org.robolectric.Shadows.shadowOf(app.getSystemService(android.net.wifi.WifiManager.class)).setDhcpInfo(new android.net.DhcpInfo());
    }

    private static String boxCode;

    /**
     * Starts the stand-in set-top box (stubs/stb/stand_in_stb.py) once per test JVM on 127.0.0.1:53208, after the
     * backend it registers its pairing code with; it logs to target/stb.log, the commands it obeys to
     * target/stb-commands.jsonl, and stops with the JVM. Returns the pairing code it shows.
     */
    public static synchronized String startBox() {
        if (boxCode == null) {
            File log = new File("target", "stb.log");
            try {
                java.nio.file.Files.deleteIfExists(new File("target", "stb-commands.jsonl").toPath());
                Process process = new ProcessBuilder("python3", "stubs/stb/stand_in_stb.py", "--backend", startBackend(),
                        "--log", "target/stb-commands.jsonl").redirectErrorStream(true).redirectOutput(log).start();
                Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
                for (int i = 0; i < 1500 && boxCode == null && process.isAlive(); i++) {
                    Thread.sleep(100);
                    java.util.regex.Matcher code = java.util.regex.Pattern.compile("pairing code (\\d{4})")
                            .matcher(new String(java.nio.file.Files.readAllBytes(log.toPath())));
                    boxCode = code.find() ? code.group(1) : null;
                }
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException("the stand-in box did not start", e);
            }
            if (boxCode == null) {
                throw new IllegalStateException("the stand-in box did not start: see target/stb.log");
            }
        }
        return boxCode;
    }

    /** The commands the stand-in box has obeyed so far, as "op k=v ..." lines. */
    public static java.util.List<String> boxCommands() {
        java.util.List<String> commands = new java.util.ArrayList<>();
        try {
            for (String line : java.nio.file.Files.readAllLines(new File("target", "stb-commands.jsonl").toPath())) {
                org.json.JSONObject command = new org.json.JSONObject(line);
                StringBuilder text = new StringBuilder(command.getString("op"));
                org.json.JSONObject params = command.getJSONObject("params");
                for (java.util.Iterator<String> names = params.keys(); names.hasNext(); ) {
                    String name = names.next();
                    text.append(' ').append(name).append('=').append(params.getString(name));
                }
                commands.add(text.toString());
            }
        } catch (java.nio.file.NoSuchFileException e) {
            return commands;
        } catch (IOException | org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return commands;
    }
}
