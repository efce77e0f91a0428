/*
 * A geographic point in degrees, the unit convertToRadian expects.
 */
package ca.evtara.fiberemote.ticore.fonse.ws.model.eas;

import java.io.Serializable;

public interface EASPoint extends Serializable {

    double getLatitude();

    double getLongitude();
}
