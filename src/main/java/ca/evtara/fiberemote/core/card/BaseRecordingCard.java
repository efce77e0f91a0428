package ca.evtara.fiberemote.core.card;

import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.dynamic.ui.MetaView;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

/**
 * Card for a recording. Beyond the base Card, attached views get recording update and error
 * notifications and a vertical layout of meta views.
 */
public interface BaseRecordingCard extends Card
{
    SCRATCHObservable<String> footer();

    SCRATCHObservable<SCRATCHStateData<ProgramDetail>> programDetail();

    SCRATCHObservable<List<MetaView>> verticalFlowLayoutViews();

    /**
     * Views attached here are separate from those passed to attachCardView; detach the same
     * instance that was attached.
     */
    void attachRecordingCardView(RecordingCardView recordingCardView);

    void detachRecordingCardView(RecordingCardView recordingCardView);

    interface RecordingCardView extends CardView
    {

        /**
         * Notifies view that recording changed and the card needs to be updated.
         */
        void notifyRecordingUpdated();

        /**
         * Notifies view that a recording error occurred.
         */
        void notifyRecordingError();

        /**
         * Navigates to specified card.
         *
         * @param targetCard Card to navigate to.
         */
        @Deprecated
        void navigateToCard(Card targetCard);
    }


}
