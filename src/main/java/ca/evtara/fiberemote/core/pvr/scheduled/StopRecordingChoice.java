/*
 * Enumerates how many minutes a recording may run past the end of the show, each with a localized
 * label, and groups them into per-platform lists of the values each platform offers.
 * findBestMatchingStopRecording maps an arbitrary padding in minutes onto the largest entry of one
 * of those lists that does not go past it.
 */
package ca.evtara.fiberemote.core.pvr.scheduled;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.dynamic.OptionGroup;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import java.util.Arrays;
import java.util.List;

public enum StopRecordingChoice implements OptionGroup.ItemSource
{

    //Should be the default "stop recording after 0 minute of the end of the show"
    MINUTES_0(CoreLocalizedStrings.SHOWCARD_RECORDING_STOP_RECORDING_0_MINUTES, 0),


    MINUTES_1(CoreLocalizedStrings.SHOWCARD_RECORDING_STOP_RECORDING_1_MINUTE, 1),

    MINUTES_2(CoreLocalizedStrings.SHOWCARD_RECORDING_STOP_RECORDING_2_MINUTES, 2),

    MINUTES_3(CoreLocalizedStrings.SHOWCARD_RECORDING_STOP_RECORDING_3_MINUTES, 3),

    MINUTES_5(CoreLocalizedStrings.SHOWCARD_RECORDING_STOP_RECORDING_5_MINUTES, 5),

    MINUTES_10(CoreLocalizedStrings.SHOWCARD_RECORDING_STOP_RECORDING_10_MINUTES, 10),

    MINUTES_15(CoreLocalizedStrings.SHOWCARD_RECORDING_STOP_RECORDING_15_MINUTES, 15),

    MINUTES_30(CoreLocalizedStrings.SHOWCARD_RECORDING_STOP_RECORDING_30_MINUTES, 30),

    MINUTES_45(CoreLocalizedStrings.SHOWCARD_RECORDING_STOP_RECORDING_45_MINUTES, 45),

    MINUTES_60(CoreLocalizedStrings.SHOWCARD_RECORDING_STOP_RECORDING_60_MINUTES, 60),

    /**
     * HOURS_1 and MINUTES_60 carry the same 60-minute padding with different labels; each list
     * below picks at most one of the two.
     */
    HOURS_1(CoreLocalizedStrings.SHOWCARD_RECORDING_STOP_RECORDING_1_HOUR, 60),

    MINUTES_90(CoreLocalizedStrings.SHOWCARD_RECORDING_STOP_RECORDING_90_MINUTES, 90),

    HOURS_2(CoreLocalizedStrings.SHOWCARD_RECORDING_STOP_RECORDING_2_HOURS, 120),

    HOURS_3(CoreLocalizedStrings.SHOWCARD_RECORDING_STOP_RECORDING_3_HOURS, 180);

    private final LocalizedString label;
    private final int stopRecordingPaddingInMinutes;

    /**
     * Must stay declared above the lists, which reference it by simple name; moving it below them
     * would be an illegal forward reference.
     */
    public static final StopRecordingChoice DEFAULT_VALUE = StopRecordingChoice.MINUTES_0;
    /**
     * Every list is in ascending padding order, which findBestMatchingStopRecording relies on to
     * return the largest value that fits.
     */
    public static final List<StopRecordingChoice> mediaRoomRecordingChoices = Arrays.asList(DEFAULT_VALUE, MINUTES_5, MINUTES_15, MINUTES_30, HOURS_1, HOURS_2, HOURS_3);
    public static final List<StopRecordingChoice> mroaRecordingChoices = Arrays.asList(DEFAULT_VALUE, MINUTES_5, MINUTES_15, MINUTES_30);
    public static final List<StopRecordingChoice> merlinRecordingChoices = Arrays.asList(DEFAULT_VALUE, MINUTES_5, MINUTES_15, MINUTES_30);
    public static final List<StopRecordingChoice> dthRecordingChoices = Arrays.asList(DEFAULT_VALUE, MINUTES_1, MINUTES_2, MINUTES_3, MINUTES_5, MINUTES_10, MINUTES_15, MINUTES_30, MINUTES_45, MINUTES_60, MINUTES_90);

    private StopRecordingChoice(LocalizedString label, int stopRecordingPaddingInMinutes)
    {
        this.label = label;
        this.stopRecordingPaddingInMinutes = stopRecordingPaddingInMinutes;
    }

    @Override
    public String getLabel()
    {
        return label.get();
    }

    public static StopRecordingChoice findBestMatchingStopRecording(int stopRecordingPaddingInMinutes, List<StopRecordingChoice> preferredChoices)
    {
        //Keep the last choice whose padding does not exceed the requested one
        StopRecordingChoice stopRecordingChoice = DEFAULT_VALUE;
        // Example with mroaRecordingChoices and 20 minutes: 0, 5 and 15 qualify and 30 does not,
        // so MINUTES_15 is returned; a negative request or an empty list leaves DEFAULT_VALUE.
        for (StopRecordingChoice choice : preferredChoices)
        {
            if (stopRecordingPaddingInMinutes >= choice.getStopRecordingPaddingInMinutes())
            {
                stopRecordingChoice = choice;
            }
        }
        return stopRecordingChoice;
    }

    public int getStopRecordingPaddingInMinutes() {
        return stopRecordingPaddingInMinutes;
    }
}
