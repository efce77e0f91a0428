/*
 * Describes one program entry for display: channel id and accessible descriptions, title, start
 * and duration, recording state, whether it is playable and where it falls relative to now, plus a
 * factory for its show card. The interface is serializable.
 */
package ca.evtara.fiberemote.core.epg;

import ca.evtara.fiberemote.core.RecordingState;
import ca.evtara.fiberemote.core.card.ShowCard;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.io.Serializable;

public interface ProgramCell extends Serializable
{

    String getChannelId();

    String getChannelFormattedAccessibleDescriptionNumber();
    String getChannelFormattedAccessibleDescriptionName();

    boolean isPlayable();

    String getProgramId();

    String getTitle();

    long getDurationInMinutes();

    KompatInstant getStartDate();

    boolean isNew();

    RecordingState getRecordingState();

    boolean isOnNow();

    boolean isOnLater();

    boolean isInThePast();

    String getPvrSeriesId();
    
    ShowCard createShowCard();
}
