/*
 * Declares a source for the current Widevine security level and a switch to force the software
 * level; the nested enum pairs each level with a short code shown in its display text.
 */
package ca.evtara.fiberemote.ticore.playback.widevine;

public interface WidevineSecurityLevelSelector
{

    enum SecurityLevel {
        UNKNOWN(""),
        HARDWARE("L1"),
        SOFTWARE("L3");


        private final String value;

        SecurityLevel(final String value)
        {
            this.value = value;
        }

        public String displayName() {
            // For example HARDWARE gives "HARDWARE (L1)" and UNKNOWN gives "UNKNOWN ()".
            return name() + " (" + value + ")";
        }

        public String debugInfo() {
            return "Security level: " + displayName();
        }

        public String getValue()
        {
            return value;
        }
    }

    SecurityLevel securityLevel();

    void forceSoftwareSecurityLevel(boolean force);
}
