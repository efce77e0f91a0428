/*
 * Builds the recording-settings button for the first-run/rerun option. The button's subtitle shows
 * the choice currently held in a shared RecordingData. The constructor reads that choice once to
 * set the text, subtitle and accessible description, then attaches a static nested callback
 * holding the UI service and the same RecordingData. Pressing the button opens a buttons-only
 * dialog with one entry per FirstRunRerunChoice and a checkmark on the stored one. Picking an
 * entry writes that choice back into the RecordingData.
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
import ca.evtara.fiberemote.core.pvr.scheduled.FirstRunRerunChoice;

public class FirstRunRerunButton extends RecordingSettingWithOptionButton
{
    /**
     * Requires updatedRecordingData.getFirstRunRerunChoice() to be non-null, because getLabel is
     * called on it twice with no null check.
     */
    FirstRunRerunButton(MetaUserInterfaceService metaUserInterfaceService, final RecordingData updatedRecordingData )
    {
        super( Button.FIRST_RUN_RERUN );
        setText(CoreLocalizedStrings.SHOWCARD_RECORDING_FIRSTRUNRERUN_GROUP_TITLE.get());
        setSubtitle(updatedRecordingData.getFirstRunRerunChoice().getLabel());
        // Joins the group title and the current choice label with a comma separator, so assistive
        // technology reads both parts that the button shows.
        setAccessibleDescription(StringUtils.joinStringsWithCommaSeparator(CoreLocalizedStrings.SHOWCARD_RECORDING_FIRSTRUNRERUN_GROUP_TITLE.get(), updatedRecordingData.getFirstRunRerunChoice().getLabel()));
        // The callback keeps a reference to the same RecordingData passed in, so a choice made in
        // the dialog changes that object.
        setExecuteCallback(new FirstRunRerunButtonCallback(metaUserInterfaceService, updatedRecordingData));

        
    }

    /**
     * Static nested class, so it holds no reference to the enclosing button and gets everything
     * through its constructor.
     */
    private static class FirstRunRerunButtonCallback implements Executable.Callback<MetaButton>
    {
        private final MetaUserInterfaceService metaUserInterfaceService;
        private final RecordingData updatedRecordingData;
        

        private FirstRunRerunButtonCallback(MetaUserInterfaceService metaUserInterfaceService, RecordingData updatedRecordingData )
        {
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.updatedRecordingData = updatedRecordingData;
        }

        @Override
        public void onExecute(MetaButton referenceButton)
        {
            final MetaConfirmationDialogWithCustomState dialog = new MetaConfirmationDialogWithCustomState();
            dialog.setLayoutHint(MetaConfirmationDialogEx.LayoutHint.BUTTONS_ONLY);
            final CustomState customState = dialog.newCustomState();
            customState.setTitle(CoreLocalizedStrings.SHOWCARD_RECORDING_FIRSTRUNRERUN_GROUP_TITLE.get());
            customState.setMessage("");
            // Creates one dialog button per enum constant, in the order values() returns them, so
            // a new FirstRunRerunChoice constant appears here with no other change.
            for (final FirstRunRerunChoice firstRunRerunChoice : FirstRunRerunChoice.values())
            {
                // The checkmark test compares by identity with the stored choice. For example, if
                // the stored value is the second constant, only the second button gets CHECKMARK
                // and the others get NONE; if it is null, no button is marked.
                customState.addButton(dialog.newButton()
                                              .setText(firstRunRerunChoice.getLabel())
                                              .setAccessibleDescription(firstRunRerunChoice.getAccessibleDescription()).setButtonStyle(MetaButtonStyle.DEFAULT)
                                              .setImage(updatedRecordingData.getFirstRunRerunChoice() == firstRunRerunChoice?MetaButton.Image.CHECKMARK:MetaButton.Image.NONE)
                                              .setExecuteCallback(new Executable.Callback<MetaButton>()
                                              {
                                                  public void onExecute(MetaButton button)
                                                  {
                                                      // The loop variable is final, so each anonymous
                                                      // callback captures its own constant and stores
                                                      // exactly that one.
                                                      updatedRecordingData.setFirstRunRerunChoice( firstRunRerunChoice );
                                                  }
                                              }));
            }
            // The state is set before askConfirmation so the dialog already has its title and
            // buttons when the service displays it.
            dialog.setState(customState);
            metaUserInterfaceService.askConfirmation(dialog);
        }
    };
}
