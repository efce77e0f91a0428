/*
 * Lists the device properties the code can describe, each carrying a fixed key string that
 * toString() returns.
 */
package ca.evtara.fiberemote.core;

public enum DeviceSpecification {
    PLATFORM("platform"),
    BRAND("brand"),
    MODEL("model"),
    MANUFACTURER("manufacturer"),
    IS_SIMULATOR("isSimulator"),
    ANDROID_DEVICE("androidDevice"),
    ANDROID_BOARD("androidBoard"),
    OS_MAJOR_VERSION("osMajorVersion"),
    DISPLAY_WIDTH_PIXELS("displayWidthPixels"),
    DISPLAY_HEIGHT_PIXELS("displayHeightPixels"),
    DISPLAY_SCREEN_SCALE("displayScreenScale"),
    DISPLAY_DENSITY_DPI("displayDensityDpi"),
    USER_AGENT_NAME("userAgentName"),
    USER_AGENT_VERSION("userAgentVersion"),
    USER_AGENT_OS("userAgentOS")
    ;
    private final String displayName;

    private DeviceSpecification(final String displayName) {
        this.displayName = displayName;
    }

    /**
     * Returns the key string, so IS_SIMULATOR gives isSimulator. String concatenation and
     * formatting therefore use the key rather than the constant name.
     */
    @Override
    public String toString() {
        return this.displayName;
    }
}
