/*
 * Holds a download's DRM key id and stream keys and converts them to and from a versioned JSON
 * string. Serialization passes through the private ConfigV1 record, where the key id becomes
 * Base64 text and each stream key becomes a three-integer list. Parsing decodes the JSON into
 * ConfigV1 and then copies its fields back onto the instance. An unknown version is read as v1,
 * and parse errors are logged rather than thrown.
 */
package ca.evtara.fiberemote.download.exoplayer

import androidx.media3.common.StreamKey

import ca.evtara.fiberemote.ticore.logging.LoggerFactory

import com.dralanor.scratch.core.logging.SCRATCHLogLevel

import io.ktor.util.decodeBase64Bytes
import io.ktor.util.encodeBase64

import kotlinx.serialization.SerialName
import kotlinx.serialization.SerializationException
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

internal class ExoPlayerDownloadConfig(
    drmKeyId: ByteArray? = null,
    streamKeys: List<StreamKey>? = null
) {
    var drmKeyId = drmKeyId
    /**
     * Outside code can only set this through the constructor or through fromJsonString.
     */
    var streamKeys = streamKeys
        private set

    private val logger = LoggerFactory.withName(ExoPlayerDownloadConfig::class.java)
        .withMinimumLoggingLevel(SCRATCHLogLevel.DEBUG)
        .build()

    fun toJsonString(): String {
        return Json.encodeToString(toConfigV1())
    }

    // Each stream key is stored as [periodIndex, groupIndex, streamIndex]
    private fun toConfigV1(): ConfigV1 {
        return ConfigV1(
            version = "v1",
            drmKeyId = drmKeyId?.encodeBase64(),
            streamKeys = streamKeys?.map { listOf(it.periodIndex, it.groupIndex, it.streamIndex) }
        )
    }

    fun fromJsonString(jsonString: String): ExoPlayerDownloadConfig {
        try {
            // The default Json rejects unknown keys, so an extra field ends in the
            // SerializationException branch. A JSON null is accepted for each field.
            val temp = Json.decodeFromString<ConfigV1>(jsonString);
            when (temp.version) {
                "v1" -> fromConfigV1(temp)
                else -> {
                    logger.w("Config version `${temp.version}` unknown. Fallback to version `v1`")
                    fromConfigV1(temp)
                }
            }
        } catch (e: SerializationException) {
            logger.e(e, "Error parsing $jsonString")
        } catch (e: IllegalArgumentException) {
            logger.e(e, "Error parsing $jsonString")
        }
        // The same instance is returned in every case, including after a logged error.
        return this
    }

    private fun fromConfigV1(config: ConfigV1) {
        drmKeyId = config.drmKeyId?.decodeBase64Bytes()
        // Null entries and entries whose length is not three are dropped, so [[0,1,2],[4]] yields
        // one key.
        streamKeys = config.streamKeys?.mapNotNull { streamKeyFromIntList(it) }
    }

    private fun streamKeyFromIntList(intList: List<Int>?): StreamKey? {
        return intList?.takeIf { it.size == 3 }?.let {
            StreamKey(it[0], it[1], it[2])
        }
    }

    companion object {
        fun fromJsonString(jsonString: String): ExoPlayerDownloadConfig {
            // Builds an empty config and fills it from the parsed JSON.
            return ExoPlayerDownloadConfig().fromJsonString(jsonString)
        }
    }

    @Serializable
    private data class ConfigV1(
        @SerialName("config_version")
        val version: String?,
        @SerialName("drm_offline_key_id")
        val drmKeyId: String?,
        @SerialName("stream_keys")
        val streamKeys: List<List<Int>>?,
    )
}
