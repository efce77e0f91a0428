/*
 * Converts a Media3 PlaybackException into the category, description and legacy code string that
 * ExoPlayerPlaybackError passes to its base class.
 */
@file:JvmName("ExoPlayerPlaybackErrorKt")

package ca.evtara.fiberemote.consumption.v2.playback.impl.exoplayer

import androidx.media3.common.PlaybackException

import ca.evtara.fiberemote.ticore.playback.error.PlaybackError

// Maps PlaybackException error codes to playback error categories
internal fun PlaybackException.asCode(): PlaybackError.Code =
    when (errorCode) {
        1000 -> PlaybackError.Code.UNKNOWN
        2001, 2002, 2003, 2004 -> PlaybackError.Code.NETWORK_ISSUE
        2005 -> PlaybackError.Code.MEDIA_NOT_FOUND
        // 2007 shares NETWORK_ISSUE with 2001 to 2004, while 2006 is not listed and falls through
        // to UNKNOWN.
        2007 -> PlaybackError.Code.NETWORK_ISSUE
        3001, 3003 -> PlaybackError.Code.MEDIA_CONFIGURATION
        3002, 3004 -> PlaybackError.Code.INVALID_MANIFEST
        4001, 4002, 4003, 4004, 4005 -> PlaybackError.Code.DECODER_ISSUE
        6000, 6001, 6002, 6003, 6005, 6006, 6007 -> PlaybackError.Code.DRM
        6004, 6008 -> PlaybackError.Code.LICENSE
        else -> PlaybackError.Code.UNKNOWN
    }

internal fun PlaybackException.asDescription(): String = errorCodeName

/**
 * Prefixes the raw code, so errorCode 4003 yields "1009r/4003".
 */
internal fun PlaybackException.asLegacyErrorCode(): String = "1009r/$errorCode"
