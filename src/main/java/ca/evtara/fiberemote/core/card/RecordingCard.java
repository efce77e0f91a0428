package ca.evtara.fiberemote.core.card;

import ca.evtara.fiberemote.core.dynamic.RadioGroup;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.List;

/**
 * The card with the extra PVR extra information
 */
public interface RecordingCard extends BaseRecordingCard {

    /**
     * The origin of the card
     *
     * @return the origin of the card
     */
    ShowCard.Origin getOrigin();

    /**
     * The list of the radio groups corresponding the card
     *
     * @return the list of all the card radio groups
     */
    List<RadioGroup> getRadioGroups();

    /**
     * Gets the recording card action buttons
     *
     * @return the action buttons
     */
    SCRATCHObservable<List<MetaButton>> getRecordingActionButtons();
}
