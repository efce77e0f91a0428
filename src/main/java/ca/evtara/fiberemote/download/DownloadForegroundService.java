/*
 * Runs as an Android foreground service that keeps the process alive while downloads are active
 * and shows their state in one ongoing notification. onStartCommand posts an indeterminate
 * notification at once, then waits for the application's first initialization event on a serial
 * queue. After that event it fills the injected fields and subscribes to active, downloaded,
 * errored and queue-working asset streams. The status and progress of the tracked active asset
 * rewrite the ongoing notification. Ids seen while active are kept in a set, so a completed or
 * failed notice is posted only for assets this service watched. When the working queue stays empty
 * past a debounce, the service marks background download not ready and stops itself; onDestroy
 * queues its cleanup behind any pending initialization.
 */
package ca.evtara.fiberemote.download;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import ca.evtara.fiberemote.FibeRemoteApplication;
import ca.evtara.fiberemote.boot.BootstrapActivity;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAssetUniqueId;
import ca.evtara.fiberemote.core.downloadandgo.impl.DownloadAndGoLoggerBuilder;
import ca.evtara.fiberemote.core.downloadandgo.queue.BackgroundDownloadRequirements;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetObservableFactory;
import ca.evtara.fiberemote.core.fonse.ProgramUtils;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.GenericAssetToCellTextListAdaptor;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.injection.component.ServiceComponent;
import ca.evtara.fiberemote.notification.AndroidNotificationUtils;
import ca.virginmobile.tv.android.R;

import com.evtara.cts.iptv.companion.sdk.network.ConnectivityMonitor;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHNormalQueueTask;
import com.dralanor.scratch.core.operation.SCRATCHSerialQueue;
import com.dralanor.scratch.core.operation.SCRATCHSynchronousQueue;
import com.dralanor.scratch.kompat.datetime.KompatClock;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keep application alive when it goes in background and display download progress in notification bar.
 */
public class DownloadForegroundService extends Service {

    private static final String TAG = DownloadAndGoLoggerBuilder.getTag(DownloadForegroundService.class);

    /**
     * Notification id shared by startForeground and every later update, so each update replaces
     * the same ongoing notification; per-asset notices use the asset id's hash, and the group
     * summary uses 0.
     */
    private static final int ID = 1;
    /**
     * ProgressInfoPercentageCallback redraws progress only when strictly more than this many
     * milliseconds have passed since its last redraw.
     */
    private static final long ANDROID_NOTIFICATION_MIN_UPDATE_INTERVAL_IN_MILLIS = 2000L;

    /**
     * This field and the two below are package-visible so the members injector can assign them;
     * they stay null until setupComponent runs inside the initialization callback.
     */
    BackgroundDownloadRequirements backgroundDownloadRequirements;

    DownloadAssetObservableFactory downloadAssetObservableFactory;

    ConnectivityMonitor connectivityMonitor;

    /**
     * Set by the queued onDestroy cleanup; the initialization callback reads it on the same serial
     * queue and skips all setup once it is true.
     */
    private boolean isDestroyed = false;
    /**
     * Replaced on every onStartCommand and cancelled on stop or destroy; it owns every stream
     * subscription this service makes.
     */
    private SCRATCHSubscriptionManager subscriptionManager;

    /**
     * Ids of assets seen in an active state; an id is removed when that asset appears downloaded
     * or in error, so each such sighting yields at most one completion or error notice.
     */
    private final Set<DownloadAssetUniqueId> downloadingAssetUniqueIds = new HashSet<>();
    /**
     * Shared by the initialization callback (through observeOn) and onDestroy, so the cleanup and
     * the setup run one after the other in submission order.
     */
    private final SCRATCHDispatchQueue serialQueue = new SCRATCHSerialQueue(SCRATCHSynchronousQueue.getInstance());

    /**
     * One builder is reused for every state of the ongoing notification, so any field a state does
     * not set keeps its previous value; for example the paused subtext stays until the downloading
     * state clears it.
     */
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManagerCompat notifyManager;

    @Override
    public void onCreate() {
        super.onCreate();
        notifyManager = NotificationManagerCompat.from(getApplicationContext());
        notificationBuilder = new NotificationCompat.Builder(this, AndroidNotificationUtils.Companion.downloadAndGoNotificationId());
        Log.d(TAG, "Service created with success");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        Log.d(TAG, String.format("Starting foreground service with startId: %s", startId));
        // Called before any asynchronous work, on every start, so the service is in the foreground
        // right away even if core initialization takes time.
        startForeground(ID, updateNotificationToInitialState());

        // onStartCommand can run more than once; cancelling the previous manager keeps earlier
        // subscriptions from firing alongside the new ones.
        SCRATCHCancelableUtil.safeCancel(subscriptionManager);
        subscriptionManager = new SCRATCHSubscriptionManager();

        Log.d(TAG, String.format("Initializing core for service: %s", startId));
        FibeRemoteApplication.getInstance().onInitializationEvent()
                .first()
                .observeOn(serialQueue)
                .subscribe((cancelable, coreInitializationCompleted) -> {

                    if (DownloadForegroundService.this.isDestroyed) {
                        Log.d(TAG, String.format("Cannot complete initialization because service has been destroyed: %s", startId));

                        return;
                    }

                    Log.d(TAG, String.format("Initializing core succeed: %s", startId));
                    // Injection must come before anything below, since every stream and
                    // backgroundDownloadRequirements come from the injected fields.
                    DownloadForegroundService.this.setupComponent(coreInitializationCompleted.getComponent().serviceComponentBuilder().build());

                    subscriptionManager.add(connectivityMonitor.attach());

                    // Tracks the first asset that is initializing, downloading, pausing or paused.
                    downloadingAsset().subscribeWithChildSubscriptionManager(subscriptionManager, (asset, assetSubscriptionManager) -> {
                        // Recording the id here is what lets the downloaded and error handlers
                        // below recognise this asset later.
                        downloadingAssetUniqueIds.add(asset.downloadAssetUniqueId());
                        asset.status().subscribe(assetSubscriptionManager, status -> {
                            // DOWNLOAD_INITIALIZING matches neither branch, so the notification
                            // keeps its previous look for that status.
                            if (status == DownloadAsset.DownloadStatus.DOWNLOADING) {
                                updateNotificationToDownloadingState(asset);
                            } else if (status == DownloadAsset.DownloadStatus.PAUSING
                                    || status == DownloadAsset.DownloadStatus.PAUSED) {
                                updateNotificationToPausedState();
                            }
                        });

                        // A new callback per asset starts with lastUpdateDate at 0, so the first
                        // percentage of each newly tracked asset is always drawn.
                        asset.progressInfo().percentage().subscribe(assetSubscriptionManager, new ProgressInfoPercentageCallback());
                    });

                    // The collection can hold assets that finished before this service saw them;
                    // the id check limits notices to assets tracked as active.
                    downloadedAsset().subscribe(subscriptionManager, assets -> {
                        for (DownloadAsset asset : assets) {
                            if (downloadingAssetUniqueIds.contains(asset.downloadAssetUniqueId())) {
                                downloadingAssetUniqueIds.remove(asset.downloadAssetUniqueId());
                                showDownloadCompletedNotification(asset, CoreLocalizedStrings.DOWNLOAD_COMPLETED_NOTIFICATION.get());
                            }
                        }
                    });

                    downloadAssetWithErrors().subscribe(subscriptionManager, assets -> {
                        for (DownloadAsset asset : assets) {
                            if (downloadingAssetUniqueIds.contains(asset.downloadAssetUniqueId())) {
                                downloadingAssetUniqueIds.remove(asset.downloadAssetUniqueId());
                                showDownloadCompletedNotification(asset, CoreLocalizedStrings.DOWNLOAD_ERROR_NOTIFICATION.get());
                            }
                        }
                    });

                    // Once there are no more active downloads, mark background download as not ready and stop the service.
                    downloadQueueIsEmpty().subscribe(subscriptionManager, noContent -> {
                        // Requirements are set not ready before the service leaves the foreground
                        // and stops.
                        backgroundDownloadRequirements.setNotReady();
                        stopForeground(true);
                        stopService();
                    });

                    // Once the subscriptions are set up, mark background download as ready.
                    backgroundDownloadRequirements.setReady();
                });

        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // not read here, so a null intent on restart is not a problem.
        return START_STICKY;
    }

    private void setupComponent(@NonNull ServiceComponent serviceComponent) {
        serviceComponent.inject(this);
    }

    @NonNull
    private SCRATCHObservable<DownloadAsset> downloadingAsset() {
        // Emits the first asset in iteration order of each non-empty active set. For example, with
        // A and B both active only A is tracked; when A leaves the set and B remains, the next
        // emission yields B.
        return downloadAssetObservableFactory.downloadAssetsForAllTvAccounts(DownloadAsset.DownloadStatus.onlyStatuses(
                        DownloadAsset.DownloadStatus.DOWNLOAD_INITIALIZING,
                        DownloadAsset.DownloadStatus.DOWNLOADING,
                        DownloadAsset.DownloadStatus.PAUSING,
                        DownloadAsset.DownloadStatus.PAUSED))
                .compose(Transformers.stateDataSuccessValue())
                .filter(SCRATCHFilters.<DownloadAsset>isNotEmpty())
                .map(assets -> assets.iterator().next());
    }

    @NonNull
    private SCRATCHObservable<Collection<DownloadAsset>> downloadedAsset() {
        // Emits the whole downloaded collection on every change, which can be empty or hold assets
        // finished long ago.
        return downloadAssetObservableFactory
                .downloadAssetsForAllTvAccounts(DownloadAsset.DownloadStatus.onlyStatuses(DownloadAsset.DownloadStatus.DOWNLOADED))
                .compose(Transformers.stateDataSuccessValue());
    }

    @NonNull
    private SCRATCHObservable<Collection<DownloadAsset>> downloadAssetWithErrors() {
        return downloadAssetObservableFactory
                    .downloadAssetsForAllTvAccounts(DownloadAsset.DownloadStatus.onlyStatuses(DownloadAsset.DownloadStatus.IN_ERROR))
                    .compose(Transformers.stateDataSuccessValue());
    }

    /**
     * Restarts a 3 seconds timer each time the download queue (queued, waiting, downloading) changes.
     * It only emits when the queue is empty and no items were added to it during those 3 seconds.
     */
    @NonNull
    private SCRATCHObservable<SCRATCHNoContent> downloadQueueIsEmpty() {
        // switchMap replaces the pending delayed value on each queue change, and the filter then
        // keeps only empty results. For example, if the queue becomes empty at t and B is queued
        // at t+1s, the empty value is dropped; at t+4s the value [B] is delivered, is filtered
        // out, and nothing is emitted.
        return downloadAssetObservableFactory
                .downloadAssetsForAllTvAccounts(DownloadAsset.DownloadStatus.queueIsWorkingStatuses())
                .compose(Transformers.stateDataSuccessValue())
                .switchMap(customDebounceObservable())
                .filter(SCRATCHFilters.<DownloadAsset>isEmpty())
                .map(SCRATCHMappers.<Collection<DownloadAsset>>toNoContent());
    }

    @NonNull
    private static SCRATCHFunction<Collection<DownloadAsset>, SCRATCHObservable<Collection<DownloadAsset>>> customDebounceObservable() {
        // Each call builds a new function with its own Handler on the main looper;
        // downloadQueueIsEmpty calls it once, so one Handler serves all inputs of that stream.
        return new SCRATCHFunction<Collection<DownloadAsset>, SCRATCHObservable<Collection<DownloadAsset>>>() {

            private final Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public SCRATCHObservable<Collection<DownloadAsset>> apply(final Collection<DownloadAsset> input) {
                // A fresh subject per input emits that input once, when the delayed runnable runs
                // 3000 ms later.
                final SCRATCHBehaviorSubject<Collection<DownloadAsset>> subject = SCRATCHObservables.behaviorSubject();
                // Drops any runnable still pending from the previous input, so at most one delayed
                // delivery is waiting at a time.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        subject.notifyEvent(input);
                    }
                }, 3000);
                return subject;
            }
        };
    }

    @NonNull
    private Notification updateNotificationToInitialState() {
        String notificationTitle = getApplicationContext().getString(R.string.download_foreground_notification_title);
        String notificationDescription = getApplicationContext().getString(R.string.download_foreground_notification_description);

        return notificationBuilder.setContentTitle(notificationTitle)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationDescription))
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setProgress(0, 0, true)
                .setSubText(null)
                .setOngoing(true)
                .setColor(ContextCompat.getColor(this, R.color.notifications))
                .setContentIntent(
                        createPendingIntent(
                                this,
                                RouteUtil.watchlistRoute(RouteUtil.downloadsRoute()).getPersistableString()))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .build();
    }

    /**
     * Title and big-text title come from formattedTitle. Content text is not reset, so the last
     * percentage stays shown until the next progress update. setOnlyAlertOnce keeps repeated
     * notify calls from alerting again.
     */
    private void updateNotificationToDownloadingState(DownloadAsset asset) {
        Notification notification = notificationBuilder
                .setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(formattedTitle(asset)))
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setProgress(0, 0, true)
                .setContentTitle(formattedTitle(asset))
                .setSubText(null)
                .setOngoing(true)
                .setColor(ContextCompat.getColor(this, R.color.notifications))
                .setContentIntent(
                        createPendingIntent(
                                this,
                                RouteUtil.watchlistRoute(RouteUtil.downloadsRoute()).getPersistableString()))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setOnlyAlertOnce(true)
                .build();
        notifyManager.notify(ID, notification);
    }

    /**
     * Only the subtext changes; title, progress bar and content text keep whatever the shared
     * builder last held.
     */
    private void updateNotificationToPausedState() {
        Notification notification = notificationBuilder
                .setSubText(CoreLocalizedStrings.DOWNLOAD_PAUSED_NOTIFICATION_HINT.get())
                .build();
        notifyManager.notify(ID, notification);
    }

    /**
     * Builds a determinate bar out of 100; a value of 42 gives the text "42 %" and the bar at
     * 42/100.
     */
    private void updateNotificationDownloadProgress(int progressPercentage) {
        Notification notification = notificationBuilder.setContentText(progressPercentage + " %")
                .setProgress(100, progressPercentage, false)
                .build();
        notifyManager.notify(ID, notification);
    }

    private void showDownloadCompletedNotification(DownloadAsset asset, String title) {
        // Uses its own builder so it does not disturb the ongoing notification's shared builder;
        // the group key bundles all completion and error notices together.
        Notification notification = new NotificationCompat.Builder(this, AndroidNotificationUtils.Companion.downloadAndGoNotificationId())
                .setGroup("DOWNLOAD_GROUP_KEY")
                .setContentTitle(title)
                .setContentText(formattedTitle(asset))
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setColor(ContextCompat.getColor(this, R.color.notifications))
                .setContentIntent(
                        createPendingIntent(
                                this,
                                RouteUtil.watchlistRoute(RouteUtil.downloadsRoute()).getPersistableString()))
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .build();
        // The group summary is posted only on API 24 and above, before the notice itself.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            notifySummary();
        }
        // The id is the hash of the asset's unique id, so each asset gets its own slot; two ids
        // with equal hashes would share one slot.
        notifyManager.notify(asset.downloadAssetUniqueId().hashCode(), notification);
    }

    private void notifySummary() {
        Notification summary = new NotificationCompat.Builder(this,
                AndroidNotificationUtils.Companion.downloadAndGoNotificationId())
                .setGroup("DOWNLOAD_GROUP_KEY")
                .setGroupSummary(true)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setColor(ContextCompat.getColor(this, R.color.notifications))
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .build();
        // Id 0 stays separate from the ongoing notification's ID of 1.
        notifyManager.notify(0, summary);
    }

    @NonNull
    private String formattedTitle(DownloadAsset asset) {
        // Assets that are neither recordings nor VOD assets get an empty title.
        String notificationDescription = "";
        if (asset instanceof RecordingAsset) {
            RecordingAsset recording = (RecordingAsset) asset;
            List<String> components = new ArrayList<>();
            // For a recording, the title is followed by the formatted episode text only when that
            // text is not empty, joined with a dot separator; with empty episode text the result
            // is just the title.
            components.add(recording.getTitle());
            String formattedSeason =
                    StringUtils.defaultString(GenericAssetToCellTextListAdaptor.formatEpisode(
                            recording.getEpisodeTitle(),
                            recording.getSeasonNumber(),
                            recording.getEpisodeNumber()));
            if (SCRATCHStringUtils.isNotEmpty(formattedSeason)) {
                components.add(formattedSeason);
            }
            notificationDescription = StringUtils.joinStringsWithDotSeparator(components);
        } else if (asset instanceof VodAsset) {
            notificationDescription = ProgramUtils.formatTitleForVodAsset(((VodAsset) asset));
        }
        return notificationDescription;
    }

    /**
     * Throttles progress redraws per asset, keeping the last redraw time in milliseconds.
     */
    private class ProgressInfoPercentageCallback implements SCRATCHConsumer<Double> {

        private long lastUpdateDate;

        @Override
        public void accept(Double percentage) {
            long now = KompatClock.System.INSTANCE.now().toEpochMilliseconds();
            // Despite its name, this holds milliseconds from the clock's epoch reading.
            long secondPassedSinceLastUpdate = now - lastUpdateDate;
            if (secondPassedSinceLastUpdate > ANDROID_NOTIFICATION_MIN_UPDATE_INTERVAL_IN_MILLIS) {
                lastUpdateDate = now;
                // The percentage arrives as a fraction and is truncated: 0.425 becomes 42, and
                // 0.999 becomes 99.
                int progressPercentage = (int) (percentage * 100);
                updateNotificationDownloadProgress(progressPercentage);
            }
        }

    }

    @NonNull
    private PendingIntent createPendingIntent(Context context, String routeUri) {
        // Opens BootstrapActivity with the route as its data URI in a cleared new task.
        Intent intent = new Intent(context, BootstrapActivity.class);
        intent.setData(Uri.parse(routeUri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // All intents share request code 0, so FLAG_UPDATE_CURRENT updates one shared
        // PendingIntent; FLAG_IMMUTABLE is added only on API 23 and above.
        return PendingIntent.getActivity(context, 0, intent, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                : PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void stopService() {
        // Subscriptions are cancelled before stopSelf so no handler runs while the service shuts
        // down.
        SCRATCHCancelableUtil.safeCancel(subscriptionManager);
        this.stopSelf();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "Will destroy service");
        // This callback may execute before service initialization at onStartCommand completed.
        // Run onDestroy cleanup in serialQueue to ensure it is executed after service initialization.
        serialQueue.add(new SCRATCHNormalQueueTask() {
            @Override
            public void run() {
                // Setting the flag on the serial queue means a queued initialization that runs
                // later sees it and returns early.
                DownloadForegroundService.this.isDestroyed = true;
                // Null when the service is destroyed before initialization injected its fields.
                if (DownloadForegroundService.this.backgroundDownloadRequirements != null) {
                    DownloadForegroundService.this.backgroundDownloadRequirements.setNotReady();
                }
                SCRATCHCancelableUtil.safeCancel(DownloadForegroundService.this.subscriptionManager);
                Log.d(TAG, "Destroy cleanup completed");
            }
        });
        // The system callback finishes right away; the cleanup above runs when the serial queue
        // reaches it.
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

}
