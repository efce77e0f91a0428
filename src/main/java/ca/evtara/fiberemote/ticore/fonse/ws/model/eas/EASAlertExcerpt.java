/*
 * Serializable read-only view holding just an alert's id.
 */
package ca.evtara.fiberemote.ticore.fonse.ws.model.eas;

import java.io.Serializable;

public interface EASAlertExcerpt extends Serializable
{
    String getAlertId();
}
