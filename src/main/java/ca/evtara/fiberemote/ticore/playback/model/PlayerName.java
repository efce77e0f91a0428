/*
 * Names the player kinds, each constant holding a display string that toString returns instead of
 * the constant name, so EXO_PLAYER prints as ExoPlayer.
 */
package ca.evtara.fiberemote.ticore.playback.model;

public enum PlayerName {
    UNKNOWN("Unknown"),
    AV_PLAYER("AVPlayer"),
    BITMOVIN("Bitmovin"),
    CAST_MEDIA_PLAYER("CastMediaPlayer"),
    NEX_PLAYER("NexPlayer"),
    EXO_PLAYER("ExoPlayer");

    private final String formattedName;

    PlayerName(String formattedName) {
        this.formattedName = formattedName;
    }

    @Override
    public String toString() {
        return formattedName;
    }
}
