/*
 * Reports Widevine support by asking Android's MediaDrm whether the Media3 Widevine crypto scheme
 * UUID is supported.
 */
package ca.evtara.fiberemote.widevine;

import android.media.MediaDrm;

import androidx.media3.common.C;

public class ExoWidevineMediaDrm implements WidevineMediaDrm {

    @Override
    public boolean isWidevineMediaDrmSupported() {
        return MediaDrm.isCryptoSchemeSupported(C.WIDEVINE_UUID);
    }
}
