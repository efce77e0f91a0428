/*
 * Exposes download progress as an observable percentage value.
 */
package ca.evtara.fiberemote.core.downloadandgo.downloader;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface DownloadInfoProvider {
    SCRATCHObservable<Double> downloadProgressionPercentage();
}
