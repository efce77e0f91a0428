/*
 * Serializable pair of a download's estimated size in bytes and its bitrate in kilobits per
 * second.
 */
package ca.evtara.fiberemote.core.downloadandgo.metadata;

import java.io.Serializable;

public interface DownloadAssetEstimatedSize extends Serializable
{
    long estimatedSizeInBytes();

    int bitrateInKbps();
}
