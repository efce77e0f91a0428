/*
 * Media output destinations for analytics, each carrying the fixed lowercase key that getKey
 * returns; for example AIR_PLAY reports "airplay".
 */
package ca.evtara.fiberemote.ticore.media.output;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;

public enum MediaOutputTargetForAnalytics implements SCRATCHKeyType{
    DEVICE("device"),
    AIR_PLAY("airplay"),
    HDMI("hdmi"),
    CHROMECAST("chromecast"),
    STB("stb");

    private final String key;

    MediaOutputTargetForAnalytics(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }
}
