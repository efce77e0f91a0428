package ca.evtara.fiberemote.consumption.v2

import android.app.Activity
import android.app.AppOpsManager
import android.app.PictureInPictureParams
import android.content.Context
import android.content.pm.PackageManager.FEATURE_PICTURE_IN_PICTURE
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import ca.evtara.fiberemote.util.isFireTv

object PictureInPictureUtils {

    @JvmStatic
    fun isPictureInPictureSupported(context: Context): Boolean {
        // PictureInPictureParams and the picture-in-picture feature require API 26 (O) or later.
        if (SDK_INT < Build.VERSION_CODES.O) return false
        if (!context.getPackageManager().hasSystemFeature(FEATURE_PICTURE_IN_PICTURE)) return false
        // Fire TV is excluded even when the system reports the feature.
        if (isFireTv(context)) {
            return false
        }

        // Check whether the user allows picture-in-picture for this application
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as? AppOpsManager?
        if (appOps != null) {
            // checkOpNoThrow returns a mode instead of throwing. Only MODE_ALLOWED enables
            // picture-in-picture, so ignored, errored or default modes disable it.
            @Suppress("DEPRECATION") val mode = appOps.checkOpNoThrow(
                "android:picture_in_picture",
                android.os.Process.myUid(),
                context.getPackageName()
            )
            return mode == AppOpsManager.MODE_ALLOWED
        }
        // Without an AppOpsManager the user setting cannot be checked, so support is assumed.
        return true
    }

    /**
     * The device may report picture-in-picture as supported while it is not available to the activity;
     * in that case setting the picture-in-picture params throws an IllegalStateException.
     */
    @JvmStatic
    fun getPictureInPictureAvailability(activity: Activity): Boolean {
        var result = isPictureInPictureSupported(activity)
        if (result) {
            try {
                // Throws if picture-in-picture is not available to this activity
                activity.setPictureInPictureParams(PictureInPictureParams.Builder().build())
            } catch (ise: IllegalStateException) {
                result = false
            }
        }
        return result
    }
}
