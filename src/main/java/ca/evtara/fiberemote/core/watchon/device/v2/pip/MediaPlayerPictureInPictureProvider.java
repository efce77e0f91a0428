package ca.evtara.fiberemote.core.watchon.device.v2.pip;

import com.dralanor.scratch.core.event.SCRATCHObservable;

/**
 * Defines who is providing the Picture in Picture experience.
 */
public interface MediaPlayerPictureInPictureProvider
{
    /**
     * Value given to setPictureInPictureProvider to say which side supplies the Picture in Picture
     * logic.
     */
    enum PictureInPictureProvider
    {
        NONE,
        APP,
        SYSTEM,
        HYBRID,
    }

    /**
     * Indicates whether or not we are currently able to go in PiP mode.
     */
    void setIsPictureInPicturePossible(boolean isPictureInPicturePossible);

    /**
     * Indicates whether or not PiP mode is currently active.
     */
    void setIsPictureInPictureActive(boolean isPictureInPictureActive);

    /**
     * Indicates if the Picture in Picture is currently blocked.
     */
    SCRATCHObservable<Boolean> isPictureInPictureBlocked();

    /**
     * Indicates who is providing the Picture in Picture logic.
     */
    void setPictureInPictureProvider(PictureInPictureProvider pictureInPictureProvider);

    /**
     * Reports whether the player overlay is currently visible.
     */
    void notifyOverlayVisibility(boolean visible);
}
