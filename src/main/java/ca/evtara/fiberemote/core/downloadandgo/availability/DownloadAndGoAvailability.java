/*
 * Declares the Download and Go availability contract: serializable, with observable flags for
 * overall, Npvr and Vod availability, Npvr use over a mobile network and section visibility, plus
 * one synchronous Npvr check.
 */
package ca.evtara.fiberemote.core.downloadandgo.availability;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.io.Serializable;

public interface DownloadAndGoAvailability extends Serializable {
    SCRATCHObservable<Boolean> isDownloadAndGoAvailableObservable();

    SCRATCHObservable<Boolean> isDownloadAndGoNpvrAvailableObservable();

    SCRATCHObservable<Boolean> isDownloadAndGoVodAvailableObservable();

    SCRATCHObservable<Boolean> isDownloadAndGoNpvrAllowedOverMobileNetwork();

    boolean isDownloadAndNpvrGoAvailable();

    SCRATCHObservable<Boolean> showDownloadAndGoSection();
}
