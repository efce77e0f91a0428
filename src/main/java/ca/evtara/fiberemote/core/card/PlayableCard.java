package ca.evtara.fiberemote.core.card;

import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.ui.dynamic.item.ProgressInfo;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;

import com.dralanor.scratch.core.event.SCRATCHObservable;

/**
 * Progress arrives wrapped in a VisibilityDecorator, which carries whether it is visible alongside
 * the data.
 */
public interface PlayableCard extends Card {

    /**
     * Gets the {@link ShowType} of the card.
     *
     * @return The showType of the card
     */
    ShowType getShowType();

    /**
     * The information about the current play progression on the card
     *
     * @return the progress info of the card
     */
    SCRATCHObservable<VisibilityDecorator<ProgressInfo>> progressInfo();
}
