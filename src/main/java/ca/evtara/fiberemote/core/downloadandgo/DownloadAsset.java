package ca.evtara.fiberemote.core.downloadandgo;

import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * An asset that can be downloaded, with its download status and progress.
 */
public interface DownloadAsset extends Serializable {

    SCRATCHObservable<DownloadStatus> status();
    void setStatus(DownloadStatus status);

    DownloadAssetProgressInfo progressInfo();

    KompatInstant queuedDate();
    void setQueuedDate(KompatInstant queueDate);

    List<SCRATCHOperationError> downloadErrors();
    void setDownloadErrors(List<SCRATCHOperationError> errors);
    void addDownloadError(SCRATCHOperationError error);

    KompatInstant downloadStartTime();
    void setDownloadStartTime(KompatInstant startTime);

    SCRATCHDuration duration();

    DownloadAssetUniqueId downloadAssetUniqueId();

    String initiatedDownloadTvAccountId();
    void setInitiatedDownloadTvAccountId(String tvAccountId);

    /**
     * A single shared observable whose state data is a success holding NONE, for callers that have
     * no asset to observe.
     */
    static final SCRATCHObservable<SCRATCHStateData<DownloadStatus>> NO_DOWNLOAD_STATUS_OBSERVABLE_STATE_DATA = SCRATCHObservables.just(
            SCRATCHStateData.<DownloadStatus>createSuccess(DownloadStatus.NONE));

    /**
     * allStatuses and couldBePlayedStatuses follow new constants automatically, but every
     * onlyStatuses set must be updated by hand. Enum constants serialize by name, so renaming one
     * breaks stored serialized assets.
     */
    public enum DownloadStatus {

        NONE,
        READY_TO_DOWNLOAD,
        FETCHING_META_DATA,
        READY_TO_QUEUE,
        IN_QUEUE,
        RETRYING,
        RESUMING,
        DOWNLOAD_INITIALIZING,
        DOWNLOADING,
        PAUSING,
        PAUSED,
        CANCELING,
        CANCELED,
        DOWNLOADED,
        NOT_FOUND,
        PVR_IS_OFFLINE,
        REMOVED_FROM_PVR,
        DELETING,
        DELETED,
        IN_ERROR,
        IN_ERROR_EXPIRED,
        IN_ERROR_DELETING,
        CHECKED_IN,
        EXPIRED,
        FETCHING_RENEW_LICENSE_META_DATA,
        RENEWING_LICENSE;

        public static Set<DownloadStatus> allStatuses() {
            return TiCollectionsUtils.setOf(DownloadStatus.values());
        }

        public static Set<DownloadStatus> onlyStatuses(DownloadStatus... statuses) {
            return TiCollectionsUtils.setOf(statuses);
        }

        public static Set<DownloadStatus> allStatusesExcept(DownloadStatus... statuses) {
            // Copies into a new HashSet so the removal never changes the set returned by
            // allStatuses, then wraps the result as unmodifiable. Statuses that are not present
            // are ignored, and with no arguments all 26 statuses remain.
            Set<DownloadStatus> statusesASet = new HashSet<DownloadStatus>(DownloadStatus.allStatuses());
            statusesASet.removeAll(Arrays.asList(statuses));
            return Collections.unmodifiableSet(statusesASet);
        }

        /**
         * Leaves out 7 of the 26 statuses: NONE, READY_TO_DOWNLOAD, READY_TO_QUEUE, CANCELING,
         * CANCELED, DELETED and CHECKED_IN.
         */
        public static Set<DownloadStatus> visibleStatusesForUser() {
            return onlyStatuses(IN_QUEUE, FETCHING_META_DATA, RETRYING, RESUMING, DELETING, DOWNLOAD_INITIALIZING,
                    DOWNLOADING, DOWNLOADED, EXPIRED, NOT_FOUND, PAUSING, PAUSED, IN_ERROR, IN_ERROR_EXPIRED, IN_ERROR_DELETING, PVR_IS_OFFLINE, REMOVED_FROM_PVR,
                    FETCHING_RENEW_LICENSE_META_DATA, RENEWING_LICENSE);
        }

        /**
         * The statuses of download that will eventually be checked in, which are the {@code DownloadStatus}es that should
         * be checked in if found.
         * @return a {@link Set} of {@code DownloadStatus}es.
         */
        public static Set<DownloadStatus> statusesToCheckIn() {
            return onlyStatuses(DELETED, CANCELED);
        }

        /**
         * The statuses of downloads that indicate that a file not found error is a real error.
         * @return a {@link Set} of {@code DownloadStatus}es.
         */
        public static Set<DownloadStatus> statusesToValidFileNotFound() {
            return onlyStatuses(DOWNLOADED, EXPIRED);
        }

        /**
         * The statuses of download for which the download progression should be shown.
         * @return a {@link Set} of {@code DownloadStatus}es.
         */
        public static Set<DownloadStatus> showDownloadProgressionStatuses() {
            return onlyStatuses(DOWNLOAD_INITIALIZING, DOWNLOADING, PAUSING, PAUSED);
        }

        /**
         * The statuses of download that indicate the queue is working for this download.
         * @return a {@link Set} of {@code DownloadStatus}es.
         */
        public static Set<DownloadStatus> queueIsWorkingStatuses() {
            // READY_TO_QUEUE and CANCELING count as working here even though they are hidden from
            // the user.
            return onlyStatuses(FETCHING_META_DATA, READY_TO_QUEUE, IN_QUEUE, RETRYING, RESUMING, DOWNLOAD_INITIALIZING,
                    DOWNLOADING, PAUSING, PAUSED, CANCELING, FETCHING_RENEW_LICENSE_META_DATA, RENEWING_LICENSE);
        }

        /**
         * The statuses of download that indicate the download that has the status can be casted.
         * @return a {@link Set} of {@code DownloadStatus}es.
         */
        public static Set<DownloadStatus> statusesThatCanBeCasted() {
            // Keep this list identical to the exclusions in couldBePlayedStatuses, or a status
            // will end up in both sets or in neither.
            return onlyStatuses(NONE, READY_TO_DOWNLOAD, CHECKED_IN);
        }

        /**
         * The statuses of download that indicate that a download can be played directly.
         * @return a {@link Set} of {@code DownloadStatus}es.
         */
        public static Set<DownloadStatus> couldBePlayedStatuses() {
            // This is the exact complement of statusesThatCanBeCasted, so each status is in
            // exactly one of the two sets. Any constant added to the enum lands here unless it is
            // listed in both methods.
            return allStatusesExcept(NONE, READY_TO_DOWNLOAD, CHECKED_IN);
        }

        public static Set<DownloadStatus> statusesToTryAndDeleteAutomatically() {
            return onlyStatuses(DELETING, IN_ERROR_DELETING);
        }
    }
}
