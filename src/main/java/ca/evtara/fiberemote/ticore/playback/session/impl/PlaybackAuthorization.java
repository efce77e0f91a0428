/*
 * Three authorization outcomes, each with a play flag: AUTHORIZED_WITH_WARNING still permits
 * playback, and only UNAUTHORIZED forbids it.
 */
package ca.evtara.fiberemote.ticore.playback.session.impl;

public enum PlaybackAuthorization {

    AUTHORIZED(true),
    AUTHORIZED_WITH_WARNING(true),
    UNAUTHORIZED(false);

    private final boolean isAuthorizedToPlay;

    PlaybackAuthorization(boolean isAuthorizedToPlay) {
        this.isAuthorizedToPlay = isAuthorizedToPlay;
    }

    public boolean isAuthorizedToPlay() {
        return isAuthorizedToPlay;
    }

}
