/*
 * Reads and writes the metadata of an offline download and builds a DASH MediaSource that plays it
 * from local storage. Two helpers implement DownloadFileHelper: one keeps its state as JSON in an
 * "exo.config" file and reads media from a SimpleCache in the "data" subfolder, the other parses a
 * "nex.store" file made of a header line followed by JSON. The outer companion picks the helper by
 * probing the download folder and prefers exo.config when both files exist. Callers may assign
 * drmKeyId and then call saveFile to persist it. The media source methods read the same in-memory
 * values, so an assigned key is used for playback even before it is saved.
 */
package ca.evtara.fiberemote.download.exoplayer

import android.content.Context
import android.util.Base64

import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.NoOpCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager
import androidx.media3.exoplayer.source.MediaSource

import ca.evtara.fiberemote.consumption.v2.playback.impl.exoplayer.ExoPlayerTrackSelector
import ca.evtara.fiberemote.consumption.v2.playback.impl.exoplayer.NexPlayerDownloadDataSource
import ca.evtara.fiberemote.ticore.logging.Logger
import ca.evtara.fiberemote.ticore.playback.model.PlayerName

import com.dralanor.scratch.core.event.SCRATCHCancelable
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.newrelic.agent.android.instrumentation.Instrumented

import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter

import org.json.JSONException
import org.json.JSONObject

class ExoPlayerDownloadFileManager {

    /**
     * The surface shared by both storage formats; drmKeyId is the Widevine offline key set id
     * handed to the DRM session manager for playback.
     */
    interface DownloadFileHelper {
        var drmKeyId: ByteArray?
        fun saveFile()
        fun createMediaSourceForDownloadedAsset(mediaSourceParameters: MediaSourceParameters): MediaSource
        fun getDataSourceFactory(subscriptionManager: SCRATCHSubscriptionManager, context: Context): DataSource.Factory
        fun getPlayerName(): PlayerName
    }

    /**
     * Bundles the playback objects a helper needs; the Nex helper also changes exoPlayer's track
     * selection parameters and the trackSelector, while the Exo helper uses neither.
     */
    data class MediaSourceParameters (
        val streamingUrl: String,
        val drmSessionManager: DefaultDrmSessionManager,
        val currentPlaybackSubscriptionManager: SCRATCHSubscriptionManager,
        val context: Context,
        val exoPlayer: ExoPlayer,
        val trackSelector: ExoPlayerTrackSelector
    )

    /**
     * All state lives in config and is written back as JSON to exo.config inside the download
     * folder.
     */
    internal class DownloadFileHelperExo(private val logger: Logger,
                                private val downloadedAssetFilePath: String,
                                private val config: ExoPlayerDownloadConfig) : DownloadFileHelper {

        override fun getPlayerName(): PlayerName {
            return PlayerName.EXO_PLAYER
        }

        /**
         * Delegates straight to config, so a new value reaches disk only when saveFile runs
         * afterwards.
         */
        override var drmKeyId: ByteArray?
            get() {
                return config.drmKeyId
            }
            set(value) {
                config.drmKeyId = value
            }

        override fun saveFile() {
            val downloadConfigFile = File(downloadedAssetFilePath, "exo.config")

            val json = config.toJsonString()
            // writeText replaces the whole file each time, encoded as UTF-8.
            downloadConfigFile.writeText(json)

            logger.d("saveFile Exo ${downloadConfigFile.path}, $json")
        }

        override fun createMediaSourceForDownloadedAsset(mediaSourceParameters: MediaSourceParameters): MediaSource {
            val mediaItem = MediaItem.Builder()
                    .setUri(mediaSourceParameters.streamingUrl)
            // When stream keys were stored, only those renditions are requested, so playback
            // sticks to the tracks that were downloaded.
            config.streamKeys?.let {
                mediaItem.setStreamKeys(it)
            }
            // Without a stored key id the item gets no DRM configuration and the session manager's
            // mode is not touched.
            config.drmKeyId?.let {
                mediaItem.setDrmConfiguration(MediaItem.DrmConfiguration.Builder(C.WIDEVINE_UUID).setKeySetId(it).build())

                // MODE_PLAYBACK with a key set id makes the session manager restore the stored
                // offline license rather than request a new one.
                mediaSourceParameters.drmSessionManager.setMode(DefaultDrmSessionManager.MODE_PLAYBACK, it)
            }
            val mediaItemObject = mediaItem.build()

            val dataSourceFactory = getDataSourceFactory(
                mediaSourceParameters.currentPlaybackSubscriptionManager,
                mediaSourceParameters.context
            )

            logger.d("Setup exoplayer download playback for ${mediaSourceParameters.streamingUrl}. Cache folder: $downloadedAssetFilePath/data")

            // The provider returns the same caller-owned session manager for every request, so the
            // mode set above applies to this source.
            return DashMediaSource.Factory(dataSourceFactory)
                .setDrmSessionManagerProvider { mediaSourceParameters.drmSessionManager }
                .createMediaSource(mediaItemObject)
        }

        /**
         * Opens a SimpleCache on "<path>/data" with no eviction and ties its release to
         * subscriptionManager. SimpleCache allows one instance per folder, so a previous cache on
         * the same folder must be released through its subscription manager before this is called
         * again.
         */
        override fun getDataSourceFactory(subscriptionManager: SCRATCHSubscriptionManager, context: Context): DataSource.Factory {
            val downloadDataFolder = "$downloadedAssetFilePath/data"
            logger.d("Create SimpleCache $downloadDataFolder")
            val exoPlayerCache = SimpleCache(File(downloadDataFolder), NoOpCacheEvictor(),
                ExoPlayerDownloadService.getDatabaseProvider(context))
            // Read-only access to the downloaded data: no upstream source and no cache writes
            val dataSourceFactory = CacheDataSource.Factory()
                .setCache(exoPlayerCache)
                .setUpstreamDataSourceFactory(null)
                .setCacheWriteDataSinkFactory(null)
            // Releasing when the playback subscriptions are cancelled frees the folder lock and
            // database handles held by the cache.
            subscriptionManager.add(SCRATCHCancelable {
                logger.d("Release SimpleCache")
                exoPlayerCache.release()
            })
            return dataSourceFactory
        }

        companion object {
            /**
             * Returns null when exo.config is absent; any exception thrown while reading or by
             * fromJsonString is not caught here.
             */
            fun create(downloadedAssetFilePath: String, logger: Logger): DownloadFileHelperExo? {
                return findExoFile(downloadedAssetFilePath)?.let {
                    DownloadFileHelperExo(
                        logger, downloadedAssetFilePath,
                        ExoPlayerDownloadConfig.fromJsonString(it.readText())
                    )
                }
            }

            /**
             * Checks existence only; the file is neither read nor validated.
             */
            fun findExoFile(downloadedAssetFilePath: String): File? {
                val downloadConfigFile = File(downloadedAssetFilePath, "exo.config")
                return if (!downloadConfigFile.exists()) null else downloadConfigFile
            }
        }

    }

    /**
     * Reads the key id, store path and manifest URL from the JSON once at construction and keeps
     * the JSON object so saveFile can write it back.
     */
    @Instrumented
    class DownloadFileHelperNex(private val logger: Logger,
                                private val downloadedAssetFilePath: String,
                                private val storeFileJson: JSONObject) : DownloadFileHelper {
            /**
             * Stays null unless init finds a non-empty Offline_Key_ID.
             */
            override var drmKeyId: ByteArray? = null
            private val storePath: String?
            private val manifestUrl: String?

            init {
                // The "" default means a missing key and an empty value both leave drmKeyId null;
                // Base64.decode throws IllegalArgumentException on malformed text, which the
                // JSONException catch in create does not handle.
                storeFileJson.optString("Offline_Key_ID", "").let {
                    if (it.isNotEmpty())
                        drmKeyId = Base64.decode(it, Base64.DEFAULT)
                }

                // Empty strings become null, so the data source factory receives null rather than
                // "".
                storePath = storeFileJson.optString("Store_Path", "").let {
                    if (it.isNullOrEmpty()) null else it
                }

                manifestUrl = storeFileJson.optString("URL", "").let {
                    if (it.isNullOrEmpty()) null else it
                }
            }

            override fun getPlayerName(): PlayerName {
                return PlayerName.NEX_PLAYER
            }

            /**
             * Only drmKeyId is merged back into the JSON; a null key leaves any stored
             * Offline_Key_ID as it was. The output is the "NexOfflineStore" header, a newline,
             * then the JSON, matching the prefix that create strips.
             */
            override fun saveFile() {
                drmKeyId?.let {
                    storeFileJson.put("Offline_Key_ID", Base64.encodeToString(it, Base64.DEFAULT))
                }

                val storeFile = File(downloadedAssetFilePath, "nex.store")
                // FileWriter truncates an existing nex.store before writing.
                val fileWriter = FileWriter(storeFile)
                val storeWriter = BufferedWriter(fileWriter)
                val jsonAsString = storeFileJson.toString()

                // use closes the buffered writer, and with it the FileWriter, even when a write
                // throws.
                storeWriter.use {
                    storeWriter.write("NexOfflineStore")
                    storeWriter.newLine()
                    storeWriter.write(jsonAsString)
                    storeWriter.flush()
                }

                logger.d("saveFile Nex done, $jsonAsString")
            }

            /**
             * Applies the stored download constraints to the player before building the source, so
             * playback does not pick renditions other than those stored.
             */
            override fun createMediaSourceForDownloadedAsset(mediaSourceParameters: MediaSourceParameters): MediaSource
            {
                // Make sure that the download quality doesn't change
                storeFileJson.optInt("Bandwidth", 0).let {
                    // Only a positive stored value caps the video bitrate; forcing the highest
                    // supported bitrate then selects the best track at or below that cap.
                    if (it > 0) {
                        mediaSourceParameters.exoPlayer.trackSelectionParameters = mediaSourceParameters.exoPlayer.trackSelectionParameters
                            .buildUpon().setMaxVideoBitrate(it)
                            .setForceHighestSupportedBitrate(true)
                            .build()
                        logger.d("setting max bitrate for NexPlayer download: $it kb/s")
                    }
                }

                // set forced audio stream
                storeFileJson.optInt("Audio_Stream_ID", -1).let {
                    // The -1 default leaves the track selector unchanged when no ID is stored; 0
                    // is accepted as a valid index.
                    if (it >= 0) {
                        mediaSourceParameters.trackSelector.forcedAudioGroupIndexForNexPlayerDownload = it
                    }
                }

                val mediaItem = MediaItem.Builder().setUri(mediaSourceParameters.streamingUrl)
                // Unlike the Exo helper, the DRM configuration and MODE_PLAYBACK are applied
                // unconditionally with whatever key id was loaded or assigned, which may be null.
                val keySetId = drmKeyId
                mediaItem.setDrmConfiguration(
                        MediaItem.DrmConfiguration.Builder(C.WIDEVINE_UUID).setKeySetId(keySetId).build())

                mediaSourceParameters.drmSessionManager.setMode(DefaultDrmSessionManager.MODE_PLAYBACK, keySetId)

                logger.d("Setup nexplayer download playback for ${mediaSourceParameters.streamingUrl}")

                // Manifest and segments come through NexPlayerDownloadDataSource.Factory, built
                // from the stored path and URL, not through a SimpleCache.
                return DashMediaSource.Factory(
                        NexPlayerDownloadDataSource.Factory(
                                storePath, manifestUrl))
                        .setDrmSessionManagerProvider { mediaSourceParameters.drmSessionManager }
                        .createMediaSource(mediaItem.build())
            }

            /**
             * Both parameters are ignored and nothing is registered for release, unlike the Exo
             * helper.
             */
            override fun getDataSourceFactory(subscriptionManager: SCRATCHSubscriptionManager, context: Context): DataSource.Factory {
                return NexPlayerDownloadDataSource.Factory(storePath, manifestUrl)
            }

            companion object {
                /**
                 * Returns null when nex.store is missing or its JSON fails to parse; the parse
                 * error is logged.
                 */
                fun create(downloadedAssetFilePath: String, logger: Logger): DownloadFileHelperNex? {
                    try {
                        val nexFile = File(downloadedAssetFilePath, "nex.store")
                        if (nexFile.exists()) {
                            // Stripping the header text leaves a leading newline, which JSONObject
                            // skips as whitespace.
                            val storeFileJson = JSONObject(nexFile.readText().removePrefix("NexOfflineStore"))
                            return DownloadFileHelperNex(
                                    logger, downloadedAssetFilePath, storeFileJson
                            )
                        }
                    } catch (e: JSONException) {
                        logger.e("Exception parsing NexOfflineStore: %s", e)
                    }
                    return null
                }
            }
        }

    companion object {
        /**
         * Tries the Exo format first, so a folder holding both files gets the Exo helper; returns
         * null when neither helper can be created.
         */
        fun createDownloadFileHelper(downloadedAssetFilePath: String, logger: Logger): DownloadFileHelper? {
            return DownloadFileHelperExo.create(downloadedAssetFilePath, logger) ?: DownloadFileHelperNex.create(downloadedAssetFilePath, logger)
        }

        fun createDownloadFileHelperNex(downloadedAssetFilePath: String, logger: Logger): DownloadFileHelperNex? {
            // Returns null whenever exo.config exists, even beside a valid nex.store, so it agrees
            // with createDownloadFileHelper on which format a folder uses.
            return if (DownloadFileHelperExo.findExoFile(downloadedAssetFilePath) == null)
            { DownloadFileHelperNex.create(downloadedAssetFilePath, logger) } else null;
        }
    }
}
