package ca.evtara.fiberemote.widevine;

/**
 * Abstracts the static {@link android.media.MediaDrm#isCryptoSchemeSupported} method behind
 * an injectable class.
 */
public interface WidevineMediaDrm {
    /**
     * @return True if Widevine Drm is supported, false otherwise.
     */
    boolean isWidevineMediaDrmSupported();
}
