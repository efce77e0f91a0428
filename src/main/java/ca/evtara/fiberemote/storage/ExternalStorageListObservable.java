/*
 * Publishes the list of mounted external storage locations usable for downloads, first as a
 * pending state and then as success. On connect it emits pending, registers a receiver for media
 * mount and removal broadcasts, scans once, and hands the subscription manager a cancelable that
 * unregisters the receiver. Each broadcast triggers a rescan. The context comes from the
 * application instance and is fetched again after deserialization.
 */
package ca.evtara.fiberemote.storage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import ca.evtara.fiberemote.FibeRemoteApplication;
import ca.evtara.fiberemote.core.downloadandgo.impl.DownloadAndGoLoggerBuilder;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetsStorageInfo;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetsStorageInfoImpl;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.logging.Logger;

import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHColdObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExternalStorageListObservable extends SCRATCHColdObservable<SCRATCHStateData<List<DownloadAssetsStorageInfo>>> {

    private static final Logger logger = DownloadAndGoLoggerBuilder.createLogger(ExternalStorageListObservable.class);

    /**
     * Transient because a Context cannot be serialized, and readObject fetches it again so a
     * deserialized observable still works.
     */
    private transient Context context;

    public ExternalStorageListObservable() {
        initializeTransient();
    }

    private void readObject(ObjectInputStream inputStream) throws IOException, ClassNotFoundException {
        inputStream.defaultReadObject();
        initializeTransient();
    }

    private void initializeTransient() {
        context = FibeRemoteApplication.getInstance();
    }

    @Override
    protected void connect(@NonNull SCRATCHSubscriptionManager subscriptionManager) {
        // Without a context nothing happens: no pending state is sent, no receiver is registered
        // and no list is produced.
        if (context != null) {
            MediaEventsBroadcastReceiver mediaEventsBroadcastReceiver = new MediaEventsBroadcastReceiver(this);
            // Pending goes out before the scan, so subscribers see it ahead of the first success.
            // The receiver is registered before the scan, so a mount change during the scan still
            // triggers another one.
            notifyEvent(SCRATCHStateData.createPending());
            registerToMediaEvents(mediaEventsBroadcastReceiver);
            updateAvailableDownloadAssetsStorage();
            subscriptionManager.add(new BroadcastReceiverCancelable(context, mediaEventsBroadcastReceiver));
        }
    }

    /**
     * Synchronized so a scan started from connect and one started by the receiver cannot run at
     * the same time.
     */
    private synchronized void updateAvailableDownloadAssetsStorage() {
        List<File> externalFileDirs = getExternalFilesDirs();
        List<DownloadAssetsStorageInfo> availableDownloadAssetsStorage = new ArrayList<>(externalFileDirs.size());
        for (File externalFileDir : externalFileDirs) {
            // Entries can be null for storage that is not available, and only storage in the
            // mounted state counts. For example, a mounted primary directory plus a null card
            // entry yield a list of one.
            if ((externalFileDir != null) && Environment.getExternalStorageState(externalFileDir).equals(Environment.MEDIA_MOUNTED)) {
                String basePath = externalFileDir.getAbsolutePath();
                try {
                    DownloadAssetsStorageInfo downloadAssetsStorageInfo = DownloadAssetsStorageInfoImpl.builder()
                            .basePath(basePath)
                            .isRemovable(isExternalStorageRemovable(externalFileDir))
                            .build();
                    availableDownloadAssetsStorage.add(downloadAssetsStorageInfo);
                } catch (IllegalArgumentException e) {
                    logger.d(e, "Update available download assets storage failed");
                }
            }
        }
        // Uses the if-changed notify, so repeated broadcasts for an unchanged set of storage
        // should not push the same list again.
        notifyEventIfChanged(SCRATCHStateData.createSuccess(availableDownloadAssetsStorage));
    }

    @NonNull
    private List<File> getExternalFilesDirs() {
        if (context == null) {
            return Collections.emptyList();
        }
        // Passing null asks for the app's own files directory on each storage volume, one entry
        // per volume.
        return TiCollectionsUtils.listOf(context.getExternalFilesDirs(null));
    }

    private boolean isExternalStorageRemovable(File file) {
        return Environment.isExternalStorageRemovable(file);
    }

    private void registerToMediaEvents(MediaEventsBroadcastReceiver mediaEventsBroadcastReceiver) {
        ContextCompat.registerReceiver(context, mediaEventsBroadcastReceiver, mediaFilter(), ContextCompat.RECEIVER_EXPORTED);
    }

    private IntentFilter mediaFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media broadcasts carry a file URI, so without this data scheme the filter would match
        // none of them.
        filter.addDataScheme("file");
        return filter;
    }

    /**
     * Ties the receiver's lifetime to the subscription: cancelling unregisters it from the same
     * context it was registered on.
     */
    private static class BroadcastReceiverCancelable implements SCRATCHCancelable {

        private final Context context;
        private final BroadcastReceiver mediaEventsBroadcastReceiver;

        private BroadcastReceiverCancelable(Context context, BroadcastReceiver mediaEventsBroadcastReceiver) {
            this.context = context;
            this.mediaEventsBroadcastReceiver = mediaEventsBroadcastReceiver;
        }
        
        @Override
        public void cancel() {
            context.unregisterReceiver(mediaEventsBroadcastReceiver);
        }
    }

    private static class MediaEventsBroadcastReceiver extends BroadcastReceiver {

        private final ExternalStorageListObservable parent;

        public MediaEventsBroadcastReceiver(ExternalStorageListObservable parent) {
            this.parent = parent;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent is ignored and everything is rescanned, so all four actions are handled
            // the same way.
            parent.updateAvailableDownloadAssetsStorage();
        }
    }
}
