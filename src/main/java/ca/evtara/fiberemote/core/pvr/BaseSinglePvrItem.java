package ca.evtara.fiberemote.core.pvr;

import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.parentalcontrol.RatedContent;
import ca.evtara.fiberemote.core.pvr.scheduled.FrequencyChoice;
import ca.evtara.fiberemote.core.pvr.scheduled.KeepUntil;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

/**
 * Base Pvr item
 */
public interface BaseSinglePvrItem extends BasePvrItem, RatedContent, NpvrItem
{
    //region minimal information for epg
    Resolution getResolution();
    //endregion

    //region minimal information for consistent display
    String getRecordingId();

    ShowType getShowType();

    boolean isCurrentlyRecording();

    int getDurationInMinutes();
    //endregion

    String getDescription();

    /**
     * Start instant of the item. Padding is reported separately, in minutes, by the two getters
     * below.
     */
    KompatInstant getStartDate();

    KeepUntil getKeepUntil();

    /**
     * Whether the item is recording locally at the given date.
     */
    boolean isLocallyRecording(KompatInstant currentDate);

    /**
     * The definition id of the series (if it is a scheduled recording)
     */
    String getPvrSeriesDefinitionId();

    /**
     * Padding is given in whole minutes, the same unit as getDurationInMinutes.
     */
    int getStartPaddingDurationInMinutes();

    int getEndPaddingDurationInMinutes();

    FrequencyChoice getFrequencyChoice();

    String getEpisodeTitle();

}
