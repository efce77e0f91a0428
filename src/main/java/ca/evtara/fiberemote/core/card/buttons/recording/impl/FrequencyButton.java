/*
 * Builds the recording-settings button for the recording frequency. The button's subtitle shows
 * the FrequencyChoice held in a shared RecordingData, with ALL filled in when none is set.
 * Pressing it runs a static nested callback that builds a buttons-only dialog with one entry per
 * FrequencyChoice, checkmarks the stored one and passes the dialog to the UI service. Choosing an
 * entry writes that FrequencyChoice back into the same RecordingData.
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
import ca.evtara.fiberemote.core.pvr.scheduled.FrequencyChoice;

public class FrequencyButton extends RecordingSettingWithOptionButton
{
    FrequencyButton(MetaUserInterfaceService metaUserInterfaceService, RecordingData updatedRecordingData)
    {
        super(Button.FREQUENCY);
        
        // Replaces a null frequency with ALL before any getLabel call; without this the subtitle
        // and accessible-description lines would throw a NullPointerException. The default is
        // written into the shared RecordingData, so it outlives this button and the dialog later
        // shows ALL as checked.
        if(updatedRecordingData.getFrequencyChoice() == null)
        {
            updatedRecordingData.setFrequencyChoice( FrequencyChoice.ALL );
        }

        setText(CoreLocalizedStrings.SHOWCARD_RECORDING_FREQUENCY_TITLE.get());
        setSubtitle(updatedRecordingData.getFrequencyChoice().getLabel());
        
        // The description joins the title and the current label with a comma separator, matching
        // what the button displays.
        setAccessibleDescription(StringUtils.joinStringsWithCommaSeparator(CoreLocalizedStrings.SHOWCARD_RECORDING_FREQUENCY_TITLE.get(), updatedRecordingData.getFrequencyChoice().getLabel()));
        // Passes the same RecordingData instance on, so dialog selections update the object this
        // constructor just read and possibly defaulted.
        setExecuteCallback(new FrequencyButtonCallback(metaUserInterfaceService, updatedRecordingData));
    }

    /**
     * Static nested class holding only the UI service and the shared RecordingData, both set once
     * in the constructor.
     */
    private static class FrequencyButtonCallback implements Executable.Callback<MetaButton>
    {
        private final MetaUserInterfaceService metaUserInterfaceService;
        private final RecordingData updatedRecordingData;


        private FrequencyButtonCallback(MetaUserInterfaceService metaUserInterfaceService, RecordingData updatedRecordingData )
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
            customState.setTitle(CoreLocalizedStrings.SHOWCARD_RECORDING_FREQUENCY_TITLE.get());
            customState.setMessage("");
            // Creates one option per enum constant, in values() order.
            for (final FrequencyChoice frequencyChoice : FrequencyChoice.values())
            {
                // Marks an option with CHECKMARK only when it is the same constant as the stored
                // frequency. For example, with ALL stored, the ALL entry is checked and every
                // other entry gets NONE.
                customState.addButton(dialog.newButton()
                                              .setText(frequencyChoice.getLabel())
                                              .setAccessibleDescription(frequencyChoice.getAccessibleDescription()).setButtonStyle(MetaButtonStyle.DEFAULT)
                                              .setImage(updatedRecordingData.getFrequencyChoice() == frequencyChoice?MetaButton.Image.CHECKMARK:MetaButton.Image.NONE)
                                              .setExecuteCallback(new Executable.Callback<MetaButton>()
                                              {
                                                  public void onExecute(MetaButton button)
                                                  {
                                                      // Each callback captures its own final loop
                                                      // constant, so pressing an entry stores that entry's
                                                      // choice and nothing else.
                                                      updatedRecordingData.setFrequencyChoice( frequencyChoice );
                                                  }
                                              }));
            }
            // The dialog gets its state before being handed to askConfirmation, so the content is
            // in place when it is shown.
            dialog.setState(customState);
            metaUserInterfaceService.askConfirmation(dialog);
        }
    }
}
