/*
 * Controls one video download (start, stop, cancel, and resume when supported) while publishing
 * state, error and progress observables.
 */
package ca.evtara.fiberemote.core.downloadandgo.downloader;

import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface VideoDownloader extends DownloadInfoProvider, SCRATCHCancelable {

    SCRATCHObservable<VideoDownloadState> state();
    SCRATCHObservable<VideoDownloadError> error();
    void start();
    void stop();
    boolean supportResumePausedDownload();
    void resume();
}
