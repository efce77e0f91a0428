/*
 * Lists the groups an integration test can belong to; each constant carries a display title,
 * returned by getTitle.
 */
package ca.evtara.fiberemote.core.integrationtest;

public enum IntegrationTestGroup {

    SMOKE("Smoke tests \uD83D\uDEAC"),
    STABLE("Pre-merge tests \uD83E\uDD16"),
    PLAYBACK("Playback tests \uD83D\uDCFA"),
    CHROMECAST("Chromecast tests"),
    AIRPLAY("AirPlay tests"),
    SCREENSHOT("Screenshot tests \uD83D\uDCF7"),
    LONG("Long tests");

    /**
     * Set once per constant when it is declared.
     */
    private final String title;

    IntegrationTestGroup(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

}
