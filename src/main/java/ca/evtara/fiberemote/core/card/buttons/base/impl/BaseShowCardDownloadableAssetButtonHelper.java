/*
 * Builds the download button for a recording on a show card and decides whether that recording can
 * be downloaded right now. getDownloadRecordingButton derives a boolean stream through
 * couldRecordingAssetBeDownloaded and passes it, with the caller's other inputs, to
 * BaseShowCardDownloadableAssetButton. Each combined emission is judged in order: both state data
 * must be successful, NPVR download-and-go must be available, the recording duration must be
 * non-negative, and finally downloadStatusNotSupportingDownload must not veto it. The vetoes come
 * from a fixed status set and two narrower status checks.
 */
package ca.evtara.fiberemote.core.card.buttons.base.impl;

import ca.evtara.fiberemote.core.card.buttons.CardButtonEx;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.Downloadable;
import ca.evtara.fiberemote.core.downloadandgo.availability.DownloadAndGoAvailability;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.pvr.BasePvrItem;
import ca.evtara.fiberemote.core.pvr.EpgScheduleItemRecordingState;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.state.MobileApplicationState;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.Set;

public class BaseShowCardDownloadableAssetButtonHelper
{

    /**
     * Statuses that refuse a download whatever the PVR item or downloadable state are. Statuses
     * left out of it, such as DOWNLOADING, fall through to the two narrower checks in
     * downloadStatusNotSupportingDownload.
     */
    private static final Set<DownloadAsset.DownloadStatus> CANNOT_BE_DOWNLOADED_STATUS = TiCollectionsUtils.setOf(
        DownloadAsset.DownloadStatus.NONE,
        DownloadAsset.DownloadStatus.PVR_IS_OFFLINE,
        DownloadAsset.DownloadStatus.DELETING,
        DownloadAsset.DownloadStatus.DOWNLOADED,
        DownloadAsset.DownloadStatus.RESUMING,
        DownloadAsset.DownloadStatus.NOT_FOUND,
        DownloadAsset.DownloadStatus.REMOVED_FROM_PVR,
        DownloadAsset.DownloadStatus.IN_ERROR_DELETING,
        DownloadAsset.DownloadStatus.IN_ERROR_EXPIRED,
        DownloadAsset.DownloadStatus.EXPIRED);

    /**
     * The couldBeDownloaded flag uses the availability object's NPVR observable, while the
     * separate isDownloadAndGoAvailable parameter is handed to the button unchanged, so the two
     * gates can differ.
     */
    static CardButtonEx getDownloadRecordingButton(final SCRATCHObservable<SCRATCHStateData<Downloadable<RecordingAsset>>> recordingDownloadable,
                                                   final SCRATCHObservable<DownloadAsset.DownloadStatus> downloadStatus,
                                                   final SCRATCHObservable<SCRATCHStateData<EpgScheduleItemRecordingState>> epgScheduleItemRecordingState,
                                                   final DownloadAndGoAvailability availability,
                                                   final MetaUserInterfaceService service,
                                                   final Toaster toaster,
                                                   final SCRATCHObservable<Boolean> isDownloadAndGoAvailable,
                                                   final SCRATCHObservable<MobileApplicationState> mobileApplicationState,
                                                   final SCRATCHSubscriptionManager subscriptionManager)
    {
        SCRATCHObservable<Boolean> couldBeDownloaded = couldRecordingAssetBeDownloaded(recordingDownloadable,
                                                                                       downloadStatus,
                                                                                       epgScheduleItemRecordingState,
                                                                                       availability.isDownloadAndGoNpvrAvailableObservable());
        return new BaseShowCardDownloadableAssetButton<>(couldBeDownloaded,
                                                     downloadStatus,
                                                     recordingDownloadable,
                                                     isDownloadAndGoAvailable,
                                                     SCRATCHObservables.<Boolean>justFalse(),
                                                     toaster,
                                                     service,
                                                     mobileApplicationState,
                                                     subscriptionManager);
    }

    /**
     * Merges the four sources into one boolean that is true only when every condition in apply
     * holds for the latest values. Any failing condition yields false rather than an error.
     */
    private static SCRATCHObservable<Boolean> couldRecordingAssetBeDownloaded(
            final SCRATCHObservable<SCRATCHStateData<Downloadable<RecordingAsset>>> recordingDownloadable,
            final SCRATCHObservable<DownloadAsset.DownloadStatus> downloadStatus,
            final SCRATCHObservable<SCRATCHStateData<EpgScheduleItemRecordingState>> epgScheduleItemRecordingState,
            final SCRATCHObservable<Boolean> isDownloadAndGoAvailable
    )
    {
        // Each addObservable call returns a typed handle, which apply later uses to read that
        // source's slot out of the combined values array. The handles must come from this same
        // builder.
        final SCRATCHObservableCombineLatest.Builder builder = new SCRATCHObservableCombineLatest.Builder();
        final SCRATCHObservableCombineLatest.TypedValue<DownloadAsset.DownloadStatus> downloadAssetStatusTypedValue =
                builder.addObservable(downloadStatus);
        final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<Downloadable<RecordingAsset>>> recordingDownloadableStateDataTypedValue =
                builder.addObservable(recordingDownloadable);
        final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<EpgScheduleItemRecordingState>> epgScheduleItemRecordingStateStateDataTypedValue =
                builder.addObservable(epgScheduleItemRecordingState);
        final SCRATCHObservableCombineLatest.TypedValue<Boolean> isDownloadAndGoAvailableTypedValue = builder.addObservable(isDownloadAndGoAvailable);
        return builder.build().map(new SCRATCHFunction<Object[], Boolean>()
        {
            @Override
            public Boolean apply(final Object[] values)
            {
                DownloadAsset.DownloadStatus downloadStatus = downloadAssetStatusTypedValue.getFromArray(values);

                SCRATCHStateData<Downloadable<RecordingAsset>> recordingDownloadableStateData =
                        recordingDownloadableStateDataTypedValue.getFromArray(values);
                SCRATCHStateData<EpgScheduleItemRecordingState> epgStateData = epgScheduleItemRecordingStateStateDataTypedValue.getFromArray(values);

                // Both the recording's downloadable and the EPG recording state must be successful
                // before their data can be read. A pending or failed state makes the button report
                // not downloadable rather than guess.
                if (!SCRATCHStateDataUtils.allStateDataIsSuccess(recordingDownloadableStateData, epgStateData))
                {
                    return false;
                }
                Boolean isDownloadAndGoAvailable = isDownloadAndGoAvailableTypedValue.getFromArray(values);

                // The success check above is what makes non-null data expected here, so
                // Validate.notNull should only fail if a successful state carries no data.
                Downloadable<RecordingAsset> downloadable = Validate.notNull(recordingDownloadableStateData.getData());
                EpgScheduleItemRecordingState epgScheduleItemRecordingState = Validate.notNull(epgStateData.getData());
                // A duration of 0 minutes still passes, and only a negative value blocks the
                // download. For example, availability true, duration 0 and status DOWNLOADING with
                // a PVR item present goes on to the veto check.
                if (isDownloadAndGoAvailable &&
                    downloadable.downloadAsset().getRecordingDurationInMinutes() >= 0)
                {
                    // The veto is negated, so true here means no rule forbids the download.
                    return !downloadStatusNotSupportingDownload(downloadStatus,
                                                                                         epgScheduleItemRecordingState.getPvrItem(),
                                                                                         downloadable);
                }
                return false;
            }
        });
    }

    /**
     * Returns true when any of three rules forbids a download. For example, NOT_FOUND is vetoed by
     * the set alone. DOWNLOADING with a null PVR item passes the second rule because the status is
     * DOWNLOADING, and is then vetoed only if the downloadable's state is DOWNLOAD_UNAVAILABLE.
     */
    static boolean downloadStatusNotSupportingDownload(DownloadAsset.DownloadStatus downloadStatus, BasePvrItem pvrItem, Downloadable<RecordingAsset> downloadable)
    {
        return CANNOT_BE_DOWNLOADED_STATUS.contains(downloadStatus) ||
               isNotRemovedFromPvrAndNotDownloadingOrDownloaded(downloadStatus, pvrItem) ||
               downloadUnavailableAndNotDownloaded(downloadStatus, downloadable);
    }

    /**
     * True only when there is no PVR item and the status is none of REMOVED_FROM_PVR, DOWNLOADING
     * or DOWNLOADED. So an asset already being downloaded or on the device is not vetoed merely
     * for lacking a PVR item.
     */
    static boolean isNotRemovedFromPvrAndNotDownloadingOrDownloaded(final DownloadAsset.DownloadStatus downloadStatus,
                                                                     final BasePvrItem pvrItem)
    {
        boolean isNotRemovedFromPvr = downloadStatus != DownloadAsset.DownloadStatus.REMOVED_FROM_PVR;
        boolean isNotDownloading = downloadStatus != DownloadAsset.DownloadStatus.DOWNLOADING;
        boolean isNotDownloaded = downloadStatus != DownloadAsset.DownloadStatus.DOWNLOADED;
        return isNotDownloaded && isNotRemovedFromPvr && isNotDownloading && pvrItem == null;
    }

    /**
     * A downloadable marked DOWNLOAD_UNAVAILABLE is vetoed unless its status already says
     * DOWNLOADED.
     */
    static boolean downloadUnavailableAndNotDownloaded(final DownloadAsset.DownloadStatus downloadStatus,
                                                        final Downloadable<RecordingAsset> downloadable)
    {
        return downloadable.state() == Downloadable.State.DOWNLOAD_UNAVAILABLE && downloadStatus != DownloadAsset.DownloadStatus.DOWNLOADED;
    }
}
