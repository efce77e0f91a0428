package ca.evtara.fiberemote.core.eas;

import ca.evtara.fiberemote.ticore.authentication.Placemark;
import ca.evtara.fiberemote.ticore.authentication.PlacemarkImpl;

/**
 * Locations that can replace the device location when testing EAS alerts.
 * DISABLED keeps the location reported by the device.
 */
public enum EASFakeLocation {
    /**
     * AsPlacemark never reads these coordinates; it uses the device location for DISABLED instead.
     */
    DISABLED(0, 0),
    DRALANOR_QUEBEC(46.7910083, -71.2894261),
    DRALANOR_MONTREAL(45.5139292, -73.5743735),
    ;

    private final double latitude;
    private final double longitude;

    EASFakeLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Builds a new placemark on each call, set only from this value's coordinates.
     */
    public Placemark getPlacemark() {
        return PlacemarkImpl.builder()
                .latitude(latitude)
                .longitude(longitude)
                .build();
    }
}
