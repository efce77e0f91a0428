/*
 * Builds the recording-settings button for how many recordings to keep. Unlike the enum-driven
 * buttons, its dialog lists only the KeepAtMost options the caller passes in. The constructor
 * reads the stored KeepAtMost once for the text, subtitle and accessible description. It then
 * attaches a static nested callback holding the UI service, the shared RecordingData and the
 * option list. Pressing the button builds a buttons-only dialog from that list, checkmarks the
 * stored value and stores whichever option is chosen.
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
import ca.evtara.fiberemote.core.pvr.scheduled.KeepAtMost;

import java.util.List;

public class KeepAtMostButton extends RecordingSettingWithOptionButton
{
    /**
     * Requires updatedRecordingData.getKeepAtMost() to be non-null, since getLabel is called on it
     * without a check.
     */
    KeepAtMostButton(MetaUserInterfaceService metaUserInterfaceService, final RecordingData updatedRecordingData, List<KeepAtMost> keepOptionToDisplay)
    {
        super(Button.KEEP_AT_MOST);
        setText(CoreLocalizedStrings.SHOWCARD_RECORDING_KEEP_GROUP_TITLE.get());
        setSubtitle(updatedRecordingData.getKeepAtMost().getLabel());
        setAccessibleDescription(StringUtils.joinStringsWithCommaSeparator(CoreLocalizedStrings.SHOWCARD_RECORDING_KEEP_GROUP_TITLE.get(), updatedRecordingData.getKeepAtMost().getLabel()));
        // The list is stored as a reference, not copied here, so changes the caller makes to it
        // before the button is pressed appear in the dialog.
        setExecuteCallback(new KeepEpisodeUntilButtonCallback(metaUserInterfaceService, updatedRecordingData, keepOptionToDisplay));
    }

    /**
     * Static nested callback whose three fields are fixed at construction and read each time the
     * button is pressed.
     */
    private static class KeepEpisodeUntilButtonCallback implements Executable.Callback<MetaButton>
    {
        private final MetaUserInterfaceService metaUserInterfaceService;
        private final RecordingData updatedRecordingData;
        private final List<KeepAtMost> keepOptionToDisplay;


        private KeepEpisodeUntilButtonCallback(MetaUserInterfaceService metaUserInterfaceService, RecordingData updatedRecordingData, List<KeepAtMost> keepOptionToDisplay)
        {
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.updatedRecordingData = updatedRecordingData;
            this.keepOptionToDisplay = keepOptionToDisplay;
        }

        @Override
        public void onExecute(MetaButton referenceButton)
        {
            final MetaConfirmationDialogWithCustomState dialog = new MetaConfirmationDialogWithCustomState();
            dialog.setLayoutHint(MetaConfirmationDialogEx.LayoutHint.BUTTONS_ONLY);
            final CustomState customState = dialog.newCustomState();
            customState.setTitle(CoreLocalizedStrings.SHOWCARD_RECORDING_KEEP_GROUP_TITLE.get());
            customState.setMessage("");
            // Options appear in list order and only those in the list are offered. An empty list
            // gives a dialog with a title and no option buttons. A stored value missing from the
            // list leaves no entry checked.
            for (final KeepAtMost keepAtMost : keepOptionToDisplay)
            {
                // The checkmark uses identity comparison with the stored KeepAtMost, so only the
                // list element that is the very same object as the stored value is marked.
                customState.addButton(dialog.newButton()
                                              .setText(keepAtMost.getLabel())
                                              .setAccessibleDescription(keepAtMost.getAccessibleDescription())
                                              .setButtonStyle(MetaButtonStyle.DEFAULT)
                                              .setImage(updatedRecordingData.getKeepAtMost() == keepAtMost?MetaButton.Image.CHECKMARK:MetaButton.Image.NONE)
                                              .setExecuteCallback(new Executable.Callback<MetaButton>()
                                              {
                                                  public void onExecute(MetaButton button)
                                                  {
                                                      // Each callback captures its own final loop element
                                                      // and stores it in the shared RecordingData.
                                                      updatedRecordingData.setKeepAtMost( keepAtMost );
                                                  }
                                              }));
            }
            // The state is attached before askConfirmation so the service shows a fully built
            // dialog.
            dialog.setState(customState);
            metaUserInterfaceService.askConfirmation(dialog);
        }
    };

}
