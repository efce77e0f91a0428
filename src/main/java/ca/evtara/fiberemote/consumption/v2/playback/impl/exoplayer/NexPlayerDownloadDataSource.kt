/*
 * Acts as a media3 DataSource that serves media from files already stored on disk. open maps the
 * requested URI to a flat file name in storePath and falls back to a recursive search for an
 * MD5-named file. It then opens a stream that read drains until close releases it. Manifest
 * requests are redirected to the manifest URL given at construction, and each createDataSource
 * call on the Factory builds a new source with the same folder and URL.
 */
package ca.evtara.fiberemote.consumption.v2.playback.impl.exoplayer

import android.net.Uri

import androidx.media3.common.C
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.TransferListener

import ca.evtara.fiberemote.app.crypto.SimpleCrypto
import ca.evtara.fiberemote.ticore.logging.Logger
import ca.evtara.fiberemote.ticore.logging.LoggerFactory

import java.io.File
import java.io.FileInputStream
import java.io.IOException

class NexPlayerDownloadDataSource(private val storePath: String?, private val manifestUrl: String?) : DataSource {
    private val logger: Logger

    private var openedFile: File? = null
    private var inputStream: FileInputStream? = null

    private var openedUri: Uri? = null
    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        // With no open stream, as after a failed open or a close, reads report end of input.
        return if (inputStream != null) inputStream!!.read(buffer, offset, length) else C.RESULT_END_OF_INPUT
    }

    @Throws(IOException::class)
    override fun open(dataSpec: DataSpec): Long {
        logger.d("open %s", dataSpec)

        var dataSpecUrl = dataSpec.uri.toString()

        openedUri = dataSpec.uri
        if (manifestUrl != null && dataSpecUrl.contains("/Manifest?")) {
            // Manifest requests are served from the manifest url
            // passed to the factory.
            openedUri = Uri.parse(manifestUrl)
            dataSpecUrl = manifestUrl
        }

        openedFile = getExistingFile(dataSpecUrl)
        // When no file matches, the source is left with no URI and no stream, and it reports a
        // length of 0.
        if (openedFile == null) {
            openedUri = null
            inputStream = null
            logger.e("Cannot find file for uri %s in folder %s", dataSpecUrl, storePath)
            return 0
        }
        inputStream = FileInputStream(openedFile)
        return openedFile!!.length()
    }

    private fun getExistingFile(uri: String): File? {
        if (storePath == null) return null
        val fileName = uri.removePrefix("https://").replace('/', '_').replace('?', '_').replace('=', '_')
        val downloadFile = File(storePath, fileName)
        logger.d("Checking if file %s exist in folder %s", fileName, storePath)
        if (downloadFile.exists()) {
            return downloadFile
        }

        // The fallback name is the MD5 of the full URI, which is searched for at any depth under
        // storePath.
        val hashFileName = SimpleCrypto().md5(uri)
        logger.d("File doesn't exist, checking if file %s exist recursively in folder %s", hashFileName, storePath)
        return findFileInFolderRecursive(File(storePath), hashFileName)
    }

    private fun findFileInFolderRecursive(folder: File, fileName: String): File? {
        val downloadFile = File(folder, fileName)
        if (downloadFile.exists()) {
            return downloadFile
        }
        // Subfolders are searched depth first and lazily, and the first match is returned; if
        // listFiles returns null, that branch yields null.
        return folder.listFiles({ obj: File -> obj.isDirectory })?.asSequence()
            ?.mapNotNull { this.findFileInFolderRecursive(it, fileName) }
            ?.firstOrNull()
    }

    @Throws(IOException::class)
    override fun close() {
        logger.d("close() %s", openedUri)
        openedUri = null
        openedFile = null
        // The stream is nulled after closing, so later reads return end of input and a second
        // close only logs.
        if (inputStream != null) inputStream!!.close()
        inputStream = null
    }

    override fun addTransferListener(transferListener: TransferListener) {
        // no-op
    }

    override fun getUri(): Uri? = openedUri

    class Factory(private val storePath: String?, private val manifestUrl: String?) : DataSource.Factory {
        override fun createDataSource(): NexPlayerDownloadDataSource {
            return NexPlayerDownloadDataSource(storePath, manifestUrl)
        }
    }

    init {
        logger = LoggerFactory.withName(NexPlayerDownloadDataSource::class.java).build()
    }
}
