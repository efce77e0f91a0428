/*
 * Serializable read-only view of a list of alert excerpts.
 */
package ca.evtara.fiberemote.ticore.fonse.ws.model.eas;

import java.io.Serializable;
import java.util.List;

public interface EASAlertsList extends Serializable
{
    List<EASAlertExcerpt> getAlerts();

}
