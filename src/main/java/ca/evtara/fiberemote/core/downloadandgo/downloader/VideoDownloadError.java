/*
 * Serializable download error with a numeric code and a message.
 */
package ca.evtara.fiberemote.core.downloadandgo.downloader;

import java.io.Serializable;

public interface VideoDownloadError extends Serializable {

    int getCode();
    String getMessage();

}
