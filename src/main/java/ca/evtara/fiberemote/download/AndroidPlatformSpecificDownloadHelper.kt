/*
 * Deletes a download's segment directory on Android. It first removes the media3 SimpleCache kept
 * in the directory's data subfolder, together with its database records, and then deletes the
 * directory through the storage abstraction.
 */
package ca.evtara.fiberemote.download

import android.content.Context

import androidx.media3.datasource.cache.SimpleCache

import ca.evtara.fiberemote.core.downloadandgo.service.PlatformSpecificDownloadHelper
import ca.evtara.fiberemote.core.utils.DiskStorage
import ca.evtara.fiberemote.core.utils.FileDescriptor
import ca.evtara.fiberemote.download.exoplayer.ExoPlayerDownloadService

import java.io.File

class AndroidPlatformSpecificDownloadHelper(private val context: Context) : PlatformSpecificDownloadHelper {

    override fun deleteSegmentsDirectory(storage: DiskStorage, directoryDescriptor: FileDescriptor): Boolean {
        val simpleCache = File(directoryDescriptor.generatedFilePath, "data")
        // Runs before the directory is removed, so the cache's database records are cleared, not
        // only its files.
        SimpleCache.delete(simpleCache, ExoPlayerDownloadService.getDatabaseProvider(context))
        return storage.deleteDirectory(directoryDescriptor)
    }

}
