/*
 * Supplies the Google Cast configuration. getCastOptions picks the receiver application id from
 * the preference store and attaches media options. getCastMediaOptions builds those from a media
 * intent receiver, an image picker and the notification options that buildNotificationOptions
 * makes. Each call creates new builders and reads the preferences again, so a changed override
 * takes effect the next time the options are requested.
 */
package ca.evtara.fiberemote.cast

import android.annotation.SuppressLint
import android.content.Context
import ca.evtara.fiberemote.app.preferenceStoreLayer.AndroidUpdatableApplicationPreferenceStore
import ca.evtara.fiberemote.boot.BootstrapActivity
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys
import ca.virginmobile.tv.android.R
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.NotificationOptions
import com.dralanor.scratch.core.SCRATCHStringUtils

class CastOptionsProvider : OptionsProvider {
    @SuppressLint("VisibleForTests")
    override fun getCastOptions(context: Context): CastOptions {
        val applicationPreferenceStore = AndroidUpdatableApplicationPreferenceStore("", context)
        val receiverAppIdFromRemoteConfig =
            applicationPreferenceStore.getString(FonseApplicationPreferenceKeys.CHROMECAST_APP_ID)

        // When the CHROMECAST_APP_ID_OVERRIDE value passes isNotEmpty, it is read a second time
        // and used. Otherwise the CHROMECAST_APP_ID value is used, even if that one is empty too.
        val overrideAppIdFromPreference = if (SCRATCHStringUtils.isNotEmpty(
                applicationPreferenceStore.getString(
                    FonseApplicationPreferenceKeys.CHROMECAST_APP_ID_OVERRIDE
                )
            )
        ) {
            applicationPreferenceStore.getString(FonseApplicationPreferenceKeys.CHROMECAST_APP_ID_OVERRIDE)
        } else { // Override is not set, use the configured app id
            receiverAppIdFromRemoteConfig
        }

        val builder = CastOptions.Builder()
        builder.setReceiverApplicationId(overrideAppIdFromPreference)
        builder.setCastMediaOptions(getCastMediaOptions(context))
        return builder.build()
    }

    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? {
        // Returning null adds no session providers beyond the Cast one.
        return null
    }

    private fun getCastMediaOptions(context: Context): CastMediaOptions {
        val builder = CastMediaOptions.Builder()
        builder.setNotificationOptions(buildNotificationOptions(context))
        // The receiver is given only as a class name, so the Cast framework creates the instance
        // itself.
        builder.setMediaIntentReceiverClassName(CastMediaIntentReceiver::class.java.name)
        builder.setImagePicker(CastImagePicker())
        return builder.build()
    }

    private fun buildNotificationOptions(context: Context): NotificationOptions {
        val builder = NotificationOptions.Builder()
        builder.setNotificationActionsProvider(CastNotificationActionsProvider(context))
        builder.setPlayDrawableResId(R.drawable.media_player_play_pip)
        builder.setPauseDrawableResId(R.drawable.media_player_pause)
        builder.setRewindDrawableResId(R.drawable.media_player_skip_back)
        // All the rewind variants share the skip-back icon, and the forward variants below share
        // the skip-forward icon.
        builder.setRewind10DrawableResId(R.drawable.media_player_skip_back)
        builder.setRewind30DrawableResId(R.drawable.media_player_skip_back)
        builder.setForwardDrawableResId(R.drawable.media_player_skip_forward)
        builder.setForward10DrawableResId(R.drawable.media_player_skip_forward)
        builder.setForward30DrawableResId(R.drawable.media_player_skip_forward)
        // Tapping the media notification opens BootstrapActivity.
        builder.setTargetActivityClassName(BootstrapActivity::class.java.getName())
        return builder.build()
    }
}
