/*
 * Read-only view of a full alert: the excerpt's id plus polygons, circles, messages, audio
 * resources, and start and stop instants.
 */
package ca.evtara.fiberemote.ticore.fonse.ws.model.eas;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.List;

public interface EASAlert extends EASAlertExcerpt
{
    List<EASPolygon> getPolygons();

    List<EASCircle> getCircles();

    List<EASMessage> getMessages();

    List<EASAudioResource> getAudioResources();

    KompatInstant getStartTime();

    KompatInstant getStopTime();
}
