/*
 * Describes a player the device can use by its type, name, version and capability keys, with the
 * fixed capability keys as an enum and a helper that renders a player as its type's header key and
 * version separated by '/'.
 */
package ca.evtara.fiberemote.core.playback.player;

import ca.evtara.fiberemote.ticore.playback.model.PlayerName;
import ca.evtara.fiberemote.ticore.playback.model.PlayerType;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.entity.SCRATCHKeyType;

import java.util.List;

public interface SupportedPlayer
{
    List<String> getCapabilities();

    PlayerName getName();

    PlayerType getType();

    String getVersion();

    /**
     * Each key is the text placed in capability lists, e.g. NATIVE_DOWNLOAD appears as "download".
     */
    enum Capability implements SCRATCHKeyType
    {
        NATIVE_DOWNLOAD("download"),
        LIVE_PAUSE("livePause"),
        DYNAMIC_AD_INSERTION("dynamicAdInsertion");

        private final String key;

        Capability(String key)
        {
            this.key = key;
        }

        @Override
        public String getKey()
        {
            return this.key;
        }
    }

    final class Util
    {
        public static String playerToString(SupportedPlayer supportedPlayer)
        {
            // A null or UNKNOWN type or a blank version fails validation before formatting, so
            // every rendered entry has both parts.
            Validate.isTrue(Validate.notNull(supportedPlayer.getType()) != PlayerType.UNKNOWN);
            Validate.isTrue(SCRATCHStringUtils.isNotBlank(supportedPlayer.getVersion()));
            return String.format("%s/%s", supportedPlayer.getType().getHeaderKey(), supportedPlayer.getVersion());
        }
    }
}
