/*
 * Wraps a download asset with promise-returning actions on it (queue, cancel, renew, delete) and
 * reports through state() whether downloading is available.
 */
package ca.evtara.fiberemote.core.downloadandgo;

import ca.evtara.fiberemote.core.downloadandgo.metadata.VodAssetCheckOut;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.io.Serializable;

public interface Downloadable<T extends DownloadAsset> extends Serializable {

    /**
     * Chooses between cancel and delete from the current status, so callers need not check it
     * first.
     */
    SCRATCHPromise<SCRATCHNoContent> cancelOrDeleteAccordingToStatus();

    State state();

    SCRATCHPromise<SCRATCHNoContent> addToQueue();
    SCRATCHPromise<SCRATCHNoContent> cancelDownload();
    SCRATCHPromise<VodAssetCheckOut> renew();
    SCRATCHPromise<SCRATCHNoContent> deleteDownload();

    T downloadAsset();

    public enum State {
        DOWNLOAD_UNAVAILABLE,
        DOWNLOAD_AVAILABLE
    }

}
