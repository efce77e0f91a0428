/*
 * Shows a recording's stop-padding setting as a button and lets the user change it through a
 * dialog. The constructor labels the button with the choice matching the recording's current stop
 * minutes, then installs a callback that keeps the same RecordingData and choice list. When run,
 * the callback builds a buttons-only confirmation dialog with one button per choice and hands it
 * to the user-interface service. Pressing a choice writes its minutes back into the shared
 * RecordingData.
 */
package ca.evtara.fiberemote.core.card.buttons.recording.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.card.RecordingData;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogWithCustomState;
import ca.evtara.fiberemote.core.dynamic.ui.impl.state.CustomState;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.pvr.scheduled.StopRecordingChoice;

import java.util.List;

public class StopRecordingTimeButton extends RecordingSettingWithOptionButton
{
    StopRecordingTimeButton(final MetaUserInterfaceService metaUserInterfaceService, RecordingData updatedRecordingData, List<StopRecordingChoice> stopRecordingChoices)
    {
        super(Button.STOP_RECORDING_TIME);
        setText(CoreLocalizedStrings.SHOWCARD_RECORDING_STOP_RECORDING_GROUP_TITLE.get());

        // findBestMatchingStopRecording supplies the choice shown as subtitle, whereas the
        // dialog's checkmark below needs an exact match, so the two can differ.
        StopRecordingChoice stopRecordingPaddingInMinutes = StopRecordingChoice.findBestMatchingStopRecording(updatedRecordingData.getStopRecordingInMinutes(), stopRecordingChoices);

        setSubtitle(stopRecordingPaddingInMinutes.getLabel());
        setAccessibleDescription(StringUtils.joinStringsWithCommaSeparator(CoreLocalizedStrings.SHOWCARD_RECORDING_STOP_RECORDING_GROUP_TITLE.get(),stopRecordingPaddingInMinutes.getLabel()));

        // The callback receives this same RecordingData instance, so a choice picked in the dialog
        // changes the object this button was built from.
        setExecuteCallback(new StopRecordingTimeButtonCallback(metaUserInterfaceService, updatedRecordingData, stopRecordingChoices));
    }

    private static class StopRecordingTimeButtonCallback implements Executable.Callback<MetaButton>
    {

        private final MetaUserInterfaceService metaUserInterfaceService;
        private final RecordingData updatedRecordingData;
        /**
         * Choices in display order; one dialog button is created per entry, so an empty list
         * yields a dialog with no choices.
         */
        private final List<StopRecordingChoice> stopRecordingChoicesDisplayed;

        private StopRecordingTimeButtonCallback(MetaUserInterfaceService metaUserInterfaceService, RecordingData updatedRecordingData, List<StopRecordingChoice> stopRecordingChoices)
        {
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.updatedRecordingData = updatedRecordingData;
            this.stopRecordingChoicesDisplayed = stopRecordingChoices;
        }

        @Override
        public void onExecute(MetaButton self)
        {
            MetaConfirmationDialogWithCustomState metaConfirmationDialog = new MetaConfirmationDialogWithCustomState();

            metaConfirmationDialog.setLayoutHint(MetaConfirmationDialogEx.LayoutHint.BUTTONS_ONLY);

            // A fresh dialog and state are built on every press, so each opening reflects the
            // recording's minutes at that moment.
            final CustomState stopRecordingDialog = metaConfirmationDialog.newCustomState();
            stopRecordingDialog.setTitle(CoreLocalizedStrings.SHOWCARD_RECORDING_STOP_RECORDING_GROUP_TITLE.get());

            stopRecordingDialog.setMessage("");
            for (final StopRecordingChoice stopRecordingChoicesDisplayed : stopRecordingChoicesDisplayed)
            {
                // Only a choice whose minutes equal the current value is checked; with current
                // value 15 and choices 0, 15 and 30 only the 15 button gets the checkmark, and a
                // value matching no choice leaves all unchecked.
                stopRecordingDialog.addButton(metaConfirmationDialog.newButton()
                        .setText(stopRecordingChoicesDisplayed.getLabel())
                        .setAccessibleDescription(stopRecordingChoicesDisplayed.getAccessibleDescription())
                        .setButtonStyle(MetaButtonStyle.DEFAULT)
                        .setImage((updatedRecordingData.getStopRecordingInMinutes() == stopRecordingChoicesDisplayed.getStopRecordingPaddingInMinutes()) ?
                                MetaButton.Image.CHECKMARK : MetaButton.Image.NONE)
                        .setExecuteCallback(new Executable.Callback<MetaButton>()
                        {
                            @Override
                            public void onExecute(MetaButton self)
                            {
                                // Each inner callback captures its own loop choice, so each button
                                // writes that choice's minutes into the shared RecordingData.
                                updatedRecordingData.setStopRecordingInMinutes(stopRecordingChoicesDisplayed.getStopRecordingPaddingInMinutes());
                            }
                        })
                );
            }

            // The custom state is installed before the dialog goes to the service so the title and
            // choice buttons are in place when it is asked.
            metaConfirmationDialog.setState(stopRecordingDialog);
            metaUserInterfaceService.askConfirmation(metaConfirmationDialog);
        }
    }
}
