/*
 * Builds the recording-settings button for how long an episode is kept. Its dialog always offers
 * exactly two choices, KeepUntil.SPACE_IS_NEEDED and KeepUntil.FOREVER. The constructor reads the
 * stored KeepUntil for its text, subtitle and accessible description, then attaches a static
 * nested callback holding the UI service, the shared RecordingData and the isMROA flag. The flag
 * changes only how the second choice is labelled in the dialog, not the value stored when it is
 * picked. Selecting either option writes that KeepUntil into the same RecordingData.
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
import ca.evtara.fiberemote.core.pvr.scheduled.KeepUntil;

public class KeepEpisodeUntilRecordingButton extends RecordingSettingWithOptionButton
{
    /**
     * Public, unlike the sibling setting buttons, so it can be built from outside this package.
     * Requires getKeepUntil() to be non-null because getLabel is called on it.
     */
    public KeepEpisodeUntilRecordingButton(MetaUserInterfaceService metaUserInterfaceService, final RecordingData updatedRecordingData, final boolean isMROA)
    {
        super(Button.KEEP_EPISODE_UNTIL);
        setText(CoreLocalizedStrings.SHOWCARD_RECORDING_KEEP_UNTIL_GROUP_TITLE.get());
        setSubtitle(updatedRecordingData.getKeepUntil().getLabel());
        setAccessibleDescription(StringUtils.joinStringsWithCommaSeparator(CoreLocalizedStrings.SHOWCARD_RECORDING_KEEP_UNTIL_GROUP_TITLE.get(), updatedRecordingData.getKeepUntil().getLabel()));
        // The subtitle uses KeepUntil's own label even when isMROA is true, so only the dialog
        // entry uses the alternative wording.
        setExecuteCallback(new KeepEpisodeUntilButtonCallback(metaUserInterfaceService, updatedRecordingData, isMROA));
    }

    /**
     * Static nested callback; isMROA is captured at construction and does not change afterwards.
     */
    private static class KeepEpisodeUntilButtonCallback implements Executable.Callback<MetaButton>
    {
        private final MetaUserInterfaceService metaUserInterfaceService;
        private final RecordingData updatedRecordingData;
        private final boolean isMROA;

        private KeepEpisodeUntilButtonCallback(MetaUserInterfaceService metaUserInterfaceService, RecordingData updatedRecordingData, final boolean isMROA)
        {
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.updatedRecordingData = updatedRecordingData;
            this.isMROA = isMROA;
        }

        @Override
        public void onExecute(MetaButton referenceButton)
        {
            final MetaConfirmationDialogWithCustomState dialog = new MetaConfirmationDialogWithCustomState();
            dialog.setLayoutHint(MetaConfirmationDialogEx.LayoutHint.BUTTONS_ONLY);
            final CustomState customState = dialog.newCustomState();
            customState.setTitle(CoreLocalizedStrings.SHOWCARD_RECORDING_KEEP_UNTIL_GROUP_TITLE.get());
            customState.setMessage("");
            // First fixed option: checked only when the stored value is SPACE_IS_NEEDED by
            // identity, and pressing it stores SPACE_IS_NEEDED.
            customState.addButton(dialog.newButton()
                                          .setText(KeepUntil.SPACE_IS_NEEDED.getLabel())
                                          .setAccessibleDescription(KeepUntil.SPACE_IS_NEEDED.getAccessibleDescription()).setButtonStyle(MetaButtonStyle.DEFAULT)
                                          .setImage(updatedRecordingData.getKeepUntil() == KeepUntil.SPACE_IS_NEEDED?MetaButton.Image.CHECKMARK:MetaButton.Image.NONE)
                                          .setExecuteCallback(new Executable.Callback<MetaButton>()
                                          {
                                              public void onExecute(MetaButton button)
                                              {
                                                  updatedRecordingData.setKeepUntil( KeepUntil.SPACE_IS_NEEDED );
                                              }
                                          }));

            // Second fixed option. When isMROA is true, both the text and the accessible
            // description come from the SHOWCARD_RECORDING_KEEP_UNTIL_FOREVER_OR_ONE_YEAR string.
            // Otherwise both come from KeepUntil.FOREVER.
            customState.addButton(dialog.newButton()
                                          .setText(isMROA ?
                                                  CoreLocalizedStrings.SHOWCARD_RECORDING_KEEP_UNTIL_FOREVER_OR_ONE_YEAR.get() :
                                                  KeepUntil.FOREVER.getLabel())
                                          .setAccessibleDescription(isMROA ?
                                                  CoreLocalizedStrings.SHOWCARD_RECORDING_KEEP_UNTIL_FOREVER_OR_ONE_YEAR.get() :
                                                  KeepUntil.FOREVER.getAccessibleDescription())
                                          .setButtonStyle(MetaButtonStyle.DEFAULT)
                                          .setImage(updatedRecordingData.getKeepUntil() == KeepUntil.FOREVER?MetaButton.Image.CHECKMARK:MetaButton.Image.NONE)
                                          .setExecuteCallback(new Executable.Callback<MetaButton>()
                                          {
                                              public void onExecute(MetaButton button)
                                              {
                                                  // Stores FOREVER in both label variants; isMROA
                                                  // never alters the saved value.
                                                  updatedRecordingData.setKeepUntil( KeepUntil.FOREVER );
                                              }
                                          }));
            // The state is set before askConfirmation so both option buttons are present when the
            // dialog is shown.
            dialog.setState(customState);
            metaUserInterfaceService.askConfirmation(dialog);
        }
    };

}
