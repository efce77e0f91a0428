// Stand-in for androidx.tvprovider's ChannelLogoUtils (androidx.tvprovider:tvprovider is served by no
// registry reachable here). Only storeChannelLogo, which writes the logo as a PNG to the channel's logo
// URI of the platform TV provider.
package androidx.tvprovider.media.tv;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.tv.TvContract;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;

public final class ChannelLogoUtils {

    private ChannelLogoUtils() {
    }

    /**
     * @return true when the logo was written
     */
    public static boolean storeChannelLogo(Context context, long channelId, Bitmap logo) {
        try (OutputStream out = context.getContentResolver().openOutputStream(TvContract.buildChannelLogoUri(channelId))) {
            if (out == null) {
                return false;
            }
            boolean written = logo.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return written;
        } catch (IOException | SecurityException | IllegalArgumentException e) {
            Log.w("ChannelLogoUtils", "Unable to store the logo of channel " + channelId, e);
            return false;
        }
    }
}
