/*
 * Base state for a download asset. It holds a status stream that starts at READY_TO_DOWNLOAD,
 * progress info, an error list created on demand, the download start time, the queue date and the
 * account that started the download. Subclasses supply the unique id and the other asset data, and
 * toString reads them through those accessors.
 */
package ca.evtara.fiberemote.core.downloadandgo.impl;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAssetProgressInfo;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAssetUniqueId;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.List;

public abstract class DownloadAssetImpl implements DownloadAsset {
    /**
     * Created once per asset and never replaced, so observers of its percentage stay attached for
     * the life of the asset.
     */
    private final DownloadAssetProgressInfo progressInfo = new DownloadAssetProgressInfoImpl();
    protected String initiatedDownloadTvAccountId;
    /**
     * Protected so subclasses can publish to it directly. setStatus goes through
     * notifyEventIfChanged, so setting the current status again emits nothing.
     */
    protected final SCRATCHBehaviorSubject<DownloadStatus> status = SCRATCHObservables.behaviorSubject(DownloadStatus.READY_TO_DOWNLOAD);
    /**
     * Null until the first call to addDownloadError or setDownloadErrors, and downloadErrors()
     * returns that null as it is.
     */
    private List<SCRATCHOperationError> downloadErrors;
    private KompatInstant downloadStartTime;
    private KompatInstant queuedDate;

    @Override
    public void setQueuedDate(KompatInstant queuedDate) {
        // Stored through SCRATCHDateUtils.cloneDate, while setDownloadStartTime keeps the
        // reference it is given.
        this.queuedDate = SCRATCHDateUtils.cloneDate(queuedDate);
    }

    @Override
    public void setStatus(DownloadStatus status) {
        this.status.notifyEventIfChanged(status);
    }

    @Override
    public void addDownloadError(SCRATCHOperationError error) {
        // The list is created on first use, so an asset that never fails holds no list.
        if (downloadErrors == null) {
            downloadErrors = new ArrayList<>();
        }
        downloadErrors.add(error);
    }

    @Override
    public String toString() {
        return "DownloadAssetImpl{" +
                "downloadAssetUniqueId='" + downloadAssetUniqueId() + '\'' +
                ", downloadStartTime=" + downloadStartTime() +
                ", queuedDate=" + queuedDate() +
                ", status=" + status.getLastResult() +
                ", progressInfo=" + progressInfo() +
                ", errors=" + (downloadErrors == null ? "" : downloadErrors) +
                '}';
    }

    @Override
    public List<SCRATCHOperationError> downloadErrors() {
        return downloadErrors;
    }

    @Override
    public KompatInstant downloadStartTime() {
        return downloadStartTime;
    }

    @Override
    public String initiatedDownloadTvAccountId() {
        return initiatedDownloadTvAccountId;
    }

    @Override
    public DownloadAssetProgressInfo progressInfo() {
        return progressInfo;
    }

    @Override
    public KompatInstant queuedDate() {
        return queuedDate;
    }

    @Override
    public void setDownloadErrors(List<SCRATCHOperationError> downloadErrors) {
        // Replaces the list reference, and later addDownloadError calls append to this same list.
        this.downloadErrors = downloadErrors;
    }

    @Override
    public void setDownloadStartTime(KompatInstant downloadStartTime) {
        this.downloadStartTime = downloadStartTime;
    }

    @Override
    public void setInitiatedDownloadTvAccountId(String initiatedDownloadTvAccountId) {
        this.initiatedDownloadTvAccountId = initiatedDownloadTvAccountId;
    }

    @Override
    public SCRATCHObservable<DownloadStatus> status() {
        return status;
    }
}
