/*
 * A circular area given by a center point and a radius.
 */
package ca.evtara.fiberemote.ticore.fonse.ws.model.eas;

import java.io.Serializable;

public interface EASCircle extends Serializable {

    EASPoint getCenter();
    double getRadius();
}
