/*
 * Holds the options for one recording: when to stop, start-time and first-run/rerun choices, how
 * long and how many to keep, series or episode, frequency and priority. The setters for stop time,
 * start time and first-run/rerun choice log analytics events as they assign, so any path through
 * them also logs, including copyFrom and setSeriesOrEpisode. setDefaults assigns the fields
 * directly and logs nothing. A fresh instance has null choices and zero numbers until setDefaults
 * or the setters fill them.
 */
package ca.evtara.fiberemote.core.card;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsLog;
import ca.evtara.fiberemote.core.dynamic.OptionGroup;
import ca.evtara.fiberemote.core.pvr.scheduled.FirstRunRerunChoice;
import ca.evtara.fiberemote.core.pvr.scheduled.FrequencyChoice;
import ca.evtara.fiberemote.core.pvr.scheduled.KeepAtMost;
import ca.evtara.fiberemote.core.pvr.scheduled.KeepUntil;
import ca.evtara.fiberemote.core.pvr.scheduled.StartTimeChoice;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import java.io.Serializable;

public class RecordingData implements Serializable
{

    /**
     * Defaults applied by setDefaults; the start-time and first-run/rerun defaults are also
     * applied by setSeriesOrEpisode when switching to SERIES with those choices unset.
     */
    private static final StartTimeChoice DEFAULT_START_TIME_CHOICE = StartTimeChoice.ANY_TIME;
    private static final FirstRunRerunChoice DEFAULT_FIRST_RUN_RERUN_CHOICE = FirstRunRerunChoice.ANY;
    private static final KeepUntil DEFAULT_KEEP_UNTIL = KeepUntil.SPACE_IS_NEEDED;
    private static final KeepAtMost DEFAULT_SERIES_KEEP_OPTION = KeepAtMost.SPACE_IS_NEEDED;
    private static final SeriesOrEpisode DEFAULT_SERIES_OR_EPISODE = SeriesOrEpisode.EPISODE;

    private static final FrequencyChoice DEFAULT_FREQUENCY_CHOICE = FrequencyChoice.ALL;

    private int stopRecordingInMinutes;
    private StartTimeChoice startTimeChoice;
    private FirstRunRerunChoice firstRunRerunChoice;
    private KeepUntil keepUntil;
    private SeriesOrEpisode type;

    private KeepAtMost keepAtMost;
    private FrequencyChoice frequencyChoice;
    private int priority;

    public void setStopRecordingInMinutes(int stopRecordingInMinutes)
    {
        // Only an increase counts as an extension: from 0, setting 15 logs EXTEND_RECORDING, while
        // setting 15 again or 10 afterwards logs nothing; the value is assigned in every case.
        if (stopRecordingInMinutes > this.stopRecordingInMinutes)
        {
            FonseAnalyticsLog.event(FonseAnalyticsEventName.EXTEND_RECORDING);
        }
        this.stopRecordingInMinutes = stopRecordingInMinutes;
    }

    public void setStartTimeChoice(StartTimeChoice startTimeChoice)
    {
        // Logged on every call, even when the value is unchanged or null, so copyFrom and
        // setSeriesOrEpisode produce this event too.
        FonseAnalyticsLog.event(FonseAnalyticsEventName.CHANGE_RECORDING_TIME);
        this.startTimeChoice = startTimeChoice;
    }

    public void setFirstRunRerunChoice(FirstRunRerunChoice firstRunRerunChoice)
    {
        FonseAnalyticsLog.event(FonseAnalyticsEventName.CHANGE_RECORDING_FREQUENCY);
        this.firstRunRerunChoice = firstRunRerunChoice;
    }

    public void setSeriesOrEpisode(SeriesOrEpisode type)
    {
        this.type = type;
        // Calling equals on the constant handles a null type; EPISODE or null only stores the type
        // and leaves the other choices as they are.
        if (SeriesOrEpisode.SERIES.equals(type))
        {
            // Only unset choices get defaults, so an earlier choice survives a switch to SERIES;
            // going through the setters also logs their analytics events.
            if (this.startTimeChoice == null)
            {
                this.setStartTimeChoice(DEFAULT_START_TIME_CHOICE);
            }
            if (this.firstRunRerunChoice == null)
            {
                this.setFirstRunRerunChoice(DEFAULT_FIRST_RUN_RERUN_CHOICE);
            }
        }
    }

    @Override
    public String toString()
    {
        return "RecordingData{" +
                "stopRecordingInMinutes=" + stopRecordingInMinutes +
                ", startTimeChoice=" + startTimeChoice +
                ", firstRunRerunChoice=" + firstRunRerunChoice +
                ", keepUntil=" + keepUntil +
                ", type=" + type +
                ", keepAtMost=" + keepAtMost +
                ", frequencyChoice=" + frequencyChoice +
                ", priority=" + priority +
                '}';
    }

    @Override
    public int hashCode()
    {
        // Seeds with the stop minutes and folds in each field with the 31 multiplier, null fields
        // counting as 0; it covers the same eight fields as equals, so equal objects hash alike.
        int result = stopRecordingInMinutes;
        result = 31 * result + (startTimeChoice != null ? startTimeChoice.hashCode() : 0);
        result = 31 * result + (firstRunRerunChoice != null ? firstRunRerunChoice.hashCode() : 0);
        result = 31 * result + (keepUntil != null ? keepUntil.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (keepAtMost != null ? keepAtMost.hashCode() : 0);
        result = 31 * result + (frequencyChoice != null ? frequencyChoice.hashCode() : 0);
        result = 31 * result + priority;
        return result;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Comparing classes rather than using instanceof means a subclass instance never equals a
        // plain RecordingData.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        RecordingData that = (RecordingData) o;

        if (stopRecordingInMinutes != that.stopRecordingInMinutes)
        {
            return false;
        }
        // Enum fields compare by identity, which matches value equality for enum constants and
        // also handles null.
        if (keepUntil != that.keepUntil)
        {
            return false;
        }
        if (keepAtMost != that.keepAtMost)
        {
            return false;
        }
        if (firstRunRerunChoice != that.firstRunRerunChoice)
        {
            return false;
        }
        if (startTimeChoice != that.startTimeChoice)
        {
            return false;
        }
        if (type != that.type)
        {
            return false;
        }
        if (frequencyChoice != that.frequencyChoice)
        {
            return false;
        }
        return priority == that.priority;

    }

    /**
     * Copies every field except the series-or-episode type, which keeps this object's value.
     * Because it goes through the setters, the copy logs EXTEND_RECORDING when the source stops
     * later and always logs the start-time and frequency change events. A null argument throws
     * NullPointerException on the first getter call.
     */
    public void copyFrom(RecordingData recordingData)
    {
        this.setStopRecordingInMinutes(recordingData.getStopRecordingInMinutes());
        this.setKeepUntil(recordingData.getKeepUntil());
        this.setKeepAtMost(recordingData.getKeepAtMost());
        this.setFirstRunRerunChoice(recordingData.getFirstRunRerunChoice());
        this.setStartTimeChoice(recordingData.getStartTimeChoice());
        this.setFrequencyChoice(recordingData.getFrequencyChoice());
        this.setPriority(recordingData.getPriority());
    }

    public FirstRunRerunChoice getFirstRunRerunChoice()
    {
        return firstRunRerunChoice;
    }

    public FrequencyChoice getFrequencyChoice()
    {
        return frequencyChoice;
    }

    public KeepAtMost getKeepAtMost()
    {
        return keepAtMost;
    }

    public KeepUntil getKeepUntil()
    {
        return keepUntil;
    }

    public int getPriority()
    {
        return priority;
    }

    public SeriesOrEpisode getSeriesOrEpisode()
    {
        return type;
    }

    public StartTimeChoice getStartTimeChoice()
    {
        return startTimeChoice;
    }

    public int getStopRecordingInMinutes()
    {
        return stopRecordingInMinutes;
    }

    /**
     * Assigns fields directly instead of through the setters, so a reset logs no analytics events;
     * priority starts at 1 and the stop offset at 0.
     */
    public void setDefaults()
    {
        startTimeChoice = DEFAULT_START_TIME_CHOICE;
        firstRunRerunChoice = DEFAULT_FIRST_RUN_RERUN_CHOICE;
        keepUntil = DEFAULT_KEEP_UNTIL;
        keepAtMost = DEFAULT_SERIES_KEEP_OPTION;
        stopRecordingInMinutes = 0;
        type = DEFAULT_SERIES_OR_EPISODE;
        frequencyChoice = DEFAULT_FREQUENCY_CHOICE;
        priority = 1;
    }

    public void setFrequencyChoice(FrequencyChoice frequencyChoice)
    {
        this.frequencyChoice = frequencyChoice;
    }

    public void setKeepAtMost(KeepAtMost keepAtMost)
    {
        this.keepAtMost = keepAtMost;
    }

    public void setKeepUntil(KeepUntil keepUntil)
    {
        this.keepUntil = keepUntil;
    }

    public void setPriority(int priority)
    {
        this.priority = priority;
    }

    /**
     * Series-or-episode option offered as an OptionGroup item source, each constant carrying its
     * localized label.
     */
    public enum SeriesOrEpisode implements OptionGroup.ItemSource {
        EPISODE(CoreLocalizedStrings.SHOWCARD_RECORDING_SERIESOREPISODE_EPISODE),
        SERIES(CoreLocalizedStrings.SHOWCARD_RECORDING_SERIESOREPISODE_SERIES);

        private final LocalizedString label;

        SeriesOrEpisode(LocalizedString label)
        {
            this.label = label;
        }

        @Override
        public String getLabel()
        {
            // Looks up the localized text on each call rather than caching it.
            return label.get();
        }

        @Override
        public String getAccessibleDescription()
        {
            // Joins the group title and the option label with the StringUtils comma helper, so the
            // accessible text names the group as well as the option.
            return StringUtils.joinStringsWithCommaSeparator(CoreLocalizedStrings.SHOWCARD_RECORDING_SERIESOREPISODE_GROUP_TITLE.get(), getLabel());
        }
    }

}
