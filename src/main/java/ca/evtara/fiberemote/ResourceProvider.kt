/*
 * A read-only content provider that streams one of a fixed set of raw resources as WebP through a
 * pipe. openFile takes the URI path, strips a leading slash and a .webp suffix, and matches the
 * rest against the entry names of the allowed resources. A pipe writer then copies the opened raw
 * stream into the write end. Every other provider operation throws UnsupportedOperationException.
 */
package ca.evtara.fiberemote

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor

import ca.virginmobile.tv.android.R

import java.io.FileOutputStream
import java.io.InputStream

import kotlin.io.copyTo
import kotlin.io.use

/**
 * Provider that returns an allowed raw resource, matched by the URI path, through a pipe
 */
class ResourceProvider() : ContentProvider() {
    /**
     * An allow-list: only these resource IDs can be served, whatever name the URI carries.
     */
    private val validResources: List<Int> = listOf(
        R.raw.tv_launcher_more_on_fibe_en,
        R.raw.tv_launcher_more_on_fibe_fr,
        R.raw.placeholder_tvshow
    )

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        throw UnsupportedOperationException()
    }

    override fun query(
        uri: Uri,
        projection: Array<out String?>?,
        selection: String?,
        selectionArgs: Array<out String?>?,
        sortOrder: String?
    ): Cursor? {
        throw UnsupportedOperationException()
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String?>?
    ): Int {
        throw UnsupportedOperationException()
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String?>?): Int {
        throw UnsupportedOperationException()
    }

    override fun getType(uri: Uri): String? {
        throw UnsupportedOperationException()
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val resources = context?.resources ?: throw IllegalArgumentException("Context is null, cannot get resources")

        // For example, the path /placeholder_tvshow.webp becomes placeholder_tvshow. A null path
        // yields null, which equals no entry name and so ends in the exception below.
        val resourceName = uri.encodedPath?.removePrefix("/")?.removeSuffix(".webp")
        val resource = validResources.firstOrNull { resources.getResourceEntryName(it) == resourceName }
            ?: throw IllegalArgumentException("Not a valid resource")

        // The MIME type is always image/webp, whichever resource matched. openPipeHelper runs the
        // writer on a background thread and returns the read end of the pipe.
        return openPipeHelper(
            uri,
            "image/webp",
            null,
            null,
            Writer(resources.openRawResource(resource))
        )
    }

    override fun onCreate() = true

    companion object FileUri

    private class Writer(private val stream: InputStream) : PipeDataWriter<Any?> {
        override fun writeDataToPipe(
            output: ParcelFileDescriptor,
            uri: Uri,
            mimeType: String,
            opts: Bundle?,
            args: Any?
        ) {
            // Both the raw input and the pipe's write end are closed when copying ends, which
            // gives the reader end of data.
            stream.use { FileOutputStream(output.fileDescriptor).use { out -> it.copyTo(out) } }
        }
    }
}
