/*
 * Serializable, read-only view of a location: country, coordinates, locality, postal code and
 * province.
 */
package ca.evtara.fiberemote.ticore.authentication;

import java.io.Serializable;

public interface Placemark extends Serializable {
    String getCountry();
    double getLatitude();
    double getLongitude();
    String getLocality();
    String getPostalCode();
    String getProvince();
}
