/*
 * Builds the start-time setting button and its picker dialog, which lists every StartTimeChoice
 * value rather than a caller-supplied subset. The subtitle shows the choice held at construction.
 * A picked option is written back into the RecordingData the button was built with.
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
import ca.evtara.fiberemote.core.pvr.scheduled.StartTimeChoice;

public class StartRecordingTimeButton extends RecordingSettingWithOptionButton {
    StartRecordingTimeButton(MetaUserInterfaceService metaUserInterfaceService,
                             RecordingData recordingData) {

        super(RecordingSettingWithOptionButton.Button.START_RECORDING_TIME);

        setText(CoreLocalizedStrings.SHOWCARD_RECORDING_TIME_GROUP_TITLE.get());
        // Label of the current start-time choice, read once at construction; later selections do
        // not change it here.
        setSubtitle(recordingData.getStartTimeChoice().getLabel());
        setAccessibleDescription(StringUtils.joinStringsWithCommaSeparator(CoreLocalizedStrings.SHOWCARD_RECORDING_TIME_GROUP_TITLE.get(), recordingData.getStartTimeChoice().getLabel()));
        setExecuteCallback(new StartRecordingTimeButtonCallback(metaUserInterfaceService, recordingData));
    }

    private static class StartRecordingTimeButtonCallback implements Executable.Callback<MetaButton> {
        private final MetaUserInterfaceService metaUserInterfaceService;
        private final RecordingData updatedRecordingData;

        private StartRecordingTimeButtonCallback(MetaUserInterfaceService metaUserInterfaceService, RecordingData updatedRecordingData) {
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.updatedRecordingData = updatedRecordingData;
        }

        @Override
        public void onExecute(MetaButton button) {
            MetaConfirmationDialogWithCustomState dialog = new MetaConfirmationDialogWithCustomState();
            dialog.setLayoutHint(MetaConfirmationDialogEx.LayoutHint.BUTTONS_ONLY);
            // The custom state is created from the dialog itself, then filled with a title, an
            // empty message and the option buttons.
            CustomState state = dialog.newCustomState();
            state.setTitle(CoreLocalizedStrings.SHOWCARD_RECORDING_TIME_GROUP_TITLE.get());
            state.setMessage("");
            // Iterates values() in the enum's declaration order, so all choices are always
            // offered. The == check is reliable because each enum constant is a single instance.
            for (StartTimeChoice startTimeChoice : StartTimeChoice.values()) {
                state.addButton(dialog.newButton()
                        .setText(startTimeChoice.getLabel())
                        .setAccessibleDescription(startTimeChoice.getAccessibleDescription())
                        .setButtonStyle(MetaButtonStyle.DEFAULT)
                        .setImage(updatedRecordingData.getStartTimeChoice() == startTimeChoice ? MetaButton.Image.CHECKMARK : MetaButton.Image.NONE)
                        .setExecuteCallback(selectedButton -> updatedRecordingData.setStartTimeChoice(startTimeChoice)));
            }
            // The state is attached before the dialog is handed to the UI service.
            dialog.setState(state);
            metaUserInterfaceService.askConfirmation(dialog);
        }
    }
}
