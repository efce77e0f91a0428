/*
 * Declares the version number and last-update instant of a stored DTO list.
 */
package ca.evtara.fiberemote.core.downloadandgo.storage;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

public interface DownloadAssetDTOList
{
    int version();

    KompatInstant lastUpdate();
}
