/*
 * Lists the states a video download can report, including ERROR.
 */
package ca.evtara.fiberemote.core.downloadandgo.downloader;

public enum VideoDownloadState {
    INITIALIZING, INIT_COMPLETED, READY_TO_DOWNLOAD, DOWNLOAD_STARTED, DOWNLOAD_STOPPED, DOWNLOAD_CANCELLED, DOWNLOAD_COMPLETED, DONE, ERROR
}
