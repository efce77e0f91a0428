package ca.evtara.fiberemote.core.downloadandgo.storage.impl;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadAssetCheckOut;
import ca.evtara.fiberemote.core.downloadandgo.metadata.RecordingAssetCheckOut;
import ca.evtara.fiberemote.core.downloadandgo.metadata.VodAssetCheckOut;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetCheckOutStorage;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetsStorageManager;
import ca.evtara.fiberemote.core.downloadandgo.storage.operation.DeleteDownloadAssetCheckOutOperation;
import ca.evtara.fiberemote.core.downloadandgo.storage.operation.LoadRecordingAssetCheckOutOperation;
import ca.evtara.fiberemote.core.downloadandgo.storage.operation.LoadVodAssetCheckOutOperation;
import ca.evtara.fiberemote.core.downloadandgo.storage.operation.SaveRecordingAssetCheckOutOperation;
import ca.evtara.fiberemote.core.downloadandgo.storage.operation.SaveVodAssetCheckOutOperation;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.core.utils.DiskStorage;
import ca.evtara.fiberemote.core.utils.FileDescriptor;
import ca.evtara.fiberemote.core.utils.FileDescriptorFactory;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.ticore.util.CoreInt;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHPromiseHelpers;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.io.File;
import java.io.Serializable;

/**
 * Holds no mutable state: every field is final and set once in the constructor, and each request
 * builds a new operation or validator from these fields.
 */
public class DownloadAssetCheckOutStorageImpl implements DownloadAssetCheckOutStorage, Serializable
{
    private final SerializableStandIn<DownloadAssetCheckOutStorage> standIn;
    private final DiskStorage diskStorage;
    private final FileDescriptorFactory fileDescriptorFactory;
    private final SCRATCHOperationQueue operationQueue;
    private final SCRATCHDispatchQueue dispatchQueue;
    private final DownloadAssetsStorageManager downloadAssetsStorageManager;
    private final SCRATCHDateProvider dateProvider;
    /**
     * Minimum age in seconds of the checkout file before a refresh is wanted; `getValue()` is read
     * on each check, so a changed value applies to the next call.
     */
    private final CoreInt shouldRefreshTokenBeforeRenewingLicenseSinceLastRefreshInSeconds;

    public DownloadAssetCheckOutStorageImpl(SerializableStandIn<DownloadAssetCheckOutStorage> standIn,
                                            DiskStorage diskStorage,
                                            FileDescriptorFactory fileDescriptorFactory,
                                            SCRATCHOperationQueue operationQueue,
                                            SCRATCHDispatchQueue dispatchQueue,
                                            DownloadAssetsStorageManager downloadAssetsStorageManager,
                                            SCRATCHDateProvider dateProvider,
                                            CoreInt shouldRefreshTokenBeforeRenewingLicenseSinceLastRefreshInSeconds)
    {
        this.standIn = standIn;
        this.diskStorage = diskStorage;
        this.fileDescriptorFactory = fileDescriptorFactory;
        this.operationQueue = operationQueue;
        this.dispatchQueue = dispatchQueue;
        this.downloadAssetsStorageManager = downloadAssetsStorageManager;
        this.dateProvider = dateProvider;
        this.shouldRefreshTokenBeforeRenewingLicenseSinceLastRefreshInSeconds = shouldRefreshTokenBeforeRenewingLicenseSinceLastRefreshInSeconds;
    }

    @Override
    public SCRATCHOperation<RecordingAssetCheckOut> loadRecordingAssetCheckOut(RecordingAsset recordingAsset)
    {
        // Passes the factory rather than a resolved descriptor, so the load operation finds the
        // checkout file from the asset itself.
        return new LoadRecordingAssetCheckOutOperation(operationQueue, dispatchQueue, fileDescriptorFactory, diskStorage, downloadAssetsStorageManager, recordingAsset);
    }

    @Override
    public SCRATCHOperation<RecordingAssetCheckOut> saveRecordingAssetCheckOut(RecordingAsset recordingAsset, RecordingAssetCheckOut recordingAssetCheckOut)
    {
        return new SaveRecordingAssetCheckOutOperation(operationQueue, dispatchQueue, fileDescriptorFactory, diskStorage, downloadAssetsStorageManager,
                recordingAssetCheckOut, recordingAsset);
    }

    @Override
    public SCRATCHOperation<SCRATCHNoContent> removeDownloadAssetCheckOut(DownloadAsset downloadAsset)
    {
        // Unlike load and save, removal resolves the checkout file descriptor here, at call time,
        // and hands the operation only that descriptor plus the asset's unique id.
        FileDescriptor fileDescriptor = fileDescriptorFactory.downloadAssetCheckoutFileDescriptor(downloadAsset);
        return new DeleteDownloadAssetCheckOutOperation(operationQueue, dispatchQueue, fileDescriptor, diskStorage, downloadAsset.downloadAssetUniqueId());
    }

    @Override
    public SCRATCHOperation<VodAssetCheckOut> loadVodAssetCheckOut(VodAsset vodAsset)
    {
        return new LoadVodAssetCheckOutOperation(operationQueue, dispatchQueue, fileDescriptorFactory, diskStorage, downloadAssetsStorageManager, vodAsset);
    }

    @Override
    public SCRATCHOperation<VodAssetCheckOut> saveVodAssetCheckout(VodAsset vodAsset, VodAssetCheckOut vodToSave)
    {
        return new SaveVodAssetCheckOutOperation(operationQueue, dispatchQueue, fileDescriptorFactory, diskStorage,
                downloadAssetsStorageManager, vodToSave, vodAsset);
    }

    /**
     * Resolves to the server-side download id stored in the asset's checkout. The load operation
     * goes through `startOperationAndGetPromise`, and the success value is mapped to a single
     * string.
     */
    @Override
    public SCRATCHPromise<String> loadCheckOutAssetId(final DownloadAsset asset)
    {
        // Recording is tested before VOD, so an object of both types takes the recording path. Any
        // other type falls through to the exception below.
        if (asset instanceof RecordingAsset)
        {
            SCRATCHOperation<RecordingAssetCheckOut> op = loadRecordingAssetCheckOut((RecordingAsset)asset);

            return SCRATCHPromiseHelpers.startOperationAndGetPromise(op)
                    .onSuccessReturn(new SCRATCHFunction<RecordingAssetCheckOut, SCRATCHPromise<String>>()
                    {
                        @Override
                        public SCRATCHPromise<String> apply(RecordingAssetCheckOut recordingAssetCheckOut)
                        {
                            // Recording checkouts expose their id through `npvrDownloadId()`,
                            // while VOD checkouts use `downloadId()` further down.
                            return SCRATCHPromise.resolved(recordingAssetCheckOut.npvrDownloadId());
                        }
                    });
        }
        else if (asset instanceof VodAsset)
        {
            SCRATCHOperation<VodAssetCheckOut> op = loadVodAssetCheckOut((VodAsset)asset);

            return SCRATCHPromiseHelpers.startOperationAndGetPromise(op)
                    .onSuccessReturn(new SCRATCHFunction<VodAssetCheckOut, SCRATCHPromise<String>>()
                    {
                        @Override
                        public SCRATCHPromise<String> apply(VodAssetCheckOut vodAssetCheckOut)
                        {
                            return SCRATCHPromise.resolved(vodAssetCheckOut.downloadId());
                        }
                    });
        }

        // Thrown directly to the caller rather than returned as a failed promise. A null asset
        // fails both `instanceof` tests, and `asset.getClass()` then throws a
        // `NullPointerException` instead.
        throw new RuntimeException("DownloadAssetCheckOutStorageImpl.loadCheckOutAssetId not support for type " + asset.getClass().getName());
    }

    /**
     * Same type dispatch as `loadCheckOutAssetId`, but resolves to the whole checkout record under
     * its common `DownloadAssetCheckOut` type.
     */
    @Override
    public SCRATCHPromise<DownloadAssetCheckOut> loadDownloadAssetCheckout(DownloadAsset asset)
    {
        if (asset instanceof RecordingAsset)
        {
            SCRATCHOperation<RecordingAssetCheckOut> op = loadRecordingAssetCheckOut((RecordingAsset)asset);

            return SCRATCHPromiseHelpers.startOperationAndGetPromise(op)
                    .onSuccessReturn(new SCRATCHFunction<RecordingAssetCheckOut, SCRATCHPromise<DownloadAssetCheckOut>>()
                    {
                        @Override
                        public SCRATCHPromise<DownloadAssetCheckOut> apply(RecordingAssetCheckOut downloadAssetCheckOut)
                        {
                            // No conversion takes place: the recording checkout is re-wrapped only
                            // to widen the promise's type, and the VOD branch does the same.
                            return SCRATCHPromise.resolved(downloadAssetCheckOut);
                        }
                    });
        }
        else if (asset instanceof VodAsset)
        {
            SCRATCHOperation<VodAssetCheckOut> op = loadVodAssetCheckOut((VodAsset)asset);

            return SCRATCHPromiseHelpers.startOperationAndGetPromise(op)
                    .onSuccessReturn(new SCRATCHFunction<VodAssetCheckOut, SCRATCHPromise<DownloadAssetCheckOut>>()
                    {
                        @Override
                        public SCRATCHPromise<DownloadAssetCheckOut> apply(VodAssetCheckOut downloadAssetCheckOut)
                        {
                            return SCRATCHPromise.resolved(downloadAssetCheckOut);
                        }
                    });
        }

        throw new RuntimeException("DownloadAssetCheckOutStorageImpl.loadDownloadAssetCheckout not support for type " + asset.getClass().getName());
    }

    /**
     * Builds a new validator on each call, so the file timestamp and the current time are read
     * fresh every time. This checks the same descriptor that `removeDownloadAssetCheckOut`
     * deletes, and after a removal the missing file makes the answer true.
     */
    @Override
    public Boolean shouldRefreshVodAssetCheckOutBeforeRenewingLicense(VodAsset vodAsset)
    {
        final FileDescriptor checkoutFileDescriptor = fileDescriptorFactory.downloadAssetCheckoutFileDescriptor(vodAsset);

        return new ShouldRefreshVodAssetCheckOutBeforeRenewingLicenseValidator(checkoutFileDescriptor, dateProvider, shouldRefreshTokenBeforeRenewingLicenseSinceLastRefreshInSeconds).shouldRefresh();
    }

    protected Object writeReplace()
    {
        return standIn;
    }


    /**
     * Decides from the checkout file's age on disk alone. The record's content is never parsed.
     */
    private static class ShouldRefreshVodAssetCheckOutBeforeRenewingLicenseValidator
    {
        private final FileDescriptor checkoutFileDescriptor;
        private final SCRATCHDateProvider dateProvider;
        private final CoreInt shouldRefreshTokenBeforeRenewingLicenseSinceLastRefreshInSeconds;

        private ShouldRefreshVodAssetCheckOutBeforeRenewingLicenseValidator(FileDescriptor checkoutFileDescriptor,
                                                                            SCRATCHDateProvider dateProvider,
                                                                            CoreInt shouldRefreshTokenBeforeRenewingLicenseSinceLastRefreshInSeconds)
        {
            this.checkoutFileDescriptor = checkoutFileDescriptor;
            this.dateProvider = dateProvider;
            this.shouldRefreshTokenBeforeRenewingLicenseSinceLastRefreshInSeconds = shouldRefreshTokenBeforeRenewingLicenseSinceLastRefreshInSeconds;
        }

        /**
         * Age is measured from the file's last-modified time to `dateProvider.now()` in whole
         * seconds. Example: with a threshold of 3600, a file last written 4000 seconds ago gives
         * true, and one written 100 seconds ago gives false. The comparison is inclusive, so an
         * age of exactly 3600 also gives true.
         */
        boolean shouldRefresh()
        {
            String filePath = checkoutFileDescriptor.getGeneratedFilePath();
            File checkoutFile = new File(filePath);

            boolean shouldRefresh = false;

            if (checkoutFile.exists())
            {
                // `lastModified()` returns epoch milliseconds, which are turned into an instant
                // before the seconds difference is computed against the injected clock.
                long secondElapsed = SCRATCHDateUtils.secondsBetweenDates(KompatInstant.Companion.fromEpochMilliseconds(checkoutFile.lastModified()), dateProvider.now());

                shouldRefresh = secondElapsed >= shouldRefreshTokenBeforeRenewingLicenseSinceLastRefreshInSeconds.getValue();
            }
            else
            {
                // A missing checkout file always asks for a refresh.
                shouldRefresh = true;
            }

            return shouldRefresh;
        }
    }
}
