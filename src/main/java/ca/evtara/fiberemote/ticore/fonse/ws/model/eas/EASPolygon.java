/*
 * A polygon area given as an ordered list of vertex points.
 */
package ca.evtara.fiberemote.ticore.fonse.ws.model.eas;

import java.io.Serializable;
import java.util.List;

public interface EASPolygon extends Serializable {

    List<EASPoint> getPoints();
}
