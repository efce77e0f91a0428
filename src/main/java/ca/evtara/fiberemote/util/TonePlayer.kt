/*
 * Plays a one-off tone on the music stream at volume 100 and releases the generator on the main
 * looper after the tone's duration; any failure is recorded with the crash adapter instead of
 * thrown.
 */
package ca.evtara.fiberemote.util

import android.annotation.SuppressLint
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Handler
import android.os.Looper

import ca.evtara.fiberemote.core.fonse.EnvironmentFactory

object TonePlayer {
    @SuppressLint("MissingPermission")
    fun play(toneType: Int, duration: Int) {
        try {
            val toneGenerator = ToneGenerator(AudioManager.STREAM_MUSIC, 100)
            toneGenerator.startTone(toneType, duration)

            // A new generator is created on each call, so each one is released here, delayed by
            // duration milliseconds so the tone is not cut short.
            Handler(Looper.getMainLooper()).postDelayed(
                    { toneGenerator.release() }, duration.toLong())
        } catch (e: Throwable) {
            EnvironmentFactory.currentEnvironment.provideCrashlyticsAdapter().recordException(e, false)
        }
    }
}
