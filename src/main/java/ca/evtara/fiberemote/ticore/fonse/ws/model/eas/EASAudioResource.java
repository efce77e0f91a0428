/*
 * Serializable read-only view of one audio resource: locale, id and URL.
 */
package ca.evtara.fiberemote.ticore.fonse.ws.model.eas;

import java.io.Serializable;

public interface EASAudioResource extends Serializable
{
    String getLocaleCode();

    String getAudioId();

    String getAudioUrl();
}
