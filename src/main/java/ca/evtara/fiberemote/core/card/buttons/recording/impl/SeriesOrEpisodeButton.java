/*
 * Builds the series-or-episode setting button and the picker dialog it opens. The button shows the
 * current choice as its subtitle. Executing it builds a buttons-only dialog with one entry per
 * offered option and checkmarks the current one. Each entry's callback writes its choice back into
 * the same RecordingData.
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

import java.util.List;

public class SeriesOrEpisodeButton extends RecordingSettingWithOptionButton {
    SeriesOrEpisodeButton(MetaUserInterfaceService metaUserInterfaceService,
                          RecordingData recordingData,
                          List<RecordingData.SeriesOrEpisode> seriesOrEpisodesOptionsDisplayed) {

        super(RecordingSettingWithOptionButton.Button.SERIES_OR_EPISODE);

        setText(CoreLocalizedStrings.SHOWCARD_RECORDING_SERIESOREPISODE_GROUP_TITLE.get());
        // Subtitle and accessible description are computed once here from the choice held at
        // construction; the selection callbacks below do not update them.
        setSubtitle(recordingData.getSeriesOrEpisode().getLabel());
        // Accessible text joins the group title and the current label with a comma separator.
        setAccessibleDescription(StringUtils.joinStringsWithCommaSeparator(CoreLocalizedStrings.SHOWCARD_RECORDING_SERIESOREPISODE_GROUP_TITLE.get(), recordingData.getSeriesOrEpisode().getLabel()));
        setExecuteCallback(new SeriesOrEpisodeButtonCallback(metaUserInterfaceService, recordingData, seriesOrEpisodesOptionsDisplayed));
    }

    private static class SeriesOrEpisodeButtonCallback implements Executable.Callback<MetaButton> {
        private final MetaUserInterfaceService metaUserInterfaceService;
        /**
         * The same RecordingData object the button was built with, so a selection changes it in
         * place.
         */
        private final RecordingData updatedRecordingData;
        private final List<RecordingData.SeriesOrEpisode> seriesOrEpisodesOptionsDisplayed;

        private SeriesOrEpisodeButtonCallback(MetaUserInterfaceService metaUserInterfaceService, RecordingData updatedRecordingData,
                                              List<RecordingData.SeriesOrEpisode> seriesOrEpisodesOptionsDisplayed) {
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.updatedRecordingData = updatedRecordingData;
            this.seriesOrEpisodesOptionsDisplayed = seriesOrEpisodesOptionsDisplayed;
        }

        @Override
        public void onExecute(MetaButton button) {
            MetaConfirmationDialogWithCustomState dialog = new MetaConfirmationDialogWithCustomState();
            // Buttons-only layout plus an empty message: the dialog is just the title and one
            // button per option.
            dialog.setLayoutHint(MetaConfirmationDialogEx.LayoutHint.BUTTONS_ONLY);
            CustomState state = dialog.newCustomState();
            state.setTitle(CoreLocalizedStrings.SHOWCARD_RECORDING_SERIESOREPISODE_GROUP_TITLE.get());
            state.setMessage("");

            // Options appear in list order, and an empty list gives a dialog with a title and no
            // choices. The current choice is compared by identity: for options [A, B] with B
            // current, B gets the checkmark and A gets none.
            for (RecordingData.SeriesOrEpisode seriesOrEpisode : seriesOrEpisodesOptionsDisplayed) {
                state.addButton(dialog.newButton()
                        .setText(seriesOrEpisode.getLabel())
                        .setAccessibleDescription(seriesOrEpisode.getAccessibleDescription())
                        .setButtonStyle(MetaButtonStyle.DEFAULT)
                        .setImage(updatedRecordingData.getSeriesOrEpisode() == seriesOrEpisode ? MetaButton.Image.CHECKMARK : MetaButton.Image.NONE)
                        .setExecuteCallback(selectedButton -> updatedRecordingData.setSeriesOrEpisode(seriesOrEpisode)));
            }
            dialog.setState(state);
            // Shown only after the state is attached; each option's own callback performs the
            // write.
            metaUserInterfaceService.askConfirmation(dialog);
        }
    }
}
