/*
 * Describes one output target as a row needs it: enabled state, label, status text, kind, and a
 * select call that runs after a successful switch check.
 */
package ca.evtara.fiberemote.core.media.output.remote;

import ca.evtara.fiberemote.ticore.locale.LocalizedString;
import ca.evtara.fiberemote.ticore.locale.TiCoreLocalizedStrings;

public interface RemoteOutputTargetSelector
{
    boolean isEnabled();

    String label();

    String status();

    Type type();

    void select();

    /**
     * Each kind carries a localized display name that is read again on every getDisplayName call;
     * STB takes its name from the BLANK localized string.
     */
    enum Type
    {
        CHROMECAST(TiCoreLocalizedStrings.CHROMECAST),
        AIR_PLAY(TiCoreLocalizedStrings.AIR_PLAY),
        STB(TiCoreLocalizedStrings.BLANK);

        private final LocalizedString displayName;

        Type(LocalizedString displayName)
        {
            this.displayName = displayName;
        }

        public String getDisplayName()
        {
            return displayName.get();
        }
    }
}
